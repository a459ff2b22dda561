/*
 * Text view that applies the app's shared Helvetica typeface from GlobalData in every constructor.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaTextView  extends TextView{
    public HelveticaTextView(Context context) {
        super(context);
        // Skipped in the layout editor preview, where the runtime typeface in GlobalData is not
        // loaded.
        if (!isInEditMode()) setTypeface(GlobalData.typeface_helvetica);
    }

    public HelveticaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) setTypeface(GlobalData.typeface_helvetica);
    }

    public HelveticaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) setTypeface(GlobalData.typeface_helvetica);
    }
}
