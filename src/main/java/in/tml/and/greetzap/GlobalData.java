/*
 * Holds process-wide static state that the screens read and write directly: country mode, tab and
 * picker choices, recording info and purchase details. It also offers stateless helpers.
 * initSystem fills the device fields once. nextUnique backs the upload, reference and order
 * numbers with a strictly rising millisecond value. The network helpers block and return false,
 * null or an empty value on any failure instead of throwing, so they must run off the UI thread.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;

/**
 * App-wide state shared by the screens, and small static helpers (device info, uploads, image
 * decoding, text checks).
 */
public class GlobalData {

	/**
	 * Application context, set by the first activity that finds it null and used to start
	 * services.
	 */
	public static Context gAppCtx = null;

	// Country mode
	public static final int gIndia = 1;
	public static final int gIntl = 2;
	public static int gUserCountry = gIndia;

	// Index into mPartnerId / mFlurryApiKey
	public static int gBuild = 0;
	public static final String[] mPartnerId = { "1" };
	public static final String[] mFlurryApiKey = { "YOUR_FLURRY_API_KEY" };

	public static boolean isTrafficDataOn = true;

	public static String gPinSent = "";
	public static String gOperator = "";
	public static String gIpAddress = "0.0.0.0";
	public static String gGreetID = "";
	public static int glistenDur = 0;

	public static Typeface typeface_centuryschoolbook = null;
	public static Typeface typeface_helvetica = null;

	/**
	 * Order matters: getDPI uses the ordinal as a table index.
	 */
	public static enum dpi { ldpi, mdpi, hdpi, xhdpi, xxhdpi }
	public static dpi gDeviceDPI = dpi.mdpi;

	public static boolean gRedirect = false;
	public static boolean gAddedfrd = false;
	public static boolean gFbNavigation = false;
	public static boolean gTrackNavigation = false;
	public static String gFbNavigationOption = "";
	public static String gSelectCategory = "";
	public static String gEmails = "";
	public static String gFacebookContact = "";

	// Picker shown by TemplateAlbumActivity
	public static final int gDefaultType = 0;
	public static final int gTemplate = 1;
	public static final int gFbAlbum = 2;
	public static int gCustViewType = gDefaultType;

	// 0 none, 1 fresh recording, 2 saved "My greeting" file, 3 voice card recording
	public static int gCustomRecordType = 0;
	// ms
	public static int gCustomRecLength = 0;

	public static final int gMobileTabSMS = 0;
	public static final int gMobileTabVOICE = 1;
	public static int gMobileTab = gMobileTabSMS;

	public static final int gShopTabCARD = 0;
	public static final int gShopTabGIFT = 1;
	public static final int gShopTabFLOWER = 2;
	public static int gShopTab = gShopTabCARD;

	// Facebook login purposes (0 is FacebookLogin's failure value)
	public static final int gLPFBLogin = 1;
	public static final int gLPFBShare = 2;

	// Id of the last push notification (101/102 send MainActivity to channel 0)
	public static int intNotifId = 0;

	public static final String[] arrMonthName = { "January", "February", "March", "April", "May", "June",
		"July", "August", "September", "October", "November", "December" };

	/**
	 * Order and shipping details of a voice card / gift purchase.
	 */
	public static class PaymentData {
		/**
		 * All fields are static, so the screens share one order at a time, and a new purchase
		 * overwrites the previous values.
		 */
		public static String strQuantity = "";
		public static String strOrderNumber = "";
		public static String strSenderName = "";
		public static String strName = "";
		public static String strAddress = "";
		public static String strCity = "";
		public static String strState = "";
		public static String strPinCode = "";
		public static String strMobile = "";
		public static String strDeliveryDate = "";
		public static String strAmount = "";
		public static String strAmountDollar = "";
		public static String strAmountSC = "";
	}

	/**
	 * Shared by the number generators for their random suffixes.
	 */
	private static final Random random = new Random();
	/**
	 * Last value handed out by nextUnique; only touched under its lock.
	 */
	private static long lastUnique = 0;

	/**
	 * Density, fonts, operator name and IP address. Runs once at start (on a worker thread).
	 */
	public static void initSystem(Context ctx) {
		// Each step has its own try, so one failure, such as a missing font asset, does not skip
		// the rest.
		try {
			int density = ctx.getResources().getDisplayMetrics().densityDpi;
			// Buckets by upper bound: 240 dpi gives hdpi, 280 gives xhdpi, and anything above 320
			// gives xxhdpi.
			if (density <= DisplayMetrics.DENSITY_LOW)
				gDeviceDPI = dpi.ldpi;
			else if (density <= DisplayMetrics.DENSITY_MEDIUM)
				gDeviceDPI = dpi.mdpi;
			else if (density <= DisplayMetrics.DENSITY_HIGH)
				gDeviceDPI = dpi.hdpi;
			else if (density <= DisplayMetrics.DENSITY_XHIGH)
				gDeviceDPI = dpi.xhdpi;
			else
				gDeviceDPI = dpi.xxhdpi;
		} catch (Exception e) { }

		try {
			typeface_centuryschoolbook = Typeface.createFromAsset(ctx.getAssets(), "fonts/centuryschoolbook.ttf");
		} catch (Exception e) {
			// Callers get null when the asset is missing or unreadable.
			typeface_centuryschoolbook = null;
		}
		try {
			typeface_helvetica = Typeface.createFromAsset(ctx.getAssets(), "fonts/helvetica.ttf");
		} catch (Exception e) {
			typeface_helvetica = null;
		}

		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String op = tm.getNetworkOperatorName();
			gOperator = (op == null) ? "" : op;
		} catch (Exception e) {
			gOperator = "";
		}

		// Recorded once here; it does not follow later network changes.
		gIpAddress = getLocalIpAddress();
	}

	private static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) { }
		return "0.0.0.0";
	}

	/**
	 * "India" for an Indian network/SIM (or, without one, an Indian locale), otherwise "Other".
	 */
	public static String getCountryName(Context ctx) {
		String iso = "";
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getNetworkCountryIso() != null)
				iso = tm.getNetworkCountryIso();
			// Network country comes first, then SIM. An empty network value, as with no service,
			// falls through to the SIM.
			if (iso.equals("") && tm.getSimCountryIso() != null)
				iso = tm.getSimCountryIso();
		} catch (Exception e) {
			iso = "";
		}
		if (!iso.equals(""))
			return iso.equalsIgnoreCase("in") ? "India" : "Other";
		// With neither available, the device locale decides.
		return "IN".equalsIgnoreCase(Locale.getDefault().getCountry()) ? "India" : "Other";
	}

	public static String getAppFlow() {
		return "ANDROID";
	}

	public static String getAppVersion(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Numeric form of a dotted version for comparison: "3.0.12" gives 3000012000 (four parts of
	 * three digits each). Non-digit text counts as 0.
	 */
	public static long value(String version) {
		long result = 0;
		String[] parts = (version == null) ? new String[0] : version.trim().split("\\.");
		for (int i = 0; i < 4; i++) {
			long part = 0;
			if (i < parts.length) {
				// Keeps only the leading digits of each part: "5beta" gives 5 and "beta" gives 0,
				// so "1.5beta.2" gives 1005002000.
				String digits = parts[i].replaceAll("[^0-9].*$", "");
				try {
					// Parts above 999 are capped so they cannot spill into the next three-digit
					// slot: "1.1000" gives 1999000000.
					part = digits.equals("") ? 0 : Math.min(Long.parseLong(digits), 999);
				} catch (Exception e) {
					part = 0;
				}
			}
			result = result * 1000 + part;
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context ctx) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure here, including a refused permission, falls back to ANDROID_ID. The
			// result is "" only when both are unavailable.
			id = tm.getDeviceId();
		} catch (Throwable e) {
			id = null;
		}
		if (id == null || id.equals("")) {
			try {
				id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				id = null;
			}
		}
		return id == null ? "" : id;
	}

	/**
	 * Downloads and decodes an image; null on any failure.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(src.replace(" ", "%20")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setInstanceFollowRedirects(true);
			conn.setDoInput(true);
			conn.connect();
			InputStream in = conn.getInputStream();
			try {
				// decodeStream gives null for data it cannot decode. The stream is closed before
				// the connection is dropped.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Index of the density class for the callers' size tables: 0 ldpi .. 3 xhdpi. xxhdpi gives 3
	 * too, since TemplateAlbumData's table has only four rows.
	 */
	public static int getDPI() {
		return Math.min(gDeviceDPI.ordinal(), 3);
	}

	public static String getDPIText() {
		return gDeviceDPI.name();
	}

	/**
	 * Strictly increasing: two calls in the same millisecond 1000 return 1000 and 1001, and a
	 * clock step back still yields lastUnique + 1.
	 */
	private static synchronized long nextUnique() {
		long now = System.currentTimeMillis();
		if (now <= lastUnique)
			now = lastUnique + 1;
		lastUnique = now;
		return now;
	}

	/**
	 * Unique base name for an upload, e.g. "APP_1712345678901123".
	 */
	public static String getRandom() {
		// The suffix is zero-padded to three digits, so the name is "APP_" + milliseconds + 3
		// digits.
		return "APP_" + nextUnique() + String.format(Locale.US, "%03d", random.nextInt(1000));
	}

	public static String getReferNumber() {
		return "" + nextUnique() + String.format(Locale.US, "%03d", random.nextInt(1000));
	}

	public static String getOrderNumber() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		// A 14-digit local timestamp plus a zero-padded 4-digit random number, 18 digits in all.
		return format.format(new Date(nextUnique())) + String.format(Locale.US, "%04d", random.nextInt(10000));
	}

	public static String getcontentTypeShop() {
		// Any value other than CARD or GIFT maps to FLOWERS.
		if (gShopTab == gShopTabCARD)
			return "VCARD";
		else if (gShopTab == gShopTabGIFT)
			return "GIFTS";
		else
			return "FLOWERS";
	}

	/**
	 * Simple class name to return to after registration (RedirectActivity extra). No destination
	 * means the greeting list the user came from.
	 */
	public static String getClassName(String dest) {
		if (dest == null || dest.equals(""))
			return "HomeActivity";
		return dest;
	}

	/**
	 * Duration in ms of an audio file, 0 if it cannot be read.
	 */
	public static int getAudioLength(String path) {
		MediaPlayer mp = null;
		int length = 0;
		try {
			mp = new MediaPlayer();
			mp.setDataSource(path);
			mp.prepare();
			// getDuration can return -1 when the length is unknown; the final check turns that
			// into 0.
			length = mp.getDuration();
		} catch (Exception e) {
			length = 0;
		} finally {
			// The player is released on every path.
			if (mp != null)
				mp.release();
		}
		return length < 0 ? 0 : length;
	}

	/**
	 * Posts the file as multipart/form-data to the upload URL. type 1 = audio (.amr), 2 = image
	 * (.jpg). True when the reply's first line does not start with "NOK:".
	 */
	public static boolean uploadFile_HTTP(String remoteName, String localPath, int type) {
		// Any type other than 2 is sent as audio.
		String ext = (type == 2) ? ".jpg" : ".amr";
		String mime = (type == 2) ? "image/jpeg" : "audio/amr";
		// "APP_1" with type 1 becomes "APP_1.amr"; a name already ending in ".amr" is kept as is.
		String fileName = remoteName.endsWith(ext) ? remoteName : remoteName + ext;
		// The timestamp makes the boundary unlikely to occur inside the file bytes.
		String boundary = "----GreetZapBoundary" + System.currentTimeMillis();
		String lang = "";
		try {
			lang = User.getInstance().getUserLangText();
		} catch (Exception e) {
			lang = "";
		}

		HttpURLConnection conn = null;
		FileInputStream in = null;
		try {
			File file = new File(localPath);
			if (!file.exists())
				return false;
			// Formats the upload URL with operator, file name and language, in that order, then
			// escapes spaces only.
			String url = String.format(Urls.gFileUploadUrl, gOperator, fileName, lang).replace(" ", "%20");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// A single part named "file": boundary line, headers, blank line, raw bytes, then the
			// closing boundary ending in "--".
			out.writeBytes("--" + boundary + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");
			out.writeBytes("Content-Type: " + mime + "\r\n\r\n");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.flush();
			out.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = reader.readLine();
			reader.close();
			// Only the first reply line is read; an empty reply counts as failure.
			return line != null && !line.startsWith("NOK:");
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) { }
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Decodes a picture file subsampled (power of two) so it stays at least width x height.
	 */
	public static Bitmap decodeFile(File f, int width, int height) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
			// A file that is not a readable image gives null here.
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
				return null;
			int scale = 1;
			// Doubles the scale while both halved sides stay at or above the target. A 2000x1500
			// file for 400x300 gets scale 4 and decodes to 500x375, since scale 8 would give only
			// 250 wide.
			while (bounds.outWidth / (scale * 2) >= width && bounds.outHeight / (scale * 2) >= height)
				scale *= 2;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		} catch (Throwable e) {
			// Also reached on OutOfMemoryError, since Throwable is caught.
			return null;
		}
	}

	public static Bitmap scaleImage(Context ctx, Bitmap bmp, int width, int height) {
		// Null for a missing or recycled bitmap or a non-positive size. Otherwise a new bitmap is
		// returned and the original is left as it is.
		if (bmp == null || bmp.isRecycled() || width <= 0 || height <= 0)
			return null;
		try {
			return Bitmap.createScaledBitmap(bmp, width, height, true);
		} catch (Throwable e) {
			return null;
		}
	}

	public static boolean containsDigit(String s) {
		if (s == null)
			return false;
		for (char c : s.toCharArray()) {
			if (Character.isDigit(c))
				return true;
		}
		return false;
	}

	/**
	 * Anything other than ASCII letters and spaces counts as special.
	 */
	public static boolean containsSpecialChar(String s) {
		if (s == null || s.equals(""))
			return false;
		// Null and empty count as not special. "Ab C" passes, while "Ab-C" or an accented letter
		// counts as special.
		return !s.matches("^[a-zA-Z ]*$");
	}

	/**
	 * For file names: letters, digits, spaces and underscores only.
	 */
	public static boolean containsSpecialChar_File(String s) {
		if (s == null || s.equals(""))
			return false;
		// Same rule as above, with digits and underscores also allowed, so "card_2" passes.
		return !s.matches("^[a-zA-Z0-9 _]*$");
	}

	/**
	 * Digits only (the callers check the length).
	 */
	public static boolean isValidNumber(String s) {
		// An empty string is not valid, since the pattern needs at least one digit.
		return s != null && s.matches("^[0-9]+$");
	}

	public static String makeUpperCase(String s) {
		if (s == null)
			return "";
		// A fixed locale keeps the result independent of the device language.
		return s.toUpperCase(Locale.US);
	}

	/**
	 * 1 -> "1st", 2 -> "2nd", 3 -> "3rd", 11 -> "11th", 22 -> "22nd".
	 */
	public static String ordinal(int day) {
		int mod100 = day % 100;
		// 11, 12 and 13, and numbers ending in them such as 112, take "th" despite their last
		// digit.
		if (mod100 >= 11 && mod100 <= 13)
			return day + "th";
		switch (day % 10) {
		case 1:
			return day + "st";
		case 2:
			return day + "nd";
		case 3:
			return day + "rd";
		default:
			return day + "th";
		}
	}
}
