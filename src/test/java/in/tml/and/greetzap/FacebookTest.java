/*
 * Walks the Facebook birthday features end to end through AppHost. Helpers start a registered
 * user, optionally connect to Facebook, tap and type on screens, and read the requests the
 * BackendServer recorded, so each test checks both what was sent and what the user sees. Tests
 * after the rules marker call FacebookData, AddContactActivity and FacebookLogin directly.
 * Singletons and the active session are reset before each test, but the server and its saved data
 * live on, so each test uses its own mobile number.
 */
package in.tml.and.greetzap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Facebook birthdays: login and friend lists, reminder contacts, a friend's screen, posting. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	/** What a new process starts with (the JVM keeps the app's statics between starts). */
	static void newProcess() {
		// Clearing theInstance makes the next getInstance() build a new object, as after a process
		// restart.
		for (Class<?> c : new Class<?>[] { FacebookData.class, AddedContactData.class, FacebookLogin.class })
			ReflectionHelpers.setStaticField(c, "theInstance", null);
		Session.setActiveSession(null);
		Arrays.fill(ChannelData.dfArray, null);
		// Values set by earlier tests (Record sets catID to 0, the upload test sets
		// gCustomRecordType to 1) must not carry over.
		GreetingData.catID = 3;
		GlobalData.gCustomRecordType = 0;
	}

	@Before
	public void newPhone() {
		newProcess();
		// Clears any Facebook token the SDK stored for the application, so no test starts already
		// logged in.
		new Session(RuntimeEnvironment.getApplication()).closeAndClearTokenInformation();
	}

	/** A registered user with this mobile starts the app and reaches the main screen. */
	static AppHost start(String country, String mobile) throws Exception {
		AppHost host = new AppHost(country);
		GlobalData.gAppCtx = host.app;
		// The user is stored while gAppCtx points at the application, then gAppCtx is cleared so
		// launch() goes through the app's own setting of it; for any country other than India the
		// country preference is saved as "Other".
		User.getInstance().savePrefenceUser();
		User.getInstance().setLoginStatus(mobile, "Asha", null, null, null, null, 0);
		if (!country.equals("in"))
			User.getInstance().saveCountryPref("Other");
		GlobalData.gAppCtx = null;
		return launch(host);
	}

	static AppHost launch(AppHost host) throws Exception {
		host.launch();
		SplashScreen splash = host.waitFor(SplashScreen.class, 8000);
		// The splash screen moves on after a touch; a plain ACTION_DOWN is enough.
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		host.waitFor(MainActivity.class, 8000);
		// Gives the main screen's background loads time to finish before the test reads it.
		host.run(800);
		return host;
	}

	static AppHost connect(String country, String mobile) throws Exception {
		AppHost host = start(country, mobile);
		// "Connect" is found by its visible text; the 1.5 s run covers login, registration and the
		// friend request.
		host.click("Connect");
		host.run(1500);
		return host;
	}

	/** Taps the friend cell (or row) that shows this text. */
	static void tap(AppHost host, String text) throws Exception {
		View v = AppHost.find(host.top().getWindow().getDecorView(), text);
		assertNotNull(text + " not shown in " + host.texts(), v);
		// The label itself usually has no listener, so the walk climbs to the nearest ancestor
		// that has one, the friend cell or row.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		host.pump();
	}

	static void type(AppHost host, int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	/** The latest alert's message; its OK is pressed. */
	static String ok(AppHost host) throws Exception {
		// The message is read before OK is pressed, since the press dismisses the dialog.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(alert).getMessage().toString();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.pump();
		return message;
	}

	static Map<String, String> last(String task) {
		// Returns the latest request of that task; with none recorded, get throws
		// IndexOutOfBoundsException.
		List<Map<String, String>> all = AppHost.server.requests(task);
		return all.get(all.size() - 1);
	}

	static ListView friendList() {
		// The fragment in slot 0 of ChannelData.dfArray holds the friend rows in its list1.
		return (ListView) ChannelData.dfArray[0].getView().findViewById(R.id.list1);
	}

	static List<String> names(int viewType) {
		List<String> out = new ArrayList<String>();
		// Names in list order, so assertions check order as well as content.
		for (int i = 0; i < FacebookData.getInstance().getCount(viewType); i++)
			out.add(FacebookData.getInstance().getFacebookFriend(i, viewType).getM_Name());
		return out;
	}

	static Calendar inDays(int days) {
		// Calendar rolls over month and year ends, so inDays(25) late in December lands in
		// January.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	@Test
	public void loginLoadsProfileAndShowsFriendListsTwoPerRow() throws Exception {
		AppHost host = connect("in", "9800000001");
		// The registration sent after login must carry the Facebook id, the name and the mobile
		// the user registered with.
		Map<String, String> reg = last("FBREGISTER");
		assertEquals("1000001", reg.get("facebookid"));
		assertEquals("Asha Verma", reg.get("facebookname"));
		assertEquals("9800000001", reg.get("msisdn"));
		assertEquals("1000001", User.getInstance().getRegFbID());
		Map<String, String> friends = null;
		for (Map<String, String> g : AppHost.server.requests("GRAPH"))
			if (g.get("path").equals("/me/friends"))
				friends = g;
		// The friends request must ask for birthday and gender, which the lists and greeting texts
		// rely on.
		assertEquals("id, name, picture, birthday, gender", friends.get("fields"));
		assertEquals(Session.getActiveSession().getAccessToken(), last("UPDATEFBTOKEN").get("fbtoken"));

		assertTrue(host.texts().contains("Add Reminders Manually"));
		// Each row holds two friends, each shown as a name and then a date text. Texts 0 to 2 are
		// the first name, "Today" and the second name, and text 3 is an ordinal day with a month
		// name, such as "5th March".
		List<String> row = AppHost.texts(friendList().getChildAt(0));
		assertEquals("[Ravi Kumar, Today, Priya Nair]", row.subList(0, 3).toString());
		assertTrue(row.get(3), row.get(3).matches("\\d+(st|nd|rd|th) [A-Z][a-z]+"));

		host.click(R.id.imgFbAll);
		// Six rows on the all-friends tab; the first friend in the second row has no birthday and
		// shows "DOB N/A".
		assertEquals(6, friendList().getAdapter().getCount());
		List<String> second = AppHost.texts(friendList().getChildAt(1));
		assertEquals("[Karan Mehta, DOB N/A, Kavya Rao]", second.subList(0, 3).toString());

		host.click(R.id.imgFbAnni);
		// With no anniversaries the list is hidden and a message takes its place.
		assertEquals(View.GONE, friendList().getVisibility());
		assertTrue(host.texts().contains("There are no upcoming anniversary."));
	}

	@Test
	public void reminderContactIsSavedListedKeptOnNextStartEditedAndDeleted() throws Exception {
		AppHost host = connect("in", "9800000002");
		host.click("Add Reminders Manually");
		AddContactActivity add = host.waitFor(AddContactActivity.class, 3000);
		type(host, R.id.txtName, "Lata Rao");
		type(host, R.id.txtmobile, "9822222222");
		type(host, R.id.txtemail, "lata@mail.example");
		// Dates 25 and 6 days ahead put the contact into the upcoming birthday and anniversary
		// lists; fixed years let the sent dates be compared exactly.
		Calendar dob = inDays(25), anni = inDays(6);
		((DatePicker) add.findViewById(R.id.dpdob)).updateDate(1991, dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
		((DatePicker) add.findViewById(R.id.dpanni)).updateDate(2016, anni.get(Calendar.MONTH), anni.get(Calendar.DAY_OF_MONTH));
		host.click("Female");
		host.click(R.id.imgaddphoto);
		// Item 0 of the photo dialog is the camera, whose intent AppHost keeps in external rather
		// than starting it. The result is then delivered by hand, with a bitmap under "data" as a
		// camera thumbnail would arrive.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		host.pump();
		assertEquals("android.media.action.IMAGE_CAPTURE", host.external.get(host.external.size() - 1).getAction());
		Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		shadowOf(add).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		host.click("Save");
		host.run(1500);

		// The photo is uploaded first under an FRD_ name, and the contact request then refers to
		// it by that name.
		String image = last("FILEUPLOAD").get("filename");
		assertTrue(image, image.matches("FRD_.+\\.jpg"));
		Map<String, String> sent = last("ADDUPDATEFRIEND");
		// Friend id 0 marks a new contact; the name is sent upper-cased and the gender as one
		// letter.
		assertEquals("0", sent.get("friendid"));
		assertEquals("LATA RAO", sent.get("friendName"));
		assertEquals("9822222222", sent.get("friendMobile"));
		assertEquals("lata@mail.example", sent.get("friendEmail"));
		assertEquals("F", sent.get("freindGender"));
		// Dates are sent as MM/dd/yyyy with the year that was chosen.
		assertEquals(new SimpleDateFormat("MM/dd/").format(dob.getTime()) + "1991", sent.get("friendDOB"));
		assertEquals(new SimpleDateFormat("MM/dd/").format(anni.getTime()) + "2016", sent.get("friendAnni"));
		assertEquals(image, sent.get("imagename"));
		assertEquals("9800000002", sent.get("msisdn"));
		assertEquals("Contact added/updated successfully.", ok(host));
		assertTrue(host.top() instanceof MainActivity);
		String id = null;
		// The server's own id for the new contact, needed to check that edit and delete send it.
		for (Map<String, String> f : AppHost.server.friends())
			if ("LATA RAO".equals(f.get("name")) && "9800000002".equals(f.get("owner")))
				id = f.get("id");
		// Upcoming birthdays are ordered by days ahead, so the contact at 25 days sits between the
		// Facebook friends.
		List<String> upcoming = Arrays.asList("Ravi Kumar", "Priya Nair", "Sanjay Patel", "Meera Iyer", "LATA RAO", "Arjun Singh");
		assertEquals(upcoming, names(FacebookData.VT_UPCOMINGBIRTHDAY));

		// A new process must fetch the stored contacts from the server by the user's mobile and
		// rebuild the same list.
		host = launch(nextProcess());
		assertEquals("9800000002", last("GETADDEDFRIEND").get("msisdn"));
		assertEquals(upcoming, names(FacebookData.VT_UPCOMINGBIRTHDAY));
		host.click(R.id.imgFbAnni);
		tap(host, "LATA RAO");
		host.waitFor(FBOperationsActivity.class, 3000);
		List<String> shown = host.texts();
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("LATA RAO", "Edit", "Delete")));
		// The anniversary line uses the same ordinal day and month name text as the lists.
		assertTrue(shown.contains("Anniversary : " + GlobalData.ordinal(anni.get(Calendar.DAY_OF_MONTH)) + " " + GlobalData.arrMonthName[anni.get(Calendar.MONTH)]));
		assertFalse("no wall of a manual contact", shown.contains("FB Post"));

		host.click("Edit");
		host.waitFor(AddContactActivity.class, 3000);
		// Edit opens the form filled from the stored contact, including the year given when it was
		// created.
		assertEquals(1991, ((DatePicker) host.top().findViewById(R.id.dpdob)).getYear());
		assertEquals(dob.get(Calendar.MONTH), ((DatePicker) host.top().findViewById(R.id.dpdob)).getMonth());
		assertEquals("9822222222", ((EditText) host.top().findViewById(R.id.txtmobile)).getText().toString());
		type(host, R.id.txtName, "Lata Iyer");
		host.click("Save");
		host.run(1000);
		// The edit goes out with the existing server id, not 0, so the server updates the contact
		// rather than adding one.
		assertEquals(id, last("ADDUPDATEFRIEND").get("friendid"));
		assertEquals("LATA IYER", last("ADDUPDATEFRIEND").get("friendName"));
		assertEquals("Contact added/updated successfully.", ok(host));
		assertTrue(names(FacebookData.VT_UPCOMINGANI).contains("LATA IYER"));

		tap(host, "LATA IYER");
		host.waitFor(FBOperationsActivity.class, 3000);
		host.click("Delete");
		host.run(1000);
		assertEquals(id, last("DELETEFRIEND").get("friendid"));
		assertEquals("Contact deleted successfully.", ok(host));
		// After delete the contact is gone from the app's list and from the server's store.
		assertFalse(names(FacebookData.VT_ALLFRIENDS).contains("LATA IYER"));
		for (Map<String, String> f : AppHost.server.friends())
			assertNotEquals(id, f.get("id"));
	}

	static AppHost nextProcess() throws Exception {
		// Statics are reset, but the static server keeps its data, so the backend still knows the
		// user's contacts.
		newProcess();
		return new AppHost("in");
	}

	@Test
	public void friendScreenShowsTheBirthdayAndOpensGreetingChoices() throws Exception {
		AppHost host = connect("in", "9800000003");
		tap(host, "Priya Nair");
		host.waitFor(FBOperationsActivity.class, 3000);
		String text = ((TextView) host.top().findViewById(R.id.birthdayText)).getText().toString();
		assertTrue(text, text.startsWith("Priya Nair is celebrating birthday on "));
		// llEdit stays hidden for a Facebook friend; only manually added contacts get Edit and
		// Delete.
		assertEquals(View.GONE, host.top().findViewById(R.id.llEdit).getVisibility());

		host.click("Voice Card");
		host.waitFor(HomeActivity.class, 3000);
		// Voice Card opens the greeting list on channel 1 in the birthday category (catID 3) and
		// marks the flow as coming from Facebook.
		assertEquals(1, ChannelData.getInstance().getChannelIndex());
		assertEquals(3, GreetingData.catID);
		assertEquals("Birthday", GlobalData.gSelectCategory);
		assertTrue(GlobalData.gFbNavigation);
		// Finishing the greeting screen makes AppHost remove it and resume the friend screen
		// below.
		host.top().finish();
		host.waitFor(FBOperationsActivity.class, 3000);
		host.click("Record");
		CustomAudioActivity record = host.waitFor(CustomAudioActivity.class, 3000);
		// Record passes the caller's name to the recording screen and sets the category to 0.
		assertEquals("FBOperationsActivity", record.getIntent().getStringExtra("fromactivity"));
		assertEquals(0, GreetingData.catID);
	}

	@Test
	public void internationalFriendScreenOpensTheCardList() throws Exception {
		AppHost host = connect("us", "");
		tap(host, "Priya Nair");
		host.waitFor(FBOperationsIntlActivity.class, 3000);
		List<String> shown = host.texts();
		// The international screen uses the friend's gender in "Select greeting for her".
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Priya Nair", "Celebrating birthday on", "Select greeting for her")));
		host.click("Card");
		host.waitFor(HomeActivity.class, 3000);
		assertEquals(1, ChannelData.getInstance().getChannelIndex());
		assertEquals(3, GreetingData.catID);
	}

	@Test
	public void greetingIsPostedToChosenFriends() throws Exception {
		AppHost host = start("in", "9876543210");
		host.click(R.id.channelbuttonpostmobile);
		// Slot 3 of dfArray holds the fragment opened by channelbuttonpostmobile; its "Birthday"
		// entry opens the greeting list.
		View birthday = AppHost.find(ChannelData.dfArray[3].getView(), "Birthday");
		birthday.performClick();
		host.waitFor(HomeActivity.class, 3000);
		host.run(1000);
		host.click("Send");
		Dialog options = ShadowDialog.getLatestDialog();
		// The FB post row of OptionsDialog reports FBPOST, which opens the friend selection
		// screen.
		options.findViewById(R.id.trfbpost).performClick();
		host.waitFor(FBFriendSelActivity.class, 3000);
		host.run(1500);
		tap(host, "Anita Joseph");
		tap(host, "Arjun Singh");
		tap(host, "DEEPA MENON");
		// A manually added contact cannot be picked: its tap shows a toast and is not counted, so
		// two of the three taps are selected.
		assertEquals("Manaually added contact cann't be select", ShadowToast.getTextOfLatestToast());
		assertTrue(host.texts().contains("2 friend(s) selected."));
		host.click("Send");
		host.run(1500);
		Map<String, String> sch = last("GREETSCHINTL");
		// Receivers are sent as one bracketed, comma-separated list whose entries hold the
		// Facebook id, "::", the name, ";; ||" and a number.
		assertTrue(sch.get("receiverdetail"), sch.get("receiverdetail").matches("\\[1000110::Anita Joseph;; \\|\\|\\d+,1000105::Arjun Singh;; \\|\\|\\d+\\]"));
		assertEquals("201", sch.get("greetid"));
		assertEquals("VOICE", sch.get("contenttype"));
		assertEquals("1000001", sch.get("facebookid"));
		// The schedule request carries the greeting id, its content type, the sender's Facebook id
		// and "FBPOST" as the send type.
		assertEquals("FBPOST", sch.get("sendas"));
		assertEquals("Your Greeting has been posted. Keep wishing more friends and loved ones with GreetZAP!", ok(host));
		assertTrue(host.top() instanceof MainActivity);
	}

	static View slot(ListView list, int index) {
		// Each adapter row holds two friend cells, so index 5 is row 2, cell 1; rows are built
		// without a recycled view, so cells outside the screen can be clicked too.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(index / 2, null, list);
		return row.getChildAt(index % 2);
	}

	@Test
	public void friendSelectionListsAllFriendsAndStopsAtTen() throws Exception {
		AppHost host = connect("in", "9800000005");
		// The main screen is left on its empty anniversary tab; a visible list on the selection
		// screen shows that it lists all friends whatever that tab shows.
		host.click(R.id.imgFbAnni);
		host.top().startActivity(new Intent(host.top(), FBFriendSelActivity.class));
		FBFriendSelActivity sel = host.waitFor(FBFriendSelActivity.class, 3000);
		ListView list = (ListView) sel.findViewById(R.id.list1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, sel.findViewById(R.id.lblfetcherror).getVisibility());

		host.click("Send");
		// Sending with nobody chosen is refused with an alert.
		assertEquals("Please select one or more friends.", ok(host));
		for (int i = 0; i < 10; i++)
			slot(list, i).performClick();
		TextView count = (TextView) sel.findViewById(R.id.lblfrdcount);
		assertEquals("10 friend(s) selected.", count.getText().toString());
		// An eleventh pick is refused with an alert and the count stays at ten; unpicking the
		// first friend then drops it to nine.
		slot(list, 10).performClick();
		assertEquals("You can select maximum 10 friends at a time.", ok(host));
		assertEquals(10, FacebookData.getInstance().getCheckedfriendsCount());
		slot(list, 0).performClick();
		assertEquals("9 friend(s) selected.", count.getText().toString());
		assertFalse(FacebookData.getInstance().GetChecked(0));
	}

	@Test
	public void customRecordingIsUploadedBeforeTheGreeting() throws Exception {
		AppHost host = connect("in", "9800000006");
		GlobalData.gCustomRecordType = 1;
		// A few bytes with the AMR file header are written to the greeting file the upload sends.
		try (FileOutputStream out = new FileOutputStream(SDCard.getFileName(SDCard.FILE_GREETING, ""))) {
			out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		}
		host.top().startActivity(new Intent(host.top(), FBFriendSelActivity.class));
		FBFriendSelActivity sel = host.waitFor(FBFriendSelActivity.class, 3000);
		slot((ListView) sel.findViewById(R.id.list1), 0).performClick();
		int sent = AppHost.server.requests("GREETSCHINTL").size();
		// Port 1 makes the app's HTTP calls fail, so the first send must end in the error alert
		// without reaching the schedule request; AppHost.server() then points the proxy back at
		// the server.
		System.setProperty("http.proxyPort", "1");
		host.click("Send");
		host.run(1000);
		assertEquals("Could not post greeting. Please check wi-fi/mobile network.", ok(host));
		AppHost.server();
		host.click("Send");
		host.run(1500);
		String audio = last("FILEUPLOAD").get("filename");
		// On the retry the recording is uploaded first as a CUFBAUDIO .amr file, and exactly one
		// schedule request follows, naming the same file with .wav.
		assertTrue(audio, audio.matches("CUFBAUDIO.+\\.amr"));
		assertEquals(sent + 1, AppHost.server.requests("GREETSCHINTL").size());
		assertEquals(audio.replace(".amr", ".wav"), last("GREETSCHINTL").get("cuFileName"));
		assertTrue(ok(host).startsWith("Your Greeting has been posted."));
		// Set back so later tests in the same JVM do not see a custom recording.
		GlobalData.gCustomRecordType = 0;
	}

	@Test
	public void wallPostUsesTheChosenIcon() throws Exception {
		AppHost host = connect("in", "9800000007");
		tap(host, "Priya Nair");
		host.waitFor(FBOperationsActivity.class, 3000);
		host.click("FB Post");
		host.waitFor(FBFriendWallPostCustomActivity.class, 3000);
		host.run(1000);
		// The icon list is requested for the birthday category, catID 3.
		assertEquals("3", last("GETFBICONIMAGE").get("catid"));
		host.click(R.id.imffbfriend);
		Dialog icons = ShadowDialog.getLatestDialog();
		ListView list = (ListView) icons.findViewById(R.id.IconImageListView);
		// Two icons are offered; then child 1 of the first row is clicked, which picks that icon
		// and must close the dialog.
		assertEquals(2, list.getAdapter().getCount());
		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
		assertFalse(icons.isShowing());
		type(host, R.id.edittextfbmessageSub, "Happy birthday!");
		host.click("Post");
		host.run(1500);

		Map<String, String> feed = null, log = null;
		// The server records each wall post twice, once from the Graph feed call and once from the
		// app's own log; the last of each is kept.
		for (Map<String, String> p : AppHost.server.fbPosts())
			if ("GRAPH".equals(p.get("source")))
				feed = p;
			else
				log = p;
		assertEquals("1000102", feed.get("to"));
		assertEquals("Happy birthday!", feed.get("description"));
		// The post's picture is the chosen icon's image, and its title names the sender.
		assertEquals("http://svc.cards.example/CardsWAP/Cat_Icon/fbicon_bday2.png", feed.get("picture"));
		assertEquals("Asha Verma has sent you a greeting via GreetZAP", feed.get("name"));
		Map<String, String> msg = last("POSTFBMSG");
		// The app's log of the post names the friend by id and name.
		assertEquals("post", msg.get("postmessage"));
		assertEquals("1000102", msg.get("fbfrienduid"));
		assertEquals("Priya Nair", msg.get("fbfriendname"));
		assertEquals("Your message has been posted on Priya Nair's wall.", ok(host));
	}

	// ---- rules ----

	@Test
	public void upcomingMeansOneToThirtyDaysAheadAndCrossesTheYearInDecember() {
		// Today is set through FacebookData's private year, month and day fields. The month field
		// is zero-based (11 is December), while isUpcomingBirthDay takes the day first and a
		// one-based month.
		FacebookData fd = FacebookData.getInstance();
		ReflectionHelpers.setField(fd, "year", 2026);
		ReflectionHelpers.setField(fd, "month", 11);
		ReflectionHelpers.setField(fd, "day", 20);
		// Today counts as upcoming. From 20 December, 19 January is 11 + 19 = 30 days ahead and
		// counts, 20 January at 31 days does not, and 19 December has passed.
		assertTrue("today", fd.isUpcomingBirthDay(20, 12));
		assertTrue(fd.isUpcomingBirthDay(21, 12));
		assertTrue("30 days, in January", fd.isUpcomingBirthDay(19, 1));
		assertFalse("31 days", fd.isUpcomingBirthDay(20, 1));
		assertFalse("past", fd.isUpcomingBirthDay(19, 12));
		for (int[] md : new int[][] { { 1, 2 }, { 12, 28 }, { 1, 1 } }) {
			FacebookDataFields f = new FacebookDataFields();
			f.setM_Name(md[0] + "/" + md[1]);
			f.m_month = md[0];
			f.m_day = md[1];
			fd.addFacebookFriend(f, FacebookData.VT_UPCOMINGBIRTHDAY);
		}
		// In December the sort puts late-December dates before January ones, because the January
		// dates fall in the next year.
		fd.sortFrds(FacebookData.VT_UPCOMINGBIRTHDAY);
		assertEquals("[12/28, 1/1, 1/2]", names(FacebookData.VT_UPCOMINGBIRTHDAY).toString());
		ReflectionHelpers.setField(fd, "month", 2);
		ReflectionHelpers.setField(fd, "day", 15);
		// From 15 March, 14 April is 16 + 14 = 30 days ahead and counts, 15 April does not, and a
		// January date counts as already past.
		assertTrue(fd.isUpcomingBirthDay(14, 4));
		assertFalse(fd.isUpcomingBirthDay(15, 4));
		assertFalse("January is not next year outside December", fd.isUpcomingBirthDay(5, 1));
	}

	static GraphUser user(String id, String name, String birthday) throws Exception {
		// Built like a Graph user with a picture URL ending in .gif; a null birthday leaves the
		// field out.
		JSONObject json = new JSONObject().put("id", id).put("name", name)
				.put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://graph.facebook.com/" + id + ".gif")));
		if (birthday != null)
			json.put("birthday", birthday);
		return new GraphUser(json);
	}

	static String md(Calendar c) {
		return new SimpleDateFormat("MM/dd").format(c.getTime());
	}

	@Test
	public void friendListDateTextsAndOrder() throws Exception {
		String today = md(Calendar.getInstance());
		FacebookData fd = FacebookData.getInstance();
		// Birthdays today with a year, 3 and 10 days ahead, 45 days ahead, on fixed dates and
		// missing cover every date text.
		fd.buildFriendList(Arrays.asList(user("1", "zoe", md(inDays(10))), user("2", "Ben", today + "/1990"),
				user("3", "amy", "03/05/1990"), user("4", "Carl", null), user("5", "Dev", md(inDays(3))),
				user("6", "Eva", "11/22"), user("7", "Finn", md(inDays(45)))), new Handler());
		// Names sort by character code, so capitalised names come before lower-case ones.
		assertEquals("[Ben, Carl, Dev, Eva, Finn, amy, zoe]", names(FacebookData.VT_ALLFRIENDS).toString());
		List<String> upcoming = names(FacebookData.VT_UPCOMINGBIRTHDAY);
		upcoming.retainAll(Arrays.asList("Ben", "Carl", "Dev", "Finn", "zoe"));
		// Only birthdays from today up to 30 days ahead are upcoming; a missing birthday and one
		// 45 days ahead are not.
		assertEquals("[Ben, Dev, zoe]", upcoming.toString());
		assertEquals("Today", fd.getFacebookFriend(0, FacebookData.VT_ALLFRIENDS).getM_Birthday());
		assertEquals("N/A", fd.getFacebookFriend(1, FacebookData.VT_ALLFRIENDS).getM_Birthday());
		// A fixed date shows "Today" when it falls on the day of the run, so the expected text
		// depends on the date.
		assertEquals(today.equals("11/22") ? "Today" : "22nd November", fd.getFacebookFriend(3, FacebookData.VT_ALLFRIENDS).getM_Birthday());
		assertEquals(today.equals("03/05") ? "Today" : "5th March", fd.getFacebookFriend(5, FacebookData.VT_ALLFRIENDS).getM_Birthday());
		// The picture URL's .gif ending is replaced by .jpg.
		assertEquals("http://graph.facebook.com/3.jpg", fd.getFacebookFriend(5, FacebookData.VT_ALLFRIENDS).getM_Pictures());
	}

	@Test
	public void contactFormChecksItsFields() throws Exception {
		AppHost host = new AppHost("in");
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, new Intent().putExtra("id", -1)).setup().get();
		// The form checks in this order: name given, no digits, no special characters, a mobile or
		// an email, a 10-digit mobile, a valid email. Each case fails exactly one check and must
		// show that check's message.
		String[][] cases = { { "", "", "", "Please enter the Name." },
				{ "Ravi2", "", "", "Name cannot have digits. Please only enter alphabets." },
				{ "Ravi@", "", "", "Name cannot have special characters. Please only enter alphabets." },
				{ "Ravi", "", "", "Please enter the mobile or email" },
				{ "Ravi", "98765", "", "Please enter a valid 10 digit mobile number." },
				{ "Ravi", "98765x3210", "", "Please enter a valid 10 digit mobile number." },
				{ "Ravi", "", "ravi@", "Your email is not valid. Please enter the valid email ID." } };
		int sent = AppHost.server.requests("ADDUPDATEFRIEND").size();
		for (String[] c : cases) {
			((EditText) add.findViewById(R.id.txtName)).setText(c[0]);
			((EditText) add.findViewById(R.id.txtmobile)).setText(c[1]);
			((EditText) add.findViewById(R.id.txtemail)).setText(c[2]);
			add.findViewById(R.id.btnSave).performClick();
			assertEquals(c[3], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// No invalid form reaches the server.
		assertEquals(sent, AppHost.server.requests("ADDUPDATEFRIEND").size());
		((EditText) add.findViewById(R.id.txtemail)).setText("ravi@mail.example");
		add.findViewById(R.id.btnSave).performClick();
		host.run(1500);
		// This host has no registered user, so the request goes out with an empty msisdn and the
		// app shows the failure message.
		assertEquals("", last("ADDUPDATEFRIEND").get("msisdn"));
		assertEquals("Contact couldn't added/updated. Please check wi-fi/mobile network.", ok(host));
	}

	@Test
	public void friendListKeepsOddFriendsAndStoredContactsAcrossRebuilds() throws Exception {
		FacebookData fd = FacebookData.getInstance();
		FacebookDataFields lata = new FacebookDataFields();
		lata.setM_Name("LATA RAO");
		lata.SetM_AddedContact(true);
		AddedContactData.getInstance().gArrayFL.add(lata);
		AddedContactData.getInstance().gArrayAni.add(lata);
		// A friend without a picture and one whose birthday is only a year are still listed; the
		// year-only birthday shows "N/A".
		GraphUser noPicture = new GraphUser(new JSONObject().put("id", "8").put("name", "Gita").put("birthday", "03/05/1990"));
		fd.buildFriendList(Arrays.asList(user("1", "amy", "1990"), noPicture, user("3", "Ben", "03/05")), new Handler());
		assertEquals("[Ben, Gita, LATA RAO, amy]", names(FacebookData.VT_ALLFRIENDS).toString());
		assertEquals("N/A", fd.getFacebookFriend(3, FacebookData.VT_ALLFRIENDS).getM_Birthday());
		// the friend request fails; the contacts, fetched again, are still listed once
		AddedContactData.getInstance().gArrayFL.add(lata);
		AddedContactData.getInstance().gArrayAni.add(lata);
		fd.buildFriendList(null, new Handler());
		assertEquals("[LATA RAO]", names(FacebookData.VT_ALLFRIENDS).toString());
		assertEquals(1, fd.getCount(FacebookData.VT_UPCOMINGANI));
	}

	@Test
	public void loginAsksAgainForAMissingBirthdayPermission() throws Exception {
		AppHost host = start("in", "9800000012");
		Session session = new Session(host.app);
		// A session opened for publishing without friends_birthday; the status callback must ask
		// for that permission again.
		session.openForPublish(new Session.OpenRequest(host.top()).setPermissions(Arrays.asList("basic_info", "publish_stream")));
		Session.setActiveSession(session);
		FacebookLogin.getInstance().isFBLogedin(host.top(), null, 0);
		Session.StatusCallback status = ReflectionHelpers.getField(FacebookLogin.getInstance(), "statusCallback");
		status.call(session, session.getState(), null);
		assertTrue(session.getPermissions().toString(), session.getPermissions().contains("friends_birthday"));
		// The token update that follows the permission request completes the login and stores the
		// Facebook id.
		status.call(session, SessionState.OPENED_TOKEN_UPDATED, null);
		host.run(1500);
		assertEquals("1000001", User.getInstance().getRegFbID());
	}

	@Test
	public void internationalFriendScreenWithoutTheFriendStillOpensMessages() throws Exception {
		AppHost host = start("us", "");
		// Id 99 matches no friend; the screen must still open, and Message must reach channel 3
		// without marking an added friend.
		host.top().startActivity(new Intent(host.top(), FBOperationsIntlActivity.class).putExtra("id", 99));
		host.waitFor(FBOperationsIntlActivity.class, 3000);
		host.click("Message");
		host.waitFor(HomeActivity.class, 3000);
		assertEquals(3, ChannelData.getInstance().getChannelIndex());
		assertFalse(GlobalData.gAddedfrd);
	}

	@Test
	public void contactWithoutDatesOrPhotoPathCanBeEdited() throws Exception {
		new AppHost("in");
		FacebookDataFields lata = new FacebookDataFields();
		lata.SetM_AddedContact(true);
		lata.setM_Id("7");
		lata.setM_Name("LATA RAO");
		// A full birthday given as the text "null" must not stop the form from opening.
		lata.setM_Birthday_full("null");
		FacebookData.getInstance().addFacebookFriend(lata, FacebookData.VT_ALLFRIENDS);
		FacebookData.getInstance().setViewType(FacebookData.VT_ALLFRIENDS);
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, new Intent().putExtra("id", 0)).setup().get();
		Calendar today = Calendar.getInstance();
		// With no usable dates, both pickers show the current year and month.
		for (int id : new int[] { R.id.dpdob, R.id.dpanni }) {
			DatePicker date = (DatePicker) add.findViewById(id);
			assertEquals(today.get(Calendar.YEAR) + "/" + today.get(Calendar.MONTH), date.getYear() + "/" + date.getMonth());
		}
		// InternationalTest's MediaStoreProvider answers the gallery pick, which request code 3
		// delivers; with a null path no friend image file may be written.
		InternationalTest.MediaStoreProvider.path = null;
		Robolectric.setupContentProvider(InternationalTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
		shadowOf(add).callOnActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertFalse(SDCard.checkFile(SDCard.FILE_FRIENDIMG, ""));
	}
}
