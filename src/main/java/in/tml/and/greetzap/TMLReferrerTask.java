/*
 * Background task that reports an install referrer to the server. doInBackground URL-decodes its
 * first argument and builds a download-report URL from the device manufacturer, model and id. It
 * appends each referrer key=value pair and requests the URL. If anything in that path throws, it
 * requests an error-report URL with the exception message instead. The result is always "true".
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.net.URLDecoder;

public class TMLReferrerTask extends AsyncTask<String, Void, String> {
	Context ctx;

	public TMLReferrerTask(Context context) {

		this.ctx = context;
	}

	protected String doInBackground(String... referrerVal) {
		boolean isExp = false;
		String exMsg = "";
		String strModel = "";
		String strManufacturer = "";
		String strDeviceId = "";
		try {
			strModel = Build.MODEL;
			strManufacturer = Build.MANUFACTURER;
			strDeviceId = GlobalData.getDeviceId(ctx);
			String referrerString = URLDecoder.decode(referrerVal[0], "UTF-8");
			String url = String.format(Urls.gAppDownloadUrl, strManufacturer, strModel, strDeviceId);
			String[] arrKeyValue = referrerString.split("&");
			for (String str : arrKeyValue) {
				String[] arr = str.split("=");
				// The utm_campaign value is encrypted and URL-encoded, and other pairs are
				// appended as they are. Example: "a=1&utm_campaign=x" adds "&a=1&utm_campaign="
				// followed by the encoded ciphertext. A pair without '=' throws at arr[1] and
				// leads to the error report.
				if (arr[0] != null && arr[1] != null&& arr[0].equals("utm_campaign")) {
					
					RijndaelCrypt crypt = new RijndaelCrypt();
					String enct = crypt.encrypt(arr[1].getBytes());
					// A null ciphertext becomes empty, so the key is still sent.
					if (enct == null) {
						enct = "";
					}
					url = url + "&" + arr[0] + "=" + Urls.encodeString(enct);
				}else{
					url = url + "&" + str;
				}

			}

			UrlProcessor urlPro = new UrlProcessor(url);
			urlPro.execute();

		} catch (Exception err1) {
			isExp = true;
			exMsg = "" + err1.getMessage();
		}

		if (isExp) {
			// Report the failure to the server
			try {
				// Prefixing "" turns a null message into the text "null" before it is encoded.
				String url = String.format(Urls.gAppDownloadErrUrl, strManufacturer, strModel, strDeviceId, Urls.encodeValue("" + exMsg));
				UrlProcessor urlPro = new UrlProcessor(url);
				urlPro.execute();

			} catch (Exception err2) {

			}
		}
		return "true";
	}

	protected void onPostExecute(String result) {
		if (isCancelled()) {
		}
	}
}
