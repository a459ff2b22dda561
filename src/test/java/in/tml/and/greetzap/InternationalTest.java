/*
 * Robolectric tests that drive the app's international sending flows (e-mail greetings, e-cards,
 * custom cards and Facebook posts) by clicking through a shared AppHost, then check the requests
 * its test server received and the alerts the app showed. Each test calls start() to get a
 * registered user at the main screen, then reuses helpers that chain screens: birthdays opens a
 * list, emailScreen and customCard build on it, and postCard sends. Server checks take a request
 * count before an action and slice the list after it with since, so requests made during start-up
 * never count. Static fields (ChannelData.dfArray, FailingRecorder.fails, MediaStoreProvider.path,
 * GlobalData) outlive a test, so tests set and reset them.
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
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** International flows: e-mail greetings, e-cards, custom cards. */
@RunWith(RobolectricTestRunner.class)
public class InternationalTest {

	/**
	 * The exact alert text after a successful send; the custom card e-mail flow shows a version
	 * with lower-case "greeting", so its test compares a literal instead.
	 */
	static final String SENT = "Your Greeting has been sent. Keep wishing more friends and loved ones with GreetZAP!";
	/**
	 * A regex, not a literal: two escaped pipe characters followed by one or more digits. It
	 * closes each receiver entry, and because the digits vary, receivers are checked with matches
	 * rather than equals.
	 */
	static final String REFER = "\\|\\|\\d+";

	/** A registered international user at the main screen. */
	static AppHost start() throws Exception {
		AppHost host = new AppHost("us");
		StartTest.register(host);
		// The preference is saved while the app context sits in GlobalData.gAppCtx, and the field
		// is cleared right after, so the launch below starts with it null as before.
		GlobalData.gAppCtx = host.app;
		User.getInstance().saveCountryPref("Other");
		GlobalData.gAppCtx = null;
		Arrays.fill(ChannelData.dfArray, null); // pages of an earlier "process"
		host.launch();
		// Registration plus launch can take a while, so the bound here is much larger than the
		// other waits; the run afterwards lets the main screen settle before the first click.
		host.waitFor(MainActivity.class, 20000);
		host.run(1500);
		return host;
	}

	/** Leaves no pages of this "process" to a later test. */
	@After
	public void dropPages() {
		// JUnit runs @After methods even when the test fails, so a failed test still leaves no
		// pages behind.
		Arrays.fill(ChannelData.dfArray, null);
	}

	/** The greeting list of a channel's birthday category. */
	static void birthdays(AppHost host, int channelButton) throws Exception {
		// The channel must be chosen before the category; the category click is what leads to
		// HomeActivity.
		host.click(channelButton);
		host.click(R.id.catbtnbirthday);
		host.waitFor(HomeActivity.class, 5000);
		host.run(1500);
	}

	/** A birthday greeting's e-mail screen, chosen in the post channel's send dialog. */
	static SendSmsIntlActivity emailScreen(AppHost host) throws Exception {
		birthdays(host, R.id.channelbuttonpostmobile);
		host.click("Send");
		host.run(500);
		// The send dialog offers several rows; dialogRow also asserts that the e-mail row is
		// visible for this channel.
		dialogRow(host, R.id.trsendemail);
		return host.waitFor(SendSmsIntlActivity.class, 3000);
	}

	/** Signs in to Facebook on the first channel and opens a friend's page. */
	static void friend(AppHost host) throws Exception {
		host.click(R.id.login);
		host.run(2000);
		((View) AppHost.find(host.top().getWindow().getDecorView(), "Priya Nair").getParent()).performClick();
		host.waitFor(FBOperationsIntlActivity.class, 3000);
	}

	/**
	 * Requires the friend flow: the "Custom" button is on the friend's page, so this always goes
	 * through friend() first and returns the card screen for later view lookups.
	 */
	static CustomCardIntlActivity customCard(AppHost host) throws Exception {
		friend(host);
		host.click("Custom");
		return host.waitFor(CustomCardIntlActivity.class, 3000);
	}

	/**
	 * Walks the tree depth first and collects visible, clickable ImageViews in layout order, so
	 * index n in tapPicture counts only those. A null root or a non-image leaf adds nothing, and
	 * an empty result makes the caller's get(n) throw IndexOutOfBoundsException.
	 */
	static List<View> pictures(View v, List<View> found) {
		if (v instanceof ImageView && v.isClickable() && v.getVisibility() == View.VISIBLE)
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				pictures(((ViewGroup) v).getChildAt(i), found);
		return found;
	}

	/** Taps the n-th picture a list shows (e-cards, templates, album photos). */
	static void tapPicture(AppHost host, int listId, int n) throws Exception {
		// If listId is absent from the top activity, findViewById returns null, pictures returns
		// an empty list and the get fails the test.
		pictures(host.top().findViewById(listId), new ArrayList<>()).get(n).performClick();
		host.pump();
	}

	/**
	 * performClick fires a click listener even on a hidden view, so the visibility assertion is
	 * what makes an option missing from the dialog fail the test instead of being clicked
	 * silently.
	 */
	static void dialogRow(AppHost host, int id) throws Exception {
		View row = ShadowDialog.getLatestDialog().findViewById(id);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		host.pump();
	}

	/**
	 * Works on either a Dialog or an Activity; any other object throws ClassCastException. setText
	 * sets the field directly, with no key events.
	 */
	static void type(Object screen, int id, String text) {
		View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
		((TextView) v).setText(text);
	}

	/**
	 * Returns the message of the most recently shown AlertDialog, or null if none was ever shown.
	 * It is not limited to dialogs still open, so consecutive checks only prove something when
	 * each expects a different message.
	 */
	static String alert() {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		return a == null ? null : shadowOf(a).getMessage().toString();
	}

	/**
	 * Throws NullPointerException if no alert was shown; the pump lets the button's handling, such
	 * as returning to the main screen, take effect.
	 */
	static void closeAlert(AppHost host) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.pump();
	}

	/**
	 * Returns a view of the requests made for a task since the count 'before', e.g. 3 before and 5
	 * now gives the last 2. It throws if the list has become shorter than 'before'.
	 */
	static List<Map<String, String>> since(String task, int before) {
		List<Map<String, String>> all = AppHost.server.requests(task);
		return all.subList(before, all.size());
	}

	/** Sends the custom card as a post to the friend: the one GREETSCHINTL it makes. */
	static Map<String, String> postCard(AppHost host) throws Exception {
		// Counted before the click so only this post is seen; exactly one request is required,
		// since a card posted to one friend is never split into groups.
		int before = AppHost.server.requests("GREETSCHINTL").size();
		host.click("Send");
		dialogRow(host, R.id.trfbpost);
		host.run(2000);
		List<Map<String, String>> sent = since("GREETSCHINTL", before);
		assertEquals(1, sent.size());
		return sent.get(0);
	}

	/**
	 * Builds n addresses numbered 0 to n-1, each followed by a semicolon and a space; e.g. 3 gives
	 * three entries and a trailing separator, which the address check accepts.
	 */
	static String emails(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append("p").append(i).append("@mail.example; ");
		return b.toString();
	}

	@Test
	public void messageByEmailFromThePostChannel() throws Exception {
		AppHost host = start();
		SendSmsIntlActivity send = emailScreen(host);
		String text = "May this birthday bring you all the happiness you deserve. Many happy returns of the day!";
		assertTrue(host.texts().contains(text));

		int before = AppHost.server.requests("GREETSCHINTL").size();
		type(send, R.id.etrecipientemail, "ann@mail.example; bob@mail.example; ");
		host.click("Send Now");
		host.run(1500);
		List<Map<String, String>> sent = since("GREETSCHINTL", before);
		assertEquals(1, sent.size());
		Map<String, String> r = sent.get(0);
		// Joining four request fields with slashes lets one assertEquals check them all and show
		// every field on failure.
		assertEquals("SMS/EMAIL/101/" + text, r.get("contenttype") + "/" + r.get("sendas") + "/" + r.get("greetid") + "/" + r.get("messagetext"));
		// receiverdetail is a bracketed list split by comma and space; each e-mail entry is " ::
		// ;;", then the address, then the REFER suffix.
		assertTrue(r.get("receiverdetail"), r.get("receiverdetail")
				.matches("\\[ :: ;;ann@mail\\.example" + REFER + ", :: ;;bob@mail\\.example" + REFER + "\\]"));
		assertEquals(SENT, alert());
		closeAlert(host);
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void emailChecksAndGroupsOfTen() throws Exception {
		AppHost host = start();
		SendSmsIntlActivity send = emailScreen(host);
		int before = AppHost.server.requests("GREETSCHINTL").size();

		// The checks run in order: no address, then a bad address, then a blank message. A message
		// of one space counts as blank, so the message is trimmed before it is checked.
		host.click("Send Now");
		assertEquals("Please enter recipient email address.", alert());
		type(send, R.id.etrecipientemail, "ann@mail.example, bob@");
		host.click("Send Now");
		assertEquals("Please enter valid email addresses.", alert());
		type(send, R.id.etrecipientemail, emails(21));
		type(send, R.id.textsms, " ");
		host.click("Send Now");
		assertEquals("Please enter message.", alert());
		host.run(300);
		// None of the failed checks may reach the server; the short run gives any stray request
		// time to arrive before counting.
		assertEquals(0, since("GREETSCHINTL", before).size());

		type(send, R.id.textsms, "Cheers");
		host.click("Send Now");
		host.run(2000);
		List<Map<String, String>> sent = since("GREETSCHINTL", before);
		// 21 addresses are sent in groups of at most ten, so 21 = 10 + 10 + 1 gives three
		// requests.
		assertEquals(3, sent.size());
		int[] sizes = { 10, 10, 1 };
		int next = 0;
		for (int g = 0; g < 3; g++) {
			// Strips the brackets and splits on commas; each entry keeps its leading space, which
			// the " :: ;;" pattern expects.
			String[] entries = sent.get(g).get("receiverdetail").replaceAll("^\\[|\\]$", "").split(",");
			assertEquals(sizes[g], entries.length);
			for (String e : entries)
				assertTrue(e, e.matches(" :: ;;p" + next++ + "@mail\\.example" + REFER));
		}
		assertEquals(SENT, alert());
	}

	@Test
	public void ecardIsSavedLoggedAndShared() throws Exception {
		AppHost host = start();
		birthdays(host, R.id.channelbuttonecard);
		tapPicture(host, R.id.list1, 0);
		SendECardShareActivity share = host.waitFor(SendECardShareActivity.class, 3000);
		assertTrue(host.texts().contains("PERSONALISE EGREETING"));
		int before = AppHost.server.requests("GREETSCHINTL").size();

		host.click("Send");
		// Send without a message must stop at this alert; the card file is deleted afterwards so
		// its presence later proves this send wrote it.
		assertEquals("You have not added any personal message. Please tap the card to enter your message.", alert());
		File card = new File(SDCard.getFileName(SDCard.FILE_GREETING, "ecard.jpg"));
		card.delete();
		type(share, R.id.etrecipientmessage, "Happy birthday, Sam");
		host.click("Send");
		host.run(1500);

		byte[] jpeg = Files.readAllBytes(card.toPath());
		// Every JPEG file starts with the start-of-image marker bytes 0xFF 0xD8, so this checks
		// that a JPEG was written and not just some file.
		assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
		List<Map<String, String>> sent = since("GREETSCHINTL", before);
		assertEquals(1, sent.size());
		assertEquals("ECARD/ALL/501", sent.get(0).get("contenttype") + "/" + sent.get(0).get("sendas") + "/" + sent.get(0).get("greetid"));
		// The share goes out as a chooser wrapping an ACTION_SEND of the saved card as image/jpeg,
		// addressed by a file Uri.
		Intent chooser = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
		assertEquals(Uri.fromFile(card), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Template, 60 s recording (reset and again), camera photo, text; sent by e-mail in groups of ten. */
	@Test
	@Config(qualifiers = "ldpi")
	public void customCardByEmail() throws Exception {
		AppHost host = start();
		CustomCardIntlActivity card = customCard(host);
		int templates = AppHost.server.requests("GETTEMPLATE").size();
		host.click("Template");
		host.waitFor(TemplateAlbumActivity.class, 3000);
		host.run(1500);
		// Opening the template album makes exactly one GETTEMPLATE request.
		assertEquals(templates + 1, AppHost.server.requests("GETTEMPLATE").size());
		tapPicture(host, R.id.lvphotos, 1);
		host.waitFor(CustomCardIntlActivity.class, 3000);
		host.run(1000);
		String fetched = AppHost.server.requests("STATIC").toString();
		// Under the ldpi qualifier the chosen template's icon and image are fetched with the _ldpi
		// suffix, so the density picks the file names.
		assertTrue(fetched.contains("/Template/tpl_balloons_icon_ldpi.jpg"));
		assertTrue(fetched.contains("/Template/tpl_balloons_image_ldpi.jpg"));

		host.click("Record");
		CustomAudioIntlActivity rec = host.waitFor(CustomAudioIntlActivity.class, 3000);
		File audio = new File(SDCard.getFileName(SDCard.FILE_CUSTINTLADO, ""));
		// Two takes: the first ends at the maximum duration and is reset, the second is stopped by
		// hand and kept.
		for (int take = 0; take < 2; take++) {
			host.click(R.id.record_player);
			host.run(300);
			MediaRecorder recorder = ReflectionHelpers.getField(rec, "mRecorder");
			ShadowMediaRecorder shadow = shadowOf(recorder);
			assertEquals(60000, shadow.getMaxDuration());
			// The shadow recorder records no audio, so the test writes the bytes the upload is
			// later compared with into the recorder's own output path.
			Files.write(new File(shadow.getOutputPath()).toPath(), "#!AMR\n take".getBytes());
			if (take == 0) {
				// Calling the info listener the app registered with MAX_DURATION_REACHED stands in
				// for the recording hitting its 60 s limit.
				shadow.getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
				assertEquals(View.VISIBLE, rec.findViewById(R.id.play_record_btn).getVisibility());
				host.click("Reset");
				assertFalse(audio.exists());
				assertEquals(View.VISIBLE, rec.findViewById(R.id.record_player).getVisibility());
			} else
				host.click(R.id.stop_btn);
		}
		host.click("OK");
		host.waitFor(CustomCardIntlActivity.class, 3000);
		assertEquals(View.VISIBLE, card.findViewById(R.id.imgMicStart).getVisibility());

		host.click("Photo");
		dialogRow(host, R.id.trcamera);
		Intent capture = host.external.get(host.external.size() - 1);
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		// A camera result carries its thumbnail Bitmap in the "data" extra; it is delivered
		// straight to the card as the answer to the capture intent.
		shadowOf(card).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		host.pump();
		host.click("Text");
		type(card, R.id.evMessage, "For you");

		int before = AppHost.server.requests("GREETSCHINTL").size();
		host.click("Send");
		dialogRow(host, R.id.trsendemail);
		// The custom card's e-mail entry is its own dialog, so check failures appear in its
		// errorlbl label, not as alerts.
		Dialog email = ShadowDialog.getLatestDialog();
		email.findViewById(R.id.btnSend).performClick();
		assertEquals("Please enter recipient email address.", ((TextView) email.findViewById(R.id.errorlbl)).getText().toString());
		type(email, R.id.etemail, "p0@mail.example; nobody");
		email.findViewById(R.id.btnSend).performClick();
		assertEquals("Please enter valid email addresses.", ((TextView) email.findViewById(R.id.errorlbl)).getText().toString());
		// Twelve addresses give a group of ten and a group of two, so the second request must hold
		// addresses 10 and 11 only.
		type(email, R.id.etemail, emails(12));
		email.findViewById(R.id.btnSend).performClick();
		host.run(3000);

		List<Map<String, String>> sent = since("GREETSCHINTL", before);
		assertEquals(2, sent.size());
		Map<String, String> r = sent.get(1);
		assertTrue(r.get("receiverdetail").matches("\\[ :: ;;p10@mail\\.example" + REFER + ", :: ;;p11@mail\\.example" + REFER + "\\]"));
		assertEquals(10, sent.get(0).get("receiverdetail").split(",").length);
		assertEquals("CUSTOM/EMAIL/2/For you", r.get("contenttype") + "/" + r.get("sendas") + "/" + r.get("templateid") + "/" + r.get("messagetext"));
		// The request names the recording with .wav, but the upload is stored under the same base
		// name with .amr and must hold the bytes written above.
		String base = r.get("cuFileName").replace(".wav", "");
		assertArrayEquals("#!AMR\n take".getBytes(), AppHost.server.uploads().get(base + ".amr"));
		assertTrue(r.get("imagename").matches("CUCARDIMAGE.*\\.jpg"));
		assertTrue(AppHost.server.uploads().get(r.get("imagename")).length > 0);
		assertEquals("Your greeting has been sent. Keep wishing more friends and loved ones with GreetZAP!", alert());
	}

	/** The phone's media store: the picked picture's file. */
	public static class MediaStoreProvider extends ContentProvider {
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A 1024x768 gallery photo, decoded as the start's graphics mode does, shows on the card and is uploaded. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void customCardWithAGalleryPhoto() throws Exception {
		AppHost host = start();
		CustomCardIntlActivity card = customCard(host);
		File picture = new File(host.app.getCacheDir(), "IMG_0007.jpg");
		Bitmap taken = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888);
		// A solid red fill makes the decoded picture checkable by one pixel; NATIVE graphics mode
		// is needed for real JPEG encoding and decoding.
		taken.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MediaStoreProvider.path = picture.getAbsolutePath();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

		host.click("Photo");
		dialogRow(host, R.id.trgallery);
		Intent pick = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
		shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		host.pump();
		Bitmap shown = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.imgPhoto)).getDrawable()).getBitmap();
		int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// JPEG is lossy, so the middle pixel is checked against near-red bounds rather than exact
		// red.
		assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16 && Color.blue(middle) < 16);

		String image = postCard(host).get("imagename");
		assertTrue(image, image.matches("CUCARDIMAGE.*\\.jpg"));
		byte[] uploaded = AppHost.server.uploads().get(image);
		Bitmap sized = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
		// The uploaded image's size is asserted exactly, so any change in how the app sizes the
		// gallery photo shows up here.
		assertEquals("322x322", sized.getWidth() + "x" + sized.getHeight());
	}

	/** A photo from the Facebook album (sized for the density) posted to the friend; Reset drops the photo. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void customCardFromTheFacebookAlbumAndReset() throws Exception {
		AppHost host = start();
		CustomCardIntlActivity card = customCard(host);
		host.click("Photo");
		dialogRow(host, R.id.trfbalbum);
		host.waitFor(TemplateAlbumActivity.class, 3000);
		host.run(2000);
		assertTrue(host.texts().contains("Facebook Album"));
		ImageView third = (ImageView) pictures(host.top().findViewById(R.id.lvphotos), new ArrayList<>()).get(2);
		Bitmap shown = ((BitmapDrawable) third.getDrawable()).getBitmap();
		// The album thumbnail size depends on the xhdpi qualifier set on this test.
		assertEquals("299x244", shown.getWidth() + "x" + shown.getHeight());
		tapPicture(host, R.id.lvphotos, 2);
		host.waitFor(CustomCardIntlActivity.class, 3000);
		assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.imgPhoto)).getDrawable()).getBitmap());

		Map<String, String> r = postCard(host);
		// A post with no recording sends an empty cuFileName, and for an album photo imagename is
		// the photo's url rather than an uploaded file name.
		assertEquals("FBPOST/1//http://graph.facebook.com/photos/5003_b.jpg",
				r.get("sendas") + "/" + r.get("templateid") + "/" + r.get("cuFileName") + "/" + r.get("imagename"));
		// A post receiver is the friend's id, "::", the friend's name, ";; " and then the REFER
		// suffix.
		assertTrue(r.get("receiverdetail"), r.get("receiverdetail").matches("\\[1000102::Priya Nair;; " + REFER + "\\]"));
		closeAlert(host);
		assertTrue(host.top() instanceof MainActivity);

		// After the post returns to the main screen, a second card is built; Reset must drop the
		// photo so the next post sends an empty imagename.
		customCard(host);
		host.click("Reset");
		assertEquals("", postCard(host).get("imagename"));
	}

	/** SendECardActivity (nothing in the app starts it) from the e-card list: flip, checks, e-mail. */
	@Test
	public void personaliseByEmail() throws Exception {
		AppHost host = start();
		birthdays(host, R.id.channelbuttonecard);
		// The greeting index is set before the screen starts, so it shows the second greeting of
		// the list.
		MainData.getInstance().setGreetingIndex(1);
		host.top().startActivity(new Intent(host.top(), SendECardActivity.class));
		SendECardActivity s = host.waitFor(SendECardActivity.class, 3000);
		ViewAnimator flip = (ViewAnimator) s.findViewById(R.id.viewflipper);
		assertEquals(0, flip.getDisplayedChild());
		// Tapping the card flips to the back with an animation; tapping the message field flips
		// back to the front.
		host.click(R.id.imgEcard);
		assertEquals(1, flip.getDisplayedChild());
		assertNotNull(flip.getInAnimation());
		host.click(R.id.etrecipientmessage);
		assertEquals(0, flip.getDisplayedChild());

		int before = AppHost.server.requests("GREETSCHINTL").size();
		type(s, R.id.etrecipientemail, "ann@mail.example; bob");
		// On this screen the address check comes before the message check and has its own wording.
		host.click("Send");
		assertEquals("Please enter valid email ID(s) separated by semicolon.", alert());
		type(s, R.id.etrecipientemail, "ann@mail.example; ");
		host.click("Send");
		assertEquals("You have not added any personal message. Please tap the card to enter your message.", alert());
		type(s, R.id.etrecipientmessage, "Love, Sam");
		host.click("Send");
		host.run(1500);
		List<Map<String, String>> sent = since("GREETSCHINTL", before);
		assertEquals(1, sent.size());
		Map<String, String> r = sent.get(0);
		assertEquals("ECARD/EMAIL/502/Love, Sam", r.get("contenttype") + "/" + r.get("sendas") + "/" + r.get("greetid") + "/" + r.get("messagetext"));
		assertTrue(r.get("receiverdetail").matches("\\[ :: ;;ann@mail\\.example" + REFER + "\\]"));
		assertEquals(SENT, alert());
	}

	/** SendECardActivity in the Facebook friend flow posts to that friend. */
	@Test
	public void personaliseAsFacebookPost() throws Exception {
		AppHost host = start();
		friend(host);
		host.click("eGreeting");
		host.waitFor(HomeActivity.class, 5000);
		host.run(1500);
		MainData.getInstance().setGreetingIndex(0);
		// Set before the screen starts so it opens in post mode, with the friend as a recipient
		// that cannot be edited.
		GlobalData.gFbNavigationOption = "FBPOST";
		host.top().startActivity(new Intent(host.top(), SendECardActivity.class));
		SendECardActivity s = host.waitFor(SendECardActivity.class, 3000);
		TextView to = (TextView) s.findViewById(R.id.etrecipientemail);
		assertEquals("Priya Nair", to.getText().toString());
		assertNull(to.getKeyListener());

		int before = AppHost.server.requests("GREETSCHINTL").size();
		type(s, R.id.etrecipientmessage, "Cheers");
		host.click("Send");
		host.run(1500);
		List<Map<String, String>> sent = since("GREETSCHINTL", before);
		assertEquals(1, sent.size());
		Map<String, String> r = sent.get(0);
		assertEquals("ECARD/FBPOST/501", r.get("contenttype") + "/" + r.get("sendas") + "/" + r.get("greetid"));
		assertTrue(r.get("receiverdetail"), r.get("receiverdetail").matches("\\[1000102::Priya Nair;; " + REFER + "\\]"));
		// A post must carry a non-empty Facebook token.
		assertFalse(r.get("fbtoken").isEmpty());
		assertEquals(SENT, alert());
		assertEquals(0, ChannelData.getInstance().getChannelIndex());
	}

	/** Eleven receivers whose first ten the server takes as no valid receiver: that group's failure is kept. */
	static boolean groups(Activity screen, String schedule) {
		// Ten entries fail and one is valid, e.g. index 10 holds the real address, which gives a
		// failing group of ten then a passing group of one.
		String[] eleven = new String[11];
		Arrays.fill(eleven, "nobody");
		eleven[10] = "ann@mail.example";
		ReflectionHelpers.setField(screen, "arrEmail", eleven);
		// emailarraysize is set to match the 11 entries, so the method schedules both groups
		// instead of using an older count.
		ReflectionHelpers.setField(screen, "emailarraysize", 11);
		// Calls the named private scheduling method with no arguments and returns its result;
		// false means the first group's failure was kept although the last group passed.
		return ReflectionHelpers.callInstanceMethod(screen, schedule);
	}

	@Test
	public void emailGroupsKeepAnEarlyFailure() throws Exception {
		AppHost host = start();
		SendSmsIntlActivity send = emailScreen(host);
		int before = AppHost.server.requests("GREETSCHINTL").size();
		assertFalse(groups(send, "ScheduleSMSGreeting"));
		// Two requests show the method still sends the later group after the first one fails.
		assertEquals(2, since("GREETSCHINTL", before).size());
	}

	@Test
	public void customCardKeepsAnEarlyFailure() throws Exception {
		AppHost host = start();
		CustomCardIntlActivity card = customCard(host);
		// Ten bad addresses and one good one feed the card's e-mail path directly, bypassing the
		// dialog and its checks.
		GlobalData.gEmails = "nobody;nobody;nobody;nobody;nobody;nobody;nobody;nobody;nobody;nobody;ann@mail.example";
		card.onDialogResult("EMAIL");
		host.run(2000);
		assertEquals("Could not schedule greeting. Please check wi-fi/mobile network.", alert());
	}

	@Test
	public void replayingOrLeavingReleasesTheCardsPlayer() throws Exception {
		AppHost host = start();
		CustomCardIntlActivity card = customCard(host);
		File audio = new File(SDCard.getFileName(SDCard.FILE_CUSTINTLADO, ""));
		audio.getParentFile().mkdirs();
		Files.write(audio.toPath(), "#!AMR\n take".getBytes());
		// Robolectric's media player prepares only sources it has media info for; the info gives a
		// 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		host.click(R.id.imgMicStart);
		MediaPlayer first = ReflectionHelpers.getField(card, "mPlayer");
		// Completion is reported by hand; the next tap must release that player (state END) and
		// create a new one.
		card.onCompletion(first);
		host.click(R.id.imgMicStart);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		MediaPlayer second = ReflectionHelpers.getField(card, "mPlayer");
		// Finishing the screen must release the second player as well.
		card.finish();
		host.pump();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	/** A recorder that fails as a busy microphone does: at start, or at a stop right after the start. */
	@Implements(MediaRecorder.class)
	public static class FailingRecorder extends ShadowMediaRecorder {
		static String fails = "";
		@Implementation
		protected void start() {
			if (fails.equals("start"))
				throw new IllegalStateException("start failed");
			super.start();
		}
		@Implementation
		protected void stop() {
			if (fails.equals("stop"))
				throw new RuntimeException("stop failed");
			super.stop();
		}
	}

	@Test
	@Config(shadows = FailingRecorder.class)
	public void recorderFailuresReleaseIt() throws Exception {
		AppHost host = start();
		customCard(host);
		host.click("Record");
		CustomAudioIntlActivity rec = host.waitFor(CustomAudioIntlActivity.class, 3000);
		FailingRecorder.fails = "start";
		host.click(R.id.record_player);
		// A failing start must show this alert and leave no recorder behind.
		assertEquals("Unable to record. Memory card is not accessible.", alert());
		assertNull(ReflectionHelpers.getField(rec, "mRecorder"));

		FailingRecorder.fails = "stop";
		host.click(R.id.record_player);
		// Kept before Stop is pressed, since the field is cleared afterwards and the released
		// state can only be read through this reference.
		MediaRecorder recorder = ReflectionHelpers.getField(rec, "mRecorder");
		host.click(R.id.stop_btn);
		assertNull(ReflectionHelpers.getField(rec, "mRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		FailingRecorder.fails = "";
	}

	/** A second saving fetch of a cached url gives the cached bitmap, in both bags. */
	@Test
	public void fetchingACachedImageGivesTheCachedCopy() throws Exception {
		// Only the test server is needed here; no screen is launched.
		AppHost.server();
		for (int bag : new int[] { ImageData.IMGBAG_DEFAULT, ImageData.IMGBAG_FACEBOOK }) {
			String url = "http://svc.cards.example/CardsWAP/Cat_Icon/twice_" + bag + "_mdpi.jpg";
			Bitmap first = ImageData.getInstance().FetchImage(url, true, bag);
			Bitmap again = ImageData.getInstance().FetchImage(url, true, bag);
			assertFalse(again.isRecycled());
			// The second saving fetch of the same url must return the identical, unrecycled
			// bitmap, in both the default and the Facebook bag.
			assertSame(first, again);
		}
	}
}
