/*
 * Shows the greeting text, signed with the registered name when there is one, and sends it to
 * email addresses typed into a multi-address field. Tapping the field attaches an autocomplete
 * adapter over contact emails plus SemiColonTokenizer, which splits entries at ';' or ','.
 * onClick_sendNow validates the addresses and stores them in arrEmail and emailarraysize.
 * UploadJob.DoJob reads those fields to build the request URLs in groups, and PostJob shows the
 * result held in bProgressResult.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.facebook.Settings;

import java.util.regex.Pattern;

public class SendSmsIntlActivity extends Activity  {
	
	/**
	 * Addresses per request; 23 addresses go out as groups of 10, 10 and 3.
	 */
	private int gScheduleGroupSize = 10;
	private boolean bProgressResult = false;
	/**
	 * Captured from the preview at send time and URL-encoded into the request.
	 */
	private String strMessageText = "";
	/**
	 * Set together with arrEmail in onClick_sendNow and read later by the upload job; zero makes
	 * ScheduleSMSGreeting return true with no request.
	 */
	private int emailarraysize = 0;
	private MultiAutoCompleteTextView etrecipientemail;
	private TextView smsTextView = null;
	private String[] arrEmail;
 
	SendSmsIntlActivity m_theThis = null;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);       
		setContentView(R.layout.sendsmsintlview);       
		m_theThis = this;
		etrecipientemail = (MultiAutoCompleteTextView) findViewById(R.id.etrecipientemail);
		
		// The adapter and tokenizer are attached on each tap rather than in onCreate, so the field
		// offers no suggestions before its first tap.
		etrecipientemail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				 ArrayAdapter<String> adapter =
				         new ArrayAdapter<String>(v.getContext(), 
				                 android.R.layout.simple_dropdown_item_1line, ContactData.getContactsEmail());
				      etrecipientemail.setAdapter(adapter);
				  
				      etrecipientemail.setTokenizer(new SemiColonTokenizer());
			}
		});
		
		// With no registered name the signature line is left off, so the preview never ends in a
		// bare "-".
		if(User.getInstance().getRegUserName().equals(""))
		{
			String smstext = MainData.getInstance().getGreetingSong();
			smsTextView = (TextView )findViewById(R.id.textsms);
			smsTextView.setText(smstext);
		}
		else
		{
			String smstext = MainData.getInstance().getGreetingSong() + "\n\n" + "-" + User.getInstance().getRegUserName();
			smsTextView = (TextView )findViewById(R.id.textsms);
			smsTextView.setText(smstext);
		}
		TextView title = (TextView) findViewById(R.id.innertitle);
    	title.setText("PREVIEW MESSAGE GREETING");
     }

   
    @Override
    protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
    }
    

    @Override
    public void onStart()
    {
        super.onStart();
    }
 	@Override
    public void onStop()
    {
        super.onStop();
      
    }
 	
 	@Override
 	protected void onDestroy() { 
 		super.onDestroy(); 
 	}
 	
    public void goToHomePage() {
 		Intent intent = new Intent(this, MainActivity.class);
 		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and closes the
 		// activities above it, instead of stacking a new instance.
 		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
 		startActivity(intent);
 	}

	public void onClick_HomeIcon(View v) {
		finish();
	}
    
    public void onClick_sendNow(View view) {
    	
    	
    	String stremail = etrecipientemail.getText().toString().trim();
    	strMessageText = smsTextView.getText().toString().trim();
    	boolean EmailFlag =true;
    	if (stremail.equals("") ) 
        {
        	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Please enter recipient email address.");
        	etrecipientemail.requestFocus();
        }
    	else
    	{
    	try
    	{
    	arrEmail = stremail.replace(",", ";").split(";");
    	
    	emailarraysize =arrEmail.length;
    	
    	
    	// The first invalid entry shows an alert and returns, so nothing is sent and later entries
    	// are not checked.
    	for(int i=0;i<arrEmail.length;i++)
    	{
    		if(!validEmail(arrEmail[i].trim()))
        	{
        		MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Please enter valid email addresses.");
        		etrecipientemail.requestFocus();
        		return;
        	}
    			
    	}
    	}
    	catch(Exception ex)
    	{
    		// Any exception while parsing blocks the send, but the empty-message check below still
    		// runs.
    		EmailFlag = false;
    	}
        
        if(strMessageText.equals("") ) 
        {
        	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Please enter message.");
        	smsTextView.requestFocus();
           
        }
        else if(EmailFlag)
    	{
    		IntProgress progress = new IntProgress(SendSmsIntlActivity.this, new UploadJob());
    		progress.execute();  
    	}
    	}
    }
  //VALIDATE EMAIL *************************************************************************************************
    
    private boolean validEmail(String email)
    {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        // matches() requires the whole trimmed entry to fit the platform email pattern, not just a
        // part of it.
        return pattern.matcher(email).matches();
    }   

    private class UploadJob implements JobInf {

		@Override
		public void PreJob() {
			
		}

		@Override
		public void DoJob() {
			bProgressResult = ScheduleSMSGreeting();
		}

		@Override
		public void PostJob() {
			if(bProgressResult == true)
			{
				String title = "Send Greetings";
				String text = "Your Greeting has been sent. Keep wishing more friends and loved ones with GreetZAP!";
				
				// When gFbNavigation is set, the channel index goes back to 0 before the clear-top
				// alert is shown.
				if(GlobalData.gFbNavigation == true)
					ChannelData.getInstance().setChannelIndex(0);
				
				
				MiscAlerts.ShowAlertWithClearTop(m_theThis, MiscAlerts.ALERT_INF, title, text);
			}
			else
			{
				 MiscAlerts.ShowAlert(m_theThis, MiscAlerts.ALERT_INF, "Send Greetings", "Could not schedule greeting. Please check wi-fi/mobile network.");
			}	
		}
    }
    
    
    /**
     * Fills Urls.gScheduleINTLUrl with the operator, the logged-in user's ID, name and email, the
     * greeting ID, "SMS", the language, the encoded message and flag values. "&receiverdetail=" is
     * then left open for each group's bracketed list.
     */
    private boolean ScheduleSMSGreeting()
    {
    	boolean bRetval = true;
    	if(emailarraysize <= 0)
    		return bRetval; //No selected contacts.
   	
		String schUrl = String.format(Urls.gScheduleINTLUrl,GlobalData.gOperator,FacebookLogin.getInstance().getLogedinUserID(),
				"", Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName()),Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail()),
				MainData.getInstance().getGreetingId(),"SMS", User.getInstance().getUserLangText(), Urls.encodeString(strMessageText),
				"","","0",GlobalData.gFbNavigationOption,GlobalData.getAppFlow());

		schUrl += "&receiverdetail=";
	    
		bRetval = ScheduleRecordsInGroups(schUrl);
		
		
    	
		return bRetval;
    }

    private boolean ScheduleRecordsInGroups(String schUrl)
    {
    	boolean bRetval = true;
    	int sentRecords = 0;
    	int toBeSent = 0;
    	// Consecutive slices of arrEmail, one request each. bRetval ends false if any request
    	// failed.
    	while(sentRecords < emailarraysize)
 	   {
    		UrlProcessor urlPro;
 		   if((emailarraysize-sentRecords)< gScheduleGroupSize)
 			   toBeSent = (emailarraysize-sentRecords);
 		   else
 			   toBeSent = gScheduleGroupSize;
 		   
 		   String tmpUrl = schUrl;
 		   tmpUrl += "[";
 		   for(int i=0;i < toBeSent;i++)
 		   {
 			  
 			   // Each receiver is " :: ;;", the encoded address, "||" and the refer number;
 			   // entries are comma-separated, with no comma after the last.
 			   if( i == (toBeSent-1))
 			   {
 				  tmpUrl += " :: ;;"+ Urls.encodeString(arrEmail[sentRecords+i].trim()) +"||" + GlobalData.getReferNumber();
 			   }
 			   else	   
 			   {
 				   
 				   tmpUrl += " :: ;;"+ Urls.encodeString(arrEmail[sentRecords+i].trim()) +"||" + GlobalData.getReferNumber() + ",";
 				   
 			   }
 		   }
 		   tmpUrl += "]";
 		   
 			  urlPro = new UrlProcessor(tmpUrl);
 			  urlPro.execute();
 			  // isSuccessful is read for every group before bRetval, and a failed group does not
 			  // stop the remaining groups.
 			  bRetval = urlPro.isSuccessful() && bRetval; 
 		   
 		   sentRecords += toBeSent;
 	   }
    	
    	return bRetval;
    }
 
    
    
    /**
     * Lets each ';'- or ','-separated part of the field be completed on its own, and terminates a
     * chosen suggestion with "; ".
     */
    public static class SemiColonTokenizer implements MultiAutoCompleteTextView.Tokenizer {
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
    
            while (i > 0 && text.charAt(i-1) != ';' && text.charAt(i-1) != ',') {
                i--;
            }
            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }
    
            return i;
        }
    
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();
    
            // Returns the index of the first ';' or ',' at or after the cursor, or the text length
            // when none follows.
            while (i < len) {
                if (text.charAt(i) == ';' || text.charAt(i) == ',') {
                    return i;
                } else {
                    i++;
                }
            }
    
            return len;
        }
    
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();
    
            // Trailing spaces are ignored when checking whether the text already ends in a
            // separator; if it does, the text comes back unchanged.
            while (i > 0 && text.charAt(i-1) == ' ') {
                i--;
            }
    
            if (i > 0 && (text.charAt(i-1) == ';' || text.charAt(i-1) == ',')) {
                return text;
            } else {
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + "; ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                            Object.class, sp, 0);
                    return sp;
                } else {
                    return text + "; ";
                }
            }
        } 
    }
    
    
  
 
  

}
