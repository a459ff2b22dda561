/*
 * Checks the settings rows and the jobs behind them: invitations by SMS and over the social
 * network, help and terms pages, the rating dialog, the app update check, push registration and
 * messages, install referrers and the call-order screen. Each test builds an AppHost, often
 * registers a user, and walks in through the splash screen, MainActivity and SettingsActivity. It
 * then checks the screens reached, dialogs, stored preferences and the requests AppHost.server
 * collected per task. A fake contacts provider is reset before every test. Network failure is
 * produced by pointing http.proxyPort at port 1 and is put back afterwards.
 */
package in.tml.and.greetzap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.google.android.gcm.GCMRegistrar;

/** Settings, invitations, help pages, rating, app update, push, install referrer and call to order. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * One day in milliseconds, used to age the rater and update-check timestamps.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;

	/** The phone's address book (the host's contacts provider): rows of {id, name, number}. */
	public static class Phonebook extends ContentProvider {
		static final List<String[]> rows = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A path containing "phones" asks for one contact's number by id. Any other path lists
			// every contact with has-number set to 1.
			boolean phones = uri.getPath().contains("phones");
			MatrixCursor c = new MatrixCursor(phones ? new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }
					: new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			for (String[] r : rows)
				if (!phones)
					c.addRow(new Object[] { r[0], r[1], 1 });
				else if (r[0].equals(args[0]))
					c.addRow(new Object[] { r[2] });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void phonebook() {
		Phonebook.rows.clear();
		// The provider is registered under ContactsContract.AUTHORITY so the app's contact queries
		// reach it.
		Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
	}

	/** A user who registered the mobile before. */
	static void registered(AppHost host, String mobile) {
		GlobalData.gAppCtx = host.app;
		// gAppCtx is set only for this write and cleared again, leaving the launch to set its own
		// context.
		User.getInstance().setLoginStatus(mobile, "Meena", "ABCDE", "meena@mail.example", "", "", User.LOGINSTATUS_IN);
		GlobalData.gAppCtx = null;
	}

	static MainActivity toMain(AppHost host) throws Exception {
		host.launch();
		// The splash screen moves on after a touch, so an ACTION_DOWN at (1,1) is sent once it is
		// showing.
		host.waitFor(SplashScreen.class, 20000).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		MainActivity main = host.waitFor(MainActivity.class, 20000);
		host.run(500);
		return main;
	}

	static SettingsActivity toSettings(AppHost host) throws Exception {
		toMain(host);
		// The title menu image opens Settings.
		host.click(R.id.titlemenuimage);
		return host.waitFor(SettingsActivity.class, 1000);
	}

	/** Taps the Settings row that shows this text. */
	static void row(AppHost host, String text) throws Exception {
		((View) AppHost.find(host.top().getWindow().getDecorView(), text).getParent()).performClick();
		host.pump();
	}

	static void click(Dialog d, String text) {
		button(d.getWindow().getDecorView(), text).performClick();
	}

	static View button(View v, String text) {
		// Depth-first search for a Button whose text matches exactly. Returns null when none is
		// found.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (button(((ViewGroup) v).getChildAt(i), text) != null)
				return button(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	static void until(AppHost host, BooleanSupplier done) throws Exception {
		// Waits at most 300 × 20 ms = 6 s. Unlike the helper in SendGreetingsTest, it fails if the
		// condition is still false.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			host.run(20);
		assertTrue(done.getAsBoolean());
	}

	static int count(String task) {
		return AppHost.server.requests(task).size();
	}

	static Map<String, String> last(String task) {
		List<Map<String, String>> r = AppHost.server.requests(task);
		return r.get(r.size() - 1);
	}

	static String alert() {
		// Reads the most recent alert's message, so an alert must have been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void settingsRowsOpenTheirScreensAndShareOnFacebook() throws Exception {
		AppHost host = new AppHost("in");
		StartTest.register(host);
		toSettings(host);
		// Each row's text is paired with the activity it must open. Help and T&C both open
		// HelpActivity.
		Object[][] rows = { { "My profile", MyPhone1Activity.class }, { "Language", LanguageActivity.class },
				{ "Invite friends", InviteFriendActivity.class }, { "Demo", VCardTutorialActivity.class },
				{ "Help", HelpActivity.class }, { "Terms & conditions", HelpActivity.class } };
		for (Object[] r : rows) {
			row(host, (String) r[0]);
			assertEquals(r[1], host.top().getClass());
			// Each screen is finished and pumped away so the next row is tapped from Settings
			// again.
			host.top().finish();
			host.pump();
			assertTrue(host.top() instanceof SettingsActivity);
		}
		row(host, "Rate this app");
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertEquals("Rate GreetZAP", shadowOf(rate).getTitle());
		// "Remind me later" closes the rating dialog.
		click(rate, "Remind me later");
		assertFalse(rate.isShowing());

		int posts = count("POSTFBMSG");
		row(host, "Share on Facebook");
		until(host, () -> count("POSTFBMSG") > posts);
		assertEquals("Your message has been posted on your wall", alert());
		// The wall post is sent as POSTFBMSG with postmessage "share". Close then returns to
		// MainActivity.
		assertEquals("share", last("POSTFBMSG").get("postmessage"));
		host.click("Close");
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void inviteBySmsSendsThePickedContacts() throws Exception {
		AppHost host = new AppHost("in");
		// The numbers carry a space or a "+91 " prefix. tmsisdn must carry them as plain 10
		// digits.
		Phonebook.rows.add(new String[] { "1", "Asha", "98765 43210" });
		Phonebook.rows.add(new String[] { "2", "Ravi", "+91 9812345678" });
		registered(host, "9900112233");
		toSettings(host);
		row(host, "Invite friends");
		host.click("Invite via SMS");
		host.waitFor(InviteFriendSMSActivity.class, 1000);
		host.click("Select Contacts");
		ListView list = (ListView) host.waitFor(ContactsActivity.class, 1000).findViewById(R.id.contactsListView);
		for (int i = 0; i < 2; i++)
			list.performItemClick(list.getChildAt(i), i, i);
		host.click(R.id.ok_btn);
		host.waitFor(InviteFriendSMSActivity.class, 1000);
		assertEquals("Asha, Ravi", ((TextView) host.top().findViewById(R.id.textcontacts)).getText().toString());
		int sent = count("INVITEFRD");
		host.click("Send Invite");
		// A "Please wait" alert shows first, so the wait lasts until a different message replaces
		// it.
		until(host, () -> ShadowAlertDialog.getLatestAlertDialog() != null && !alert().startsWith("Please wait"));
		assertEquals("Your invitation has been sent to your selected contact/s.", alert());
		assertEquals(sent + 1, count("INVITEFRD"));
		assertEquals("9900112233", last("INVITEFRD").get("fmsisdn"));
		assertEquals("[9876543210,9812345678]", last("INVITEFRD").get("tmsisdn"));
	}

	@Test
	public void facebookInviteReportsTheInvitedFriends() throws Exception {
		AppHost host = new AppHost("in");
		registered(host, "9900112233");
		toSettings(host);
		row(host, "Invite friends");
		int sent = count("INVITEFRDFB");
		host.click("Invite via Facebook");
		until(host, () -> count("INVITEFRDFB") > sent);
		assertEquals("Your invitation has been sent to your Facebook friends.", alert());
		Map<String, String> r = last("INVITEFRDFB");
		assertEquals("9900112233", r.get("msisdn"));
		// fbfriendids is a comma-separated id list beginning with the ids the server gave for the
		// friends.
		assertTrue(r.get("fbfriendids"), r.get("fbfriendids").startsWith("1000101,1000102,"));
	}

	/** The host's WebView: the page comes from the stand-in, then the client hears it finished. */
	static void page(Activity a, String url, String shows) throws Exception {
		// The WebView sits as the first child of R.id.webviewcontainer.
		WebView wv = (WebView) ((ViewGroup) a.findViewById(R.id.webviewcontainer)).getChildAt(0);
		ShadowWebView web = shadowOf(wv);
		assertEquals(url, web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.loadprogress).getVisibility());
		// The shadow WebView fetches nothing, so the page is fetched here directly to check that
		// AppHost.server serves it with this text.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains(shows));
		// onPageFinished is called by hand, and the client then shows the WebView and hides the
		// progress bar.
		web.getWebViewClient().onPageFinished(wv, url);
		assertEquals(View.VISIBLE, wv.getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.loadprogress).getVisibility());
	}

	@Test
	public void helpAndTermsLoadTheirPages() throws Exception {
		AppHost host = new AppHost("in");
		host.launch();
		host.waitFor(SplashScreen.class, 20000).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// An unregistered launch ends at RegisterActivity.
		host.waitFor(RegisterActivity.class, 20000);
		host.click("Register");
		MyPhone1Activity phone = host.waitFor(MyPhone1Activity.class, 1000);
		// The options menu is built by hand on a RoboMenu. Its second item is T&C.
		RoboMenu menu = new RoboMenu(phone);
		phone.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		MenuItem tnc = menu.getItem(1);
		assertEquals("T&C", tnc.getTitle().toString());
		phone.onOptionsItemSelected(tnc);
		host.pump();
		HelpActivityOld old = host.waitFor(HelpActivityOld.class, 1000);
		assertTrue(host.texts().contains("HELP & TERMS TO USE"));
		page(old, "http://svc.cardapp.example/mmurl/cards/tnc.html", "Terms");

		host = new AppHost("in"); // the next start: registered by now
		toSettings(host);
		row(host, "Help");
		assertTrue(host.texts().contains("HELP"));
		page(host.top(), "http://svc.cardapp.example/mmurl/cards/help.html", "<h2>Help</h2>");
	}

	@Test
	public void ratingAsksWhenDueAndNoThanksEndsIt() throws Exception {
		AppHost host = new AppHost("in");
		StartTest.register(host);
		SharedPreferences prefs = host.app.getSharedPreferences("apprater", 0);
		// Six launches and a first launch 4 days back meet the rule that
		// raterCountsLaunchesAndDays traces, so this launch shows the dialog.
		prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		MainActivity main = toMain(host);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertEquals("Rate GreetZAP", shadowOf(rate).getTitle());
		click(rate, "No, thanks");
		assertFalse(rate.isShowing());
		// "No, thanks" stores dontshowagain.
		assertTrue(prefs.getBoolean("dontshowagain", false));
		// The counters are set to due values again, yet no new dialog appears: the latest dialog
		// is still the old one.
		prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		AppRater.app_launched(main, false);
		assertSame(rate, ShadowDialog.getLatestDialog());
	}

	@Test
	public void updateCheckEndsInNoUpdateAndAStoredUpdateShowsTheUpgradeDialog() throws Exception {
		AppHost host = new AppHost("in");
		StartTest.register(host);
		MainActivity main = toMain(host);
		SharedPreferences reg = host.app.getSharedPreferences("PrefRegister", 0);
		// The launch ran the check, which stored PrefKeyAppUpdate as false, meaning no update.
		assertTrue("the check ran", reg.contains("PrefKeyAppUpdate"));
		assertFalse(reg.getBoolean("PrefKeyAppUpdate", true));
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(AppHost.texts(d.getWindow().getDecorView()).contains("Upgrade"));

		// the store's answer as OpServiceContact hands it back: an update exists
		User.getInstance().saveAppUpdateStatus(host.app, true);
		// Once an update is stored, an empty message 0 on main.handler makes MainActivity show the
		// upgrade dialog.
		main.handler.sendEmptyMessage(0);
		host.pump();
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(upgrade.getWindow().getDecorView())
				.contains("A new version of GreetZAP application is available. Do you want to upgrade it now?"));
		click(upgrade, "Upgrade");
		host.pump();
		// Upgrade opens the app's market page and finishes MainActivity.
		assertEquals("market://details?id=in.tml.and.greetzap", host.external.get(host.external.size() - 1).getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushRegistersAndItsNotificationOpensTheFacebookPage() throws Exception {
		AppHost host = new AppHost("in");
		StartTest.register(host);
		int regs = count("SETREGID");
		MainActivity main = toMain(host);
		// After launch a SETREGID request carries GCMRegistrar's id with isactive "1".
		until(host, () -> count("SETREGID") > regs);
		assertEquals(GCMRegistrar.getRegistrationId(host.app), last("SETREGID").get("regid"));
		assertEquals("1", last("SETREGID").get("isactive"));

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The pager is moved to page 2 so that the later return to page 0 shows up.
		host.click(R.id.channelbuttonecard);
		assertEquals(2, pager.getCurrentItem());
		String pkg = host.app.getPackageName();
		// The broadcast uses the push receive action with the package as category. notifid 101
		// becomes the notification's id.
		host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(pkg).setPackage(pkg)
				.putExtra("message", "Diwali is near: send your greetings").putExtra("notifid", "101"));
		host.pump();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(101);
		assertEquals(R.layout.custompush, n.contentView.getLayoutId());
		// The notification's custom view is inflated to read the message it shows.
		View shown = n.contentView.apply(host.app, null);
		assertEquals("Diwali is near: send your greetings", ((TextView) shown.findViewById(R.id.text)).getText().toString());
		// Opening the notification brings back the same MainActivity on page 0.
		n.contentIntent.send();
		host.pump();
		assertSame(main, host.top());
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void installReferrerReportsTheEncryptedCampaign() throws Exception {
		AppHost host = new AppHost("in");
		int sent = count("APPDOWNLOAD");
		host.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(host.app.getPackageName())
				.putExtra("referrer", "utm_source%3Dstore%26utm_campaign%3Ddiwali_offer"));
		until(host, () -> count("APPDOWNLOAD") > sent);
		Map<String, String> r = last("APPDOWNLOAD");
		// campaign carries the plain value, while utm_campaign must differ from it.
		assertEquals("store", r.get("utm_source"));
		assertEquals("diwali_offer", r.get("campaign"));
		assertNotEquals("diwali_offer", r.get("utm_campaign"));
	}

	@Test
	public void callOrderDialsItsNumber() throws Exception {
		AppHost host = new AppHost("in");
		host.app.startActivity(new Intent(host.app, CallOrderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.pump();
		assertTrue(host.texts().contains("CALL CONFIRMATION"));
		host.click("Call");
		Intent call = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Call sends ACTION_CALL with a tel: URI.
		assertEquals("tel:01234567890", call.getDataString());
		host.click("Close");
		// Close leaves no activity on the stack.
		assertTrue(host.stack.isEmpty());
	}

	// ---- the rules these jobs rest on ---------------------------------------------------------

	@Test
	public void settingsRowsFollowTheUserAndCountry() throws Exception {
		AppHost host = new AppHost("in");
		registered(host, "9900112233");
		toSettings(host);
		row(host, "My profile");
		// With a registered mobile, My profile opens MyPhone3Activity.
		assertTrue("a registered mobile opens the profile", host.top() instanceof MyPhone3Activity);
		host.top().finish();
		host.pump();
		row(host, "Logout");
		// Logout returns to MainActivity.
		assertTrue(host.top() instanceof MainActivity);

		host = new AppHost("us");
		StartTest.register(host);
		GlobalData.gAppCtx = host.app;
		// A user outside India with country "Other" has the profile and language rows hidden,
		// along with their divider lines.
		User.getInstance().saveCountryPref("Other");
		SettingsActivity settings = toSettings(host);
		for (int id : new int[] { R.id.tableRowProfile, R.id.tableRowProfileLine, R.id.tableRowLang, R.id.tableRowLangLine })
			assertEquals(View.GONE, settings.findViewById(id).getVisibility());
		for (int id : new int[] { R.id.tableRowInvite, R.id.tableRowShare, R.id.tableRowRate, R.id.tableRowHelp, R.id.tableRowTnc })
			assertEquals(View.VISIBLE, settings.findViewById(id).getVisibility());
	}

	@Test
	public void smsInviteNeedsContactsAndReportsFailure() throws Exception {
		AppHost host = new AppHost("in");
		Phonebook.rows.add(new String[] { "1", "Asha", "9876543210" });
		// The landline starting with 0 is left out of the picker, so only one row is offered.
		Phonebook.rows.add(new String[] { "2", "Landline", "0802345678" });
		GlobalData.gAppCtx = host.app;
		ContactData.getInstance().init();
		// Contacts are loaded into ContactData before the screen opens, as the invite screen reads
		// them from there.
		ContactData.getInstance().fetchContacts();
		host.app.startActivity(new Intent(host.app, InviteFriendSMSActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.pump();
		int sent = count("INVITEFRD");
		host.click("Send Invite");
		assertEquals("Kindly select contact(s) to invite.", alert());
		host.click("Select Contacts");
		ListView list = (ListView) host.top().findViewById(R.id.contactsListView);
		assertEquals("only a mobile number is offered", 1, list.getCount());
		host.click(R.id.ok_btn);
		assertEquals("You have not selected any contact.", alert());
		// One pick plus OK returns to the invite screen. Reopening the picker still shows a count
		// of 1.
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.click(R.id.ok_btn);
		assertTrue(host.top() instanceof InviteFriendSMSActivity);
		host.click("Select Contacts");
		assertEquals("the earlier choice is kept", "1", ((TextView) host.top().findViewById(R.id.txtContactCount)).getText().toString());
		host.click(R.id.cancel_btn);
		// With the proxy on port 1 the invite fails, its alert shows, and no INVITEFRD request is
		// counted.
		System.setProperty("http.proxyPort", "1");
		host.click("Send Invite");
		until(host, () -> alert().startsWith("Could not"));
		assertEquals("Could not send invitation. Please check wi-fi/mobile network.", alert());
		assertEquals(sent, count("INVITEFRD"));
		// The proxy is pointed back at AppHost.server so later tests can reach it.
		System.setProperty("http.proxyPort", "" + AppHost.server.port());
	}

	@Test
	public void raterCountsLaunchesAndDays() throws Exception {
		AppHost host = new AppHost("in");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences prefs = a.getSharedPreferences("apprater", 0);
		// Six launches, then a seventh, show nothing while the first launch is still recent.
		for (int i = 0; i < 6; i++)
			AppRater.app_launched(a, false);
		assertNull("6 launches are not enough", ShadowDialog.getLatestDialog());
		AppRater.app_launched(a, false);
		assertNull("nor 7 within 3 days", ShadowDialog.getLatestDialog());
		// Moving the first launch to just over 3 days back makes the eighth call show the dialog.
		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY - 1000).commit();
		AppRater.app_launched(a, false);
		Dialog rate = ShadowDialog.getLatestDialog();
		click(rate, "Remind me later");
		AppRater.app_launched(a, false);
		assertSame("later means another full round", rate, ShadowDialog.getLatestDialog());
		// "Remind me later" restarts the count: one more launch leaves launch_count at 1 and shows
		// no new dialog.
		assertEquals(1, prefs.getLong("launch_count", 0));
		click(rate, "No, thanks");
		// After "No, thanks", a call with true, as Settings makes, still shows a new dialog.
		AppRater.app_launched(a, true);
		assertNotSame("Settings still asks at once", rate, ShadowDialog.getLatestDialog());
		click(ShadowDialog.getLatestDialog(), "Rate GreetZAP");
		// The rate button opens the app's market page.
		assertEquals("market://details?id=in.tml.and.greetzap", shadowOf(host.app).getNextStartedActivity().getDataString());
	}

	@Test
	public void updateCheckRunsWhenNoUpdateIsKnownOrAWeekHasPassed() throws Exception {
		AppHost host = new AppHost("in");
		StartTest.register(host);
		MainActivity main = toMain(host);
		User.getInstance().saveAppUpdateStatus(host.app, true);
		main.handler.sendEmptyMessage(0);
		host.pump();
		click(ShadowDialog.getLatestDialog(), "Cancel");
		SharedPreferences when = host.app.getSharedPreferences("PrefKeyAppUpdateDialog", 0);
		// Cancel stores the time of dismissal under PrefKeyAppUpdateDialog and leaves MainActivity
		// running.
		assertTrue(System.currentTimeMillis() - when.getLong("PrefKeyAppUpdateDialog", 0) < 60000);
		assertFalse(main.isFinishing());

		host = new AppHost("in");
		toMain(host);
		// A new launch within the week keeps the stored status true.
		assertTrue("a known update is not checked again within the week", User.getInstance().getAppUpdateStatus(host.app));

		// With the dismissal moved 8 days back, the next launch asks again and the status becomes
		// false.
		when.edit().putLong("PrefKeyAppUpdateDialog", System.currentTimeMillis() - 8 * DAY).commit();
		host = new AppHost("in");
		toMain(host);
		assertFalse("after a week the store is asked again", User.getInstance().getAppUpdateStatus(host.app));
	}

	@Test
	public void pushIdIsHandedOnWithdrawnAndOddIdsAreKept() throws Exception {
		AppHost host = new AppHost("in");
		registered(host, "9900112233");
		GlobalData.gAppCtx = host.app;
		GlobalData.gUserCountry = GlobalData.gIndia;
		User.getInstance().saveFBIdPref("1000001");
		// With a mobile and a profile id both set, getGcmRegId sends SETREGID and the saved status
		// becomes 1.
		PushNotif.getGcmRegId();
		host.pump();
		String id = GCMRegistrar.getRegistrationId(host.app);
		assertEquals(id, last("SETREGID").get("regid"));
		assertEquals("a mobile and a Facebook id: saved", 1, User.getInstance().getRegIdSaveStatus());
		int regs = count("SETREGID");
		// A second call sends SETREGID again with the same id.
		PushNotif.getGcmRegId();
		host.pump();
		assertEquals(regs + 1, count("SETREGID"));
		assertEquals("a known id is handed on", id, last("SETREGID").get("regid"));

		String pkg = host.app.getPackageName();
		// An unregistration broadcast reports the same id with isactive "0".
		host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(pkg).setPackage(pkg).putExtra("unregistered", id));
		host.pump();
		assertEquals(id, last("SETREGID").get("regid"));
		assertEquals("0", last("SETREGID").get("isactive"));

		// A message without notifid sets intNotifId to 0 and posts its notification under id 0.
		GlobalData.intNotifId = 101;
		host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(pkg).setPackage(pkg).putExtra("message", "Hello"));
		host.pump();
		assertEquals(0, GlobalData.intNotifId);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(0));
	}

	@Test
	public void malformedOrPlainReferrers() throws Exception {
		AppHost host = new AppHost("in");
		int errs = count("APPDOWNLOADERR");
		host.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(host.app.getPackageName())
				.putExtra("referrer", "utm_source%3Dstore%26promo"));
		until(host, () -> count("APPDOWNLOADERR") > errs);
		assertTrue(last("APPDOWNLOADERR").get("ex"), last("APPDOWNLOADERR").get("ex").contains("out of bounds"));

		int sent = count("APPDOWNLOAD");
		host.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(host.app.getPackageName())
				.putExtra("referrer", "utm_source%3Dmail%26utm_medium%3Dbanner"));
		until(host, () -> count("APPDOWNLOAD") > sent);
		Map<String, String> r = last("APPDOWNLOAD");
		assertEquals("banner", r.get("utm_medium"));
		assertNull(r.get("utm_campaign"));
		// This referrer adds no error: the count stays one above its value before the first
		// broadcast.
		assertEquals(errs + 1, count("APPDOWNLOADERR"));
	}
}
