/*
 * Robolectric tests of first-run registration, PIN request and confirmation, language choice and
 * profile editing, run through AppHost and its fake server. The server logs requests, sent SMS
 * with their PINs, saved users and the PINs it issued. The helpers chain: launch() dismisses the
 * splash, register() goes from a new phone's register screen to the first form, requestPin() fills
 * and submits that form, and registered() stores a login before opening MainActivity. User,
 * GlobalData and StateCityData are static and shared, so each test sets up what it depends on.
 */
package in.tml.and.greetzap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registration (first run, PIN request and confirm), language choice and profile edit. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Before
	public void freshProcess() {
		// gRedirect is static and the profile path changes it, so it is reset before each test to
		// keep one test's value from steering the next.
		GlobalData.gRedirect = false;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read only from a showing dialog, so null means no new alert; the latest
		// dialog is dismissed either way.
		String m = d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
		if (d != null)
			d.dismiss();
		return m;
	}

	/** Starts the launcher and taps the splash screen away. */
	static void launch(AppHost host) throws Exception {
		host.launch();
		// Unlike the orders helper, this does not wait for MainActivity, because a new phone goes
		// to RegisterActivity instead.
		host.waitFor(SplashScreen.class, 8000).onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** From the launcher of a new phone to the first registration screen. */
	static MyPhone1Activity register(AppHost host) throws Exception {
		launch(host);
		host.waitFor(RegisterActivity.class, 8000);
		host.click("Register");
		return host.waitFor(MyPhone1Activity.class, 2000);
	}

	/** A registered user's launch up to MainActivity. */
	static MainActivity open(AppHost host) throws Exception {
		launch(host);
		MainActivity main = host.waitFor(MainActivity.class, 8000);
		host.run(500);
		return main;
	}

	/** A registered user in state 2, city 21, launched up to MainActivity. */
	static AppHost registered(String mobile) throws Exception {
		AppHost host = new AppHost("in");
		GlobalData.gAppCtx = host.app;
		// State "2" and city "21" show in the profile as Maharashtra and Mumbai.
		User.getInstance().setLoginStatus(mobile, "Ravi Kumar", "ABCDE", "ravi@mail.example", "2", "21", User.LOGINSTATUS_IN);
		GlobalData.gAppCtx = null;
		open(host);
		return host;
	}

	static MyPhone2Activity requestPin(AppHost host, MyPhone1Activity p1, String mobile) throws Exception {
		type(p1, R.id.mynametext, "Ravi Kumar");
		type(p1, R.id.mymobiletext, mobile);
		type(p1, R.id.myemailtext, "ravi@mail.example");
		host.click("Submit");
		return host.waitFor(MyPhone2Activity.class, 2000);
	}

	@Test
	public void indiaFirstRunRegistersTheMobileAndNextLaunchOpensMain() throws Exception {
		AppHost host = new AppHost("in");
		MyPhone1Activity p1 = register(host);
		assertTrue(host.texts().contains("Skip"));
		MyPhone2Activity p2 = requestPin(host, p1, "9876500001");
		assertTrue(host.texts().contains("Hi Ravi Kumar,"));
		Map<String, String> sms = AppHost.server.sms().get(AppHost.server.sms().size() - 1);
		assertEquals("9876500001", sms.get("msisdn"));
		assertTrue(sms.get("text").startsWith("Dear Ravi Kumar-9876500001, your GreetZAP App PIN is " + sms.get("pin") + "."));

		// The PIN is typed in lower case and still accepted.
		type(p2, R.id.mypintext, sms.get("pin").toLowerCase());
		host.click("Verify");
		host.waitFor(LanguageActivity.class, 5000);
		Map<String, String> user = AppHost.server.users().get("9876500001");
		assertEquals("Ravi Kumar", user.get("username"));
		assertEquals("true", user.get("pinverified"));
		// Verifying saves the user on the server with pinverified true and stores the mobile
		// locally.
		assertEquals("9876500001", User.getInstance().getRegUserMobile());

		host.click("Tamil");
		host.waitFor(MainActivity.class, 8000);
		assertEquals(User.USERLANG_TAMIL, User.getInstance().getUserLanguageGreeting());
		assertEquals(User.USERLANG_TAMIL, User.getInstance().getUserLanguageMusic());

		// A fresh host goes straight to MainActivity, which shows the login was kept.
		open(new AppHost("in"));
	}

	@Test
	public void internationalFirstRunConnectsWithFacebook() throws Exception {
		AppHost host = new AppHost("us");
		launch(host);
		host.waitFor(RegisterActivity.class, 8000);
		// The count is taken first, so the index picks out this click's FBREGISTER request.
		int fbregister = AppHost.server.requests("FBREGISTER").size();
		host.click("Connect with Facebook");
		host.waitFor(MainActivity.class, 8000);
		host.run(2000);
		assertEquals(User.LOGINSTATUS_IN, User.getInstance().getUserLoginStatus());
		assertEquals("1000001", User.getInstance().getRegFbID());
		assertEquals("1000001", AppHost.server.requests("FBREGISTER").get(fbregister).get("facebookid"));
	}

	@Test
	public void pinRequestChecksEachFieldAndSendsNothingOnAWrongOne() throws Exception {
		AppHost host = new AppHost("in");
		MyPhone1Activity p1 = register(host);
		int sent = AppHost.server.requests("SENDSMS").size();
		// Each row holds name, mobile, email and the expected alert; each leaves exactly one field
		// wrong in the order the form checks them.
		String[][] cases = {
				{ "Ravi", "", "r@mail.example", "Please enter your 10 digit valid mobile number." },
				{ "Ravi", "98765", "r@mail.example", "Please enter a valid 10 digit mobile number." },
				{ "Ravi", "98765x3210", "r@mail.example", "Please enter a valid 10 digit mobile number." },
				{ "", "9876500002", "r@mail.example", "Please enter your Name." },
				{ "Ravi2", "9876500002", "r@mail.example", "Your name cannot have digits. Please only enter alphabets." },
				{ "Ravi-K", "9876500002", "r@mail.example", "Your name cannot have special characters. Please only enter alphabets." },
				{ "Ravi", "9876500002", "", "Please enter your valid email." },
				{ "Ravi", "9876500002", "ravi@", "Your email is not valid. Please enter the valid email ID." } };
		for (String[] c : cases) {
			type(p1, R.id.mynametext, c[0]);
			type(p1, R.id.mymobiletext, c[1]);
			type(p1, R.id.myemailtext, c[2]);
			host.click("Submit");
			assertEquals(c[3], alert());
			assertSame(p1, host.top());
		}
		// No PIN SMS was sent for any of the invalid forms.
		assertEquals(sent, AppHost.server.requests("SENDSMS").size());
	}

	@Test
	public void pinConfirmRefusesAWrongPinResendsAndSkips() throws Exception {
		AppHost host = new AppHost("in");
		MyPhone2Activity p2 = requestPin(host, register(host), "9876500003");
		int users = AppHost.server.requests("ADDUPDATEUSER").size();
		type(p2, R.id.mypintext, "22222");
		host.click("Verify");
		assertEquals("You have entered Incorrect PIN. Please enter the correct PIN or use resend PIN.", alert());

		host.click("Resend PIN");
		assertEquals("Confirmation PIN has been sent on your mobile.", alert());
		String second = AppHost.server.pinsSent().get("9876500003");
		assertEquals(second, GlobalData.gPinSent);
		// The resend issues a new PIN, kept in gPinSent, and this number has now been sent two
		// SMS.
		assertEquals(2, AppHost.server.requests("SENDSMS").stream().filter(r -> "9876500003".equals(r.get("MSISDN"))).count());

		host.click("Proceed without verifying PIN");
		host.waitFor(LanguageActivity.class, 2000);
		host.click("English");
		host.waitFor(MainActivity.class, 8000);
		// Skipping the PIN sends no user update and stores no mobile, but the user is still logged
		// in.
		assertEquals(users, AppHost.server.requests("ADDUPDATEUSER").size());
		assertEquals("", User.getInstance().getRegUserMobile());
		assertEquals(User.LOGINSTATUS_IN, User.getInstance().getUserLoginStatus());
	}

	@Test
	public void registrationAskedForByProfileReturnsToIt() throws Exception {
		AppHost host = new AppHost("in");
		StartTest.register(host);
		open(host);
		host.click(R.id.titlemenuimage);
		host.waitFor(SettingsActivity.class, 2000);
		host.click(R.id.tableRowProfile);
		MyPhone1Activity p1 = host.waitFor(MyPhone1Activity.class, 2000);
		// Reached from the profile, the forms hide Skip and the option to proceed unverified.
		assertFalse(host.texts().contains("Skip"));
		MyPhone2Activity p2 = requestPin(host, p1, "9876500004");
		assertFalse(host.texts().contains("Proceed without verifying PIN"));
		type(p2, R.id.mypintext, AppHost.server.pinsSent().get("9876500004"));
		host.click("Verify");
		host.waitFor(MyPhone3Activity.class, 5000);
		assertTrue(host.texts().contains("EDIT PROFILE"));
		assertEquals("9876500004", ((EditText) host.top().findViewById(R.id.mobiletext)).getText().toString());
		// After verification leads to the profile editor, gRedirect is cleared, and home goes back
		// to settings.
		assertFalse(GlobalData.gRedirect);
		host.click(R.id.titlehomeimage);
		host.waitFor(SettingsActivity.class, 2000);
	}

	@Test
	public void languageFromSettingsIsSavedAndReturns() throws Exception {
		AppHost host = new AppHost("in");
		StartTest.register(host);
		open(host);
		host.click(R.id.titlemenuimage);
		host.waitFor(SettingsActivity.class, 2000);
		host.click(R.id.tableRowLang);
		LanguageActivity lang = host.waitFor(LanguageActivity.class, 2000);
		// The current language, English, is preselected; choosing Kannada saves it for greetings
		// and music and returns to settings.
		assertTrue(((RadioButton) lang.findViewById(R.id.langenglish)).isChecked());
		host.click("Kannada");
		host.waitFor(SettingsActivity.class, 2000);
		assertEquals(User.USERLANG_KANNADA, User.getInstance().getUserLanguageGreeting());
		assertEquals(User.USERLANG_KANNADA, User.getInstance().getUserLanguageMusic());
	}

	@Test
	public void profileEditLoadsStatesAndCitiesAndSaves() throws Exception {
		AppHost host = registered("9876500005");
		host.click(R.id.titlemenuimage);
		host.waitFor(SettingsActivity.class, 2000);
		host.click(R.id.tableRowProfile);
		MyPhone3Activity p3 = host.waitFor(MyPhone3Activity.class, 2000);
		host.run(2000);
		Spinner state = (Spinner) p3.findViewById(R.id.spinnerstate);
		Spinner city = (Spinner) p3.findViewById(R.id.spinnercity);
		assertEquals("Maharashtra", state.getSelectedItem());
		assertEquals("Mumbai", city.getSelectedItem());
		// The saved state's cities are fetched with stateID 2.
		assertEquals("2", last("GETCITYLIST").get("stateID"));

		// Index 3 is Delhi; choosing it fetches that state's cities, and index 1 of them is New
		// Delhi.
		state.setSelection(3);
		host.run(2000);
		assertEquals("3", last("GETCITYLIST").get("stateID"));
		city.setSelection(1);
		host.run(300);
		assertEquals("New Delhi", city.getSelectedItem());
		type(p3, R.id.nametext, "Ravi 2");
		host.click("Save");
		// A digit in the name blocks saving.
		assertEquals("Your name can not contain digits or special characters.", alert());
		type(p3, R.id.nametext, "Ravi K");
		host.click("Save");
		host.waitFor(SettingsActivity.class, 5000);
		Map<String, String> u = AppHost.server.users().get("9876500005");
		assertEquals("Ravi K|Delhi|New Delhi|ABCDE", u.get("username") + "|" + u.get("state") + "|" + u.get("city") + "|" + u.get("pin"));
		assertEquals("3", User.getInstance().getRegUserState());
		// Saving updates the server user and stores state "3" and city "31" locally.
		assertEquals("31", User.getInstance().getRegUserCity());
	}

	@Test
	public void countryIsTakenFromTheSimUntilTheUserIsLoggedIn() throws Exception {
		AppHost host = new AppHost("us");
		launch(host);
		// Before login, the country comes from the SIM: a US SIM gives gIntl and the Facebook
		// option.
		assertEquals(GlobalData.gIntl, GlobalData.gUserCountry);
		host.waitFor(RegisterActivity.class, 8000);
		assertTrue(host.texts().contains("Connect with Facebook"));

		register(new AppHost("in"));
		// Registering from an Indian SIM sets gIndia.
		assertEquals(GlobalData.gIndia, GlobalData.gUserCountry);
		assertEquals(User.LOGINSTATUS_IN, User.getInstance().getUserLoginStatus());

		open(new AppHost("us"));
		// Once logged in as Indian, a US SIM no longer changes the country.
		assertEquals("India", User.getInstance().getUserCountry());
		assertEquals(GlobalData.gIndia, GlobalData.gUserCountry);
	}

	@Test
	public void pinConfirmNeedsFiveCharactersAndTheServer() throws Exception {
		AppHost host = new AppHost("in");
		GlobalData.gAppCtx = host.app;
		GlobalData.gPinSent = "ABCDE";
		// The PIN screen is built directly from the extras it reads, with gPinSent set to "ABCDE"
		// in advance.
		android.content.Intent asked = new android.content.Intent(host.app, MyPhone2Activity.class)
				.putExtra("name", "Ravi").putExtra("mobile", "9876500006").putExtra("email", "r@mail.example").putExtra("RedirectActivity", "");
		MyPhone2Activity p2 = org.robolectric.Robolectric.buildActivity(MyPhone2Activity.class, asked).setup().get();
		View verify = AppHost.find(p2.getWindow().getDecorView(), "Verify");
		verify.performClick();
		assertEquals("Please enter the PIN.", alert());
		type(p2, R.id.mypintext, "ABCD");
		verify.performClick();
		// Empty and four-character PINs are refused before anything reaches the server.
		assertEquals("Please enter a valid 5-digit PIN.", alert());

		// "abcde" matches the PIN, but port 1 makes the user update fail: the screen stays open,
		// no mobile is stored and the status is still new.
		System.setProperty("http.proxyPort", "1");
		type(p2, R.id.mypintext, "abcde");
		verify.performClick();
		host.run(3000);
		assertEquals("Could not update user details. Please check your wi-fi/mobile network connection.", alert());
		assertFalse(p2.isFinishing());
		assertEquals("", User.getInstance().getRegUserMobile());
		assertEquals(User.LOGINSTATUS_NEW, User.getInstance().getUserLoginStatus());
	}

	static Map<String, String> last(String task) {
		// The newest request for the task; throws if none was made.
		java.util.List<Map<String, String>> l = AppHost.server.requests(task);
		return l.get(l.size() - 1);
	}

	@Test
	public void profileOpenedBeforeTheStatesLoadShowsTheSavedStateAndCity() throws Exception {
		AppHost host = registered("9876500007");
		// as the shipping screen leaves it: the prompt alone
		StateCityData.getInstance().removeStateArrayItems();
		host.click(R.id.titlemenuimage);
		host.waitFor(SettingsActivity.class, 2000);
		host.click(R.id.tableRowProfile);
		MyPhone3Activity p3 = host.waitFor(MyPhone3Activity.class, 2000);
		host.run(2500);
		assertEquals("Maharashtra", ((Spinner) p3.findViewById(R.id.spinnerstate)).getSelectedItem());
		assertEquals("Mumbai", ((Spinner) p3.findViewById(R.id.spinnercity)).getSelectedItem());
		host.click("Save");
		host.waitFor(SettingsActivity.class, 5000);
		// Saving unchanged keeps state "2" and city "21".
		assertEquals("2|21", User.getInstance().getRegUserState() + "|" + User.getInstance().getRegUserCity());
	}
}
