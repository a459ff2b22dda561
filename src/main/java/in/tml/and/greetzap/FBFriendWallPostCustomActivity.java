/*
 * Lets the user write a greeting and post it to one Facebook friend's feed through the Facebook
 * SDK feed `WebDialog`. `onCreate` looks up the friend from the `id` extra and the current view
 * type in `FacebookData`, and closes the screen when no friend matches. It then starts an
 * `IntProgress` job: `DoJob` fetches the icon list into `MainData` and stores the result in
 * `bProgressResult`, which `PostJob` reads to preview the first icon. Tapping the image opens a
 * dialog of icons, and `onClick_img` stores the chosen icon's url in `url`, which `onClick_FBPost`
 * sends as the post picture. After a successful post, `postFriendsWall` shows an alert and starts
 * `OpServiceDownload` with opcode `fbfriendpostfeed`.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.widget.WebDialog;

public class FBFriendWallPostCustomActivity extends Activity implements JobInf {
	/**
	 * Points to this activity so the anonymous click listener can pass it as a `Context` to the
	 * `Dialog` and to `IntProgress`.
	 */
	private FBFriendWallPostCustomActivity gFBFriendWallPostCustomActivity = null;
	public static String strfrName = "";
	FacebookDataFields dataFields;
	/**
	 * Written by `DoJob` and read by `PostJob`, so `PostJob` depends on `DoJob` having run first.
	 */
	boolean bProgressResult = false;
	int id = 0;
	/**
	 * Picture url for the post: set to the first icon by `PostJob` and to the picked icon by
	 * `onClick_img`; while empty, `onClick_FBPost` uses its default picture.
	 */
	private String url = "";
	private String postMessage = "";
	private EditText fbmessagedetail;
	private ImageView mAddImageView;
	private FacebookDataFields fld = null;
	CustomDialogIconAdapter customDialogIconAdapter = null;
	private Dialog dialog = null;
	ListView lstIconImageListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fbfriendwallpostcustom);

		Bundle extras = getIntent().getExtras();
		// The `id` extra is read as an int, which matches how
		// `FBOperationsActivity.onClick_FBPost` puts it.
		id = extras.getInt("id");
		dataFields = FacebookData.getInstance().getFacebookFriend(id,
				FacebookData.getInstance().getViewType());
		if (dataFields == null) {
			finish();
		} else {
			// Only ever raises the global flag; a friend that is not an added contact leaves any
			// earlier value unchanged.
			if (dataFields.getM_AddedContact() == true)
				GlobalData.gAddedfrd = true;

			gFBFriendWallPostCustomActivity = this;

			fbmessagedetail = (EditText) findViewById(R.id.edittextfbmessageSub);

			mAddImageView = (ImageView) findViewById(R.id.imffbfriend);

			// One adapter is made here and reused each time the icon dialog opens.
			customDialogIconAdapter = new CustomDialogIconAdapter(this);

			mAddImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!(MainData.getInstance().getFbIconImageUrl(0) == "")) {
						dialog = new Dialog(gFBFriendWallPostCustomActivity);

						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

						dialog.setContentView(R.layout.fbiconimageview);

						lstIconImageListView = (ListView) dialog
								.findViewById(R.id.IconImageListView);

						lstIconImageListView
								.setAdapter(customDialogIconAdapter);

						dialog.show();
					}
				}
			});
			
			// Starts the icon fetch with this activity as the `JobInf` whose `DoJob` and `PostJob`
			// do the work.
			IntProgress progress = new IntProgress(gFBFriendWallPostCustomActivity);

			progress.execute();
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

	public void onClick_img(View view) {
		ImageLoader imageLoader = new ImageLoader(this);

		// The clicked view's id is used as the icon's position in `MainData`'s icon list.
		int position = view.getId();

		url = MainData.getInstance().getFbIconImageUrl(position);

		Bitmap bmp = ImageData.getInstance().getImage(url,
				ImageData.IMGBAG_DEFAULT);

		// On a cache miss the default icon is shown first, then `ImageLoader` is given the url for
		// the same view.
		if (bmp == null) {
			mAddImageView.setImageResource(R.drawable.greetzapicondefault);
			imageLoader.DisplayImage(url, mAddImageView, true,
					ImageData.IMGBAG_DEFAULT);
		} else {
			imageLoader.DisplayImage(null, mAddImageView, false,
					ImageData.IMGBAG_DEFAULT);

			mAddImageView.setImageBitmap(bmp);
		}
		// `dialog` is the one created by the image click listener; dismissing it closes the picker
		// after a choice.
		dialog.dismiss();
	}

	public void goToHomePage() {
		Intent intent = new Intent(this, MainActivity.class);
		// `CLEAR_TOP` with `SINGLE_TOP` brings back an existing `MainActivity` and removes the
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void onClick_HomeIcon(View v) {
		finish();
	}

	/**
	 * Result codes come from the feed dialog listener: 0 posted, 1 cancelled, 2 any other error;
	 * only 0 has an effect.
	 */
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

	public void onClick_FBPost(View view) {

		String fbName = FacebookLogin.getInstance().getLogedinUserName();
		// An empty logged-in name falls back to the app name in the post title.
		if (fbName.equals("")) {
			fbName = "GreetZAP";
		}

		Bundle params = new Bundle();
		// The "to" field holds the friend's id, which directs the feed post to that friend.
		params.putString("to", dataFields.getM_Id());
		params.putString(
				"name",
				new StringBuilder("").append(fbName)
						.append(" has sent you a greeting via GreetZAP")
						.toString());
		params.putString("description", fbmessagedetail.getText().toString()
				.trim());
		params.putString("link", "http://www.greetings.example");
		// The like count from `FacebookData` is spliced into a property key, so the key text
		// changes with the count.
		params.putString("properties",
				"{'Download the app for':  { 'text': 'Android/iOS/JAVA/WINDOWS', 'href': 'http://www.greetings.example/gz.aspx?id=81' },' "
						+ FacebookData.getInstance().getFBLikeCount()
						+ " people liked us': { 'text': 'Like our fan page', 'href': 'http://facebook.com/exampleapp/'}}");

		if (url.equals("")) {
			params.putString("picture",
					"http://www.greetings.example/images/FB_Logo_image_new.png");
		} else {
			params.putString("picture", url);
		}

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// No error together with a `post_id` means the post went through.
						if (error == null) {
							final String postId = values.getString("post_id");
							if (postId != null) {
								postFriendsWall(0);
							} else {
								// User clicked the Cancel button
								postFriendsWall(1);
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							postFriendsWall(1);
						} else {
							// Generic, ex: network error
							postFriendsWall(2);
						}
					}

				}).build();
		feedDialog.show();
	}

	@Override
	public void PreJob() {

	}

	@Override
	public void DoJob() {
		// The icon list url template is filled with the operator and the current category id.
		String FBIconUrl = String.format(Urls.gFBIconUrl, GlobalData.gOperator,
				GreetingData.catID);

		bProgressResult = MainData.getInstance().fetchFBIcon(FBIconUrl);
	}

	@Override
	public void PostJob() {

		String title = "Post Message";

		if (bProgressResult == true) {
			// When the first icon's id is "-1", no preview is set and the image keeps its layout
			// default.
			if (!(MainData.getInstance().getFbIconId(0).equals("-1"))) {
				url = MainData.getInstance().getFbIconImageUrl(0);

				Bitmap bmp = ImageData.getInstance().getImage(url,
						ImageData.IMGBAG_DEFAULT);

				if (bmp == null) {
					mAddImageView
							.setImageResource(R.drawable.greetzapicondefault);
					ImageLoader imageLoader = new ImageLoader(
							gFBFriendWallPostCustomActivity);
					imageLoader.DisplayImage(url, mAddImageView, true,
							ImageData.IMGBAG_DEFAULT);

				} else {
					mAddImageView.setImageBitmap(bmp);
				}
			}
		} else {

			// A failed fetch leaves `url` empty, so a post made afterwards uses the default
			// picture.
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, title,
					"Kindly check your network.");
		}

	}
}
