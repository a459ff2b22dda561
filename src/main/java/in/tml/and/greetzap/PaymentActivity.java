/*
 * Shows the payment gateway page in a WebView built at runtime. onCreate counts the visit and adds
 * the WebView to the layout's container. It then hides the view behind a progress bar and loads a
 * URL filled from GlobalData.PaymentData, the registered mobile, the greeting id, the app flow and
 * the Facebook user id. The WebViewClient shows the page when loading ends and swaps in a local
 * error message on failure. onDestroy detaches the WebView and destroys it.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

/**
 * Opens the payment gateway page for the order kept in GlobalData.PaymentData. The gateway
 * handles the payment itself; nothing is returned to the app.
 */
public class PaymentActivity extends Activity
{
	private FrameLayout mWebContainer = null;
	private WebView wvPayment = null;
	private ProgressBar loadProgress = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentview);

		if (GlobalData.gAppCtx == null)
			GlobalData.gAppCtx = this.getApplicationContext();

		// Failures of the visit counter are swallowed, so they never stop the payment page from
		// opening.
		try
		{
			if (GlobalData.isTrafficDataOn)
				TrafficData.getInstance().addPageHit("0", TrafficData.PAYMENTLANDINGPAGE);
		}
		catch (Exception e)
		{ }
		FlurryAgent.logEvent(TrafficData.PAYMENTLANDINGPAGE);

		TextView apptitle = (TextView) findViewById(R.id.innertitle);
		apptitle.setText("PAYMENT");

		boolean exitflag = false;
		try
		{
			mWebContainer = (FrameLayout) findViewById(R.id.webviewcontainer);
			// Built on the activity: gateway forms open pickers, which need an activity window.
			wvPayment = new WebView(this);
			mWebContainer.addView(wvPayment);
		}
		catch (Exception e)
		{
			// Without a WebView nothing below is set up, and the screen shows only its title.
			exitflag = true;
		}

		if (!exitflag)
		{
			wvPayment.getSettings().setJavaScriptEnabled(true);
			wvPayment.getSettings().setBuiltInZoomControls(true);
			// Kept hidden until the first page finishes, so the user sees the spinner rather than
			// a blank page.
			wvPayment.setVisibility(View.INVISIBLE);
			loadProgress = (ProgressBar) findViewById(R.id.loadprogress);
			loadProgress.setVisibility(View.VISIBLE);
			wvPayment.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					wvPayment.setVisibility(View.VISIBLE);
					loadProgress.setVisibility(View.INVISIBLE);
				}

				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
					// The error text is loaded as a page of its own; that load also ends in
					// onPageFinished, which shows the WebView and hides the spinner.
					String summary = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
					summary += "<center>Unable to get data due to network error. Please check your wi-fi/mobile network connection and try again.</center>";
					wvPayment.loadData(summary, "text/html", "UTF-8");
				}
			});
			wvPayment.loadUrl(getPaymentUrl());
		}
	}

	/**
	 * The positional arguments must match the placeholders of the chosen Urls format string; the
	 * international form inserts the dollar amount between the greeting id and the app flow. The
	 * sender name is URL-encoded first because it is free user text.
	 */
	private String getPaymentUrl()
	{
		String userName = Urls.encodeString(GlobalData.PaymentData.strSenderName);
		String url;
		if (GlobalData.gUserCountry == GlobalData.gIndia)
		{
			url = String.format(Urls.gPaymentUrl, GlobalData.PaymentData.strOrderNumber,
					GlobalData.PaymentData.strAmount, GlobalData.PaymentData.strAmountSC,
					userName, User.getInstance().getRegUserMobile(), MainData.getInstance().getGreetingId(),
					GlobalData.getAppFlow(), FacebookLogin.getInstance().getLogedinUserID());
		}
		else
		{
			url = String.format(Urls.gPaymentIntlUrl, GlobalData.PaymentData.strOrderNumber,
					GlobalData.PaymentData.strAmount, GlobalData.PaymentData.strAmountSC,
					userName, User.getInstance().getRegUserMobile(), MainData.getInstance().getGreetingId(),
					GlobalData.PaymentData.strAmountDollar, GlobalData.getAppFlow(),
					FacebookLogin.getInstance().getLogedinUserID());
		}
		return url;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The WebView is taken out of its container before destroy(), and both references are
		// cleared so the finished activity holds no dead view.
		if (mWebContainer != null) {
			mWebContainer.removeAllViews();
			mWebContainer = null;
		}
		if (wvPayment != null) {
			wvPayment.destroy();
			wvPayment = null;
		}
	}

	public void onClick_HomeIcon(View v) {
		finish();
	}
}
