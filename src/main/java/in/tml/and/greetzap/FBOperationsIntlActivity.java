/*
 * Shows the international version of the friend screen: name, birthday line, gender-based prompt
 * and picture for the friend picked by the `id` extra and the current view type. Unlike the
 * domestic screen, it does not close when no friend is found; the layout just stays unfilled.
 * Every category handler except custom fixes the category to birthday, sets an international
 * channel and the navigation flags, and opens `HomeActivity`. The custom handler opens
 * `CustomCardIntlActivity` instead.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Settings;

public class FBOperationsIntlActivity extends Activity {
	/**
	 * Static, so it holds the name of the last friend shown on this screen.
	 */
	public static String strfrName = "";
	FacebookDataFields dataFields;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fboperationsintl);

		Bundle extras = getIntent().getExtras();
		int id = extras.getInt("id");

		dataFields = FacebookData.getInstance().getFacebookFriend(id, FacebookData.getInstance().getViewType());
		
		// With no matching friend, nothing below runs and no `finish()` is called.
		if (dataFields != null) {
			TextView bdayText = (TextView) findViewById(R.id.txtfbirthday);
			TextView bdayTextDate = (TextView) findViewById(R.id.txtfbirthdaydate);
			if (bdayText != null) {
				TextView txtName = (TextView) findViewById(R.id.txtfname);
				strfrName = dataFields.getM_Name();
				txtName.setText(strfrName);
				// A birthday of "N/A" leaves the date view untouched and shows the sentence
				// without a date.
				if (dataFields.getM_Birthday().equals("N/A")) {
					bdayText.setText("Celebrating birthday");
				} else {
					bdayText.setText("Celebrating birthday on");
					bdayTextDate.setText(dataFields.getM_Birthday());
				}

				TextView txtOL = (TextView) findViewById(R.id.txtgreetoption);
				// Only "male" or "female" change the prompt; any other value keeps the layout's
				// own text.
				if (dataFields.getM_Sex().equals("male")) {
					txtOL.setText("Select greeting for him");
				} else if (dataFields.getM_Sex().equals("female")) {
					txtOL.setText("Select greeting for her");
				}

				int imgWidth = FacebookData.getInstance().getImgWidthLarge(
						GlobalData.getDPI());
				int imgHeight = FacebookData.getInstance().getImgHeightLarge(
						GlobalData.getDPI());

				ImageView image = (ImageView) findViewById(R.id.imgfriend);
				String url;
				// The picture source follows this friend's own added-contact flag, not the global
				// `gAddedfrd`.
				if (! dataFields.getM_AddedContact()) {
					url = String.format("https://graph.facebook.com/%s/picture?width=%d&height=%d",
							dataFields.getM_Id(), imgWidth, imgHeight);
				} else {
					url = String
							.format("http://greetings.example/profilepic/%s",
									dataFields.getM_Pictures());
				}

				Bitmap bmp = ImageData.getInstance().getImage(url,
						ImageData.IMGBAG_FACEBOOK);

				if (bmp == null) {
					image.setImageResource(R.drawable.profile_photo_default);

					ImageLoader imageLoader = new ImageLoader(
							GlobalData.gAppCtx);
					imageLoader.DisplayImage(url, image, false,
							ImageData.IMGBAG_FACEBOOK, imgWidth, imgHeight);
				} else {
					image.setImageBitmap(bmp);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Cards set `gTrackNavigation` and the card shop tab, but not `gFbNavigation` as the other
	 * handlers do.
	 */
	public void onClick_CatCard(View view) {
		MainData.getInstance().onCatChange();
		ChannelData.getInstance().setChannelIndex(ChannelData.CHANNEL_VCARD_INTL);
		GlobalData.gShopTab = GlobalData.gShopTabCARD;
		GreetingData.catIndex=GreetingData.CATINDEX_BIRTHDAY;
		GreetingData.catID=GreetingData.CATID_BIRTHDAY;
		GlobalData.gTrackNavigation = true;
		Intent myIntent = new Intent(view.getContext(),HomeActivity.class);
		GlobalData.gSelectCategory = "Birthday";
		 startActivity(myIntent);
	}

	public void onClick_CatEgreeting(View view) {
		MainData.getInstance().onCatChange();
		// E-greetings and messages set `gFbNavigation` but leave `gTrackNavigation` as it was.
		ChannelData.getInstance().setChannelIndex(ChannelData.CHANNEL_ECARD_INTL);
		GreetingData.catIndex=GreetingData.CATINDEX_BIRTHDAY;
		GreetingData.catID=GreetingData.CATID_BIRTHDAY;
		GlobalData.gFbNavigation=true;
		Intent myIntent = new Intent(view.getContext(),HomeActivity.class);
		GlobalData.gSelectCategory = "Birthday";
		startActivity(myIntent);
	}

	public void onClick_CatMessage(View view) {
		MainData.getInstance().onCatChange();
		// Messages use the international post channel.
		ChannelData.getInstance().setChannelIndex(ChannelData.CHANNEL_POST_INTL);
		GreetingData.catIndex=GreetingData.CATINDEX_BIRTHDAY;
		GreetingData.catID=GreetingData.CATID_BIRTHDAY;
		// Only this handler sets gAddedfrd, and it sets it both ways from the friend; with no
		// matching friend it is cleared.
		if(dataFields != null && dataFields.getM_AddedContact()){
			GlobalData.gAddedfrd = true;
		} else {
			GlobalData.gAddedfrd = false;
		}
		GlobalData.gFbNavigation=true;
		Intent myIntent = new Intent(view.getContext(),HomeActivity.class);
		GlobalData.gSelectCategory = "Birthday";
		startActivity(myIntent);
	}
	
	public void onClick_Custom(View view) {
		// Custom cards skip `onCatChange` and the channel and category setup, so the earlier
		// category state is kept.
		GlobalData.gFbNavigation=true;
		Intent myIntent = new Intent(view.getContext(),CustomCardIntlActivity.class);
		GlobalData.gSelectCategory = "Custom";
		startActivity(myIntent);
	}

	public void onClick_HomeIcon(View v) {
		finish();
	}

	public void onClick_Close(View v) {
		finish();
	}
}
