/*
 * Runs the landing screen. A ViewPager of channel pages is kept in step with a row of five channel
 * buttons. Category handlers write static selection state into GreetingData and GlobalData before
 * opening the greeting screens, and a Facebook friends panel sits inside the first channel page.
 * onCreate either attaches the pager adapter at once or, when ChannelData says channels must be
 * fetched, leaves that to PostJob, which routes to an error screen unless exactly five channels
 * came back. A timed app-update check goes through a service that replies on the handler field,
 * and friend lists drawn by the show methods are redrawn by notifyFriendDataChange whenever
 * FetchHandler gets a message.
 */
package in.tml.and.greetzap;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

/**
 * Serves as the JobInf for the channel fetch, the FacebookResult target for login, and the
 * listener for the CustomDialog it opens itself.
 */
public class MainActivity extends FragmentActivity implements JobInf, FacebookResult, CustomDialog.DialogListener
{
	private static final int DAYS_UNTIL_PROMPT = 0;
	boolean bProgressResult = true;
	/**
	 * Created once in onCreate and attached to pagerview either there or in PostJob, depending on
	 * whether a channel fetch was needed.
	 */
	MainGalleryAdapter madapter = null;
	ViewPager pagerview = null;
	/**
	 * Instance state from onCreate, handed to FacebookLogin.isFBLogedin; after recreation it
	 * carries the session stored by onSaveInstanceState.
	 */
	Bundle saveBundle = null;
	/**
	 * Indexed by channel position 0 to 4, the same index used for pager pages and ChannelData's
	 * channel index; changeChannelButtonFocus writes all five slots, so onCreate must fill every
	 * one.
	 */
	ImageView[] channelButtons = new ImageView[5];
	/**
	 * These view fields are looked up again from the first channel page by each show method, then
	 * reused by notifyFriendDataChange.
	 */
	private RelativeLayout rlFB_Login = null;
	private RelativeLayout rlFB_Friends = null;
	private RelativeLayout rlFB_Progress = null;
	private TextView txtFetchError = null;
	private ImageView imgFBAll = null;
	private ImageView imgFBAnniversary = null;
	private ListView listview = null;
	private ImageView imgFBBirthday = null;
	private FB_FriendsAdapter fbadapter = null;
	/**
	 * Passed to FacebookData.getFriends; each message it receives leads to notifyFriendDataChange.
	 */
	private Handler fetchHandler;
	/**
	 * Lets onResume skip the notification jump on the first resume after create.
	 */
	private boolean isFirstResume = true;
	private TextView tvAddContact = null;
	TextView prtv = null;
	/**
	 * Set when the upgrade dialog is opened so the dialog callbacks act on the update state; each
	 * callback clears it again.
	 */
	private boolean isAppUpgrade = false;
	/**
	 * Millisecond time of the last update check, loaded in onCreate and saved when the upgrade is
	 * declined, so the weekly test in onCreate measures from it.
	 */
	long updateCheckTime = 0;

	/**
	 * Passes false for the sixth CustomDialog argument and this activity as the listener, so
	 * button presses come back to onDialogPositiveClick and onDialogNegativeClick.
	 */
	public void showNoticeDialog(String lable, boolean islogo, String textMsg, boolean isHyperLink, String textMsg1, boolean isBtn, String leftBtn, String rightBtn)
	{
		// Create an instance of the dialog and show it
		CustomDialog dialog = new CustomDialog(this, lable, islogo, textMsg, isHyperLink, false, textMsg1, isBtn, leftBtn, rightBtn, this);
		dialog.show();
	}

	@Override
	public void onDialogPositiveClick(Dialog dialog)
	{
		// On an accepted upgrade the saved check time is reset to 0, which onCreate replaces with
		// the current time, and the store page for this package is opened.
		if (isAppUpgrade)
		{
			isAppUpgrade = false;
			User.getInstance().saveAppUpdateDialogStatus(0);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		}

		// User touched the dialog's positive button
		dialog.dismiss();
		// finish runs on every positive click, so accepting also closes the landing screen, and
		// onDestroy then ends the process.
		finish();
	}

	@Override
	public void onDialogNegativeClick(Dialog dialog)
	{
		// Declining stores the time of the current check. Example: declined at time T, a create at
		// T plus 3 days fails the weekly test and falls through to the getAppUpdateStatus branch.
		if (isAppUpgrade)
		{
			isAppUpgrade = false;
			User.getInstance().saveAppUpdateDialogStatus(updateCheckTime);
		}

		dialog.dismiss();
	}

	/**
	 * Receives the service reply through the Messenger built in onCreate; the message fields are
	 * not read, and whether to offer the upgrade comes from User.getAppUpdateStatus at that
	 * moment.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (User.getInstance().getAppUpdateStatus(getApplicationContext()))
			{
				isAppUpgrade = true;
				showNoticeDialog("", true, "A new version of GreetZAP application is available. Do you want to upgrade it now?", false, "", true, "Upgrade", "Cancel");
			}

		}
	};

	/**
	 * Flurry sessions start here and end in onStop, so each session spans the time the screen is
	 * visible.
	 */
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, GlobalData.mFlurryApiKey[GlobalData.gBuild]);
	}

	public void onStop()
	{
		super.onStop();
		// Reports the install to the Facebook SDK on every stop; onResume makes the same call.
		Settings.publishInstallAsync(MainActivity.this, "YOUR_FACEBOOK_APP_ID");
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainview);
		this.saveBundle = savedInstanceState;

		ImageView ivHome = (ImageView) findViewById(R.id.titlehomeimage);
		ivHome.setImageResource(R.drawable.share_icon);
		ivHome.setVisibility(View.INVISIBLE);
		
		GlobalData.gAddedfrd=false;

		ImageView ivMenu = (ImageView) findViewById(R.id.titlemenuimage);
		ivMenu.setVisibility(View.VISIBLE);
		
		FlurryAgent.logEvent("LandingPage");
		
		// A stored 0 is replaced by the current time; now plus 604,800,000 ms is then not less
		// than a later now, so the weekly branch cannot run on that create and only the
		// getAppUpdateStatus branch can start a check.
		updateCheckTime = User.getInstance().getAppUpdateDialogStatus();
		if (updateCheckTime == 0)
			updateCheckTime = System.currentTimeMillis();

		// Check for an app update at most once a week, or whenever no update is known yet
		if ((updateCheckTime + (7 * 24 * 60 * 60 * 1000)) < (System.currentTimeMillis()))
		{
			// Each branch sets updateCheckTime to now before starting OpServiceContact with opcode
			// "appupdate" and a Messenger around handler, so a later decline saves this new time.
			updateCheckTime = System.currentTimeMillis();
			Intent serviceintent = new Intent(MainActivity.this, OpServiceContact.class);
			serviceintent.putExtra("opcode", "appupdate");
			serviceintent.putExtra("messenger", new Messenger(handler));
			startService(serviceintent);
		}
		else if (!User.getInstance().getAppUpdateStatus(this))
		{
			updateCheckTime = System.currentTimeMillis();
			Intent serviceintent = new Intent(MainActivity.this, OpServiceContact.class);
			serviceintent.putExtra("opcode", "appupdate");
			serviceintent.putExtra("messenger", new Messenger(handler));
			startService(serviceintent);
		}
		// Any exception from traffic logging is swallowed so it cannot stop the screen from being
		// built.
		try
		{
			if (GlobalData.isTrafficDataOn)
				TrafficData.getInstance().addPageHit("1", "LandingPage");
		}
		catch (Exception e)
		{
		}
		
		// Buttons are looked up the same way for every country; only outside the India setting is
		// the fifth button, index 4, hidden.
		if (GlobalData.gUserCountry == GlobalData.gIndia)
		{
			channelButtons[0] = (ImageView) findViewById(R.id.channelbuttonfb);
			channelButtons[1] = (ImageView) findViewById(R.id.channelbuttonvcard);
			channelButtons[2] = (ImageView) findViewById(R.id.channelbuttonecard);
			channelButtons[3] = (ImageView) findViewById(R.id.channelbuttonpostmobile);
			channelButtons[4] = (ImageView) findViewById(R.id.channelbuttoncustommusic);
		}
		else
		{
			channelButtons[0] = (ImageView) findViewById(R.id.channelbuttonfb);
			channelButtons[1] = (ImageView) findViewById(R.id.channelbuttonvcard);
			channelButtons[2] = (ImageView) findViewById(R.id.channelbuttonecard);
			channelButtons[3] = (ImageView) findViewById(R.id.channelbuttonpostmobile);
			channelButtons[4] = (ImageView) findViewById(R.id.channelbuttoncustommusic);
			channelButtons[4].setVisibility(ImageView.GONE);
		}

		// fbadapter must exist before the first onResume, which calls notifyDataSetChanged on it.
		fetchHandler = new FetchHandler();
		fbadapter = new FB_FriendsAdapter(MainActivity.this, true);

		madapter = new MainGalleryAdapter(getSupportFragmentManager());

		pagerview = (ViewPager) findViewById(R.id.pager);

		// A limit of 4 keeps pages up to four positions from the current one alive, so pages 0 to
		// 4 all stay created while page 4 is shown; outside India the limit is 3.
		if (GlobalData.gUserCountry == GlobalData.gIndia)
			pagerview.setOffscreenPageLimit(4);
		else
			pagerview.setOffscreenPageLimit(3);

		// When a fetch is required, IntProgress runs with this activity as its JobInf, and
		// attaching the adapter and selecting the first channel are left to PostJob; otherwise
		// both happen here.
		boolean isFetchRequired = ChannelData.getInstance().isFetchRequired();
		if (isFetchRequired)
		{
			IntProgress progress = new IntProgress(this);
			progress.execute();
		}
		else
		{
			if (pagerview.getAdapter() == null)
			{
				pagerview.setAdapter(madapter);
			}
			else
			{
				madapter.notifyDataSetChanged();
			}

			// Starts on channel 0: button image, stored index and pager page.
			onClick_CBFB(null);
		}

		// Swipes go through onItemSelection so the button images and ChannelData's index follow
		// the visible page.
		pagerview.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				onItemSelection(position);

			}
		});

		/******************* For Push Notification Handling ******************/

		if (User.getInstance().getRegIdSaveStatus() != User.REGIDSTATUS_SAVED)
		{
			// Registration is requested on every create until the save status reads REGIDSTATUS_SAVED.
			PushNotif.getGcmRegId();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.gc();
		// The whole process is ended after super.onDestroy, so static state in GlobalData,
		// ChannelData and the other singletons starts afresh at the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		fbadapter.notifyDataSetChanged();
		
		GlobalData.gAddedfrd=false;
		
		// Per-visit navigation globals are reset each time the screen comes back.
		GlobalData.gFbNavigationOption="EMAIL";
		GlobalData.gFbNavigation = false;

		// Re-applies the stored channel index to buttons and pager, so returning from another
		// screen shows the channel last chosen.
		changeChannelButtonFocus(ChannelData.getInstance().getChannelIndex());
		pagerview.setCurrentItem(ChannelData.getInstance().getChannelIndex(), true);

		// Example: on the first resume the test fails because isFirstResume is true, and the flag
		// is cleared; on a later resume with GlobalData.intNotifId 101 or 102 the screen moves to
		// channel 0 and the id is reset to 0, so the jump happens once per notification.
		if (!isFirstResume && (GlobalData.intNotifId == 101 || GlobalData.intNotifId == 102))
		{
			ChannelData.getInstance().setChannelIndex(0);
			changeChannelButtonFocus(ChannelData.getInstance().getChannelIndex());
			pagerview.setCurrentItem(ChannelData.getInstance().getChannelIndex(), true);
			GlobalData.intNotifId = 0;
		}
		else
			isFirstResume = false;

		Settings.publishInstallAsync(MainActivity.this, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request 999 is the one PostJob uses for HttpErrorActivity, and any return from it closes
		// this screen. Other results reach the Facebook session only when FacebookLogin reports an
		// active one, so Session.getActiveSession is not dereferenced otherwise.
		if (requestCode == 999)
			finish();
		else
		{
			if (FacebookLogin.getInstance().checkActiveSession() == true)
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	public void onClick_HomeIcon(View v)
	{

	}

	/**
	 * Opens SettingsActivity, naming this screen in the "fromactivity" extra.
	 */
	public void onClick_SettingsIcon(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("fromactivity", "MainActivity");
		intent.setClass(this, SettingsActivity.class);
		startActivity(intent);
	}

	@Override
	public void PreJob()
	{

	}

	@Override
	public void DoJob()
	{
		// Loads channels into ChannelData; PostJob then reads the resulting count.
		ChannelData.getInstance().fetchChannel();
	}

	@Override
	public void PostJob()
	{
		// Exactly five channels are required because buttons and pages are indexed 0 to 4. Any
		// other count opens HttpErrorActivity with request 999, which onActivityResult answers by
		// finishing.
		if (ChannelData.getInstance().getChannelCount() != 5)
		{
			Intent intent = new Intent();
			intent.setClass(this, HttpErrorActivity.class);
			intent.putExtra("fromactivity", "MainActivity");
			startActivityForResult(intent, 999);
		}
		else
		{
			if (pagerview.getAdapter() == null)
			{
				pagerview.setAdapter(madapter);
			}
			else
			{
				madapter.notifyDataSetChanged();
			}

			onClick_CBFB(null);
		}
		// AppRater.app_launched runs after both outcomes.
		AppRater.app_launched(this, false);
	}

	/**
	 * Each channel button handler does the same three steps for its index, in this order: button
	 * images, ChannelData index, pager page; both country branches are identical.
	 */
	public void onClick_CBFB(View v)
	{
		if (GlobalData.gUserCountry == GlobalData.gIndia)
		{
			changeChannelButtonFocus(0);
			ChannelData.getInstance().setChannelIndex(0);
			pagerview.setCurrentItem(0);
		}
		else
		{
			changeChannelButtonFocus(0);
			ChannelData.getInstance().setChannelIndex(0);
			pagerview.setCurrentItem(0);
		}
	}

	public void onClick_CBVCard(View v)
	{
		// gShopTab is set to the card tab before switching; changeChannelButtonFocus sets it
		// again.
		GlobalData.gShopTab=GlobalData.gShopTabCARD;
		if (GlobalData.gUserCountry == GlobalData.gIndia)
		{
			changeChannelButtonFocus(1);
			ChannelData.getInstance().setChannelIndex(1);
			pagerview.setCurrentItem(1);
		}
		else
		{
			changeChannelButtonFocus(1);
			ChannelData.getInstance().setChannelIndex(1);
			pagerview.setCurrentItem(1);
		}
	}

	public void onClick_CBECard(View v)
	{
		if (GlobalData.gUserCountry == GlobalData.gIndia)
		{
			changeChannelButtonFocus(2);
			ChannelData.getInstance().setChannelIndex(2);
			pagerview.setCurrentItem(2);
		}
		else
		{
			changeChannelButtonFocus(2);
			ChannelData.getInstance().setChannelIndex(2);
			pagerview.setCurrentItem(2);
		}
	}

	public void onClick_CBPostmobile(View v)
	{
		if (GlobalData.gUserCountry == GlobalData.gIndia)
		{
			changeChannelButtonFocus(3);
			ChannelData.getInstance().setChannelIndex(3);
			pagerview.setCurrentItem(3);
		}
		else
		{
			changeChannelButtonFocus(3);
			ChannelData.getInstance().setChannelIndex(3);
			pagerview.setCurrentItem(3);
		}
	}

	public void onClick_CBCustomMusic(View v)
	{
		if (GlobalData.gUserCountry == GlobalData.gIndia)
		{
			changeChannelButtonFocus(4);
			ChannelData.getInstance().setChannelIndex(4);
			pagerview.setCurrentItem(4);
		}
		else
		{
			changeChannelButtonFocus(4);
			ChannelData.getInstance().setChannelIndex(4);
			pagerview.setCurrentItem(4);
		}
	}

	/**
	 * Called from the page-change listener, so setCurrentItem is not needed: the pager is already
	 * on that page.
	 */
	private void onItemSelection(int position)
	{
		changeChannelButtonFocus(position);
		ChannelData.getInstance().setChannelIndex(position);

	}

	/**
	 * Resets all five buttons to their normal image, then gives newposition its selected image;
	 * newposition must be 0 to 4 or the array access throws. Every focus change also sets gShopTab
	 * to the card tab.
	 */
	private void changeChannelButtonFocus(int newposition)
	{
		GlobalData.gShopTab=GlobalData.gShopTabCARD;
		if (GlobalData.gUserCountry == GlobalData.gIndia)
		{
			for (int i = 0; i <= 4; i++)
			{
				channelButtons[i].setImageResource(ChannelData.getInstance().getChannelImageId(i));
			}
		}
		else
		{
			for (int i = 0; i <= 4; i++)
			{
				channelButtons[i].setImageResource(ChannelData.getInstance().getChannelImageId(i));
			}
		}

		channelButtons[newposition].setImageResource(ChannelData.getInstance().getChannelSelImageId(newposition));
	}

	public void onclick_addContact(View v)
	{
		// Opens AddContactActivity with an "id" extra of -1.
		Intent myIntent = new Intent(v.getContext(), AddContactActivity.class);
		myIntent.putExtra("id", -1);
		startActivity(myIntent);
	}

	public void onClick_Tutorial(View v)
	{
		Intent myIntent = new Intent(v.getContext(), VCardTutorialActivity.class);
		startActivity(myIntent);
	}

	/**
	 * On channel 4 outside India the banner takes the same Facebook login path as
	 * onClick_CatCreateCard; any other channel opens HomeActivity for the banner's category.
	 */
	public void onClick_BannerImage(View v)
	{
		MainData.getInstance().onCatChange();
		if (ChannelData.getInstance().getChannelIndex() == 4 && GlobalData.gUserCountry == GlobalData.gIntl)
		{
			onClick_CatCreateCard(v);
		}
		else
		{
			try
			{
				// The category name is stored before the id is parsed, so it survives a failed
				// parse. Example: a banner id of "abc" throws NumberFormatException, and catIndex
				// and catID both become 0.
				GlobalData.gSelectCategory = ChannelData.getInstance().getBannerCatName();

				GreetingData.catIndex = 0;
				GreetingData.catID = Integer.parseInt(ChannelData.getInstance().getBannerCatId());
			}
			catch (Exception e)
			{
				GreetingData.catIndex = 0;
				GreetingData.catID = 0;
			}
			GlobalData.gTrackNavigation=true;
			Intent myIntent = new Intent(v.getContext(), HomeActivity.class);
			// The "Category" extra is always the fixed string "BirthDay", whichever banner was
			// tapped.
			myIntent.putExtra("Category", "BirthDay");
			startActivity(myIntent);
		}
	}

	/**
	 * Every category handler calls MainData.onCatChange first, then writes the static selection
	 * state before startActivity, so that state is in place when the next screen starts. This one
	 * sets only catIndex and opens FestivalActivity.
	 */
	public void onClick_CatFestival(View v)
	{
		MainData.getInstance().onCatChange();
		GreetingData.catIndex = GreetingData.CATINDEX_FESTIVAL;
		GlobalData.gTrackNavigation=true;
		Intent myIntent = new Intent(v.getContext(), FestivalActivity.class);
		myIntent.putExtra("fromactivity", "MainActivity");
		startActivity(myIntent);
	}

	public void onClick_CatBirthday(View v)
	{
		MainData.getInstance().onCatChange();
		GreetingData.catIndex = GreetingData.CATINDEX_BIRTHDAY;
		GreetingData.catID = GreetingData.CATID_BIRTHDAY;
		GlobalData.gTrackNavigation=true;
		Intent myIntent = new Intent(v.getContext(), HomeActivity.class);
		GlobalData.gSelectCategory = "Birthday Greetings";
		startActivity(myIntent);
	}

	public void onClick_CatAnni(View v)
	{
		MainData.getInstance().onCatChange();
		GreetingData.catIndex = GreetingData.CATINDEX_ANIIVERSARY;
		GreetingData.catID = GreetingData.CATID_ANNI;
		GlobalData.gTrackNavigation=true;
		Intent myIntent = new Intent(v.getContext(), HomeActivity.class);
		GlobalData.gSelectCategory = "Anniversary Greetings";
		startActivity(myIntent);
	}

	public void onClick_CatFriendship(View v)
	{
		MainData.getInstance().onCatChange();
		GreetingData.catIndex = GreetingData.CATINDEX_FRIENDSHIP;
		GreetingData.catID = GreetingData.CATID_FRIENDSHIP;
		GlobalData.gTrackNavigation=true;
		Intent myIntent = new Intent(v.getContext(), HomeActivity.class);
		GlobalData.gSelectCategory = "Friendship Greetings";
		startActivity(myIntent);
	}

	public void onClick_CatGetWell(View v)
	{
		MainData.getInstance().onCatChange();
		GreetingData.catIndex = GreetingData.CATINDEX_GETWELLSOON;
		GreetingData.catID = GreetingData.CATID_GETWELL;
		GlobalData.gTrackNavigation=true;
		Intent myIntent = new Intent(v.getContext(), HomeActivity.class);
		GlobalData.gSelectCategory = "Get Well Soon Greetings";
		startActivity(myIntent);
	}

	public void onClick_CatLove(View v)
	{
		MainData.getInstance().onCatChange();
		GreetingData.catIndex = GreetingData.CATINDEX_LOVE;
		GreetingData.catID = GreetingData.CATID_LOVE;
		GlobalData.gTrackNavigation=true;
		Intent myIntent = new Intent(v.getContext(), HomeActivity.class);
		GlobalData.gSelectCategory = "Love Greetings";
		startActivity(myIntent);
	}

	public void onClick_CatSorry(View v)
	{
		MainData.getInstance().onCatChange();
		GreetingData.catIndex = GreetingData.CATINDEX_SORRY;
		GreetingData.catID = GreetingData.CATID_SORRY;
		GlobalData.gTrackNavigation=true;
		Intent myIntent = new Intent(v.getContext(), HomeActivity.class);
		GlobalData.gSelectCategory = "Sorry Greetings";
		startActivity(myIntent);
	}

	public void onClick_CatCustom(View v)
	{
		MainData.getInstance().onCatChange();
		GreetingData.catIndex = GreetingData.CATINDEX_CUSTOM;

		Intent myIntent;

		// Only channel 3 in India opens CustomAudioActivity, with gTrackNavigation false; every
		// other case opens HomeActivity with the everyday category id.
		if (ChannelData.getInstance().getChannelIndex() == 3 && GlobalData.gUserCountry == GlobalData.gIndia)
		{
			GreetingData.catID = GreetingData.CATID_CUSTOM;
			GlobalData.gTrackNavigation=false;
			myIntent = new Intent(v.getContext(), CustomAudioActivity.class);
			myIntent.putExtra("fromactivity", "MainActivity");
			GlobalData.gSelectCategory = "Custom Greeting";
		}
		else
		{
			GreetingData.catID = GreetingData.CATID_EVERYDAY;
			GlobalData.gTrackNavigation=true;
			myIntent = new Intent(v.getContext(), HomeActivity.class);
			GlobalData.gSelectCategory = "Every Day Greetings";
		}

		startActivity(myIntent);
	}

	public void onClick_CatEvergreen(View v)
	{
		MainData.getInstance().onCatChange();
		// getMusicCatId fills GreetingData.musicCatID for the user's music language and must run
		// before a slot is read; the four music handlers read slots 0 to 3 for evergreen, love,
		// devotional and popular.
		GreetingData.getMusicCatId(User.getInstance().getUserLanguageMusic());
		GreetingData.catIndex = GreetingData.CATINDEX_EVERGREEN;
		GreetingData.catID = GreetingData.musicCatID[0];
		GlobalData.gTrackNavigation=true;
		Intent myIntent = new Intent(v.getContext(), HomeActivity.class);
		GlobalData.gSelectCategory = "Evergreen Greetings";
		startActivity(myIntent);
	}

	public void onClick_CatLoveMusic(View v)
	{
		MainData.getInstance().onCatChange();
		GreetingData.getMusicCatId(User.getInstance().getUserLanguageMusic());
		GreetingData.catIndex = GreetingData.CATINDEX_LOVEMUSIC;
		GreetingData.catID = GreetingData.musicCatID[1];
		GlobalData.gTrackNavigation=true;
		Intent myIntent = new Intent(v.getContext(), HomeActivity.class);
		GlobalData.gSelectCategory = "Love Greetings";
		startActivity(myIntent);
	}

	public void onClick_CatDevotional(View v)
	{
		MainData.getInstance().onCatChange();
		GreetingData.getMusicCatId(User.getInstance().getUserLanguageMusic());
		GreetingData.catIndex = GreetingData.CATINDEX_DEVOTIONAL;
		GreetingData.catID = GreetingData.musicCatID[2];
		GlobalData.gTrackNavigation=true;
		Intent myIntent = new Intent(v.getContext(), HomeActivity.class);
		GlobalData.gSelectCategory = "Devotional Greetings";
		startActivity(myIntent);
	}

	public void onClick_CatPopular(View v)
	{
		MainData.getInstance().onCatChange();
		GreetingData.getMusicCatId(User.getInstance().getUserLanguageMusic());
		GreetingData.catIndex = GreetingData.CATINDEX_POPULAR;
		GreetingData.catID = GreetingData.musicCatID[3];
		GlobalData.gTrackNavigation=true;
		Intent myIntent = new Intent(v.getContext(), HomeActivity.class);
		GlobalData.gSelectCategory = "Popular Greetings";
		startActivity(myIntent);
	}

	@Override
	public void onFBLoginCompleted(int result)
	{
		// The session token is stored for every result; only a result equal to gLPFBLogin goes on
		// to open a screen or draw a list.
		Session session = Session.getActiveSession();
		FacebookData.getInstance().setFbAccessToken(session.getAccessToken());
		if (result == GlobalData.gLPFBLogin)
		{

			// On channel 4 outside India, CustomCardIntlActivity is launched by a name built from
			// the application context's package plus the class's simple name, so it resolves only
			// if the class sits directly in that package.
			if (ChannelData.getInstance().getChannelIndex() == 4 && GlobalData.gUserCountry == GlobalData.gIntl)
			{
				Intent intent = new Intent();

				String packageName = getPackageName();
				String classToInvoke = GlobalData.gAppCtx.getPackageName() + "." + CustomCardIntlActivity.class.getSimpleName();
				intent.setClassName(packageName, classToInvoke);
				startActivity(intent);
			}
			else
			{
				// tvAddContact and prtv both refer to the view R.id.tvaddcontact. It is shown,
				// wired to onclick_addContact, and given text underlined across all 22 characters.
				tvAddContact = (TextView) findViewById(R.id.tvaddcontact);
				tvAddContact.setVisibility(View.VISIBLE);
				tvAddContact.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						onclick_addContact(v);
					}
				});

				prtv = (TextView) findViewById(R.id.tvaddcontact);
				SpannableString content = new SpannableString("Add Reminders Manually");
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				prtv.setText(content);
				// Redraws the list for the view type kept in FacebookData; any type other than all
				// friends or upcoming anniversaries falls to upcoming birthdays.
				if (FacebookData.getInstance().getViewType() == FacebookData.VT_ALLFRIENDS)
				{
					showAllFriends();
				}
				else if (FacebookData.getInstance().getViewType() == FacebookData.VT_UPCOMINGANI)
				{
					showUpcomingAnniversary();
				}
				else
					showUpcomingBirthdays();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Stores the Facebook session in outState, so a recreated activity passes it to
		// FacebookLogin through saveBundle.
		Session.saveSession(session, outState);
	}

	public void onClick_AllFriendList(View view)
	{
		// Tab handlers store the view type first because the show methods and
		// fbadapter.setListType read it back from FacebookData.
		FacebookData.getInstance().setViewType(FacebookData.VT_ALLFRIENDS);
		showAllFriends();
	}

	public void onClick_UpComingFriendList(View view)
	{
		FacebookData.getInstance().setViewType(FacebookData.VT_UPCOMINGBIRTHDAY);
		showUpcomingBirthdays();
	}

	public void onClick_UpComingFriendListAnni(View view)
	{
		FacebookData.getInstance().setViewType(FacebookData.VT_UPCOMINGANI);
		showUpcomingAnniversary();
	}

	public void onClick_FBLeft(View view)
	{
		// An id of 9999 is skipped; any other view id is the friend index passed to
		// getFacebookFriend for the current view type.
		if (view.getId() != 9999)
		{
			ImageView imgview = (ImageView) view.findViewById(R.id.fb_item_left);
			// The thumbnail's drawing cache becomes the template image, the full image is cleared,
			// and the URL asks for a 322 by 322 picture of that friend's id.
			imgview.buildDrawingCache();
			TemplateAlbumData.getInstance().imageBmp = imgview.getDrawingCache();

			TemplateAlbumData.getInstance().imageBmpFull = null;

			TemplateAlbumData.getInstance().imageUrl = String.format("https://graph.facebook.com/%s/picture?width=%d&height=%d", FacebookData.getInstance().getFacebookFriend(view.getId(), FacebookData.getInstance().getViewType())
					.getM_Id(), 322, 322);
			onFBClicked(view);
		}
	}

	public void onClick_FBRight(View view)
	{
		if (view.getId() != 9999)
		{
			// Same steps as onClick_FBLeft, taking the right-hand image of the row.
			ImageView imgview = (ImageView) view.findViewById(R.id.fb_item_right);
			imgview.buildDrawingCache();
			TemplateAlbumData.getInstance().imageBmp = imgview.getDrawingCache();

			TemplateAlbumData.getInstance().imageBmpFull = null;

			TemplateAlbumData.getInstance().imageUrl = String.format("https://graph.facebook.com/%s/picture?width=%d&height=%d", FacebookData.getInstance().getFacebookFriend(view.getId(), FacebookData.getInstance().getViewType())
					.getM_Id(), 322, 322);
			onFBClicked(view);
		}
	}

	private void onFBClicked(View view)
	{
		// Stores the current token and the view id as the selected friend index before the 9999
		// test, so even a skipped view updates them.
		FacebookData.getInstance().setFbAccessToken(Session.getActiveSession().getAccessToken());
		FacebookData.getInstance().setSelFriendIndex(view.getId());

		if (view.getId() != 9999)
		{
			Intent intent;
			if (GlobalData.gUserCountry == GlobalData.gIndia)
				intent = new Intent(this, FBOperationsActivity.class);
			else
				intent = new Intent(this, FBOperationsIntlActivity.class);

			// With CLEAR_TOP and SINGLE_TOP, an existing instance of the target activity in the
			// task is reused and the activities above it are removed, rather than a new copy being
			// stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("id", view.getId());
			startActivity(intent);
		}
	}

	public void onClick(View v)
	{
		// isFBLogedin is given the saved bundle and gLPFBLogin, the code onFBLoginCompleted tests;
		// Login is called after it in both branches.
		if (FacebookLogin.getInstance().isFBLogedin(this, saveBundle, GlobalData.gLPFBLogin))
		{
			FacebookLogin.getInstance().Login();
		}
		else
			FacebookLogin.getInstance().Login();
	}

	public void onClick_CatCreateCard(View v)
	{

		// Same login sequence as onClick; onFBLoginCompleted then opens the custom card screen
		// when channel 4 is selected outside India.
		if (FacebookLogin.getInstance().isFBLogedin(this, saveBundle, GlobalData.gLPFBLogin))
		{
			FacebookLogin.getInstance().Login();
		}
		else
			FacebookLogin.getInstance().Login();
	}

	private void showAllFriends()
	{

		// Views are looked up from the first page fragment's view on each call, so that view must
		// exist by then or getView returns null and the lookup throws.
		imgFBBirthday = (ImageView) ChannelData.dfArray[0].getView().findViewById(R.id.imgFbBirthday);
		imgFBAll = (ImageView) ChannelData.dfArray[0].getView().findViewById(R.id.imgFbAll);
		imgFBAnniversary = (ImageView) ChannelData.dfArray[0].getView().findViewById(R.id.imgFbAnni);
		rlFB_Login = (RelativeLayout) ChannelData.dfArray[0].getView().findViewById(R.id.relative_FC_Login);
		rlFB_Friends = (RelativeLayout) ChannelData.dfArray[0].getView().findViewById(R.id.relative_Friends);
		rlFB_Progress = (RelativeLayout) ChannelData.dfArray[0].getView().findViewById(R.id.relative_FB_Progress);
		txtFetchError = (TextView) ChannelData.dfArray[0].getView().findViewById(R.id.lblfetcherror);
		listview = (ListView) ChannelData.dfArray[0].getView().findViewById(R.id.list1);

		imgFBAll.setBackgroundResource(R.drawable.all_birthdays_tab_pressed);
		imgFBBirthday.setBackgroundResource(R.drawable.upcoming_birthday_tab);
		imgFBAnniversary.setBackgroundResource(R.drawable.anniversaries_tab);

		// The progress panel is shown first; if no friends are loaded, getFriends runs with
		// fetchHandler and the panel stays up until notifyFriendDataChange hides it, otherwise the
		// list is shown at once.
		rlFB_Login.setVisibility(RelativeLayout.GONE);
		rlFB_Progress.setVisibility(RelativeLayout.VISIBLE);
		rlFB_Friends.setVisibility(RelativeLayout.VISIBLE);

		if (FacebookData.getInstance().getCount(FacebookData.VT_ALLFRIENDS) <= 0)
		{
			FacebookData.getInstance().getFriends(fetchHandler);
		}
		else
		{
			listview.setVisibility(View.VISIBLE);
			txtFetchError.setVisibility(View.GONE);
			rlFB_Progress.setVisibility(View.GONE);
			fbadapter.setListType(FacebookData.getInstance().getViewType());
			if (listview.getAdapter() == null)
				listview.setAdapter(fbadapter);
			else
				fbadapter.notifyDataSetChanged();
		}
	}

	private void showUpcomingBirthdays()
	{
		imgFBBirthday = (ImageView) ChannelData.dfArray[0].getView().findViewById(R.id.imgFbBirthday);
		imgFBAll = (ImageView) ChannelData.dfArray[0].getView().findViewById(R.id.imgFbAll);
		imgFBAnniversary = (ImageView) ChannelData.dfArray[0].getView().findViewById(R.id.imgFbAnni);
		rlFB_Login = (RelativeLayout) ChannelData.dfArray[0].getView().findViewById(R.id.relative_FC_Login);
		rlFB_Friends = (RelativeLayout) ChannelData.dfArray[0].getView().findViewById(R.id.relative_Friends);
		rlFB_Progress = (RelativeLayout) ChannelData.dfArray[0].getView().findViewById(R.id.relative_FB_Progress);
		txtFetchError = (TextView) ChannelData.dfArray[0].getView().findViewById(R.id.lblfetcherror);
		listview = (ListView) ChannelData.dfArray[0].getView().findViewById(R.id.list1);

		// When User.getFBTokenStatus is true, the stored token is refreshed from the active
		// session and OpServiceDownload is started with opcode "fbdata" through the application
		// context.
		if (User.getFBTokenStatus())
		{
			FacebookData.getInstance().setFbAccessToken(Session.getActiveSession().getAccessToken());
			Intent serviceintent = new Intent(GlobalData.gAppCtx, OpServiceDownload.class);
			serviceintent.putExtra("opcode", "fbdata");
			GlobalData.gAppCtx.startService(serviceintent);
		}

		imgFBAll.setBackgroundResource(R.drawable.all_birthdays_tab);
		imgFBBirthday.setBackgroundResource(R.drawable.upcoming_birthday_tab_pressed);
		imgFBAnniversary.setBackgroundResource(R.drawable.anniversaries_tab);

		rlFB_Login.setVisibility(RelativeLayout.GONE);
		rlFB_Progress.setVisibility(RelativeLayout.VISIBLE);
		rlFB_Friends.setVisibility(RelativeLayout.VISIBLE);

		// The fetch decision uses the all-friends count, while the empty message below uses the
		// count for the current view type. Example: 50 friends and 0 upcoming birthdays hide the
		// list and show "There are no upcoming birthdays."
		if (FacebookData.getInstance().getCount(FacebookData.VT_ALLFRIENDS) <= 0)
		{
			FacebookData.getInstance().getFriends(fetchHandler);
		}
		else
		{
			listview.setVisibility(View.VISIBLE);
			txtFetchError.setVisibility(View.GONE);
			rlFB_Progress.setVisibility(View.GONE);
			fbadapter.setListType(FacebookData.getInstance().getViewType());
			if (listview.getAdapter() == null)
				listview.setAdapter(fbadapter);
			else
				fbadapter.notifyDataSetChanged();

			if (FacebookData.getInstance().getCount(FacebookData.getInstance().getViewType()) <= 0)
			{
				listview.setVisibility(View.GONE);
				txtFetchError.setVisibility(View.VISIBLE);
				if (FacebookData.getInstance().getViewType() == FacebookData.VT_UPCOMINGBIRTHDAY)
					txtFetchError.setText("There are no upcoming birthdays.");
				else
					txtFetchError.setText("Facebook friends not found.");
			}
		}
	}

	private void showUpcomingAnniversary()
	{
		imgFBBirthday = (ImageView) ChannelData.dfArray[0].getView().findViewById(R.id.imgFbBirthday);
		imgFBAll = (ImageView) ChannelData.dfArray[0].getView().findViewById(R.id.imgFbAll);
		imgFBAnniversary = (ImageView) ChannelData.dfArray[0].getView().findViewById(R.id.imgFbAnni);
		rlFB_Login = (RelativeLayout) ChannelData.dfArray[0].getView().findViewById(R.id.relative_FC_Login);
		rlFB_Friends = (RelativeLayout) ChannelData.dfArray[0].getView().findViewById(R.id.relative_Friends);
		rlFB_Progress = (RelativeLayout) ChannelData.dfArray[0].getView().findViewById(R.id.relative_FB_Progress);
		txtFetchError = (TextView) ChannelData.dfArray[0].getView().findViewById(R.id.lblfetcherror);
		listview = (ListView) ChannelData.dfArray[0].getView().findViewById(R.id.list1);

		imgFBAll.setBackgroundResource(R.drawable.all_birthdays_tab);
		imgFBBirthday.setBackgroundResource(R.drawable.upcoming_birthday_tab);
		imgFBAnniversary.setBackgroundResource(R.drawable.anniversaries_tab_pressed);

		rlFB_Login.setVisibility(RelativeLayout.GONE);
		rlFB_Progress.setVisibility(RelativeLayout.VISIBLE);
		rlFB_Friends.setVisibility(RelativeLayout.VISIBLE);

		// Same fetch-or-show pattern as showUpcomingBirthdays, with the anniversary tab pressed
		// and the anniversary empty message.
		if (FacebookData.getInstance().getCount(FacebookData.VT_ALLFRIENDS) <= 0)
		{
			FacebookData.getInstance().getFriends(fetchHandler);
		}
		else
		{
			listview.setVisibility(View.VISIBLE);
			txtFetchError.setVisibility(View.GONE);
			rlFB_Progress.setVisibility(View.GONE);
			fbadapter.setListType(FacebookData.getInstance().getViewType());
			if (listview.getAdapter() == null)
				listview.setAdapter(fbadapter);
			else
				fbadapter.notifyDataSetChanged();

			if (FacebookData.getInstance().getCount(FacebookData.getInstance().getViewType()) <= 0)
			{
				listview.setVisibility(View.GONE);
				txtFetchError.setVisibility(View.VISIBLE);
				if (FacebookData.getInstance().getViewType() == FacebookData.VT_UPCOMINGANI)
					txtFetchError.setText("There are no upcoming anniversary.");
				else
					txtFetchError.setText("Facebook friends not found.");
			}
		}
	}

	public void notifyFriendDataChange()
	{
		// The update is posted to the UI thread because it changes views. It uses the view fields
		// set by the most recent show method, so one must have run first.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				String resultStatus = "";
				if (resultStatus == "false")
				{
					rlFB_Login.setVisibility(View.VISIBLE);
					rlFB_Progress.setVisibility(View.GONE);

					txtFetchError.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				else
				{
					// Hides the progress panel, then shows either the empty message matching the
					// view type or the list with the adapter set to that type.
					rlFB_Progress.setVisibility(View.GONE);
					if (FacebookData.getInstance().getCount(FacebookData.getInstance().getViewType()) <= 0)
					{
						txtFetchError.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						if (FacebookData.getInstance().getViewType() == FacebookData.VT_UPCOMINGBIRTHDAY)
							txtFetchError.setText("There are no upcoming birthdays.");
						else if (FacebookData.getInstance().getViewType() == FacebookData.VT_UPCOMINGANI)
							txtFetchError.setText("There are no upcoming aniversary");
						else
							txtFetchError.setText("Facebook friends not found.");
					}
					else
					{
						txtFetchError.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						rlFB_Friends.setVisibility(View.VISIBLE);
						fbadapter.setListType(FacebookData.getInstance().getViewType());
						if (listview.getAdapter() == null)
							listview.setAdapter(fbadapter);
						else
							fbadapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Ignores the message contents; every message it receives redraws the friend panel.
	 */
	private class FetchHandler extends Handler
	{

		public void handleMessage(Message msg)
		{

			notifyFriendDataChange();
			super.handleMessage(msg);
		}
	}

}
