/*
 * Shows one greeting product as a gift and lets the user choose a quantity, a recipient city and a
 * delivery date. A valid choice is passed on to the shipping details screen. onCreate fills the
 * product views from the MainData singleton and binds the city spinner to StateCityData's product
 * city list. When that list's count is exactly one, onCreate starts an IntProgress job to fetch
 * cities. Choosing a spinner position above zero stores that index and runs a second job with the
 * selected city's name. onClick_send writes quantity and city into GlobalData.PaymentData, checks
 * them, and starts the next activity.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Settings;

import java.util.Calendar;
import java.util.Date;

public class SendGiftActivity extends Activity  {
	/**
	 * Holds this activity so the anonymous listener can pass it to IntProgress.
	 */
	private Activity theThis=null;
	IntProgress progress = null;
	private EditText etQuantity;
	private Spinner sRecipientCity = null;
	private DatePicker dpSchedule = null;
	private ImageView imgProduct = null;
	private ImageLoader imageLoader;
    public ArrayAdapter adapterCity = null;	
    /**
     * Index of the chosen greeting in MainData, read once in onCreate and reused by the product
     * views and both job classes.
     */
    public int greetingIndex=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sendgiftview);

		this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		theThis = this;
		imageLoader=new ImageLoader(theThis);
		
		// set back DEFAULT to CITY ARRAY
		StateCityData.getInstance().removeCityArrayItemsProduct();
        if(GlobalData.gAppCtx == null)
          		GlobalData.gAppCtx = this.getApplicationContext();		
        
        
        ((TextView)findViewById(R.id.innertitle)).setText("SHOP");
        
        
        //greeting card
		imgProduct=(ImageView)findViewById(R.id.imgProduct);
		TextView prodname = (TextView)findViewById(R.id.prodnamelabel);
		CustomTextView proddetail = (CustomTextView)findViewById(R.id.proddetaillabel);
		CustomTextView prodmrp = (CustomTextView)findViewById(R.id.mrplabel);
	
		etQuantity = (EditText) findViewById(R.id.quantitytext);

		sRecipientCity = (Spinner) findViewById(R.id.spinnercity);
		dpSchedule = (DatePicker)findViewById(R.id.datepicker);
        // Blocking descendant focus keeps the picker's inner fields from taking focus.
        dpSchedule.setDescendantFocusability(android.widget.DatePicker.FOCUS_BLOCK_DESCENDANTS);
		
        // CityJobInf's PostJob notifies this same adapter instead of building a new one, so the
        // spinner shows whatever the wrapped city array holds afterwards.
        adapterCity = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,
                StateCityData.getInstance().getCityArrayNameProduct());
		adapterCity.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		sRecipientCity.setAdapter(adapterCity);

		greetingIndex=MainData.getInstance().getGreetingIndex();
		
		prodname.setText(MainData.getInstance().getGreetingAlbum());
		proddetail.setText(MainData.getInstance().getGreetingSong(greetingIndex));
		prodmrp.setText(" INR "+MainData.getInstance().getGreetingPrice(greetingIndex)+"/-");
		
		Bitmap bmpProduct = ImageData.getInstance().getImage(
				MainData.getInstance().getGreetingImageUrl(greetingIndex),
				ImageData.IMGBAG_DEFAULT);
		// With no cached bitmap, the default drawable is shown while imageLoader loads from the
		// URL. With a cached one, DisplayImage gets a null URL and false before the cached bitmap
		// is set.
		if (bmpProduct == null) {
			imgProduct.setImageResource(R.drawable.default_ecard1);
			imageLoader.DisplayImage(
					MainData.getInstance().getGreetingImageUrl(greetingIndex),
					imgProduct, true, ImageData.IMGBAG_DEFAULT);
		} else {
			imageLoader.DisplayImage(null, imgProduct, false,
					ImageData.IMGBAG_DEFAULT);
			imgProduct.setImageBitmap(bmpProduct);
		}
		//request focus
		findViewById(R.id.bodyinner).requestFocus();
		
		
        sRecipientCity.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView<?> spinner, View v,
    		int pos, long id) {
    		// Position 0 is never stored; onClick_send treats it as no city chosen.
    		if(pos>0)
    		{
    		StateCityData.getInstance().setCityIndexProduct(pos);
    		//call Async to fetch state and city for the selected city
    		progress = new IntProgress(theThis,
    		new StateJobInf());
    		progress.execute();
    		}
    		}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
    		});
    		// With exactly one entry, the cities for this greeting are fetched, and PostJob
    		// refreshes the spinner.
    		if (StateCityData.getInstance().getCityCountProduct() == 1) 
    		{
	    		progress = new IntProgress(this,
	    		new CityJobInf());
	    		progress.execute();
    		}
	}

	protected void onResume(){
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
		imgProduct.setFocusable(true);
	}
	
	public void onClick_HomeIcon(View v) {
		this.finish();
	}

    private class CityJobInf implements JobInf {
		@Override
		public void PreJob() {
		}
		@Override
		public void DoJob() {
			StateCityData.getInstance().fetchCityProduct(MainData.getInstance().getGreetingId(greetingIndex),"");
		}


        @Override
    		public void PostJob() {
    			// Sets the adapter if the spinner has none, otherwise tells the existing adapter
    			// its data changed.
    			if (sRecipientCity.getAdapter() == null)
    				sRecipientCity.setAdapter(adapterCity);
    			else
    				adapterCity.notifyDataSetChanged();
    		}
		}
	
    private class StateJobInf implements JobInf {
    	@Override
        public void PreJob() {
        }
        @Override
        public void DoJob() {
			// Uses the city name that the spinner listener selected through setCityIndexProduct
			// just before this job started.
			StateCityData.getInstance().fetchStateProductCity(MainData.getInstance().getGreetingId(greetingIndex),StateCityData.getInstance().getCityNameProduct());
					}

    			@Override
                public void PostJob() {
    			// Moves focus back to the product image once the state data has been fetched.
    			ImageView imgProduct=(ImageView)findViewById(R.id.imgProduct);
    			imgProduct.requestFocus();
    			}

    }
    
    public void onClick_send(View v){
    	// Quantity and city go through GlobalData.PaymentData rather than intent extras; position
    	// 0 becomes an empty city, which the first check below rejects.
    	GlobalData.PaymentData.strQuantity = etQuantity.getText().toString();
    	if (sRecipientCity.getSelectedItemPosition() == 0 )
			GlobalData.PaymentData.strCity = "";
		else
			GlobalData.PaymentData.strCity = sRecipientCity.getSelectedItem().toString();
    	@SuppressWarnings("deprecation")
		Date schdt = new Date(dpSchedule.getYear()-1900, dpSchedule.getMonth(),dpSchedule.getDayOfMonth()) ;
    		 Date currentDate = new Date();
    		 Calendar cal = Calendar.getInstance();
				cal.setTime( currentDate );
				cal.add( Calendar.DATE, 0 );
				// truncate the current time to midnight
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				
				currentDate=cal.getTime();

    	
    	boolean isValid = true;
    	// Checks run in order city, empty quantity, quantity range, then date; only the first
    	// failure alerts and focuses its field.
    	if (GlobalData.PaymentData.strCity.equals( "")){
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF,"Info", "Please select the city.");
			sRecipientCity.requestFocus();
		} else if (GlobalData.PaymentData.strQuantity.equals( "")){
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF,"Info", "Please enter number of Quantity.");
			etQuantity.requestFocus();
		} else if (Integer.parseInt(GlobalData.PaymentData.strQuantity) > 5 || Integer.parseInt(GlobalData.PaymentData.strQuantity) == 0){
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF,"Info", "Quantity must be between 1 to 5");
			etQuantity.requestFocus();
		}else if (schdt.before(currentDate)) {
			MiscAlerts.ShowAlert(
					this,
					MiscAlerts.ALERT_ERR,
					"Error",
					"Delivery date must be at least 1 day after the current date. Please enter an appropriate date.");
			dpSchedule.requestFocus();
		}else if (isValid) {
			// A gift carries no voice recording, whatever an earlier voice-card visit set.
			GlobalData.gCustomRecordType = 0;
			// Sends the StateCityData city id and name, the raw picker year, zero-based month and
			// day, and a fromPage tag naming this screen.
			Intent myIntent = new Intent(v.getContext(), VCardShippingDetailActivity.class);
			myIntent.putExtra("fromPage", "SendGiftActivity");
			myIntent.putExtra("cityid", StateCityData.getInstance().getCityIdProduct());
			myIntent.putExtra("cityName", StateCityData.getInstance().getCityNameProduct());
			myIntent.putExtra("strYear", dpSchedule.getYear());
			myIntent.putExtra("strMonth", dpSchedule.getMonth());
			myIntent.putExtra("strDay", dpSchedule.getDayOfMonth());
	        startActivity(myIntent);	
		}
    	


    }
    
 
}
