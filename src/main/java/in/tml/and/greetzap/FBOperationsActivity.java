/*
 * Shows one Facebook friend or added contact and offers greeting, edit and delete actions for
 * them. `onCreate` looks up the friend from the `id` extra and the current view type, and closes
 * the screen if none is found. The layout then depends on the global `GlobalData.gAddedfrd`. Added
 * contacts show both dates and get Edit and Delete links, with the record and post buttons hidden.
 * Others get one occasion sentence and no edit row. The profile picture comes from the Graph API
 * or the app's profilepic path, again chosen by that flag. The send handlers set shared channel
 * and category state for anniversary or birthday before opening `HomeActivity`. Delete runs an
 * `IntProgress` job whose `DoJob` calls the delete url and whose `PostJob` updates the cached
 * lists and alerts the user.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Settings;

public class FBOperationsActivity extends Activity implements JobInf {
	/**
	 * Static, so it keeps the name of the last friend shown by any instance of this screen.
	 */
	public static String strfrName = "";
	FacebookDataFields dataFields;
	int id = 0;
	private boolean bProgressResult = false;
	/**
	 * Stays "0" until `onCreate` copies the friend's id into it; `DoJob` sends this value in the
	 * delete url.
	 */
	private String strContactID = "0";
	TextView tvEdit = null;
	TextView tvDelete = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fboperations);

		Bundle extras = getIntent().getExtras();
		id = extras.getInt("id");
		dataFields = FacebookData.getInstance().getFacebookFriend(id,
				FacebookData.getInstance().getViewType());
		if (dataFields == null) {
			finish();
		} else {
			if (dataFields.getM_AddedContact() == true)
				GlobalData.gAddedfrd = true;

			TextView bdayText = (TextView) findViewById(R.id.birthdayText);

			TextView Annivesartext = (TextView) findViewById(R.id.anniversaryText);

			TextView HdText = (TextView) findViewById(R.id.innertitle);
			// All the view setup below runs only when the inflated layout has the birthday text
			// view.
			if (bdayText != null) {
				strfrName = dataFields.getM_Name();
				strContactID = dataFields.getM_Id();
				// Added contacts get labelled anniversary and birthday lines, with the name as the
				// title.
				if (GlobalData.gAddedfrd) {
					Annivesartext.setVisibility(View.VISIBLE);
					Annivesartext.setText("Anniversary"+" : " +dataFields.getM_Anniversary());
					bdayText.setText("Birthday"+" : " +dataFields.getM_Birthday());
					HdText.setText(dataFields.getM_Name());
				}else{
					Annivesartext.setVisibility(View.GONE);
					// The upcoming-anniversary view switches the sentence to anniversary wording;
					// a date of "N/A" drops the trailing "on <date>" part.
					if(FacebookData.getInstance().getViewType()  == FacebookData.VT_UPCOMINGANI){
						if (dataFields.getM_Anniversary().equals("N/A")) {
							bdayText.setText(dataFields.getM_Name()
									+ " is celebrating anniversary");
						} else {
							bdayText.setText(dataFields.getM_Name()
									+ " is celebrating anniversary on "
									+ dataFields.getM_Anniversary());
						}
					}else{
						if (dataFields.getM_Birthday().equals("N/A")) {
							bdayText.setText(dataFields.getM_Name()
									+ " is celebrating birthday");
						} else {
							bdayText.setText(dataFields.getM_Name()
									+ " is celebrating birthday on "
									+ dataFields.getM_Birthday());
						}
					}
				}
				// Non-added friends lose the edit row; added contacts get underlined Edit and
				// Delete labels, and the record and post buttons are hidden.
				if (GlobalData.gAddedfrd == false) {
					LinearLayout lledit = (LinearLayout) findViewById(R.id.llEdit);
					lledit.setVisibility(View.GONE);
				} else {
					tvEdit = (TextView) findViewById(R.id.lbledit);
					SpannableString content = new SpannableString("Edit");
					// The underline span covers the whole label, from 0 to its length.
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
					tvEdit.setText(content);
					
					tvDelete = (TextView) findViewById(R.id.lbldelete);
					SpannableString contentdel = new SpannableString("Delete");
					contentdel.setSpan(new UnderlineSpan(), 0, contentdel.length(), 0);
					tvDelete.setText(contentdel);
					
					Button btnRecord = (Button) findViewById(R.id.btnRecord);
					btnRecord.setVisibility(View.GONE);
					
					Button button = (Button) findViewById(R.id.btnFBPost);
					button.setVisibility(View.GONE);
					
				}
				// Width and height from the screen DPI go both into the Graph url and to the
				// loader as decode size.
				int imgWidth = FacebookData.getInstance().getImgWidthLarge(
						GlobalData.getDPI());
				int imgHeight = FacebookData.getInstance().getImgHeightLarge(
						GlobalData.getDPI());

				ImageView image = (ImageView) findViewById(R.id.imgfriend);
				String url;
				// Graph API pictures are addressed by friend id with a size; added contacts use
				// their stored picture name on the app server.
				if (GlobalData.gAddedfrd == false) {
					url = String.format("https://graph.facebook.com/%s/picture?width=%d&height=%d",
							dataFields.getM_Id(), imgWidth, imgHeight);
				} else {
					url = String.format(
							"http://greetings.example/profilepic/%s",
							dataFields.getM_Pictures());
				}

				Bitmap bmp = ImageData.getInstance().getImage(url,
						ImageData.IMGBAG_FACEBOOK);

				// On a cache miss in the Facebook image bag, the default photo shows until the
				// loader, built on the application context, fills the view.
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

	public void onClick_FBPost(View view) {
		Intent intent = new Intent(this, FBFriendWallPostCustomActivity.class);
		intent.putExtra("fromactivity", "FBOperationsActivity");
		// `id` is sent as an int here, unlike the send handlers, which pass it as a String.
		intent.putExtra("id", id);
		startActivity(intent);

	}

	private void postFriendsWall(int nposResult) {
		switch (nposResult) {
		case 0:
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info",
					"Your message has been posted on " + dataFields.getM_Name()
							+ "'s wall.");
			String opcode = "fbfriendpostfeed";

			Intent serviceintent = new Intent(this, OpServiceDownload.class);
			serviceintent.putExtra("opcode", opcode);

			serviceintent.putExtra("id", dataFields.getM_Id());
			serviceintent.putExtra("name", dataFields.getM_Name());
			GlobalData.gAppCtx.startService(serviceintent);

			break;
		case 1: {
			break;
		}
		case 2: {
			break;
		}

		}
	}

	/**
	 * Each send handler follows one pattern: reset the category through `onCatChange`, pick a
	 * channel, pick anniversary or birthday from the view type, set the navigation flags, then
	 * open `HomeActivity` with the id as a String.
	 */
	public void onClick_SendVoiceCards(View view) {
		MainData.getInstance().onCatChange();
		ChannelData.getInstance().setChannelIndex(ChannelData.CHANNEL_VCARD_IN);
		// Voice cards use the card shop tab; `onClick_CallOrder` uses the same channel with the
		// gift tab.
		GlobalData.gShopTab = GlobalData.gShopTabCARD;
		if(FacebookData.getInstance().getViewType()  == FacebookData.VT_UPCOMINGANI){
			GreetingData.catIndex = GreetingData.CATINDEX_ANIIVERSARY;
			GreetingData.catID = GreetingData.CATID_ANNI;
			GlobalData.gSelectCategory = "Anniversary";
		} else {
			GreetingData.catIndex = GreetingData.CATINDEX_BIRTHDAY;
			GreetingData.catID = GreetingData.CATID_BIRTHDAY;
			GlobalData.gSelectCategory = "Birthday";
		}
		GlobalData.gFbNavigation = true;
		GlobalData.gTrackNavigation = true;
		Intent myIntent = new Intent(view.getContext(), HomeActivity.class);
		myIntent.putExtra("id", String.valueOf(id));
		startActivity(myIntent);
	}

	/**
	 * E-greetings set no shop or mobile tab, only the e-card channel.
	 */
	public void onClick_SendEGreetings(View view) {
		MainData.getInstance().onCatChange();
		ChannelData.getInstance().setChannelIndex(ChannelData.CHANNEL_ECARD_IN);
		if(FacebookData.getInstance().getViewType()  == FacebookData.VT_UPCOMINGANI){
			GreetingData.catIndex = GreetingData.CATINDEX_ANIIVERSARY;
			GreetingData.catID = GreetingData.CATID_ANNI;
			GlobalData.gSelectCategory = "Anniversary";
		} else {
			GreetingData.catIndex = GreetingData.CATINDEX_BIRTHDAY;
			GreetingData.catID = GreetingData.CATID_BIRTHDAY;
			GlobalData.gSelectCategory = "Birthday";
		}
		GlobalData.gFbNavigation = true;
		GlobalData.gTrackNavigation = true;
		Intent myIntent = new Intent(view.getContext(), HomeActivity.class);
		myIntent.putExtra("id", String.valueOf(id));
		startActivity(myIntent);
	}

	public void onClick_SendSMS(View view) {
		MainData.getInstance().onCatChange();
		ChannelData.getInstance().setChannelIndex(ChannelData.CHANNEL_MOBILE_IN);
		// SMS selects the mobile channel and the SMS tab of the mobile screen.
		GlobalData.gMobileTab = GlobalData.gMobileTabSMS;
		if(FacebookData.getInstance().getViewType()  == FacebookData.VT_UPCOMINGANI){
			GreetingData.catIndex = GreetingData.CATINDEX_ANIIVERSARY;
			GreetingData.catID = GreetingData.CATID_ANNI;
			GlobalData.gSelectCategory = "Anniversary";
		} else {
			GreetingData.catIndex = GreetingData.CATINDEX_BIRTHDAY;
			GreetingData.catID = GreetingData.CATID_BIRTHDAY;
			GlobalData.gSelectCategory = "Birthday";
		}
		GlobalData.gFbNavigation = true;
		GlobalData.gTrackNavigation = true;
		Intent myIntent = new Intent(view.getContext(), HomeActivity.class);
		myIntent.putExtra("id", String.valueOf(id));
		startActivity(myIntent);
	}

	public void onClick_CallOrder(View view) {
		MainData.getInstance().onCatChange();
		ChannelData.getInstance().setChannelIndex(ChannelData.CHANNEL_VCARD_IN);
		// Same channel as voice cards, told apart only by the gift tab.
		GlobalData.gShopTab = GlobalData.gShopTabGIFT;
		if(FacebookData.getInstance().getViewType()  == FacebookData.VT_UPCOMINGANI){
			GreetingData.catIndex = GreetingData.CATINDEX_ANIIVERSARY;
			GreetingData.catID = GreetingData.CATID_ANNI;
			GlobalData.gSelectCategory = "Anniversary";
		} else {
			GreetingData.catIndex = GreetingData.CATINDEX_BIRTHDAY;
			GreetingData.catID = GreetingData.CATID_BIRTHDAY;
			GlobalData.gSelectCategory = "Birthday";
		}
		GlobalData.gFbNavigation = true;
		GlobalData.gTrackNavigation = true;
		Intent myIntent = new Intent(view.getContext(), HomeActivity.class);
		myIntent.putExtra("id", String.valueOf(id));
		startActivity(myIntent);
	}

	/**
	 * Recording sets the custom category directly and clears `gTrackNavigation`, unlike the send
	 * handlers, then opens the audio screen.
	 */
	public void onClick_Record(View view) {
		MainData.getInstance().onCatChange();
		GreetingData.catID = GreetingData.CATID_CUSTOM;
		GlobalData.gTrackNavigation = false;

		Intent myIntent = new Intent(view.getContext(), CustomAudioActivity.class);
		myIntent.putExtra("fromactivity", "FBOperationsActivity");
		myIntent.putExtra("id", String.valueOf(id));

		GlobalData.gSelectCategory = "Custom Greeting";
		startActivity(myIntent);
	}
	
	public void onClick_Edit(View v) {
		Intent myIntent = new Intent(v.getContext(),
				AddContactActivity.class);
		myIntent.putExtra("fromactivity", "FBOperationsActivity");
		// Passes the int id on to the edit screen; `finish()` afterwards keeps this screen from
		// coming back when the user returns.
		myIntent.putExtra("id", id);
		startActivity(myIntent);
		finish();
	}
	
	public void onClick_Delete(View v) {
		// Starts the delete job with this activity supplying the `DoJob` and `PostJob` steps.
		IntProgress progress = new IntProgress(this);

		progress.execute();
	}

	public void onClick_HomeIcon(View v) {
		finish();
	}

	public void onClick_Close(View v) {
		finish();
	}

	@Override
	public void PreJob() {

	}

	@Override
	public void DoJob() {

		// The delete url template is filled with the contact id and the current app flow.
		String strUrl = String.format(Urls.gDeleteContactUrl, strContactID,
				GlobalData.getAppFlow());

		// The `Boolean` from `DeleteContact` is unboxed here for `PostJob` to read.
		bProgressResult = DeleteContact(strUrl);
	}

	@Override
	public void PostJob() {
		// On success the id is removed from all three view lists: all friends, upcoming birthdays
		// and upcoming anniversaries. This keeps it from showing in any of them.
		if (bProgressResult == true) {
			FacebookData.getInstance().deleteFacebookFriend(strContactID,
					FacebookData.VT_ALLFRIENDS);
			FacebookData.getInstance().deleteFacebookFriend(strContactID,
					FacebookData.VT_UPCOMINGBIRTHDAY);
			FacebookData.getInstance().deleteFacebookFriend(strContactID,
					FacebookData.VT_UPCOMINGANI);
			// The clear-top alert variant is used only on success, after the contact is gone.
			MiscAlerts.ShowAlertWithClearTop(this, MiscAlerts.ALERT_INF,
					"Contact", "Contact deleted successfully.");
		} else {
			MiscAlerts
					.ShowAlert(
							this,
							MiscAlerts.ALERT_INF,
							"Contact",
							"Contact couldn't deleted. Please check wi-fi/mobile network.");
		}

	}
	
	private Boolean DeleteContact(String strurl) {

		// The result is read from `isSuccessful()` right after `execute()` returns.
		UrlProcessor urlPro = new UrlProcessor(strurl);

		urlPro.execute();

		return urlPro.isSuccessful();
	}
}
