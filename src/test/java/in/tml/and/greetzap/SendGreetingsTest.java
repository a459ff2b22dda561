/*
 * Drives the greeting-sending screens end to end under Robolectric for an Indian user. Each test
 * fills a fake contacts provider from a string table, starts the app through AppHost, and walks it
 * with taps, typed text and picked contacts from a channel's greeting list through choosing
 * recipients, recording and sending. Each send is checked against the GREETSCH requests that
 * AppHost.server collected (their tmsisdn, greetid, contenttype, sdt and cuFileName fields) and
 * against the latest alert message. The helpers share static app state (ContactData, GlobalData,
 * User and the recordings folder). start and selectAll reset or fill that state, which lets some
 * tests skip the screens and call an activity's click handler directly.
 */
package in.tml.and.greetzap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Sending greetings to phone contacts (India): SMS, voice and music, custom recordings, My Greetings. */
@RunWith(RobolectricTestRunner.class)
public class SendGreetingsTest {

	/** The phone's address book as the contacts provider answers it: {name, number, ...} per person. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Each row is a name followed by zero or more numbers, and a row's 1-based position is its
		 * contact id. query reads this static field on every call, so phoneBook assigns it before
		 * the provider is created.
		 */
		static String[][] people = {};

		public boolean onCreate() { return true; }

		/**
		 * A path starting with /contacts answers the list of people. Any other path is treated as
		 * a number lookup, whose first selection argument is the 1-based contact id.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				// has_phone_number is 1 only when the row has something after the name, so a
				// one-element row such as {"No Phone"} reports 0.
				for (int i = 0; i < people.length; i++)
					c.addRow(new Object[] { i + 1, people[i][0], people[i].length > 1 ? 1 : 0 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "data1" });
			// The id is parsed from args[0] and shifted down by one, so id 2 reads people[1]. A
			// non-numeric or out-of-range id throws.
			String[] p = people[Integer.parseInt(args[0]) - 1];
			// Starts at 1 to skip the name, so a person with two numbers answers two rows.
			for (int i = 1; i < p.length; i++)
				c.addRow(new Object[] { p[i] });
			return c;
		}

		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Puts these people in the phone's contacts provider. */
	static void phoneBook(String[][] people) {
		// The table is set before the provider is built because query reads it live rather than
		// copying it.
		PhoneContacts.people = people;
		ProviderInfo info = new ProviderInfo();
		// Registering under the contacts authority makes the app's contact queries resolve to
		// PhoneContacts.
		info.authority = "com.android.contacts";
		Robolectric.buildContentProvider(PhoneContacts.class).create(info);
	}

	/**
	 * This is the exact success text for voice and music sends. The SMS screen shows the same
	 * sentence with a capital G, which sendAnSmsGreetingToPickedContacts checks separately.
	 */
	static final String SENT = "Your greeting has been sent. Keep wishing more friends and loved ones with GreetZAP!";

	/**
	 * The eight people include one with two numbers, one with no number and one with a short
	 * second number. From this table the picker in pickContactsFromThePhoneAndHandThemOn expects
	 * seven rows, with the two-number person listed twice.
	 */
	static final String[][] PEOPLE = { { "Anil Kumar", "+91 98450 11111" }, { "Bina", "9845022222", "080 2222 3333" },
			{ "Chetan", "7760033333" }, { "Divya", "8800044444" }, { "Esha", "9900055555" }, { "Farid", "9900066666" },
			{ "No Phone" }, { "Gita", "6123456789", "98450" } };

	/** An Indian user (registered with this mobile, or not) whose phone holds these contacts, on MainActivity. */
	static AppHost start(String[][] people, String mobile) throws Exception {
		AppHost host = new AppHost("in");
		phoneBook(people);
		// a fresh process: no pages kept from an earlier MainActivity (the app's process ends with it)
		Arrays.fill(ChannelData.dfArray, null);
		StartTest.register(host);
		if (mobile != null)
			registered(host, mobile);
		// registered points gAppCtx at host.app so User can write the login. It is put back to
		// null before launch.
		GlobalData.gAppCtx = null;
		host.launch();
		MainActivity main = host.waitFor(MainActivity.class, 15000);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Polls for up to 200 × 50 ms = 10 s of app time until the pager has an adapter. It then
		// runs 300 ms more so the pages can fill.
		for (int i = 0; i < 200 && pager.getAdapter() == null; i++)
			host.run(50);
		host.run(300);
		return host;
	}

	/** Signs in to Facebook on the first page unless an earlier session is still signed in. */
	static void facebookFriends(AppHost host) throws Exception {
		// Connect only shows when no earlier session is signed in. The 3 s run lets the friend
		// list load in either case.
		if (host.texts().contains("Connect"))
			host.click("Connect");
		host.run(3000);
	}

	/** The user registered this mobile number before. */
	static void registered(AppHost host, String mobile) {
		GlobalData.gAppCtx = host.app;
		// gAppCtx must already be set here because setLoginStatus stores the login through the app
		// context.
		User.getInstance().setLoginStatus(mobile, "Ravi", "ABCDE", "ravi@mail.example", "", "", 1);
	}

	/** Opens the Birthday list of a channel (Evergreen for music) and waits for its greetings. */
	static HomeActivity birthdayList(AppHost host, int channelButton) throws Exception {
		host.click(channelButton);
		// The custom music channel is opened at its Evergreen category. The other channels are
		// opened at Birthday.
		host.click(channelButton == R.id.channelbuttoncustommusic ? "Evergreen" : "Birthday");
		return listed(host);
	}

	/** Waits for the greeting list to show its greetings. */
	static HomeActivity listed(AppHost host) throws Exception {
		HomeActivity home = host.waitFor(HomeActivity.class, 5000);
		ListView list = (ListView) home.findViewById(R.id.list1);
		// Polls for up to 10 s until the list has its first child row, so callers can tap
		// greetings right away.
		for (int i = 0; i < 200 && list.getChildCount() == 0; i++)
			host.run(50);
		return home;
	}

	/** Taps the row of the dialog shown that shows this text. */
	static void tap(AppHost host, String text) throws Exception {
		// Searches the most recent dialog's whole window, so the text must appear in that dialog
		// rather than in the activity behind it.
		tap(host, ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	static void tap(AppHost host, View root, String text) throws Exception {
		View v = AppHost.find(root, text);
		// The matched view is usually a text label inside a clickable row, so the loop climbs
		// parents until it reaches the view that has the click listener.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		// pump lets any work posted by the click run before the caller checks the result.
		host.pump();
	}

	/** Taps the contact with this name in the picker's list, as the user taps its row. */
	static void pick(AppHost host, String... names) throws Exception {
		// The adapter shows ContactData's current list, so names are matched through ContactData
		// by position. A name that isn't listed is silently skipped.
		ListView lv = (ListView) host.top().findViewById(R.id.contactsListView);
		for (String name : names)
			for (int i = 0; i < lv.getAdapter().getCount(); i++)
				if (ContactData.getInstance().getname(i).equals(name)) {
					// A row view is built for position i so the click arrives as a real tap on
					// that row would.
					lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
					host.pump();
					// The break stops at the first match, so a person listed twice is only tapped
					// once.
					break;
				}
	}

	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert has been shown since the last ShadowAlertDialog.reset. until
		// loops in other tests rely on this.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void type(AppHost host, int id, String text) throws Exception {
		((TextView) host.top().findViewById(id)).setText(text);
		host.pump();
	}

	/** Taps the button and returns the one GREETSCH request it sent. */
	static Map<String, String> sendsOne(AppHost host, String button) throws Exception {
		// Looks up the button by its text in the top activity's window.
		return sendsOne(host, AppHost.find(host.top().getWindow().getDecorView(), button));
	}

	static Map<String, String> sendsOne(AppHost host, View button) throws Exception {
		// The count is taken before the click so the wait targets exactly one new request.
		// requests asserts the total, so a second request fails the test.
		int before = AppHost.server.requests("GREETSCH").size();
		button.performClick();
		requests(host, before + 1);
		return last("GREETSCH");
	}

	/** Lets the app run until this holds (at most 8 s). */
	static void until(AppHost host, java.util.function.BooleanSupplier done) throws Exception {
		// Waits at most 160 × 50 ms = 8 s and does not fail on timeout. Callers assert the outcome
		// themselves.
		for (int i = 0; i < 160 && !done.getAsBoolean(); i++)
			host.run(50);
	}

	/** Lets the app run until the stand-in has this many GREETSCH requests (at most 8 s). */
	static List<Map<String, String>> requests(AppHost host, final int count) throws Exception {
		until(host, () -> AppHost.server.requests("GREETSCH").size() >= count);
		// After the target count is reached, 300 ms more are run so that any extra request would
		// show up before the exact-count assert.
		host.run(300);
		assertEquals(count, AppHost.server.requests("GREETSCH").size());
		return AppHost.server.requests("GREETSCH");
	}

	static Map<String, String> last(String task) {
		List<Map<String, String>> all = AppHost.server.requests(task);
		// Throws if the task has no requests, so it is only called after a wait has seen one.
		return all.get(all.size() - 1);
	}

	@Test
	public void pickContactsFromThePhoneAndHandThemOn() throws Exception {
		AppHost host = start(PEOPLE, "9812345678");
		birthdayList(host, R.id.channelbuttonpostmobile);
		host.click("Send");
		tap(host, "Send to Mobile Contacts");
		host.waitFor(ContactsActivity.class, 3000);
		// These are ContactData rows in picker order. The person with two numbers appears twice
		// and the person with no number is absent.
		assertEquals("[Anil Kumar, Bina, Bina, Chetan, Divya, Esha, Farid]", names());
		host.click("Send Now");
		// Send Now with nothing picked is refused with an alert and the picker stays open.
		assertEquals("You have not selected any contact.", alert());
		// Row 2 is the second number of the two-number person. It is stored without spaces or the
		// leading 0: "080 2222 3333" becomes "8022223333".
		assertEquals("8022223333", ContactData.getInstance().getmobile(2));

		// The filter narrows ContactData itself, which pick then searches. "an" also keeps a name
		// starting with "An", so the match ignores case.
		type(host, R.id.searchtext, "an");
		assertEquals("[Anil Kumar, Chetan]", names());
		pick(host, "Chetan");
		// After the filter is cleared, the pick made under it is still held: 1 + 4 picks gives the
		// count 5.
		type(host, R.id.searchtext, "");
		pick(host, "Anil Kumar", "Esha", "Divya", "Farid");
		assertEquals("5", text(host.top(), R.id.txtContactCount));
		// A sixth pick is refused with an alert. Tapping a picked person again unpicks them, so
		// the count drops from 5 to 4.
		pick(host, "Bina");
		assertEquals("You can select maximum 5 contacts at a time.", alert());
		pick(host, "Farid");
		assertEquals("4", text(host.top(), R.id.txtContactCount));

		host.click(R.id.SendNow);
		host.waitFor(CustomAudioActivity.class, 3000);
		assertTrue(host.texts().contains("ADD PERSONAL MESSAGE"));
		host.click("Skip");
		host.waitFor(SendGreetingActivity.class, 3000);
		assertEquals(4, ((ListView) host.top().findViewById(R.id.contactgrid)).getAdapter().getCount());
		Map<String, String> sch = sendsOne(host, "Send");
		// Voice recipients are sent as [number:name,...] in list order, not pick order. The first
		// number has lost its "+91 " prefix and its spaces.
		assertEquals("[9845011111:Anil Kumar,7760033333:Chetan,8800044444:Divya,9900055555:Esha]", sch.get("tmsisdn"));
		assertEquals("201", sch.get("greetid"));
		// cuFileName is empty because the recording step was skipped.
		assertEquals("", sch.get("cuFileName"));
		assertEquals(SENT, alert());
	}

	static String names() {
		// Builds the "[a, b]" form so assertions can compare against literal lists.
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < ContactData.getInstance().getctscount(); i++)
			b.append(i == 0 ? "" : ", ").append(ContactData.getInstance().getname(i));
		return b.append("]").toString();
	}

	@Test
	public void sendAnSmsGreetingToPickedContacts() throws Exception {
		AppHost host = start(PEOPLE, "9812345678");
		birthdayList(host, R.id.channelbuttonpostmobile);
		// Switches the list to SMS greetings, and the 1 s run lets it reload.
		host.click(R.id.imgSMS);
		host.run(1000);
		host.click("Send");
		host.waitFor(SendSmsActivity.class, 3000);
		// The SMS text is the greeting followed by a blank line and "-" plus the name stored by
		// registered.
		assertTrue(host.texts().contains("May this birthday bring you all the happiness you deserve. Many happy returns of the day!\n\n-Ravi"));
		host.click("Send Now");
		assertEquals("Kindly select recipient(s).", alert());

		host.click("Select Recipients");
		host.waitFor(ContactsActivity.class, 3000);
		pick(host, "Bina", "Divya");
		host.click("Done");
		host.waitFor(SendSmsActivity.class, 3000);
		assertTrue(host.texts().contains("Bina, Divya"));
		Map<String, String> sch = sendsOne(host, "Send Now");
		// SMS recipients are numbers only, without the ":name" part that voice sends carry.
		assertEquals("[9845022222,8800044444]", sch.get("tmsisdn"));
		assertEquals("101", sch.get("greetid"));
		assertEquals("SMS", sch.get("contenttype"));
		assertEquals("Your Greeting has been sent. Keep wishing more friends and loved ones with GreetZAP!", alert());
	}

	static File temp() {
		// This is the folder SDCard names for saved recordings. My Greetings lists it and save
		// dialogs check it for taken names.
		return new File(SDCard.getDir(SDCard.DIR_GREETZAPFESTIVALTEMP));
	}

	/** The recorder's part: the file the microphone recording ends up in. */
	static byte[] recorded(String words) throws Exception {
		// The bytes start with the AMR header text followed by the given words, so each test's
		// recording has unique content it can compare against later uploads.
		byte[] bytes = ("#!AMR\n" + words).getBytes("UTF-8");
		// The bytes are written to the path the app records into, so the app's later upload reads
		// exactly these bytes.
		Files.write(new File(SDCard.getFileName(SDCard.FILE_GREETING, "")).toPath(), bytes);
		return bytes;
	}

	/** Tells Robolectric's media shadow that this file plays for ms milliseconds. */
	static void playable(String path, int ms) {
		// Registers a duration for the path so the shadow media player can prepare it. The app
		// later reads this length back, as gCustomRecLength does in
		// reuseARecordingFromMyGreetings.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
				new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	static byte[] uploaded(String name) {
		// Uploads are keyed by file name. Returns null if nothing was uploaded under that name.
		return AppHost.server.uploads().get(name);
	}

	@Test
	public void sendAMusicGreetingWithARecordingAndSaveIt() throws Exception {
		AppHost host = start(PEOPLE, "9812345678");
		birthdayList(host, R.id.channelbuttoncustommusic);
		host.click("Send");
		host.waitFor(ContactsActivity.class, 3000);
		pick(host, "Anil Kumar", "Bina");
		host.click("Send Now");
		host.waitFor(CustomAudioActivity.class, 3000);
		host.click("Record");
		// The 600 ms run lets recording start before the file is written, then Stop and OK move on
		// to the send screen.
		host.run(600);
		byte[] voice = recorded("happy birthday");
		host.click("Stop");
		host.click("OK");
		host.waitFor(SendGreetingActivity.class, 3000);

		// With a 4 s recording and a 7 s song, the shown length must read 07, 08 or 09 seconds.
		// The check allows that range rather than one exact value.
		playable(SDCard.getFileName(SDCard.FILE_GREETING, ""), 4000);
		playable(SDCard.getFileName(SDCard.FILE_SONG, "downloaded_song.mp3"), 7000);
		host.click(R.id.play_btn);
		// Playing also downloads the song, so its file must have content by the time the length
		// label ends in "Seconds".
		until(host, () -> text(host.top(), R.id.text3).endsWith("Seconds"));
		assertTrue(new File(SDCard.getFileName(SDCard.FILE_SONG, "downloaded_song.mp3")).length() > 0);
		String seconds = text(host.top(), R.id.text3);
		assertTrue(seconds, seconds.matches("0[789] Seconds"));

		host.click(R.id.savegreeting);
		Dialog name = ShadowDialog.getLatestDialog();
		// The save dialog suggests a name starting with the category and "Greetings", which is
		// replaced here by a typed name.
		assertTrue(text(name, R.id.filenametext).startsWith("Evergreen_Greetings20"));
		((TextView) name.findViewById(R.id.filenametext)).setText("For Anil");
		name.findViewById(R.id.save_btn).performClick();
		// A valid name closes the dialog at once. The file itself is only checked after the send.
		assertFalse(name.isShowing());

		Map<String, String> sch = sendsOne(host, "Send");
		assertEquals("[9845011111:Anil Kumar,9845022222:Bina]", sch.get("tmsisdn"));
		assertEquals("301", sch.get("greetid"));
		String cu = sch.get("cuFileName");
		// The request names the clip APP_<digits>.wav, while the upload is stored under the same
		// stem with .amr and holds the recorded bytes unchanged.
		assertTrue(cu, cu.matches("APP_\\d+\\.wav"));
		assertArrayEquals(voice, uploaded(cu.replace(".wav", ".amr")));
		assertEquals(SENT, alert());
		// After the send the recording exists in the recordings folder under the typed name.
		assertTrue(new File(temp(), "For Anil").exists());
	}

	@Test
	public void scheduleAGreetingForAFutureTime() throws Exception {
		AppHost host = start(PEOPLE, "9812345678");
		birthdayList(host, R.id.channelbuttonpostmobile);
		host.click("Send");
		tap(host, "Send to Mobile Contacts");
		host.waitFor(ContactsActivity.class, 3000);
		pick(host, "Chetan");
		host.click("Schedule");
		ScheduleDTActivity when = host.waitFor(ScheduleDTActivity.class, 3000);
		Calendar c = Calendar.getInstance();
		DatePicker date = (DatePicker) when.findViewById(R.id.datepicker);
		TimePicker time = (TimePicker) when.findViewById(R.id.timepicker);
		// A date one day back is refused with an alert, and the schedule screen stays on top.
		c.add(Calendar.DAY_OF_MONTH, -1);
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		host.click("Schedule");
		assertEquals("Select future date and time", alert());
		assertSame(when, host.top());

		// Yesterday plus two days is tomorrow, scheduled at 09:07.
		c.add(Calendar.DAY_OF_MONTH, 2);
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		time.setCurrentHour(9);
		time.setCurrentMinute(7);
		host.click("Schedule");
		host.waitFor(CustomAudioActivity.class, 3000);
		host.click("Skip");
		host.waitFor(SendGreetingActivity.class, 3000);
		Map<String, String> sch = sendsOne(host, "Send");
		// sdt is dd-MM-yyyy, an underscore, then HH:mm. The alert shows the same value with a
		// space in place of the underscore.
		String sdt = new java.text.SimpleDateFormat("dd-MM-yyyy").format(c.getTime()) + "_09:07";
		assertEquals(sdt, sch.get("sdt"));
		assertEquals("[7760033333:Chetan]", sch.get("tmsisdn"));
		assertEquals("Congrats!! Your Greeting has been successfully scheduled for " + sdt.replace('_', ' ')
				+ " to your selected contact/s on their mobile. You will receive a message on successful delivery.", alert());
	}

	@Test
	public void recordACustomGreetingAndSendIt() throws Exception {
		AppHost host = start(PEOPLE, "9812345678");
		host.click(R.id.channelbuttonpostmobile);
		host.click("Custom");
		host.waitFor(CustomAudioActivity.class, 3000);
		assertTrue(host.texts().contains("RECORD GREETING"));
		// Reached through Custom, the screen offers no Skip, because a recording is required.
		assertFalse(host.texts().contains("Skip"));
		host.click("Record");
		host.run(400);
		recorded("first try");
		host.click("Stop");
		// The first take is played, stopped and then dropped with Cancel. The second take is the
		// one that gets shared and sent.
		playable(SDCard.getFileName(SDCard.FILE_GREETING, ""), 3000);
		host.click("Play");
		host.click("Stop");
		host.click("Cancel");
		host.click("Record");
		host.run(400);
		byte[] voice = recorded("second try");
		host.click("Stop");

		host.click("OK");
		// The share target is registered before the share dialog is tapped so the package manager
		// lists it.
		whatsApp(host);
		tap(host, "WhatsApp");
		// host.external records intents that leave the app. The last one wraps the real share
		// intent in EXTRA_INTENT.
		Intent share = host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", share.getPackage());
		assertSharedFile(share, voice);

		// OK opens the send dialog again, and this time the mobile contacts path is taken.
		host.click("OK");
		tap(host, "Send to Mobile Contacts");
		host.waitFor(ContactsActivity.class, 3000);
		pick(host, "Esha");
		host.click("Send Now");
		host.waitFor(SendGreetingActivity.class, 3000);
		Map<String, String> sch = sendsOne(host, "Send");
		// A custom recording is sent with greetid CU and contenttype VOICE rather than a catalogue
		// greeting id.
		assertEquals("CU", sch.get("greetid"));
		assertEquals("VOICE", sch.get("contenttype"));
		assertEquals("[9900055555:Esha]", sch.get("tmsisdn"));
		assertArrayEquals(voice, uploaded(sch.get("cuFileName").replace(".wav", ".amr")));
		assertEquals(SENT, alert());
	}

	/** WhatsApp is installed: it takes shared audio. */
	static void whatsApp(AppHost host) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.name = "com.whatsapp.ContactPicker";
		app.activityInfo.packageName = "com.whatsapp";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = "com.whatsapp";
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("audio/*").setPackage("com.whatsapp"), app);
	}

	/** The receiving app opens the shared stream: a file URI of a file holding these bytes. */
	static void assertSharedFile(Intent share, byte[] content) throws Exception {
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// Only file URIs are accepted here, and the path is read straight from disk.
		assertEquals("file", stream.getScheme());
		assertArrayEquals(content, Files.readAllBytes(new File(stream.getPath()).toPath()));
	}

	@Test
	public void reuseARecordingFromMyGreetings() throws Exception {
		new AppHost("in");
		File temp = temp();
		temp.mkdirs();
		String[] saved = { "Oldest", "Diwali", "Holi", "Party", "For Anil", "Newest" };
		// Six recordings are written 60000 ms apart in list order, so "Oldest" has the earliest
		// modified time and "Newest" the latest.
		for (int i = 0; i < saved.length; i++) {
			File f = new File(temp, saved[i]);
			Files.write(f.toPath(), ("#!AMR\n" + saved[i]).getBytes("UTF-8"));
			f.setLastModified(1700000000000L + i * 60000L);
		}
		AppHost host = start(PEOPLE, "9812345678");
		host.click(R.id.channelbuttonpostmobile);
		host.click("Custom");
		host.waitFor(CustomAudioActivity.class, 3000);
		host.click(R.id.imgrecordings);
		host.waitFor(MyGreetingsActivity.class, 3000);
		// Only the last five recordings are kept: the sixth and oldest file is deleted from disk
		// when the list opens.
		assertTrue(host.texts().containsAll(Arrays.asList("Your last 5 recordings.", "Diwali", "Holi")));
		assertFalse(new File(temp, "Oldest").exists());

		// The Diwali file gets a 5000 ms length. The first Play shows the progress bar and the
		// second Play stops playback.
		playable(new File(temp, "Diwali").getPath(), 5000);
		host.click("Play");
		host.run(500);
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.bgprogressbar).getVisibility());
		host.click("Play");
		host.click("Use");
		host.waitFor(ContactsActivity.class, 3000);
		pick(host, "Farid");
		host.click("Send Now");
		host.waitFor(SendGreetingActivity.class, 3000);
		// The save button is hidden because a reused recording is already saved.
		assertEquals(View.INVISIBLE, host.top().findViewById(R.id.savegreeting).getVisibility());
		Map<String, String> sch = sendsOne(host, "Send");
		assertEquals("[9900066666:Farid]", sch.get("tmsisdn"));
		assertEquals("CU", sch.get("greetid"));
		// The uploaded clip is the chosen file's bytes, and gCustomRecLength holds the 5000 ms
		// length registered for it.
		assertEquals("#!AMR\nDiwali", new String(uploaded(sch.get("cuFileName").replace(".wav", ".amr")), "UTF-8"));
		assertEquals(5000, GlobalData.gCustomRecLength);
	}

	@Test
	public void voiceTabSendOptions() throws Exception {
		// A null mobile starts the user unregistered.
		AppHost host = start(PEOPLE, null);
		birthdayList(host, R.id.channelbuttonpostmobile);
		whatsApp(host);
		host.click("Send");
		tap(host, "WhatsApp");
		// Waits until the share intent has left the app.
		until(host, () -> !host.external.isEmpty());
		Intent share = host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", share.getPackage());
		// Without registering, the user can still share. The shared file equals silence.mp3 from
		// the server's data folder.
		assertSharedFile(share, Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/audio/silence.mp3")));

		// not registered yet: registration comes first, then the list again
		host.click("Send");
		tap(host, "Send to Mobile Contacts");
		// The unregistered user is sent to registration instead of the picker.
		host.waitFor(MyPhone1Activity.class, 3000);
		type(host, R.id.mynametext, "Ravi");
		type(host, R.id.mymobiletext, "9812345678");
		type(host, R.id.myemailtext, "ravi@mail.example");
		host.click("Submit");
		host.waitFor(MyPhone2Activity.class, 3000);
		host.run(1000);
		// The PIN is read from what AppHost.server recorded as sent to this mobile.
		type(host, R.id.mypintext, AppHost.server.pinsSent().get("9812345678"));
		host.click("Verify");
		listed(host);
		// Registration sent ADDUPDATEUSER with the typed mobile. The next Send then reaches the
		// contact picker.
		assertEquals("9812345678", last("ADDUPDATEUSER").get("msisdn"));
		host.click("Send");
		tap(host, "Send to Mobile Contacts");
		host.waitFor(ContactsActivity.class, 3000);
		assertTrue(host.texts().containsAll(Arrays.asList("SELECT CONTACT", "Send Now", "Schedule")));
	}

	@Test
	public void recipientsGoOutInGroupsOf16() throws Exception {
		// Builds 18 people P00..P17, each with one number ending in the two-digit index.
		String[][] many = new String[18][];
		for (int i = 0; i < many.length; i++)
			many[i] = new String[] { String.format("P%02d", i), String.format("98000000%02d", i) };
		// The app is never launched here. selectAll loads state directly and the activity is built
		// straight from Robolectric.
		AppHost host = new AppHost("in");
		phoneBook(many);
		registered(host, "9812345678");
		selectAll(many);

		int before = AppHost.server.requests("GREETSCH").size();
		SendGreetingActivity voice = Robolectric.buildActivity(SendGreetingActivity.class).setup().get();
		voice.onClick_send(null);
		// The 18 recipients go out as two requests of 16 and 2.
		List<Map<String, String>> sent = requests(host, before + 2);
		assertEquals(16, sent.get(before).get("tmsisdn").split(",").length);
		assertEquals("[9800000016:P16,9800000017:P17]", sent.get(before + 1).get("tmsisdn"));
		// Both groups name the same cuFileName.
		assertEquals(sent.get(before).get("cuFileName"), sent.get(before + 1).get("cuFileName"));

		SendSmsActivity sms = Robolectric.buildActivity(SendSmsActivity.class).setup().get();
		// A fake activity result makes SendSmsActivity read the selection that selectAll made.
		shadowOf(sms).callOnActivityResult(ContactData.REQCODE_CONTACTS, ContactData.RESULT_OK, new Intent());
		sms.onClick_sendNow(null);
		sent = requests(host, before + 4);
		assertEquals(16, sent.get(before + 2).get("tmsisdn").split(",").length);
		assertEquals("[9800000016,9800000017]", sent.get(before + 3).get("tmsisdn"));

		// Pointing http.proxyPort at port 1 makes the next send fail to connect, so the network
		// alert shows.
		System.setProperty("http.proxyPort", "1");
		sms.onClick_sendNow(null);
		until(host, () -> String.valueOf(alert()).startsWith("Could not"));
		assertEquals("Could not schedule greeting. Please check wi-fi/mobile network.", alert());
	}

	@Test
	public void fileNameChecks() throws Exception {
		AppHost host = new AppHost("in");
		GlobalData.gAppCtx = host.app;
		// The dialog is built over a bare Activity, with gAppCtx set so SDCard paths resolve.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		temp().mkdirs();
		new File(temp(), "Taken").createNewFile();
		EnterFileNameDlg save = new EnterFileNameDlg(screen);
		save.init();
		save.show();
		TextView name = (TextView) save.findViewById(R.id.filenametext);
		// Each case gives the typed name and the error it must show. The dialog stays open after
		// each.
		String[][] names = { { "", "Please enter a file name to save your file." }, { "a.b", "Special characters not allowed." },
				{ "Taken", "File already exists." } };
		for (String[] c : names) {
			name.setText(c[0]);
			save.findViewById(R.id.save_btn).performClick();
			assertEquals(c[1], text(save, R.id.errorlbl));
			assertTrue(save.isShowing());
		}
		// Letters, a space, a digit and an underscore are accepted. The name is kept in
		// CustGreetData.userEnteredFileName.
		name.setText("New one_2");
		save.findViewById(R.id.save_btn).performClick();
		assertFalse(save.isShowing());
		assertEquals("New one_2", CustGreetData.userEnteredFileName);
	}

	@Test
	public void mobileOptionSendsToAnAddedFriendsNumber() throws Exception {
		// A different registered mobile is used so fmsisdn can be told apart from the recipient's
		// number.
		AppHost host = start(PEOPLE, "9876543210");
		facebookFriends(host);
		tap(host, host.top().getWindow().getDecorView(), "DEEPA MENON");
		host.waitFor(FBOperationsActivity.class, 3000);
		host.click("SMS");
		listed(host);
		host.click("Send");
		Dialog mobile = ShadowDialog.getLatestDialog();
		// The friend's mobile is already known, so the dialog only confirms it before sending.
		assertEquals("This greeting will be sent to DEEPA MENON's mobile no:9812345670", text(mobile, R.id.txtheading2));
		Map<String, String> sch = sendsOne(host, mobile.findViewById(R.id.btnSend));
		assertEquals("[9812345670:DEEPA MENON]", sch.get("tmsisdn"));
		assertEquals("9876543210", sch.get("fmsisdn"));
		assertEquals(SENT, alert());
	}

	@Test
	public void recordForAFacebookFriendAndSendToTheTypedMobile() throws Exception {
		AppHost host = start(PEOPLE, "9812345678");
		facebookFriends(host);
		tap(host, host.top().getWindow().getDecorView(), "Priya Nair");
		host.waitFor(FBOperationsActivity.class, 3000);
		host.click("Record");
		host.waitFor(CustomAudioActivity.class, 3000);
		assertTrue(host.texts().contains("Record and send a greeting to your friend, Priya Nair"));
		host.click("Record");
		host.run(400);
		byte[] voice = recorded("for Priya");
		host.click("Stop");
		host.click("OK");
		tap(host, "Send to Mobile Contacts");
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Enter Priya Nair's mobile no:", text(ask, R.id.txtheading2));
		// The cases are blank, too short and a non-digit. Blank gets its own message.
		String[][] cases = { { " ", "Please enter your 10 digit valid mobile number." }, { "98450", "Please enter a valid 10 digit mobile number." },
				{ "984502222x", "Please enter a valid 10 digit mobile number." } };
		for (String[] c : cases) {
			((TextView) ask.findViewById(R.id.edmobile)).setText(c[0]);
			ask.findViewById(R.id.btnSend).performClick();
			// c[0] is used as the assertion message so a failure names its input.
			assertEquals(c[0], c[1], text(ask, R.id.errorlbl));
		}
		((TextView) ask.findViewById(R.id.edmobile)).setText("9845022222");
		Map<String, String> sch = sendsOne(host, ask.findViewById(R.id.btnSend));
		// The typed number is paired with the friend's name.
		assertEquals("[9845022222:Priya Nair]", sch.get("tmsisdn"));
		assertEquals("CU", sch.get("greetid"));
		assertArrayEquals(voice, uploaded(sch.get("cuFileName").replace(".wav", ".amr")));
		assertEquals(SENT, alert());
	}

	/** Selects all these phone contacts and records a greeting for them, as SendGreetingActivity reads them. */
	static void selectAll(String[][] people) throws Exception {
		// init and fetchContacts reload ContactData from the provider, so phoneBook must have run
		// first.
		ContactData.getInstance().init();
		new OpServiceContact().fetchContacts();
		// Toggles every row by index, which matches person i only because each test's table gives
		// everyone exactly one number.
		for (int i = 0; i < people.length; i++)
			ContactData.getInstance().toggle(i);
		GlobalData.gCustomRecordType = 1;
		GlobalData.gTrackNavigation = false;
		temp().mkdirs();
		// A recording file must exist for the custom send that follows.
		recorded("for everyone");
	}

	@Test
	public void aFailedGroupIsNotReportedAsSent() throws Exception {
		// numbers in Devanagari digits pass the phone's check but not the server's
		String[][] many = new String[17][];
		for (int i = 0; i < 16; i++)
			many[i] = new String[] { String.format("P%02d", i), String.format("98000\u0966\u0966\u0966%02d", i) };
		// The seventeenth, plain number forms a second group, so one group fails and the other
		// succeeds.
		many[16] = new String[] { "P16", "9800000016" };
		AppHost host = start(many, "9812345678");
		birthdayList(host, R.id.channelbuttonpostmobile);
		host.click(R.id.imgSMS);
		host.run(1000);
		host.click("Send");
		SendSmsActivity sms = host.waitFor(SendSmsActivity.class, 3000);
		// The selection is loaded after the SMS screen opened, then handed to it as a contacts
		// result.
		selectAll(many);
		shadowOf(sms).callOnActivityResult(ContactData.REQCODE_CONTACTS, ContactData.RESULT_OK, new Intent());
		// The reset clears earlier alerts so the wait below only sees one raised by this send.
		ShadowAlertDialog.reset();
		int before = AppHost.server.requests("GREETSCH").size();
		sms.onClick_sendNow(null);
		// Both groups are requested, yet the failure alert wins over a success message.
		requests(host, before + 2);
		until(host, () -> alert() != null);
		assertEquals("Could not schedule greeting. Please check wi-fi/mobile network.", alert());

		ShadowAlertDialog.reset();
		// The voice screen is checked the same way with a fresh activity.
		Robolectric.buildActivity(SendGreetingActivity.class).setup().get().onClick_send(null);
		requests(host, before + 4);
		until(host, () -> alert() != null);
		assertEquals("Could not schedule greeting. Please check wi-fi/mobile network.", alert());
	}

	@Test
	public void contactNamesArriveWhole() throws Exception {
		// The names contain # and &, characters with meaning in URLs and form bodies. They must
		// arrive unchanged in tmsisdn.
		String[][] people = { { "Ravi #2", "9800000001" }, { "Tom & Jerry", "9800000002" } };
		AppHost host = new AppHost("in");
		phoneBook(people);
		registered(host, "9812345678");
		selectAll(people);
		int before = AppHost.server.requests("GREETSCH").size();
		Robolectric.buildActivity(SendGreetingActivity.class).setup().get().onClick_send(null);
		List<Map<String, String>> sent = requests(host, before + 1);
		assertEquals("[9800000001:Ravi #2,9800000002:Tom & Jerry]", sent.get(before).get("tmsisdn"));
	}

	@Test
	@Config(shadows = InternationalTest.FailingRecorder.class)
	public void aBusyMicrophoneGivesTheRecordAlert() throws Exception {
		AppHost host = new AppHost("in");
		GlobalData.gAppCtx = host.app;
		temp().mkdirs();
		CustomAudioActivity rec = Robolectric.buildActivity(CustomAudioActivity.class,
				new Intent().putExtra("fromactivity", "ContactsActivity")).setup().get();
		// fails is static, so it is cleared in finally; otherwise later tests would get a failing
		// recorder.
		InternationalTest.FailingRecorder.fails = "start";
		try {
			rec.onClick_RecordStart(null);
		} finally {
			InternationalTest.FailingRecorder.fails = "";
		}
		assertEquals("Unable to record. Memory card is not accessible.", alert());
		// After the failure the activity holds no recorder.
		assertNull(ReflectionHelpers.getField(rec, "mRecorder"));
	}
}
