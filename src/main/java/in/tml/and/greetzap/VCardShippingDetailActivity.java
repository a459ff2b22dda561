/*
 * Collects the recipient's shipping details and delivery date for a greeting order, stores them in
 * GlobalData.PaymentData and then opens VCardShippingReviewActivity. Three cascading spinners for
 * state, city and pin code show lists held by the StateCityData singleton. Choosing a state clears
 * the lower lists and fetches cities, and choosing a city clears the pin codes and fetches them;
 * each fetch runs through IntProgress with one of the inner job classes. When opened from
 * SendGiftActivity, the job callbacks also preselect the state and city passed in, and
 * onClick_Review validates the form in a fixed order before moving on.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VCardShippingDetailActivity extends Activity 
{
	//variables for controls
	private Activity theThis = null;
	IntProgress progress = null;
	/**
	 * Set from the "fromPage" extra. The value "SendGiftActivity" changes the fetch parameters,
	 * turns on state and city preselection and shortens the minimum delivery lead time.
	 */
	private String strFromPage = "";
	/**
	 * Minimum lead time in days, chosen in onClick_Review: "1" when opened from SendGiftActivity,
	 * otherwise "4".
	 */
	private String strNoOfDays = "0";
	private String strcityid = "";
	/**
	 * City name passed in by the caller; CityJobInf.PostJob compares its trimmed form against the
	 * city list to preselect it.
	 */
	private String strcityName = "";
	/**
	 * State to preselect, copied in onCreate from GlobalData.PaymentData.strState rather than
	 * taken from the intent.
	 */
	private String strStateName = "";
	/**
	 * Used only to seed the DatePicker when opened from SendGiftActivity.
	 */
	private int year = 0;
    private int month = 0;
    private int day = 0;
    
	private EditText etSenderName;
	private EditText etRecipientName;
	private EditText etRecipientMobile;
	private EditText etRecipientAddress;	
	private Spinner  sRecipientState   = null;
	private Spinner  sRecipientCity   = null;
	private Spinner  sRecipientPinCode   = null;
	private DatePicker dpSchedule = null;	
	/**
	 * Reused by the listeners and job callbacks, which call notifyDataSetChanged after the
	 * StateCityData lists change so the spinners redraw.
	 */
	public ArrayAdapter adapterState = null;
	public ArrayAdapter adapterCity = null;
	public ArrayAdapter adapterPinCode = null;

	@Override	
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vcardshippingdetail);               
        
        theThis = this;
        
        //get cityid from send gift activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) 
        {        	 
        	 if (extras.getString("fromPage") != null)
        	 {  strFromPage = extras.getString("fromPage");         		 
         	 }
        	 
        	 if (extras.getString("cityid") != null)
        	 {  strcityid = extras.getString("cityid");
         	 }
        	 if (extras.getString("cityName") != null)
        	 {  strcityName = extras.getString("cityName");
         	 }
        	 
        	 // getInt returns 0 for a missing key, so only nonzero values overwrite the zero
        	 // defaults.
        	 if (extras.getInt("strYear") != 0)
        	 { year = extras.getInt("strYear");
         	 }
        	 if (extras.getInt("strMonth") != 0)
        	 { month = extras.getInt("strMonth");
         	 }
        	 if (extras.getInt("strDay") != 0)
        	 { day = extras.getInt("strDay");
         	 }
        	 
        } 
        strStateName = GlobalData.PaymentData.strState;
        
        //stateCityData
        StateCityData.getInstance().removeStateArrayItems();
        StateCityData.getInstance().removeCityArrayItems();
        StateCityData.getInstance().removePinCodeArrayItems();
        
        
        // Stores the application context once, for other code that reads GlobalData.gAppCtx.
        if (GlobalData.gAppCtx == null)
        	GlobalData.gAppCtx = this.getApplicationContext();
               
        //set the header title
        TextView tvMain = (TextView) findViewById(R.id.innertitle);
        tvMain.setText("SHIPPING DETAILS");
        
        //set the values
        etSenderName = (EditText) findViewById(R.id.txtSenderName);
        // Prefills the sender with the registered user's name; the field stays editable.
        etSenderName.setText(User.getInstance().getRegUserName());
        
        etRecipientName = (EditText) findViewById(R.id.txtRecipientName);
        etRecipientAddress = (EditText) findViewById(R.id.txtAddress);
        sRecipientState = (Spinner) findViewById(R.id.spinnerstate);
        sRecipientCity = (Spinner) findViewById(R.id.spinnercity);
        sRecipientPinCode = (Spinner) findViewById(R.id.spinnerpincode);        
        etRecipientMobile = (EditText) findViewById(R.id.txtContactNumber);            
        dpSchedule = (DatePicker) findViewById(R.id.datepicker);
        // Keeps the picker's child views from taking focus, so the date changes only through the
        // picker's own controls and is not typed in.
        dpSchedule.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Only the SendGiftActivity path supplies a date; on other paths the picker keeps its
        // default date.
        if (strFromPage.equals("SendGiftActivity"))
        	dpSchedule.updateDate(year, month, day);
      
        //state spinner data        
        adapterState = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, StateCityData.getInstance().getStateArrayName());
        adapterState.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sRecipientState.setAdapter(adapterState);
        
        //city spinner data        
        adapterCity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, StateCityData.getInstance().getCityArrayName());
        adapterCity.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sRecipientCity.setAdapter(adapterCity);
        
        //pincode spinner data        
        adapterPinCode = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, StateCityData.getInstance().getPinCodeArrayName());
        adapterPinCode.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sRecipientPinCode.setAdapter(adapterPinCode);
              
        sRecipientState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
   		 
   		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
   			
   		    	// Position 0 counts as no choice. For a real state, the index is stored first
   		    	// because CityJobInf.DoJob reads getStateId when it builds the city request. The
   		    	// city list is emptied and redrawn before the fetch starts, so cities from the
   		    	// previous state are not shown while it runs.
   		    	if (pos > 0)
   		    	{
	   		    	StateCityData.getInstance().setStateIndex(pos);
	   		    	StateCityData.getInstance().removeCityArrayItems();
					adapterCity.notifyDataSetChanged();
					progress = new IntProgress(theThis, new CityJobInf());
			    	progress.execute();
   		    	}
   		    	else
   		    	{
   		    		StateCityData.getInstance().removeCityArrayItems();
					adapterCity.notifyDataSetChanged();
   		    	}
   		    	// Any state change, including a return to position 0, makes the pin codes stale,
   		    	// so that list is cleared in both branches.
   		    	StateCityData.getInstance().removePinCodeArrayItems();
				adapterPinCode.notifyDataSetChanged();
				
				
   		    }
   		 
   		    public void onNothingSelected(AdapterView<?> parent) {
   		    // One has to provide this otherwise, it won't compile
   		    	
   		    }
   		 
   	});
        
        sRecipientCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      		 
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			
		    	// The same pattern one level down: store the city index, clear and redraw the pin
		    	// codes, then fetch them for that city.
		    	if (pos > 0)
		    	{
    		    	StateCityData.getInstance().setCityIndex(pos);    		    	
    		    	StateCityData.getInstance().removePinCodeArrayItems();
    				adapterPinCode.notifyDataSetChanged();
    				progress = new IntProgress(theThis, new PinCodeJobInf());
    		    	progress.execute();
		    	}
		    	else
		    	{
		    		StateCityData.getInstance().removePinCodeArrayItems();
    				adapterPinCode.notifyDataSetChanged();
		    	}
		    	
     	    }
      		 
      		 public void onNothingSelected(AdapterView<?> parent) {
      		    // One has to provide this otherwise, it won't compile
      		    	
      		 }
      		 
      	});
        
        sRecipientPinCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      		 
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			
		    	// Only records the choice. Position 0 leaves the stored index unchanged, and
		    	// onClick_Review treats position 0 as empty anyway.
		    	if (pos > 0)
		    	{
		    		StateCityData.getInstance().setPinCodeIndex(pos);    		    	
		    	}
		    	
     	    }
      		 
      		 public void onNothingSelected(AdapterView<?> parent) {
      		    // One has to provide this otherwise, it won't compile
      		    	
      		 }
      		 
      	});
        
        // A count of exactly one starts a state fetch; any other count keeps the states already
        // held.
        if (StateCityData.getInstance().getStateCount() == 1)
        {	 	
        	progress = new IntProgress(this, new StateJobInf());
        	progress.execute();
        }
        
        // The same check for cities. CityJobInf then uses whatever state index StateCityData
        // currently holds.
        if (StateCityData.getInstance().getCityCount() == 1)
        {	        	
        	progress = new IntProgress(this, new CityJobInf());
        	progress.execute();
        }
              
		FlurryAgent.logEvent("ShippingDetailPage");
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
	/**
	 * Loads the state list. The SendGiftActivity path passes the current greeting's id to
	 * fetchState; other paths pass an empty string.
	 */
	private class StateJobInf implements JobInf {
		
		@Override
		public void PreJob() {
			
		}
		
		@Override
		public void DoJob() {			
			if (strFromPage.equals("SendGiftActivity"))
				StateCityData.getInstance().fetchState(MainData.getInstance().getGreetingId(MainData.getInstance().getGreetingIndex()));	
			else
				StateCityData.getInstance().fetchState("");
		}		
		
		@Override
		public void PostJob() {	
			// The adapter is already set in onCreate, so this normally only redraws the list; the
			// null branch attaches it if it is missing.
			if (sRecipientState.getAdapter() == null)
				sRecipientState.setAdapter(adapterState);
			else
				adapterState.notifyDataSetChanged();
			
			// Selects the first state whose text equals strStateName. The selection fires the
			// state listener, which in turn starts the city fetch.
			if(strFromPage.equals("SendGiftActivity"))
			{
				for (int j = 0; j < adapterState.getCount(); j++)
				{
					String findState = strStateName;
		            String theState = adapterState.getItem(j).toString();
		            if (findState.equals(theState)) 
		            {
		            	sRecipientState.setSelection(j);
		                break;
		            }
				}
			}			
		}
	}
	
	
	/**
	 * Loads cities for the stored state; outside the SendGiftActivity path both fetchCity
	 * arguments are empty strings.
	 */
	private class CityJobInf implements JobInf {
		
		@Override
		public void PreJob() {
			
		}
		
		@Override
		public void DoJob() {	
			
			if (strFromPage.equals("SendGiftActivity"))
				StateCityData.getInstance().fetchCity(MainData.getInstance().getGreetingId(MainData.getInstance().getGreetingIndex()), StateCityData.getInstance().getStateId());	
			else
				StateCityData.getInstance().fetchCity("", "");	
		}		
		
		@Override
		public void PostJob() {	
			if (sRecipientCity.getAdapter() == null)
				sRecipientCity.setAdapter(adapterCity);
			else
				adapterCity.notifyDataSetChanged();
			
			// Selects the first city equal to the trimmed strcityName, which fires the city
			// listener and so the pin code fetch. Only the passed name is trimmed, not the list
			// entries.
			if(strFromPage.equals("SendGiftActivity"))
			{
				for (int j = 0; j < adapterCity.getCount(); j++)
				{
					String findCity = strcityName.trim();
		            String theCity = adapterCity.getItem(j).toString();
		            if (findCity.equals(theCity)) 
		            {
		            	sRecipientCity.setSelection(j);
		                break;
		            }
				}
			}
		}
	}
	
	/**
	 * Loads pin codes with the argument-free fetchPinCode, which relies on the city index stored
	 * by the city listener, then redraws the pin code spinner.
	 */
	private class PinCodeJobInf implements JobInf {
		
		@Override
		public void PreJob() {
			
		}
		
		@Override
		public void DoJob() {			
			StateCityData.getInstance().fetchPinCode();				
		}		
		
		@Override
		public void PostJob() {	
			if (sRecipientPinCode.getAdapter() == null)
				sRecipientPinCode.setAdapter(adapterPinCode);
			else
				adapterPinCode.notifyDataSetChanged();				
		}
	}
	
	
	/**
	 * Copies the form into GlobalData.PaymentData before validating, so those fields are
	 * overwritten even when a check fails. The checks run in order and stop at the first failure,
	 * which shows an alert and focuses that field. Only when every check passes are the date,
	 * order number and prices stored and the review screen opened.
	 */
	public void onClick_Review(View view) 
	{		
		//save values into GlobalData
		GlobalData.PaymentData.strSenderName = etSenderName.getText().toString(); 
		GlobalData.PaymentData.strName = etRecipientName.getText().toString(); 			
		GlobalData.PaymentData.strMobile = etRecipientMobile.getText().toString();
		GlobalData.PaymentData.strAddress = etRecipientAddress.getText().toString();	
		
		// Spinner position 0 is stored as an empty string, which the later empty checks reject.
		if (sRecipientState.getSelectedItemPosition() == 0)
			GlobalData.PaymentData.strState = "";
		else
			GlobalData.PaymentData.strState = sRecipientState.getSelectedItem().toString();
		
		if (sRecipientCity.getSelectedItemPosition() == 0)
			GlobalData.PaymentData.strCity = "";
		else
			GlobalData.PaymentData.strCity = sRecipientCity.getSelectedItem().toString();
		
		if (sRecipientPinCode.getSelectedItemPosition() == 0)
			GlobalData.PaymentData.strPinCode = "";
		else
			GlobalData.PaymentData.strPinCode = sRecipientPinCode.getSelectedItem().toString();	
				
		// The deprecated Date constructor takes years since 1900 and a zero-based month, which
		// matches DatePicker.getMonth; the time is midnight.
		@SuppressWarnings({ "deprecation"})
		Date schdt = new Date(dpSchedule.getYear() - 1900, dpSchedule.getMonth(), dpSchedule.getDayOfMonth());
		Date currentDate = new Date();
		Calendar cal = Calendar.getInstance();
	    cal.setTime(currentDate);
	    
	    if (strFromPage.equals("SendGiftActivity"))
	    	strNoOfDays = "1";
	    else
	    	strNoOfDays = "4";

	    // Builds the earliest allowed date: today plus strNoOfDays minus one, with hour, minute
	    // and second set to zero. For example, with "4" on the 10th the bound is the 13th, so a
	    // picked 12th is rejected and the 14th accepted. With "1" the bound is today.
	    cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(strNoOfDays) - 1);
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    currentDate = cal.getTime();
	    
		boolean isValid = true;
				
		if (GlobalData.PaymentData.strName.equals(""))
        {
        	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Please enter the Recipient's Name.");
        	etRecipientName.requestFocus();
        }
        else if(GlobalData.containsDigit(GlobalData.PaymentData.strName))
        {
        	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error", "Recipient name cannot have digits. Please only enter alphabets.");
        	etRecipientName.requestFocus();
        }
        else if ((GlobalData.PaymentData.strName.length() != 0) && (GlobalData.containsSpecialChar(GlobalData.PaymentData.strName)))
        {
        	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error", "Recipient name cannot have special characters. Please only enter alphabets.");
        	etRecipientName.requestFocus();
        }
		else if (GlobalData.PaymentData.strAddress.equals(""))
        {
        	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Please enter the Address.");
        	etRecipientAddress.requestFocus();
        }
		else if (GlobalData.PaymentData.strState.equals(""))
        {
        	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Please select the state.");
        	sRecipientState.requestFocus();
        }
		else if (GlobalData.PaymentData.strCity.equals(""))
        {
        	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Please select the city.");
        	sRecipientCity.requestFocus();
        }
		else if (GlobalData.PaymentData.strPinCode.equals(""))
        {
        	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Please select the pincode.");
        	sRecipientPinCode.requestFocus();
        }
		else if (GlobalData.PaymentData.strMobile.equals(""))
        {
        	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Please enter the Contact Number");
        	etRecipientMobile.requestFocus();
        }
		else if (GlobalData.PaymentData.strMobile.length() != 10)
        {
        	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error", "Please enter a valid 10 digit mobile number.");
        	etRecipientMobile.requestFocus();
        }	
        else if (!GlobalData.isValidNumber(GlobalData.PaymentData.strMobile))
        {
	       	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error", "Please enter a valid 10 digit mobile number.");
	       	etRecipientMobile.requestFocus();
        }
        else if (schdt.before(currentDate))
        {
        	// The two messages differ only in singular or plural "day".
        	if (strNoOfDays.equals("1"))
        		MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error", "Delivery date must be at least " + strNoOfDays + " day after the current date. Please enter an appropriate date.");
        	else
        		MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error", "Delivery date must be at least " + strNoOfDays + " days after the current date. Please enter an appropriate date.");
        	
        	dpSchedule.requestFocus();
        }        
        else if (isValid)
		{	
			//get and set delivery date into GlobalData    
        	SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy"); 
        	String sdt = formatter.format(schdt);	 	        
        	GlobalData.PaymentData.strDeliveryDate = sdt;
        	
        	// VCardShippingReviewActivity replaces this order number with one taken from the
        	// server response when scheduling succeeds.
        	GlobalData.PaymentData.strOrderNumber =  GlobalData.getOrderNumber();
    		
    		// Prices are copied from the greeting selected in MainData, for the review and payment
    		// steps.
    		GlobalData.PaymentData.strAmount = MainData.getInstance().getGreetingPrice();
    		GlobalData.PaymentData.strAmountDollar = MainData.getInstance().getGreetingPriceIntl();
    		GlobalData.PaymentData.strAmountSC = MainData.getInstance().getGreetingSC();
    		    		        	
            //redirect to shipping review page
        	Intent myIntent = new Intent(view.getContext(), VCardShippingReviewActivity.class);
        	startActivity(myIntent);    	
		}
	}	

		
}
