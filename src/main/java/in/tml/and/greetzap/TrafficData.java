/*
 * Buffers page-hit records and uploads them as one JSON array string. addPageHit timestamps each
 * hit and, once four or more are buffered, starts OpServiceDownload with the traffic opcode.
 * saveTrafficData sends the buffer through UrlProcessor and then empties it. All access goes
 * through the singleton, and its synchronized methods share one lock.
 */
package in.tml.and.greetzap;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TrafficData {

	private static TrafficData theInstance = null;

	private static class PageHitData {
		public String accessIP = "";
		public String isHome = "";
		public String requestDate = "";
		public String pageName = "";
	}

	public final static String HOMEPAGE = "HomePage";
	public final static String FACEBOOKCONNECTPAGE = "FacebookConnectPage";
	public final static String PROFILEPAGE = "ProfilePage";
	public final static String CONTACTPAGE = "ContactPage";
	public final static String SENDEGREETINGPAGE = "SendEGreetingPage";
	public final static String SENDSMSGREETINGPAGE = "SendSMSGreetingPage";
	public final static String CARDRECORDPAGE = "CardRecordPage";
	public final static String PAYMENTLANDINGPAGE = "PaymentLandingPage";

	public final static String CALLTOVOICEPORTAL = "CallToVoicePortalPage";

	public final static String SENDMVGREETINGPAGE = "SendMVGreetingPage";

	public final static String LANDINGPAGE = "LandingPage";
	public final static String LOGINPAGE1 = "LoginPage1";
	public final static String LOGINPAGE2 = "LoginPage2";

	private ArrayList<PageHitData> gHitArray = null;

	/**
	 * Each add starts the service again while the buffer holds at least this many hits, until
	 * saveTrafficData empties it.
	 */
	private final int pageHitGroupSize = 4;

	private TrafficData() {
	}

	public static synchronized TrafficData getInstance() {
		if (theInstance == null) {
			theInstance = new TrafficData();
			theInstance.init();
		}
		return theInstance;
	}

	private void init() {
		gHitArray = new ArrayList<PageHitData>();
	}

	/**
	 * The buffered hits are dropped without being sent.
	 */
	public synchronized void onLowMemory() {
		if (gHitArray != null) {
			gHitArray.removeAll(gHitArray);
		}
	}

	/**
	 * The timestamp is local time, for example "2000-01-31 14:05:09". The access IP is read from
	 * GlobalData at the moment of the hit.
	 */
	public synchronized void addPageHit(String strHome, String strPageName) {
		Date currentDate = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sdt = formatter.format(currentDate);

		PageHitData pageHitData = new PageHitData();
		pageHitData.accessIP = GlobalData.gIpAddress;
		pageHitData.isHome = strHome;
		pageHitData.pageName = strPageName;
		pageHitData.requestDate = sdt;

		gHitArray.add(pageHitData);

		// Upload collected hits once a full group is reached
		if (gHitArray.size() >= pageHitGroupSize) {
			Intent serviceIntent = new Intent(GlobalData.gAppCtx,
					OpServiceDownload.class);
			serviceIntent.putExtra(OpServiceDownload.OP_OPCODE, OpServiceDownload.OP_TRAFFICDATA);
			GlobalData.gAppCtx.startService(serviceIntent);
		}
	}

	/**
	 * Values are spliced into the string as they are. Two hits produce "[{...},{...},]", and the
	 * replace below turns that into "[{...},{...}]". An empty buffer gives "[]".
	 */
	public synchronized void saveTrafficData() {
		String strTrafficData = "[";

		for (PageHitData HitData : gHitArray) {
			strTrafficData += "{\"appname\":\"GreetZAP App\",";
			strTrafficData += "\"msisdn\":\""
					+ User.getInstance().getRegUserMobile() + "\",";
			strTrafficData += "\"accessip\":\"" + HitData.accessIP + "\",";
			strTrafficData += "\"ishome\":\"" + HitData.isHome + "\",";
			strTrafficData += "\"pagename\":\"" + HitData.pageName + "\",";
			strTrafficData += "\"requestDate\":\"" + HitData.requestDate
					+ "\"},";
		}
		strTrafficData += "]";

		// Drop the trailing comma after the last entry
		strTrafficData = strTrafficData.replace(",]", "]");

		// The whole array goes into the request URL built from Urls.gTrafficUrl. UrlProcessor
		// encodes only spaces.
		String url = String.format(Urls.gTrafficUrl, GlobalData.gOperator,
				strTrafficData);

		try {
			UrlProcessor urlPro = new UrlProcessor(url);
			urlPro.execute();
		} catch (Exception e) {

		}

		// The buffer is cleared whether or not the request succeeded, so failed uploads are lost.
		if (gHitArray != null) {
			gHitArray.removeAll(gHitArray);
		}
	}
}
