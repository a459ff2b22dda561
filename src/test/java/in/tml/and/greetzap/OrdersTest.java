/*
 * Robolectric tests that drive the app through an AppHost, from the splash screen into the shop's
 * voice-card and gift screens, then shipping details, review and payment. AppHost launches the
 * app, clicks by text, id or list index, waits for an activity, runs the main looper and logs what
 * reaches its fake server. The helpers build on each other in order: shop() logs in and opens a
 * greeting list, vcardShipping() records and buys, and fillShipping() with review() reach the
 * review screen. Assertions read shared static state, namely GlobalData.PaymentData, the
 * StateCityData singleton and the server's request, order and upload logs. For that reason the
 * checks look at the last entry, or at a count taken before the action.
 */
package in.tml.and.greetzap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Voice-card and gift orders: the shop screens, shipping details, review, order and payment page. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/** A registered Indian user on the shop channel's greeting list (card tab). */
	static HomeActivity shop(AppHost host) throws Exception {
		// gAppCtx holds the test app only while setLoginStatus runs, and is set back to null
		// before the app is launched.
		GlobalData.gAppCtx = host.app;
		User.getInstance().setLoginStatus("9876543210", "Asha", "AB12C", "asha@mail.example", "", "", User.LOGINSTATUS_IN);
		GlobalData.gAppCtx = null;
		// Launch comes after the login, because launch() waits for MainActivity, which only opens
		// for a logged-in user; a new phone goes to RegisterActivity instead.
		launch(host);
		host.click(R.id.channelbuttonvcard);
		host.click("Birthday");
		HomeActivity home = host.waitFor(HomeActivity.class, 5000);
		// The extra 1.5 s lets the greeting list's server fetch finish and fill the list before
		// callers click entries by index.
		host.run(1500);
		return home;
	}

	/** Starts the app and taps through the splash screen. */
	static void launch(AppHost host) throws Exception {
		host.launch();
		// The splash screen is dismissed by a synthetic ACTION_DOWN at (1,1), passed straight to
		// its onTouchEvent.
		host.waitFor(SplashScreen.class, 8000).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		host.waitFor(MainActivity.class, 8000);
		host.run(1000);
	}

	/**
	 * The voice-card file path from SDCard. The tests write this file themselves and later check
	 * whether it exists or was deleted.
	 */
	static String recording() {
		return SDCard.getFileName(SDCard.FILE_VCARD, "");
	}

	/** Records a message on the first voice card (the microphone's file is the host's part) and buys it. */
	static VCardShippingDetailActivity vcardShipping(AppHost host) throws Exception {
		shop(host);
		host.click(0);
		host.waitFor(VCardActivity.class, 5000);
		host.click("Record");
		// The test writes 800 zero bytes to the file before Stop, so the later upload has known
		// content to compare against.
		Files.write(new File(recording()).toPath(), new byte[800]);
		host.click("Stop");
		host.click("Buy");
		VCardShippingDetailActivity d = host.waitFor(VCardShippingDetailActivity.class, 5000);
		host.run(1500);
		return d;
	}

	/**
	 * After setSelection, the looper runs for 1.2 s so the selection listener's fetch of the next
	 * list can complete. Because of this, state, city and pin code must be chosen in that order.
	 */
	static void choose(AppHost host, int spinner, int pos) throws Exception {
		((Spinner) host.top().findViewById(spinner)).setSelection(pos);
		host.run(1200);
	}

	static String item(AppHost host, int spinner) {
		// String.valueOf turns an empty selection into "null" instead of throwing.
		return String.valueOf(((Spinner) host.top().findViewById(spinner)).getSelectedItem());
	}

	static void type(AppHost host, int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	/**
	 * The date is today plus daysAhead. Calendar.MONTH is zero-based, as updateDate expects, and
	 * add() rolls over month and year ends, so 4 days ahead of the 30th lands in the next month.
	 */
	static void date(AppHost host, int daysAhead) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysAhead);
		((DatePicker) host.top().findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The same day as date() picks, in MM/dd/yyyy form, which is how the app stores
	 * strDeliveryDate and sends the order's sdt field.
	 */
	static String dateText(int daysAhead) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysAhead);
		return new java.text.SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
	}

	/** The message of the alert shown last, which is then closed. */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog still returns a dialog after it is dismissed, so the isShowing
		// check keeps an old alert from being read twice.
		if (d == null || !d.isShowing())
			return null;
		// The dialog is dismissed before its message is returned, so the next action's alert is
		// the only one showing.
		d.dismiss();
		return String.valueOf(shadowOf(d).getMessage());
	}

	static String loaded(AppHost host) {
		// The screen's WebView is taken as the first child of webviewcontainer; the result is the
		// last URL it was asked to load.
		ViewGroup box = (ViewGroup) host.top().findViewById(R.id.webviewcontainer);
		return shadowOf((WebView) box.getChildAt(0)).getLastLoadedUrl();
	}

	static void fillShipping(AppHost host) throws Exception {
		// Index 0 of each spinner is its prompt. Choosing 1, 1 and 2 picks real entries, which the
		// review test shows as Karnataka, Bangalore and 560034.
		choose(host, R.id.spinnerstate, 1);
		choose(host, R.id.spinnercity, 1);
		choose(host, R.id.spinnerpincode, 2);
		type(host, R.id.txtRecipientName, "Ravi Kumar");
		type(host, R.id.txtAddress, "12 MG Road");
		type(host, R.id.txtContactNumber, "9812345678");
		// Five days ahead passes the voice card's rule that delivery is at least 4 days away.
		date(host, 5);
	}

	/** A voice-card order on its review screen, with the shipping details filled in. */
	static AppHost review() throws Exception {
		// A host whose SIM country is India.
		AppHost host = new AppHost("in");
		vcardShipping(host);
		fillShipping(host);
		host.click("Review");
		host.waitFor(VCardShippingReviewActivity.class, 3000);
		return host;
	}

	static Map<String, String> last(List<Map<String, String>> list) {
		// The newest entry; throws if nothing was logged.
		return list.get(list.size() - 1);
	}

	@Test
	public void voiceCardRecordsPlaysClearsAndGoesToShipping() throws Exception {
		AppHost host = new AppHost("in");
		shop(host);
		// The shop list shows its title and the two card prices.
		assertEquals("[SHOP-Birthday Greetings, INR 199, INR 249]", host.texts().toString());
		host.click(0);
		VCardActivity v = host.waitFor(VCardActivity.class, 5000);
		assertEquals("[ADD PERSONAL MESSAGE, Record, Buy]", host.texts().toString());
		// The URL is also the failure message, so a mismatch shows what was loaded.
		assertTrue(loaded(host), loaded(host).startsWith("http://svc.cardservice.example/vcardgreeting/vcardgif.aspx?greetid=3&dpi=mdpi&language=english&vcardgif=vc_classic_"));
		host.click("Buy");
		// Buy with nothing recorded is refused.
		assertEquals("Please record your message.", alert());

		host.click("Record");
		assertEquals("[ADD PERSONAL MESSAGE, Stop, Buy]", host.texts().toString());
		// The activity's private recorder is read by reflection to reach its shadow.
		MediaRecorder rec = ReflectionHelpers.getField(v, "mRecorder");
		ShadowMediaRecorder mic = shadowOf(rec);
		assertEquals(recording(), mic.getOutputPath());
		assertEquals(20000, mic.getMaxDuration());
		Files.write(new File(recording()).toPath(), new byte[800]);
		// Firing the info listener with MAX_DURATION_REACHED makes the activity stop and release
		// the recorder, just as when the 20000 ms limit runs out.
		mic.getInfoListener().onInfo(rec, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
		assertEquals("[ADD PERSONAL MESSAGE, Play, Clear, Buy]", host.texts().toString());

		// The shadow player needs a registered duration of 2000 ms for this file. Idling 2100 ms
		// passes the end, so completion restores Play and Clear.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		host.click("Play");
		assertEquals("[ADD PERSONAL MESSAGE, Stop, Buy]", host.texts().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("[ADD PERSONAL MESSAGE, Play, Clear, Buy]", host.texts().toString());
		// Clear deletes the file and returns the screen to Record.
		host.click("Clear");
		assertFalse(new File(recording()).exists());
		assertEquals("[ADD PERSONAL MESSAGE, Record, Buy]", host.texts().toString());

		host.click("Record");
		Files.write(new File(recording()).toPath(), new byte[800]);
		host.click("Stop");
		// The zoom button opens the card preview; Close returns to the voice card with the
		// recording kept.
		host.click(R.id.zoom);
		host.waitFor(VCardPreviewActivity.class, 3000);
		assertTrue(host.texts().contains("CARD PREVIEW"));
		assertTrue(loaded(host), loaded(host).startsWith("http://svc.cardservice.example/vcardgreeting/Main.aspx?greetid=601&dpi="));
		host.click("Close");
		host.waitFor(VCardActivity.class, 3000);
		host.click("Buy");
		host.waitFor(VCardShippingDetailActivity.class, 3000);
		// The sender name is filled in from the logged-in user's name.
		assertEquals("Asha", ((EditText) host.top().findViewById(R.id.txtSenderName)).getText().toString());
		assertTrue(new File(recording()).exists());
	}

	@Test
	public void giftPicksCityAndStateAndGoesToShipping() throws Exception {
		AppHost host = new AppHost("in");
		shop(host);
		host.click(R.id.imgGIFT);
		host.run(1500);
		// Index 1 is the second gift, product 702 in the later checks.
		host.click(1);
		host.waitFor(SendGiftActivity.class, 5000);
		host.run(1500);
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("SHOP", "Teddy Bear", "Teddy bear with a card", " INR 599/-")));
		// Opening a gift fetches the cities that sell that product.
		assertEquals("702", last(AppHost.server.requests("GETCITYBYPRODUCT")).get("productid"));
		assertEquals(9, ((Spinner) host.top().findViewById(R.id.spinnercity)).getCount());
		// fetched again, the gift's cities are not added twice
		StateCityData.getInstance().fetchCityProduct("702", "");
		assertEquals(9, StateCityData.getInstance().getCityCountProduct());
		// Picking a city asks for its state with contenttype GIFTS and stores the answer in
		// PaymentData.strState.
		choose(host, R.id.spinnercity, 2);
		Map<String, String> stateAsked = last(AppHost.server.requests("GETSTATEBYPRODUCTCITY"));
		assertEquals("Mysore", stateAsked.get("city"));
		assertEquals("GIFTS", stateAsked.get("contenttype"));
		assertEquals("Karnataka", GlobalData.PaymentData.strState);
		// 5 is the largest quantity accepted, as giftQuantityCityAndDateChecks shows.
		type(host, R.id.quantitytext, "5");
		date(host, 1);
		host.click("Buy");
		host.waitFor(VCardShippingDetailActivity.class, 3000);
		host.run(2000);
		// The shipping screen starts from the gift's choices: it fetches states for the product,
		// preselects the gift's state and city, and fetches cities for stateid 1.
		assertEquals("5", GlobalData.PaymentData.strQuantity);
		assertEquals("702", last(AppHost.server.requests("GETSTATEBYPRODUCT")).get("productid"));
		assertEquals("Karnataka", item(host, R.id.spinnerstate));
		assertEquals("Mysore", item(host, R.id.spinnercity));
		assertEquals("1", last(AppHost.server.requests("GETCITYBYPRODUCTSTATE")).get("stateid"));
		DatePicker dp = (DatePicker) host.top().findViewById(R.id.datepicker);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The date picker carries over the gift's delivery date.
		assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), dp.getDayOfMonth());
		assertEquals(tomorrow.get(Calendar.MONTH), dp.getMonth());
	}

	@Test
	public void shippingDetailsListsAndFieldAlerts() throws Exception {
		AppHost host = new AppHost("in");
		vcardShipping(host);
		// The review checks run in a fixed order, and each Review click below fixes only the field
		// the last alert named.
		assertTrue(host.texts().containsAll(List.of("SHIPPING DETAILS", "Select state", "Select city", "Select pin code")));
		// Six entries, the prompt included.
		assertEquals(6, ((Spinner) host.top().findViewById(R.id.spinnerstate)).getCount());
		host.click("Review");
		assertEquals("Please enter the Recipient's Name.", alert());
		type(host, R.id.txtRecipientName, "Ravi2");
		host.click("Review");
		assertEquals("Recipient name cannot have digits. Please only enter alphabets.", alert());
		type(host, R.id.txtRecipientName, "Ravi@");
		host.click("Review");
		assertEquals("Recipient name cannot have special characters. Please only enter alphabets.", alert());
		type(host, R.id.txtRecipientName, "Ravi Kumar");
		host.click("Review");
		assertEquals("Please enter the Address.", alert());
		type(host, R.id.txtAddress, "12 MG Road");
		host.click("Review");
		assertEquals("Please select the state.", alert());
		choose(host, R.id.spinnerstate, 1);
		// Choosing a state fetches its cities by stateID, and the list keeps the prompt in front.
		assertEquals("1", last(AppHost.server.requests("GETCITYLIST")).get("stateID"));
		assertEquals("[Select city, Bangalore, Mysore]", StateCityData.getInstance().getCityArrayName().toString());
		host.click("Review");
		assertEquals("Please select the city.", alert());
		choose(host, R.id.spinnercity, 2);
		// Choosing a city fetches its pin codes by cityID.
		assertEquals("12", last(AppHost.server.requests("GETPINCODELIST")).get("cityID"));
		assertEquals("[Select pin code, 570001, 570017]", StateCityData.getInstance().getPinCodeArrayName().toString());
		host.click("Review");
		assertEquals("Please select the pincode.", alert());
		choose(host, R.id.spinnerpincode, 2);
		host.click("Review");
		assertEquals("Please enter the Contact Number", alert());
		// Nine digits, then ten characters with a letter, both fail the 10-digit check.
		type(host, R.id.txtContactNumber, "981234567");
		host.click("Review");
		assertEquals("Please enter a valid 10 digit mobile number.", alert());
		type(host, R.id.txtContactNumber, "98123x5678");
		host.click("Review");
		assertEquals("Please enter a valid 10 digit mobile number.", alert());
		type(host, R.id.txtContactNumber, "9812345678");
		// Three days ahead is refused and four is accepted, so four is the minimum for a voice
		// card.
		date(host, 3);
		host.click("Review");
		assertEquals("Delivery date must be at least 4 days after the current date. Please enter an appropriate date.", alert());
		assertFalse(host.top() instanceof VCardShippingReviewActivity);

		date(host, 4);
		host.click("Review");
		host.waitFor(VCardShippingReviewActivity.class, 3000);
		assertEquals("Ravi Kumar", GlobalData.PaymentData.strName);
		assertEquals("Asha", GlobalData.PaymentData.strSenderName);
		assertEquals("12 MG Road|Mysore|Karnataka|570017|9812345678|" + dateText(4), GlobalData.PaymentData.strAddress + "|"
				+ GlobalData.PaymentData.strCity + "|" + GlobalData.PaymentData.strState + "|" + GlobalData.PaymentData.strPinCode
				+ "|" + GlobalData.PaymentData.strMobile + "|" + GlobalData.PaymentData.strDeliveryDate);
		// Price 199 and shipping 50 are kept apart as strAmount and strAmountSC.
		assertEquals("199 50", GlobalData.PaymentData.strAmount + " " + GlobalData.PaymentData.strAmountSC);
		// The order number exists once review opens and has exactly 18 digits.
		assertTrue(GlobalData.PaymentData.strOrderNumber, GlobalData.PaymentData.strOrderNumber.matches("\\d{18}"));
	}

	@Test
	public void reviewUploadsOrdersAndOpensPayment() throws Exception {
		AppHost host = review();
		assertEquals("[SHIPPING REVIEW, Recipient name, Ravi Kumar, Address, 12 MG Road Bangalore Karnataka 560034, Contact number, 9812345678, Delivery date, "
				+ dateText(5) + ", Change, Buy]", host.texts().toString());
		// The order count is taken first, so the check shows that this Buy added exactly one
		// order.
		int orders = AppHost.server.orders().size();
		host.click("Buy");
		host.waitFor(PaymentActivity.class, 8000);
		assertEquals(orders + 1, AppHost.server.orders().size());
		Map<String, String> o = last(AppHost.server.orders());
		assertEquals("9876543210|601|VCARD|199|1|50|Ravi Kumar|9812345678|12 MG Road|Bangalore|Karnataka|560034|Asha|" + dateText(5),
				String.join("|", o.get("fmsisdn"), o.get("greetid"), o.get("contenttype"), o.get("amount"), o.get("quantity"),
						o.get("shippingcharges"), o.get("rname"), o.get("rmsisdn"), o.get("raddress"), o.get("rcity"), o.get("rstate"),
						o.get("rpin"), o.get("username"), o.get("sdt")));
		// The order names the file with .wav, but the upload is stored under the .amr name with
		// the same 800 zero bytes written earlier.
		String cu = o.get("cuFileName");
		assertTrue(cu, cu.matches("VCARD_\\d+\\.wav"));
		assertArrayEquals(new byte[800], AppHost.server.uploads().get(cu.replace(".wav", ".amr")));
		assertEquals(o.get("ordernumber"), GlobalData.PaymentData.strOrderNumber);
		assertTrue(host.texts().contains("PAYMENT"));
		// The payment page URL carries the order number, price, shipping, sender name, mobile and
		// greeting id.
		assertEquals("https://www.activepay.in/AppPaymentTest/Order_Confirmation.aspx?servicename=subppugz&mode=AND&version=3.0&merchanorderno="
				+ o.get("ordernumber") + "&itemdesc=pack&amount=199&shippingcharges=50&username=Asha&usermsisdn=9876543210&greetingid=601&appflow=ANDROID&facebookid=",
				loaded(host));
		// The home button on the payment page returns to shipping details.
		host.click(R.id.titlehomeimage);
		host.waitFor(VCardShippingDetailActivity.class, 2000);
	}

	@Test
	public void tutorialShowsTheChannelsPage() throws Exception {
		AppHost host = new AppHost("in");
		StartTest.register(host);
		launch(host);
		host.click(R.id.channelbuttonvcard);
		host.click(R.id.titlemenuimage);
		host.waitFor(SettingsActivity.class, 3000);
		((View) AppHost.find(host.top().getWindow().getDecorView(), "Demo").getParent()).performClick();
		host.waitFor(VCardTutorialActivity.class, 3000);
		assertTrue(host.texts().contains("CARD TUTORIAL"));
		assertEquals("http://svc.vendor.example/mmurl/vcardtutorial/vcard_tutorial.html", loaded(host));
		host.click("Close");
		host.click(R.id.titlehomeimage);
		host.waitFor(MainActivity.class, 3000);
		host.click(R.id.channelbuttonecard);
		host.run(500);
		ViewGroup pager = (ViewGroup) host.top().findViewById(R.id.pager);
		View tutorial = null;
		// The pager page whose views include "EGREETING" supplies the tutorial image. If no page
		// matches, tutorial stays null and the click throws.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (AppHost.find(pager.getChildAt(i), "EGREETING") != null)
				tutorial = pager.getChildAt(i).findViewById(R.id.tutorialimg);
		tutorial.performClick();
		host.waitFor(VCardTutorialActivity.class, 3000);
		assertTrue(host.texts().contains("EGREETING TUTORIAL"));
		assertEquals("http://svc.vendor.example/vcardgreeting/helpcontextual.aspx?channel=2&appflow=ANDROID", loaded(host));
	}

	@Test
	public void giftQuantityCityAndDateChecks() throws Exception {
		AppHost host = new AppHost("in");
		shop(host);
		host.click(R.id.imgGIFT);
		host.run(1500);

		// The first gift, with no city picked yet, so Buy stops at the city check.
		host.click(0);
		host.waitFor(SendGiftActivity.class, 5000);
		host.run(1500);
		date(host, 1);
		host.click("Buy");
		assertEquals("Please select the city.", alert());
		choose(host, R.id.spinnercity, 1);
		type(host, R.id.quantitytext, "");
		host.click("Buy");
		assertEquals("Please enter number of Quantity.", alert());
		// Quantities 0 and 6 fall on either side of the 1 to 5 range and get the same alert.
		for (String q : new String[] { "0", "6" }) {
			type(host, R.id.quantitytext, q);
			host.click("Buy");
			assertEquals("Quantity must be between 1 to 5", alert());
		}
		type(host, R.id.quantitytext, "1");
		// Today is refused; gifts need at least one day ahead, unlike the voice card's four.
		date(host, 0);
		host.click("Buy");
		assertEquals("Delivery date must be at least 1 day after the current date. Please enter an appropriate date.", alert());
		assertTrue(host.top() instanceof SendGiftActivity);
	}

	@Test
	public void giftOrderAfterAVoiceCardCarriesNoRecording() throws Exception {
		AppHost host = new AppHost("in");
		vcardShipping(host);
		host.click(R.id.titlehomeimage);
		host.waitFor(VCardActivity.class, 3000);
		// Clear deletes the voice recording before the gift order starts.
		host.click("Clear");
		host.click(R.id.titlehomeimage);
		host.waitFor(HomeActivity.class, 3000);
		host.click(R.id.imgGIFT);
		host.run(1500);
		host.click(1);
		host.waitFor(SendGiftActivity.class, 5000);
		host.run(1500);
		choose(host, R.id.spinnercity, 1);
		type(host, R.id.quantitytext, "2");
		date(host, 2);
		host.click("Buy");
		host.waitFor(VCardShippingDetailActivity.class, 3000);
		host.run(2000);
		// Only the pin code is chosen, because state and city carry over from the gift screen.
		choose(host, R.id.spinnerpincode, 1);
		type(host, R.id.txtRecipientName, "Ravi Kumar");
		type(host, R.id.txtAddress, "12 MG Road");
		type(host, R.id.txtContactNumber, "9812345678");
		host.click("Review");
		host.waitFor(VCardShippingReviewActivity.class, 3000);
		int orders = AppHost.server.orders().size();
		host.click("Buy");
		host.waitFor(PaymentActivity.class, 8000);
		assertEquals(orders + 1, AppHost.server.orders().size());
		Map<String, String> o = last(AppHost.server.orders());
		assertEquals("702|GIFTS|599|2|99|Bangalore|" + dateText(2), String.join("|", o.get("greetid"), o.get("contenttype"),
				o.get("amount"), o.get("quantity"), o.get("shippingcharges"), o.get("rcity"), o.get("sdt")));
		// The gift order carries no recording file name.
		assertNull(o.get("cuFileName"));
	}

	@Test
	public void orderFailsWhenTheServerCannotBeReached() throws Exception {
		AppHost host = review();
		// The proxy port is pointed at 1 so the app's HTTP calls cannot connect. The old value is
		// put back right after, before the asserts.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		host.click("Buy");
		host.run(1500);
		System.setProperty("http.proxyPort", port);
		assertEquals("Could not schedule greeting. Please check wi-fi/mobile network.", alert());
		assertTrue(host.top() instanceof VCardShippingReviewActivity);
		// Buy stays enabled, so the order can be tried again.
		assertTrue(host.top().findViewById(R.id.btnBuy).isEnabled());

		// With the recording deleted, the retry fails before any cart item is sent, and the user
		// sees the same network alert.
		new File(recording()).delete();
		int orders = AppHost.server.requests("ADDCARTITEM").size();
		host.click("Buy");
		host.run(1500);
		assertEquals("Could not schedule greeting. Please check wi-fi/mobile network.", alert());
		assertEquals(orders, AppHost.server.requests("ADDCARTITEM").size());
	}

	@Test
	public void orderKeepsAnAddressWithHashAndAmpersand() throws Exception {
		AppHost host = new AppHost("in");
		vcardShipping(host);
		fillShipping(host);
		// The address with # and & must reach the server unchanged, as the next assert checks.
		type(host, R.id.txtAddress, "#12, 3rd Cross & MG Road");
		host.click("Review");
		host.waitFor(VCardShippingReviewActivity.class, 3000);
		host.click("Buy");
		host.waitFor(PaymentActivity.class, 8000);
		Map<String, String> o = last(AppHost.server.orders());
		assertEquals("#12, 3rd Cross & MG Road|Bangalore|Karnataka|560034|Asha", String.join("|", o.get("raddress"), o.get("rcity"),
				o.get("rstate"), o.get("rpin"), o.get("username")));
	}

	@Test
	public void orderRefusedByTheServerDoesNotGoToPayment() throws Exception {
		AppHost host = review();
		// the backend no longer sells this card, and says so
		Map<String, String> card = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(AppHost.server, "data"), "greeting",
				ClassParameter.from(String.class, "601"));
		card.put("type", "ECARD");
		try {
			host.click("Buy");
			host.run(1500);
		} finally {
			card.put("type", "VCARD");
		}
		// A refusal from the server shows the same alert as a network failure, and the app stays
		// on review.
		assertEquals("Could not schedule greeting. Please check wi-fi/mobile network.", alert());
		assertTrue(host.top() instanceof VCardShippingReviewActivity);
	}

	/** A phone's recorder: stop() right after start(), with nothing captured, throws; start() throws when told to. */
	@Implements(MediaRecorder.class)
	public static class PhoneRecorder extends ShadowMediaRecorder {
		/**
		 * The flag is static, so a test can set it before clicking Record; it must be reset in
		 * finally, because shadows are reused across calls.
		 */
		static boolean startFails;

		@Implementation
		protected void start() {
			if (startFails)
				throw new IllegalStateException("start failed");
			// Without the flag, start() behaves as the stock shadow does.
			super.start();
		}

		@Implementation
		protected void stop() {
			// stop() always throws, whatever was recorded.
			throw new RuntimeException("stop failed");
		}
	}

	@Test
	@Config(shadows = PhoneRecorder.class)
	public void recorderIsReleasedWhenStartOrStopFails() throws Exception {
		AppHost host = new AppHost("in");
		shop(host);
		host.click(0);
		VCardActivity v = host.waitFor(VCardActivity.class, 5000);
		// The first Record fails in start(): the user gets the memory card alert, and the activity
		// holds no recorder.
		PhoneRecorder.startFails = true;
		try {
			host.click("Record");
		} finally {
			PhoneRecorder.startFails = false;
		}
		assertEquals("Unable to record. Memory card is not accessible.", alert());
		assertNull(ReflectionHelpers.getField(v, "mRecorder"));

		// The second Record starts; Stop then throws inside stop(), yet the recorder is still
		// released, the field is cleared and stopThread is set.
		host.click("Record");
		MediaRecorder rec = ReflectionHelpers.getField(v, "mRecorder");
		host.click("Stop");
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(rec).getState());
		assertNull(ReflectionHelpers.getField(v, "mRecorder"));
		assertTrue((Boolean) ReflectionHelpers.getField(v, "stopThread"));
	}
}
