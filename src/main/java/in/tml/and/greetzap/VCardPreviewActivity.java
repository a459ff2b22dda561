/*
 * Shows a preview of the selected card in a web view, loaded from a URL built from the greeting
 * id, density text, user language text and greeting album. The web view stays hidden behind a
 * progress bar until the page finishes, shows a short notice if loading fails, and is detached and
 * destroyed in onDestroy. The home and close buttons both just finish the activity.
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

public class VCardPreviewActivity extends Activity {

	private ProgressBar loadProgress = null;	
	private FrameLayout mWebContainer = null;
	private WebView wvVCardTutorial = null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vcardtutorialview);

		//Title
		TextView textView = (TextView) findViewById(R.id.innertitle);
		textView.setText("CARD PREVIEW");

		// Set if building or attaching the web view throws; all loading below is then skipped.
		boolean exitflag = false;
		try{
			//Tutorial view
			mWebContainer = (FrameLayout) findViewById(R.id.webviewcontainer);
			// Built with the context held in GlobalData.gAppCtx, not with this activity.
			wvVCardTutorial = new WebView(GlobalData.gAppCtx);
			mWebContainer.addView(wvVCardTutorial);
		}
		catch(Exception e)
		{
			exitflag = true;
		}

		//If any exception, exit the load
		if( exitflag == false)
		{
			wvVCardTutorial.getSettings().setJavaScriptEnabled(true);
	    	wvVCardTutorial.setVisibility(View.INVISIBLE);
	    			    	
	    	//Progressbar
	    	loadProgress = (ProgressBar) findViewById(R.id.loadprogress); 
	    	loadProgress.setVisibility(View.VISIBLE);
	    	
	    	//Web view
	        wvVCardTutorial.setWebViewClient(new WebViewClient() {
	    	  public void onPageFinished(WebView v, String url) {      	
	    	    wvVCardTutorial.setVisibility(View.VISIBLE);
	    	    loadProgress.setVisibility(View.INVISIBLE);
	    	   	    	    
	    	    // Passing true clears disk files as well as memory cache once the page has shown.
	    	    v.clearCache(true);
	    	  }
	    	  
	    	  public void onReceivedError(WebView view, int errorCode, String description,
                  String failingUrl){
	    		  String unavailable = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
	    		  // Replaces the failed page with an inline notice made of an XML declaration and
	    		  // a centred line of HTML.
	    		  wvVCardTutorial.loadData(unavailable + "<center>Page not available.</center>", "text/html", "UTF-8");
	    	  }
	    	});
	        
	        // The four values fill the %s slots in order: greeting id, density text, user language
	        // text, greeting album.
	        String urlName = String.format("http://svc.cardservice.example/vcardgreeting/Main.aspx?greetid=%s&dpi=%s&language=%s&vcardimg=%s", 
	        		MainData.getInstance().getGreetingId(),GlobalData.getDPIText(),User.getInstance().getUserLangText(),MainData.getInstance().getGreetingAlbum());	
	        wvVCardTutorial.loadUrl(urlName);
		}			
	}
    
	protected void onResume() {
		super.onResume();
		
		// Facebook tracking code
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The web view is detached from its container before it is destroyed.
		if(mWebContainer != null)
		{
			mWebContainer.removeAllViews();
			mWebContainer = null;
		}
		
		if(wvVCardTutorial != null)
		{
			wvVCardTutorial.destroyDrawingCache();
			wvVCardTutorial.clearCache(true);
			wvVCardTutorial.clearHistory(); 
			wvVCardTutorial.destroy();
			wvVCardTutorial = null;
		}
	}
	
	public void onClick_HomeIcon(View v) {
		finish();
	}
	
	public void onClick_Close(View v) {
		finish();
	}
}
