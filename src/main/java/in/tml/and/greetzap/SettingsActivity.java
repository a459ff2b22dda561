/*
 * Routes settings taps to the profile, language, invite, demo, help, terms, rating and Facebook
 * sharing screens, and hides the profile and language rows for international users. onClick_Share
 * starts FacebookLogin, and the result arrives in onFBLoginCompleted, the FacebookResult callback.
 * That callback stores the session token and, for the share code, opens a feed dialog whose
 * outcome is reduced to 0, 1 or 2 for feedPost. onActivityResult passes results to the active
 * Facebook Session so the login can finish. showRateDialog is a static helper that builds the
 * rating prompt for any context.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.widget.WebDialog;

public class SettingsActivity extends Activity implements FacebookResult  {
	/**
	 * Package name that showRateDialog puts into the store details URI it opens.
	 */
	private static final String APP_PNAME = "in.tml.and.greetzap";
	private static final String APP_TITLE = "GreetZAP";
	/**
	 * Passed to LanguageActivity as the fromactivity extra.
	 */
	String fromActivity = "";
	/**
	 * Saved instance state handed to FacebookLogin.isFBLogedin when sharing.
	 */
	Bundle saveBundle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.settingsview);
	    saveBundle = savedInstanceState;
	    // International users lose both the profile and the language rows, together with the
	    // separator image under each.
	    if(GlobalData.gUserCountry == GlobalData.gIntl)
	    {
	    	TableRow trProfile = (TableRow) findViewById(R.id.tableRowProfile);
	    	trProfile.setVisibility(View.GONE);
	    	
	    	ImageView imgProfileline = (ImageView)findViewById(R.id.tableRowProfileLine);
	    	imgProfileline.setVisibility(View.GONE);
	    	
	    	TableRow trLang = (TableRow) findViewById(R.id.tableRowLang);
	    	trLang.setVisibility(View.GONE);
	    	
	    	ImageView imgLangline = (ImageView)findViewById(R.id.tableRowLangLine);
	    	imgLangline.setVisibility(View.GONE);
	    	
	    }
	}

		  @Override
		    protected void onResume() {
			super.onResume();
			Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
		    }
		
	    public void onClick_HomeIcon(View v) {
    	finish();
    }

    public void onClick_Profile(View v) {
    	  // Without a registered mobile number, this sets gRedirect and opens MyPhone1Activity
    	  // with MyPhone3Activity's simple name as the RedirectActivity extra; otherwise
    	  // MyPhone3Activity opens directly.
    	  if(User.getInstance().getRegUserMobile().equals(""))
          {
    		  GlobalData.gRedirect = true;
             Intent intent = new Intent();
             intent.putExtra("RedirectActivity", MyPhone3Activity.class.getSimpleName()); 
              intent.setClass(this, MyPhone1Activity.class);
              startActivity(intent);
          }
          else
          {
             Intent intent = new Intent();
             intent.setClass(this, MyPhone3Activity.class);
             startActivity(intent);
          }
    }
    
    public void onClick_Language(View v) {
   	  Intent intent = new Intent();
   	  intent.putExtra("fromactivity", fromActivity);
      intent.setClass(this, LanguageActivity.class);
      startActivity(intent);
    }
    
    
    public void onClick_Invite(View v) {
    	Intent intent = new Intent(); 
		intent.setClass(this, InviteFriendActivity.class);
		startActivity(intent);
    }
    
    public void onClick_Logout(View v) {
    	
    	finish();
   }
    
    
    public void onClick_Demo(View v) {
    	Intent intent = new Intent();
    	intent.setClass(this, VCardTutorialActivity.class);
    	startActivity(intent);
    }
    
    public void onClick_Help(View v) {
    	Intent intent = new Intent();
    	intent.setClass(this, HelpActivity.class);
        intent.putExtra("Dest", "help");
        startActivity(intent);
    }
    public void onClick_TnC(View v) {
    	Intent intent = new Intent();
    	
    	intent.setClass(this, HelpActivity.class);
        intent.putExtra("Dest", "tandc");
        startActivity(intent);
    }
    
   

    public void onClick_Rate(View v) {
    	
    	// The true argument is passed to AppRater along with this activity; the rating prompt
    	// itself comes from showRateDialog.
    	AppRater.app_launched(this, true);
	}
    
    
 /** * Shows the Rate Dialog */ 
 	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) 
 	{ 
 		// Builds a vertical layout with a message and three buttons. Rate opens the store page,
 		// Remind me later only dismisses and stores nothing, and No, thanks records
 		// "dontshowagain".
 		final Dialog dialog = new Dialog(mContext); 
 		dialog.setTitle("Rate " + APP_TITLE); 
 		
 		LinearLayout ll = new LinearLayout(mContext); 
 		ll.setOrientation(LinearLayout.VERTICAL); 
 		
 		TextView tv = new TextView(mContext); 
 		tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!"); 
 		tv.setPadding(4, 0, 4, 10); 
 		ll.addView(tv); 
 		
 		Button b1 = new Button(mContext); 
 		b1.setText("Rate " + APP_TITLE); 
 		b1.setOnClickListener(new View.OnClickListener() { 
 			public void onClick(View v) { 
 				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME))); 
 				dialog.dismiss(); 
 			} 
 			}); 
 		ll.addView(b1);
 		
 		Button b2 = new Button(mContext); 
 		b2.setText("Remind me later"); 
 		b2.setOnClickListener(new View.OnClickListener() { 
 			public void onClick(View v) { 
 				dialog.dismiss(); 
 			} 
 			}); 
 		ll.addView(b2); 
 		
 		Button b3 = new Button(mContext); 
 		b3.setText("No, thanks"); 
 		b3.setOnClickListener(new View.OnClickListener() { 
 			public void onClick(View v) { 
 				// With a null editor the refusal is not stored, and the dialog only closes.
 				if (editor != null) { 
 					editor.putBoolean("dontshowagain", true);
 					editor.commit(); 
 				} 
 				dialog.dismiss(); 
 				}
 			}); 
 		ll.addView(b3); 
 		
 		dialog.setContentView(ll);
 		dialog.show();     
 	}
  
    public void onClick_Close(View v) {
        finish();
    }

    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);
        // Results go to the Facebook session only when FacebookLogin reports an active session;
        // otherwise the login flow never sees them.
        if (FacebookLogin.getInstance().checkActiveSession()) {
            Session.getActiveSession().onActivityResult(this, requestCode,
                    resultCode, data);
        }
       
    }
    
    public void onClick_Share(View v) {
    	// Login is called whichever way isFBLogedin answers; sharing itself begins only in
    	// onFBLoginCompleted.
    	if(FacebookLogin.getInstance().isFBLogedin(this, saveBundle,GlobalData.gLPFBShare) == true)
        {
           FacebookLogin.getInstance().Login();	
        }
    	else
    	{
    		FacebookLogin.getInstance().Login();	
    	}
    }
    
    @Override
	public void onFBLoginCompleted(int resultcode)
	{	
    	
    	// The access token is stored on every completed login, before the result code is checked;
    	// only gLPFBShare goes on to FBShare.
    	Session session = Session.getActiveSession();
    	FacebookData.getInstance().setFbAccessToken(session.getAccessToken());
		if(resultcode == GlobalData.gLPFBShare)
		{
			FBShare();
		}
		
		
	}
    
    public void FBShare()
	{
		
		 // The like count fetched here is read back from FacebookData when the properties string
		 // below is built.
		 FacebookLogin.getInstance().fetchFBLikeCount();
		 String userName = FacebookLogin.getInstance().getLogedinUserName();
		 
		 // Falls back to the app title when no logged-in name is available, so the post never
		 // reads " would like to share this app".
		 if(userName.equals(""))
			 userName = "GreetZAP";
		 
	
	     Bundle params = new Bundle();
	     params.putString("name", userName + " would like to share this app");
	     params.putString("caption", "GreetZAP is a social greeting and gifting service!");
	     params.putString("description", " ");
	     params.putString("link", "http://www.greetings.example");
	     params.putString("picture", "http://www.greetings.example/images/FB_Logo_image.png");
	     params.putString("properties", "{'Download the app for':  { 'text': 'Android/iOS/JAVA/WINDOWS', 'href': 'http://www.greetings.example/gz.aspx?id=81' },' " + FacebookData.getInstance().getFBLikeCount()
	    		 + " people liked us': { 'text': 'Like our fan page', 'href': 'http://facebook.com/examplepage/'}}");


	    
	     WebDialog feedDialog = (
	      new WebDialog.FeedDialogBuilder(SettingsActivity.this,
	       Session.getActiveSession(),
	       params))
	       .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	    @Override
	    public void onComplete(Bundle values,
	     FacebookException error) {
	    	
	    	 
	    	// Outcome codes for feedPost: 0 when a post_id came back, 1 for a cancel by either
	    	// button, 2 for any other error.
	    	if (error == null) {
	        // The story was posted if a post Id came back.
	        final String postId = values.getString("post_id");
	        if (postId != null) {
	        	SettingsActivity.this.feedPost(0);
	         } else {
	             // User clicked the Cancel button
	        	 SettingsActivity.this.feedPost(1);
	         }
	        } else if (error instanceof FacebookOperationCanceledException) {
	            // User clicked the "x" button
	        	SettingsActivity.this.feedPost(1);
	        } else {
	            // Generic, ex: network error
	        	SettingsActivity.this.feedPost(2);
	        }
	       
	        }
	    
	   })
	    .build();
	    feedDialog.show();
	 }

	 /**
	  * Only code 0 has an effect: it shows an alert and starts OpServiceDownload with opcode
	  * "fbsharefeed" through the application context in gAppCtx. Codes 1 and 2 do nothing.
	  */
	 private void feedPost(int result)
	  {
		  if(result == 0) {
			  MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Your message has been posted on your wall");
			  
			  final Intent serviceintent = new Intent(this, OpServiceDownload.class);
		      serviceintent.putExtra("opcode", "fbsharefeed");
		      GlobalData.gAppCtx.startService(serviceintent);
			  
		  }
	      
	  }
}
