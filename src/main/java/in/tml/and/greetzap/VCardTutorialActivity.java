/*
 * Shows a tutorial web page chosen by the current channel. onCreate builds a WebView at runtime,
 * adds it to a layout container and hides it behind a progress bar until the page finishes
 * loading. It then sets the title from the channel index and loads either a fixed tutorial page
 * for channel 1 or a contextual help page for any other channel. onDestroy detaches and destroys
 * the WebView, and both click handlers close the activity.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Settings;

public class VCardTutorialActivity extends Activity {

	/**
	 * Created in onCreate rather than inflated, so it is null before then and after onDestroy.
	 */
	private WebView wvVCardTutorial=null;
	private ProgressBar loadProgress=null;
	private FrameLayout mWebContainer=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vcardtutorialview);

		// Set if creating or attaching the WebView throws; the rest of the setup is then skipped,
		// leaving only the inflated layout.
		final boolean[] exitflag = { false };
		try
		{
			mWebContainer = (FrameLayout) findViewById(R.id.webviewcontainer);
			wvVCardTutorial = new WebView(GlobalData.gAppCtx);
			mWebContainer.addView(wvVCardTutorial);

		}
		catch(Exception ex)
		{
			exitflag[0] = true;
		}
		if(!exitflag[0])
		{
			WebSettings webSettings = wvVCardTutorial.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Kept hidden while the progress bar shows; onPageFinished swaps the two.
			wvVCardTutorial.setVisibility(View.INVISIBLE);
			
			loadProgress = (ProgressBar)findViewById(R.id.loadprogress);
			loadProgress.setVisibility(View.VISIBLE);
			
			wvVCardTutorial.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					wvVCardTutorial.setVisibility(View.VISIBLE);
					loadProgress.setVisibility(View.INVISIBLE);
				}
			    // A failed load is replaced with a short inline HTML notice in the same view.
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    	String summary = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
					wvVCardTutorial.loadData(summary + "<center>Page not available.</center>", "text/html", "UTF-8");
				}
			});
			
			TextView txtApptitle=(TextView)findViewById(R.id.innertitle);
			// Only index 1 takes this branch; every other index falls to the help page below.
			if(ChannelData.getInstance().getChannelIndex()==1 || ChannelData.getInstance().getChannelIndex()==1)
			{
				txtApptitle.setText("CARD TUTORIAL");
    			wvVCardTutorial.loadUrl("http://svc.vendor.example/mmurl/vcardtutorial/vcard_tutorial.html");
			}
			else
			{
				// Indexes 3 and 4 pick their title by whether the user country equals gIndia; an
				// index outside 0 to 4 keeps the layout's own title but still loads the help page.
				if(ChannelData.getInstance().getChannelIndex()==3 || ChannelData.getInstance().getChannelIndex()==3)
				{
					if(GlobalData.gUserCountry==GlobalData.gIndia)
						txtApptitle.setText("MOBILE TUTORIAL");
					else
						txtApptitle.setText("MESSAGE TUTORIAL");
				}
				else if (ChannelData.getInstance().getChannelIndex() == 0 || ChannelData.getInstance().getChannelIndex()==0)
				{
					txtApptitle.setText("FRIENDS TUTORIAL");
	    			
				}
				else if(ChannelData.getInstance().getChannelIndex()==4 || ChannelData.getInstance().getChannelIndex()==4)
				{
					if(GlobalData.gUserCountry==GlobalData.gIndia)
						txtApptitle.setText("MUSIC TUTORIAL");
					else
						txtApptitle.setText("CUSTOM TUTORIAL");
				}
				else if(ChannelData.getInstance().getChannelIndex()==2 || ChannelData.getInstance().getChannelIndex()==2)
				{
					txtApptitle.setText("EGREETING TUTORIAL");
	    			
				}
				
				// every channel except the card one gets the contextual help page
				wvVCardTutorial.loadUrl(String.format("http://svc.vendor.example/vcardgreeting/helpcontextual.aspx?channel=%s&appflow=%s",ChannelData.getInstance().getChannelIndex(),GlobalData.getAppFlow()));
			}
		}
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume and passes this activity and the app ID to the SDK's asynchronous
		// install-publishing call.
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its container before it is destroyed, so the view tree no
		// longer holds it.
		if(mWebContainer!=null)
		{
			mWebContainer.removeAllViews();
			mWebContainer=null;
		}
		if(wvVCardTutorial!=null)
		{
			wvVCardTutorial.destroyDrawingCache();
			wvVCardTutorial.clearCache(true);
			wvVCardTutorial.clearHistory();
		    wvVCardTutorial.destroy();
			wvVCardTutorial=null;
		}
	}
	public void onClick_HomeIcon(View v)
    {
		finish();
    }
   public void onClick_Close(View v)
    {
		finish();
    	
    }

}
