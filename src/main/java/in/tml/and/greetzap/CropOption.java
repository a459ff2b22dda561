package in.tml.and.greetzap;

import android.content.Intent;
import android.graphics.drawable.Drawable;

// Just to hold the info about crop activities
public class CropOption {
    /**
     * All fields are public and stay null until assigned.
     */
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
