/*
 * Shows the shipping details collected in GlobalData.PaymentData and, on Buy, schedules the
 * greeting with the server. The activity is its own IntProgress job: onClick_Buy disables the
 * button and starts IntProgress, DoJob runs ScheduleGreetings, and PostJob opens PaymentActivity
 * or shows an alert. Scheduling may first upload a custom recording and then requests the schedule
 * URL. The result passes from DoJob to PostJob through bProgressResult.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

public class VCardShippingReviewActivity extends Activity  implements JobInf
{
	//variables for controls
	
	private TextView txtRecipientName;
	private TextView txtRecipientAddress;
	private TextView txtRecipientMobile;
	private TextView txtDate;	
	private Button btnBuy;
	/**
	 * Written by ScheduleGreetings and DoJob, read by PostJob.
	 */
	private boolean bProgressResult = false;
	
	@Override	
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vcardshippingreview);
               
        if (GlobalData.gAppCtx == null)
        	GlobalData.gAppCtx = this.getApplicationContext();
               
        //set the header title
        TextView tvMain = (TextView) findViewById(R.id.innertitle);
        tvMain.setText("SHIPPING REVIEW");
        
        //set the values
        txtRecipientName = (TextView) findViewById(R.id.txtRecipientName);
        txtRecipientAddress = (TextView) findViewById(R.id.txtAddress);
        txtRecipientMobile = (TextView) findViewById(R.id.txtContactNumber);
        txtDate = (TextView) findViewById(R.id.txtDate);
        
        txtRecipientName.setText(GlobalData.PaymentData.strName);
        // Joins address, city, state and pin code with single spaces into one line.
        txtRecipientAddress.setText(GlobalData.PaymentData.strAddress + " " + GlobalData.PaymentData.strCity + " " + GlobalData.PaymentData.strState + " " + GlobalData.PaymentData.strPinCode);
        txtRecipientMobile.setText(GlobalData.PaymentData.strMobile);
        txtDate.setText(GlobalData.PaymentData.strDeliveryDate);      
        
        btnBuy = (Button) findViewById(R.id.btnBuy);
		
		FlurryAgent.logEvent("ShippingReviewPage");
    }
	
	@Override
    protected void onResume() 
	{
        super.onResume();
        Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
    }
    
	public void onClick_HomeIcon(View v)
	{
		finish();
	}
	
	public void onClick_Change(View v) 
    {
        // Returns to the detail screen, where the fields can be edited and sent for review again.
        onBackPressed();
    }
		  
	public void onClick_Buy(View view) 
	{	
		// Disabled so a second schedule request cannot start while one is running; PostJob enables
		// it again on both outcomes.
		btnBuy.setEnabled(false);
		IntProgress progress = new IntProgress(this);
    	progress.execute(); 
	}
	
	private boolean ScheduleGreetings()
	{
		// Replaces each "APP_" in the random name with "VCARD_", so "APP_x" becomes "VCARD_x".
		String randomFile = GlobalData.getRandom();  
        String convertedFile = randomFile.replace("APP_", "VCARD_");
    
        bProgressResult = ScheduleNormalCustomGreeting(convertedFile);
    		    
    	return bProgressResult;	
	}
	
	private boolean ScheduleNormalCustomGreeting(String convertedfile)
	{			
		boolean bRetval = true;
		// With gCustomRecordType 3, the recording is uploaded first under the converted name with
		// ".amr". If the upload returns false, no schedule request is sent and false is returned.
		if (GlobalData.gCustomRecordType == 3)
        	bRetval = GlobalData.uploadFile_HTTP(convertedfile + ".amr", SDCard.getFileName(SDCard.FILE_VCARD, ""), 1);
    	
		if (bRetval)
		{
			// The argument order must match the placeholders in Urls.gVcardSchUrl. Typed and listed
			// texts are encoded, so a space, '&' or '#' stays inside its own value.
			String schUrl = String.format(Urls.gVcardSchUrl, GlobalData.gOperator, User.getInstance().getRegUserMobile(), MainData.getInstance().getGreetingId(),
															 GlobalData.PaymentData.strDeliveryDate, GlobalData.getcontentTypeShop(), MainData.getInstance().getGreetingCatId(), User.getInstance().getUserLangText(), "", "NA", 
															 GlobalData.PaymentData.strAmount, GlobalData.PaymentData.strQuantity, GlobalData.PaymentData.strAmountSC,
															 Uri.encode(GlobalData.PaymentData.strName), GlobalData.PaymentData.strMobile, Uri.encode(GlobalData.PaymentData.strAddress), Uri.encode(GlobalData.PaymentData.strCity), Uri.encode(GlobalData.PaymentData.strState), GlobalData.PaymentData.strPinCode, 
															 Uri.encode(GlobalData.PaymentData.strSenderName), GlobalData.getAppFlow());			
			// For that record type the request also names the file through cuFileName, with a
			// ".wav" extension.
			if (GlobalData.gCustomRecordType == 3)
        		schUrl += "&cuFileName=" + convertedfile + ".wav" ;
			
			bRetval = ScheduleRecord(schUrl);
		}
		
    	return bRetval;
	}	
	
	private boolean ScheduleRecord(String schUrl)
	{
		boolean bRetval = true;
		UrlProcessor urlPro = new UrlProcessor(schUrl);				
		
		urlPro.execute();
		// Returns false on a network error or a response not marked successful. The order number
		// is replaced only when the response is marked successful.
		if (urlPro.isNetworkError())
			bRetval = false;            				
		else 
		if (urlPro.isSuccessful())
		{
			String response = urlPro.getResponse();						
			// Drops the first four characters of the response and keeps the rest as the order
			// number; a nine-character response leaves five.
			GlobalData.PaymentData.strOrderNumber = response.substring(4, response.length());
		}
		else
			bRetval = false;
		
		return bRetval;
	}

	@Override
	public void PreJob() {
		
	}

	@Override
	public void DoJob() {
		
		bProgressResult = ScheduleGreetings();
	}

	@Override
	public void PostJob() {
		
		if (bProgressResult)
		{	            	
	    	// Opens payment and then calls onBackPressed, which closes this screen so that going
	    	// back from payment does not land on the review.
	    	Intent intent = new Intent(VCardShippingReviewActivity.this, PaymentActivity.class);            				
			startActivity(intent);        			
			onBackPressed();
		}
		else
		{
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Send Greetings", "Could not schedule greeting. Please check wi-fi/mobile network.");
		}
		
		// Enabled again after both success and failure, so a failed request can be retried.
		btnBuy.setEnabled(true);
	}
	
}
