/*
 * Lets the user personalise a greeting card with a message and recipients, then sends it as one or
 * more server requests. onCreate sets up the card image, the flip animation and the recipient
 * field, which behaves differently depending on GlobalData.gFbNavigationOption. onClick_send
 * checks the input, stores the message and the split addresses in fields, and passes an UploadJob
 * to IntProgress. UploadJob.DoJob picks the India or international scheduling path by user country
 * and stores the outcome in bProgressResult, which PostJob then reports. The address fields must
 * be filled by onClick_send before the scheduling methods read them.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendECardActivity extends Activity {
	
	private MultiAutoCompleteTextView etrecipientemail;
	private EditText etrecipientmessage;
	
	/**
	 * Largest number of addresses packed into one request. For example, 23 addresses go out as
	 * groups of 10, 10 and 3.
	 */
	private int gScheduleGroupSize=10;
	/**
	 * Written by UploadJob.DoJob and read by PostJob. If the user country matches neither branch,
	 * it keeps its earlier value, which starts as false.
	 */
	private boolean bProgressResult=false;
	private String strMessageText="";
	
	//Tokens for email
	private String [] arrEmail;
	/**
	 * Stays 0 until an email send has been validated. At 0, the grouped senders are never reached.
	 */
	private int emailarraysize=0;
	SendECardActivity m_theThis=null;
	ImageLoader imageLoader=null;
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);

        setContentView(R.layout.sendecardview);
        
        m_theThis = this;
       
        try
        {
        	if(GlobalData.isTrafficDataOn)
                TrafficData.getInstance().addPageHit("0","SendEGreetingPage");
         }
        catch(Exception ex)
        {}
			
		FlurryAgent.logEvent("SendEGreetingPage");
		
		ImageView img = null;
		
		etrecipientemail = (MultiAutoCompleteTextView)findViewById(R.id.etrecipientemail);
		// For a social post, the recipient comes from the friend data rather than from typing.
		// Removing the key listener makes the field non-editable.
		if(GlobalData.gFbNavigationOption.equals("FBPOST"))
		{
			etrecipientemail.setKeyListener(null);	
			if(GlobalData.gFbNavigation)
				etrecipientemail.setText(FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType()).getM_Name());
			else
				etrecipientemail.setText(FacebookData.getInstance().getSelFBFriendsName());
		}
		etrecipientmessage = (EditText)findViewById(R.id.etrecipientmessage);
		
		TextView myTitle=(TextView)findViewById(R.id.innertitle);
		myTitle.setText("PERSONALISE EGREETING");
		
		img = (ImageView)findViewById(R.id.imgEcard);
		String url = MainData.getInstance().getGreetingImageUrl();
		Bitmap bm=ImageData.getInstance().getImage(url,ImageData.IMGBAG_DEFAULT);
		// On a cache miss, the default card is shown and the loader fetches the image. The loader
		// is created only here, which is why onDestroy checks it for null.
		if(bm==null){
			img.setBackgroundResource(R.drawable.default_ecard2);
			imageLoader=new ImageLoader(GlobalData.gAppCtx);
        	imageLoader.DisplayImage(url, img, true,ImageData.IMGBAG_DEFAULT);
		}
		else
			img.setImageBitmap(bm);
		
		final ViewAnimator viewAnimator= (ViewAnimator)findViewById(R.id.viewflipper);
		// Tapping the flipper, the card image or the message field flips the card, so the message
		// side can be reached from either face.
		viewAnimator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationFactory.flipTransition(viewAnimator,AnimationFactory.FlipDirection.LEFT_RIGHT);
			}
		});
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationFactory.flipTransition(viewAnimator,AnimationFactory.FlipDirection.LEFT_RIGHT);
			}
		});

		etrecipientmessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationFactory.flipTransition(viewAnimator,AnimationFactory.FlipDirection.LEFT_RIGHT);
			}
		});
		
		etrecipientemail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new contact adapter and tokenizer are installed on each tap, so suggestions
				// reflect ContactData at the time of the tap.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_dropdown_item_1line, ContactData.getContactsEmail());
				etrecipientemail.setAdapter(adapter);
				etrecipientemail.setTokenizer(new SemiColonTokenizer());
			}
		});
	}
    
    @Override
	protected void onResume(){
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}
    
    @Override
	public void onStart(){
	    super.onStart();
	}
	
	@Override
    public void onStop(){
        super.onStop();
    }
	

	@Override
	protected void onDestroy() {
	// Shuts down the loader only when onCreate created one, that is, when the image was not
	// already cached.
	if(imageLoader!=null)
		imageLoader.shutdownImageLoader();
		super.onDestroy();
	}
		
	public void goToHomePage()
	{
		Intent myNewIntent = new Intent(this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and closes the
		// activities above it, instead of stacking a new copy.
		myNewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(myNewIntent);
	}
	
	public void onClick_HomeIcon(View v)
	{
		finish();
	}
	
	public void onClick_send(View v)
	{
		boolean bNavValid=true;
		strMessageText=etrecipientmessage.getText().toString().trim();
		
		// Addresses are checked only in email mode. The message check below applies in every mode.
		if(GlobalData.gFbNavigationOption.equals("EMAIL"))
		{
			String stremail = etrecipientemail.getText().toString().trim();
			if(stremail.equals(""))
			{
				MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF,"Info","Please enter recipient email address.");
				etrecipientemail.requestFocus();
				return;
			}
			
			try
			{
				String str=stremail.replace(",", ";");
				arrEmail=str.split(";");
				// Shared with the scheduling methods that run later in UploadJob.DoJob, which read
				// arrEmail up to this count.
				emailarraysize=arrEmail.length;
				
				for(int index=0;index<arrEmail.length;index++)
				{
					String element = arrEmail[index].trim();
					boolean bEmailValid=validEmail(element);
					if(bEmailValid==false)
					{
						MiscAlerts.ShowAlert(this
								,MiscAlerts.ALERT_ERR,"Error","Please enter valid email ID(s) separated by semicolon.");
						etrecipientemail.requestFocus();
						return ;
					}
				}
			}
			catch(Exception ex){bNavValid=false;}
		}
		
		if(strMessageText.equals(""))
		{
			MiscAlerts.ShowAlert(this,MiscAlerts.ALERT_ERR,"Error","You have not added any personal message. Please tap the card to enter your message.");
			etrecipientmessage.requestFocus();
		}
		else
		{
			// bNavValid is false only when the splitting step threw, in which case nothing is sent
			// and no alert is shown.
			if(bNavValid)
			{
				
				IntProgress lcProgress=new IntProgress(SendECardActivity.this,new UploadJob());
				lcProgress.execute();
			}
		}
	}
	
	private boolean validEmail(String email) {
		// Uses Android's built-in address pattern. matches() requires the whole trimmed entry to
		// fit, not just a substring.
		Pattern pattern=Patterns.EMAIL_ADDRESS;
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	private boolean ScheduleSMSGreetingInd()
	{
		boolean bRetval=true;
		
		// With no addresses, for example in social-post mode where the array is never filled, the
		// method reports success without sending anything.
		if(emailarraysize<=0)
			return bRetval;
		
		String schUrl=String.format(Urls.gScheduleUrl,GlobalData.gOperator
				,User.getInstance().getRegUserMobile()
				,MainData.getInstance().getGreetingId(),""
				,ChannelData.getInstance().getContentType()
				,User.getInstance().getUserLangText()
				,Urls.encodeString(strMessageText)
				,GlobalData.getAppFlow());
		// The recipients parameter is left open here, and each group appends its bracketed list to
		// it.
		schUrl=schUrl +"&tmsisdn=";
		bRetval=ScheduleRecordsInGroupsInd(schUrl);
		
		return bRetval;
	}
	
	// Sends the recipients in groups of gScheduleGroupSize; false is returned if any group failed
	private boolean ScheduleRecordsInGroupsInd(String schUrl)
	{
		boolean bRetval=true;
		int sentRecords=0,toBeSent=0;
		until_all_sent:
		do
		{
			// The last group takes whatever remains, so no index goes past emailarraysize.
			if((emailarraysize- sentRecords)<gScheduleGroupSize)
				toBeSent=emailarraysize-sentRecords;
			else
				toBeSent=gScheduleGroupSize;

			String tmpUrl=schUrl + "[";
			for(int i=0;i<toBeSent;i++)
			{
				if(i == toBeSent-1)
				{
					// Each entry is " : ;" followed by the encoded address, with commas between
					// entries and none after the last one.
					tmpUrl=tmpUrl + " : ;" + Urls.encodeString(arrEmail[i + sentRecords].trim()) ;
				}
				else
				{
					tmpUrl=tmpUrl + " : ;" + Urls.encodeString(arrEmail[i + sentRecords].trim()) + ",";
				}				
			}

			tmpUrl=tmpUrl + "]";
			
			UrlProcessor urlPro=new UrlProcessor(tmpUrl);
			urlPro.execute();
			// The && keeps any earlier failure, so one failed group makes the whole send report
			// false, while later groups are still attempted.
			bRetval=urlPro.isSuccessful() && bRetval;

			sentRecords+=toBeSent;

			if(sentRecords>=emailarraysize)
				break until_all_sent;
		}while(true);
		
		return bRetval;
	}
	
	private boolean ScheduleSMSGreetingIntl()
	{
		boolean bRetval=true;
		if(GlobalData.gFbNavigationOption.equals("FBPOST"))
		{
			String schUrl=String.format(Urls.gScheduleINTLUrl,GlobalData.gOperator
					,FacebookLogin.getInstance().getLogedinUserID()
					,FacebookData.getInstance().getFbAccessToken()
					,Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName())
					,Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail())
					,MainData.getInstance().getGreetingId(),"ECARD",User.getInstance().getUserLangText()
					,Urls.encodeString(strMessageText),"","","0",GlobalData.gFbNavigationOption,
					GlobalData.getAppFlow());
			
			// A single chosen friend is sent as id::encoded name;; ||refer number. Otherwise, the
			// precomposed receiver detail is inserted as is. In both cases, there is exactly one
			// request.
			if(GlobalData.gFbNavigation)
				schUrl=schUrl +"&receiverdetail=[" +FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType()).getM_Id()
							+"::"+Urls.encodeValue(FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType()).getM_Name())
							+";; ||"+GlobalData.getReferNumber() + "]";
			else
				schUrl=schUrl +"&receiverdetail=[" + FacebookData.getInstance().getFbReceiverDetail()	+ "]";
			
			UrlProcessor urlPro=new UrlProcessor(schUrl);
			urlPro.execute();
			bRetval=urlPro.isSuccessful();
		}
		else if(GlobalData.gFbNavigationOption.equals("EMAIL"))
		{
			if(emailarraysize<=0)
				return bRetval;
		
			String schUrl=String.format(Urls.gScheduleINTLUrl,GlobalData.gOperator
					,FacebookLogin.getInstance().getLogedinUserID()
					,FacebookData.getInstance().getFbAccessToken()
					,Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName())
					,Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail())
					,MainData.getInstance().getGreetingId(),"ECARD",User.getInstance().getUserLangText()
					,Urls.encodeString(strMessageText),"","","0",GlobalData.gFbNavigationOption,
					GlobalData.getAppFlow());

			schUrl=schUrl +"&receiverdetail=";
			bRetval=ScheduleRecordsInGroupsIntl(schUrl);
		}
		
		return bRetval;
	}
	
	// Sends the recipients in groups of gScheduleGroupSize; false is returned if any group failed
	private boolean ScheduleRecordsInGroupsIntl(String schUrl)
	{
		boolean bRetval=true;
		int sentRecords=0,toBeSent=0;
		until_all_sent:
		do
		{
			if((emailarraysize - sentRecords)<gScheduleGroupSize)
				toBeSent=emailarraysize-sentRecords;
			else
				toBeSent=gScheduleGroupSize;

			String tmpUrl=schUrl + "[";
			for(int i=0;i<toBeSent;i++)
			{
				if(i == toBeSent-1)
				{
					// Entries use " :: ;;" before the address and "||" plus the refer number after
					// it, unlike the India format.
					tmpUrl=tmpUrl + " :: ;;" + Urls.encodeString(arrEmail[i + sentRecords].trim()) + "||" + GlobalData.getReferNumber();
				}
				else
				{
					tmpUrl=tmpUrl + " :: ;;" + Urls.encodeString(arrEmail[i + sentRecords].trim()) + "||" + GlobalData.getReferNumber()+ ",";
				}				
			}

			tmpUrl=tmpUrl + "]";
			
			UrlProcessor urlPro=new UrlProcessor(tmpUrl);
			urlPro.execute();
			bRetval=urlPro.isSuccessful() && bRetval;

			sentRecords+=toBeSent;

			if(sentRecords>=emailarraysize)
				break until_all_sent;
		}while(true);
		
		return bRetval;
	}
	
	public static class SemiColonTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;

            while (i > 0 && text.charAt(i - 1) != ';' && text.charAt(i - 1) != ',') {
                i--;
            }
            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }

            return i;
        }

        /**
         * Returns the index of the first separator at or after the cursor, or the text length if
         * there is none.
         */
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            while (i < len) {
                if (text.charAt(i) == ';' || text.charAt(i) == ',') {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

        /**
         * Trailing spaces are ignored when checking for an existing separator. If none is found,
         * "; " is appended, and any spans are copied so that styling on the chosen suggestion
         * survives.
         */
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }
            
            if (i > 0 && (text.charAt(i - 1) == ';' || text.charAt(i - 1) == ',')) {
                return text;
            } else {
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + "; ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                    return sp;
                } else {
                    return text + "; ";
                }
            }
        }
    }

	/**
	 * Passed to IntProgress by onClick_send. DoJob and PostJob communicate only through the
	 * bProgressResult field.
	 */
	private class UploadJob implements JobInf{

		@Override
		public void PreJob(){
			
		}

		@Override
		public void DoJob(){
			if(GlobalData.gUserCountry == GlobalData.gIndia){
				bProgressResult=ScheduleSMSGreetingInd();
			}
			else if(GlobalData.gUserCountry == GlobalData.gIntl){
				bProgressResult=ScheduleSMSGreetingIntl();
			}
			
		}

		@Override
		public void PostJob(){
			
			if(bProgressResult)
			{
				String title="Send Greetings";
				String text="Your Greeting has been sent. Keep wishing more friends and loved ones with GreetZAP!";
				
				// After a social-navigation send, the channel index is reset to 0 before the
				// success alert clears back to the top.
				if(GlobalData.gFbNavigation==true)
					ChannelData.getInstance().setChannelIndex(0);
				MiscAlerts.ShowAlertWithClearTop(m_theThis, MiscAlerts.ALERT_INF
					,title,text);
			}
			else
				MiscAlerts.ShowAlert(m_theThis, MiscAlerts.ALERT_ERR
						,"Error","Could not send your greeting. Please check your wi-fi/Mobile network connection and try again.");
		
		}
		
	}
	
}
