/*
 * Shows a remote help or terms page, chosen by the launching intent's "Dest" extra, in a web view
 * built in code and added to the layout's container. The web view stays hidden behind a progress
 * bar until its page finishes, and a load error swaps in an inline network message. onDestroy
 * tears down that same web view.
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

public class HelpActivity extends Activity
{
	private FrameLayout mWebContainer = null;
	private WebView wvVCardTutorial = null;	
	private ProgressBar loadProgress = null;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.helpview);
		// Stays empty without extras and becomes null if "Dest" is absent; then neither branch
		// below matches, so nothing loads and the progress bar stays showing.
		String Dest = "";
		Bundle extras = getIntent().getExtras();
		if(extras !=null)
		{
			Dest = extras.getString("Dest");
		}
		boolean exitflag = false;
		try 
		{
			mWebContainer = (FrameLayout) findViewById(R.id.webviewcontainer);
			wvVCardTutorial = new WebView(GlobalData.gAppCtx); 
			mWebContainer.addView(wvVCardTutorial);			        
		}
		catch (Exception e) 
		{
			// Any failure building or attaching the web view skips all setup below, leaving
			// loadProgress null and the screen empty.
			exitflag = true;
        }		
				
		if(!exitflag)
		{
			wvVCardTutorial.getSettings().setJavaScriptEnabled(true);
			wvVCardTutorial.getSettings().setBuiltInZoomControls(true);
			wvVCardTutorial.setVisibility(View.INVISIBLE);
			loadProgress = (ProgressBar) findViewById(R.id.loadprogress);
			loadProgress.setVisibility(View.VISIBLE);
			wvVCardTutorial.setWebViewClient(new WebViewClient() {
			    public void onPageFinished(WebView view, String url) {
			    	wvVCardTutorial.setVisibility(View.VISIBLE);
			    	loadProgress.setVisibility(View.INVISIBLE);	    	
			    	view.clearCache(true);	    	
			    }
			    
			    // The error page loads into the same view, so its own finish callback reveals it
			    // and hides the progress bar.
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
			    {
			    	String summary = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" ;
				    summary += "<center>Unable to get data due to network error. Please check your wi-fi/mobile network connection and try again.</center>";
				    wvVCardTutorial.loadData(summary, "text/html", "UTF-8");
			    }
			    

			} );
			TextView apptitle = (TextView) findViewById(R.id.innertitle);
			// Comparing against the constant keeps a null Dest from throwing; each branch sets its
			// own title and analytics event.
			if("help".equals(Dest)) {
				FlurryAgent.logEvent("HelpPage");
				apptitle.setText("HELP");
				wvVCardTutorial.loadUrl("http://svc.cardapp.example/mmurl/cards/help.html");	
			} else if("tandc".equals(Dest)) {
				FlurryAgent.logEvent("TermsOfUsePage");
				apptitle.setText("TERMS & CONDITIONS");
				wvVCardTutorial.loadUrl("http://svc.cardapp.example/mmurl/cards/tnc.html");
			}		  
    	}
		
	}
    
    @Override
	protected void onResume() 
	{
		super.onResume();
		// Pass the Facebook app ID
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}
    
    @Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// The web view is detached from its container before destroy; the null checks cover an
		// early failure in onCreate.
		if(mWebContainer!=null) {
    		mWebContainer.removeAllViews();
    		mWebContainer = null;
    	}
    	if(wvVCardTutorial!=null) {
    		wvVCardTutorial.destroyDrawingCache();
    		wvVCardTutorial.clearCache(true);
    		wvVCardTutorial.clearHistory();
    		wvVCardTutorial.destroy();
    		wvVCardTutorial = null;
    	}
	}
     
    /**
     * Both handlers only finish the activity, returning to whatever screen launched it.
     */
    public void onClick_HomeIcon(View v) {
    	finish(); 
    }
    
    public void onClick_Close(View v) {
    	finish();
    }
    
}
