/*
 * Shows the chosen greeting as SMS text signed with the registered user's name, lets the user pick
 * recipients in ContactsActivity, and sends the greeting to a scheduling URL. Checked contact
 * positions come back through onActivityResult and are kept in contactspos. They are replayed into
 * ContactData before the picker reopens, so earlier picks stay checked. Sending runs UploadJob
 * under IntProgress: DoJob builds and issues the grouped requests, and PostJob reads the outcome
 * from the shared bProgressResult field. An optional ScheduleDT extra switches the success text
 * from "sent" to "scheduled for".
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class SendSmsActivity extends Activity  {
	
	/**
	 * Largest number of phone numbers put in one request; with 35 selected contacts,
	 * ScheduleRecordsInGroups sends groups of 16, 16 and 3.
	 */
	private int gScheduleGroupSize = 16;
	/**
	 * Written by UploadJob.DoJob and read afterwards by PostJob to choose the success or failure
	 * alert.
	 */
	boolean bProgressResult = false;
	private TextView smsTextView = null;
	/**
	 * Empty means send now; otherwise holds the ScheduleDT extra, which goes into the URL and is
	 * shown with underscores turned into spaces.
	 */
	private String scheduleDT = "";
	SendSmsActivity m_theThis = null;
	/**
	 * String forms of the checked contact positions, filled by getCheckedContactsPos after the
	 * picker returns OK; while it is empty, onClick_sendNow refuses to send.
	 */
	private ArrayList<String> contactspos = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);       
		setContentView(R.layout.sendsmsview);       
		m_theThis = this;
		contactspos = new ArrayList<String>();
		// Page-hit logging errors are caught and ignored, so the preview still opens if traffic
		// logging throws.
		try
		{
			if(GlobalData.isTrafficDataOn == true)
				TrafficData.getInstance().addPageHit("0", "SendSMSGreetingPage");
		}
		catch(Exception e)
		{	}
		FlurryAgent.logEvent("SendSMSGreetingPage");
		Bundle b = getIntent().getExtras();
		if(b != null)
		{
			if(b.getString("ScheduleDT") != null)
				scheduleDT = b.getString("ScheduleDT");
			// A missing or non-numeric greetingindex makes parseInt throw; the catch then skips
			// setGreetingIndex and the current greeting stays selected.
			try {
				MainData.getInstance().setGreetingIndex(Integer.parseInt(b.getString("greetingindex")));
			}catch(Exception ex){}
		}
		TextView title = (TextView) findViewById(R.id.innertitle);
    	title.setText("PREVIEW SMS GREETING");
		// Preview text is the greeting, a blank line, then "-" and the registered name.
		String smstext = MainData.getInstance().getGreetingSong() + "\n\n" + "-" + User.getInstance().getRegUserName();
		smsTextView = (TextView )findViewById(R.id.textsms);
		smsTextView.setText(smstext);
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
    
    public void onClick_HomeIcon(View v) {
    	finish();
    }
    public void onClick_Recipients(View view) {
    	 // Clears every check and the search filter first, so toggling each saved position
    	 // rebuilds exactly the previous selection before the picker opens.
    	 ContactData.getInstance().resetContactsChekedStatus();
    	 ContactData.getInstance().makeSearchedContacts("");
    	 for (String str : contactspos) {
    		  ContactData.getInstance().toggle(Integer.parseInt(str));
    	 } 
         Intent intent = new Intent();
         intent.setClass(this, ContactsActivity.class);
         intent.putExtra("fromactivity", "SendSmsActivity");
         startActivityForResult(intent, ContactData.REQCODE_CONTACTS);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	   super.onActivityResult(requestCode, resultCode, data);
    	   if (requestCode == ContactData.REQCODE_CONTACTS) {
    	     if (resultCode == ContactData.RESULT_OK) {
    	    	 TextView tv = (TextView )findViewById(R.id.textcontacts);
    	    	 // Its return value is not used; it runs before the position, count and name reads
    	    	 // below.
    	    	 ContactData.getInstance().getCheckedContacts();
    	    	 // Refills contactspos in place with the positions now checked, for later sends
    	    	 // and for reopening the picker.
    	    	 ContactData.getInstance().getCheckedContactsPos(contactspos);
    	    	 int selcontactcount = ContactData.getInstance().getCheckedContactsCount();
    	    	 StringBuffer strContacts = new StringBuffer();
    	    	// Joins names with ", " and no trailing separator, e.g. three picks give "A, B,
    	    	// C".
    	    	for(int i=0;i<selcontactcount;i++)
    			{
    	    		 
    				strContacts.append(ContactData.getInstance().getselname(i));
    				if(i<selcontactcount-1)
    					strContacts.append(", ");
    			}
    	    	 
    	    	 tv.setText(strContacts);
    	    	 
    	     }
    	   }
    }
    
    public void onClick_sendNow(View view) {
    	
    	 if(contactspos.size() == 0 ) {
        	 MiscAlerts.ShowAlert(m_theThis, MiscAlerts.ALERT_INF, "Send Greetings", "Kindly select recipient(s).");
         } else {
	    	IntProgress progress = new IntProgress(SendSmsActivity.this, new UploadJob());
	    	progress.execute();  
         }
    	
	}
    
    
    private class UploadJob implements JobInf {

		@Override
		public void PreJob() {
			
		}

		@Override
		public void DoJob() {
			bProgressResult = ScheduleSMSGreeting(scheduleDT);
		}

		@Override
		public void PostJob() {
			if(bProgressResult == true)
			{
				String title = "Send Greetings";
				String text = "";
				if(scheduleDT.equals(""))
					text = "Your Greeting has been sent. Keep wishing more friends and loved ones with GreetZAP!";
				else
					text = "Congrats!! Your Greeting has been successfully scheduled for " + scheduleDT.replace("_", " ") + " to your selected contact/s on their mobile. Keep wishing more friends and loved ones with GreetZAP!";
				MiscAlerts.ShowAlertWithClearTop(m_theThis, MiscAlerts.ALERT_INF, title, text);
			}
			else
			{
				 MiscAlerts.ShowAlert(m_theThis, MiscAlerts.ALERT_INF, "Send Greetings", "Could not schedule greeting. Please check wi-fi/mobile network.");
			}	
		}
    }
    
    
    /**
     * Content type stays "SMS" unless the channel is MOBILE and the mobile tab is not the SMS tab,
     * which gives "VOICE". With no selected contacts it returns true without any request, so
     * PostJob shows success.
     */
    private boolean ScheduleSMSGreeting(String scheduledt)
    {
    	boolean bRetval = true;
    	if(ContactData.getInstance().getselctscount() <= 0)
    		return bRetval; //No selected contacts.
    	
    	String strContentType = "SMS";
    	if(ChannelData.getInstance().getContentType().equals("MOBILE"))
		{
			if(GlobalData.gMobileTab == GlobalData.gMobileTabSMS)
				strContentType = "SMS";
			else
				strContentType = "VOICE";
		}
    	 
		String schUrl = String.format(Urls.gScheduleUrl,GlobalData.gOperator,User.getInstance().getRegUserMobile(),
										MainData.getInstance().getGreetingId(),scheduledt,strContentType,User.getInstance().getUserLangText(), 
										"",GlobalData.getAppFlow());

		// Left without a value so each group's bracketed number list becomes this parameter's
		// value.
		schUrl += "&tmsisdn=";
	    
		bRetval = ScheduleRecordsInGroups(schUrl);
		
		
    	
		return bRetval;
    }
    

    
    private boolean ScheduleRecordsInGroups(String schUrl)
    {
    	boolean bRetval = true;
    	int sentRecords = 0;
    	int toBeSent = 0;
    	// Sends selected numbers in consecutive slices of at most gScheduleGroupSize, one request
    	// per slice. bRetval stays false once any request fails.
    	while(sentRecords < ContactData.getInstance().getselctscount())
 	   {
    		UrlProcessor urlPro;
 		   // Takes the remainder when fewer than a full group is left: with 20 selected, the first
 		   // pass sends 16 and the second sends 4.
 		   if((ContactData.getInstance().getselctscount()-sentRecords)< gScheduleGroupSize)
 			   toBeSent = (ContactData.getInstance().getselctscount()-sentRecords);
 		   else
 			   toBeSent = gScheduleGroupSize;
 		   
 		   String tmpUrl = schUrl;
 		   tmpUrl += "[";
 		   // Adds a comma after each number except the last, giving e.g. "[n1,n2,n3]".
 		   for(int i=0;i < toBeSent;i++)
 		   {
 			   if( i == (toBeSent-1))
 			   {
 				   tmpUrl += ContactData.getInstance().getselphone(sentRecords+i);
 			   }
 			   else	   
 			   {
 			     tmpUrl += ContactData.getInstance().getselphone(sentRecords+i) + ",";
 			   }
 		   }
 		   tmpUrl += "]";
 		   
 			  urlPro = new UrlProcessor(tmpUrl);
 			  urlPro.execute();
 			  // isSuccessful is evaluated before bRetval, so every group's result is read; a
 			  // failed group does not stop later groups from being sent.
 			  bRetval = urlPro.isSuccessful() && bRetval; 
 		   
 		   sentRecords += toBeSent;
 	   }
    	
    	return bRetval;
    }
 
  

}
