/*
 * Screen where the user picks a future date and time for a greeting and passes it on as a
 * formatted string. The caller's name arrives in the fromactivity extra and decides the next
 * screen: from CustomAudioActivity it goes to SendGreetingActivity, otherwise to
 * CustomAudioActivity with ContactsActivity as the sender. Menu creation and choices are handed to
 * OptionMenu.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleDTActivity extends Activity {
	private OptionMenu optionMenu = null;
	private String fromactivity = null;
	DatePicker m_dp=null;
	TimePicker m_tp=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduledtview);

		optionMenu = new OptionMenu(this);
		
		// Get From Activity
		fromactivity = getIntent().getStringExtra("fromactivity");

		m_dp = (DatePicker)findViewById(R.id.datepicker);
		m_tp = (TimePicker)findViewById(R.id.timepicker);
		m_tp.setIs24HourView(true);
		// Set current hour
		try {
			Date date = new Date();	  			
  			SimpleDateFormat simpDate;
  			simpDate = new SimpleDateFormat("HH");
  			m_tp.setCurrentHour(Integer.parseInt(simpDate.format(date)));
		} catch (Exception e) {
		}
	}
	
	// ========================================================================
	// Menu Section
	//=========================================================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		optionMenu.CreateMenu(menu,OptionMenu.OM_LARGE);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return optionMenu.OnMenuChoice(item);
	}

	public void onClick_HomeIcon(View v){
		finish();
	}

	public void onClick_ScheduleDateTime(View view) {
		
		Intent myIntent; 
		// validation for past date time
		Date schdt = new Date(m_dp.getYear()-1900, m_dp.getMonth(), m_dp.getDayOfMonth());//format with year minus 1900
		schdt.setHours(m_tp.getCurrentHour());
		schdt.setMinutes(m_tp.getCurrentMinute());
		
		Date now = new Date();
		// Seconds and milliseconds are dropped so a time in the current minute is not rejected as
		// past, since schdt also has zero seconds.
		now.setSeconds(0);
		now.setTime(now.getTime() - now.getTime() % 1000);
		// A past time shows an alert and keeps the user on this screen.
		if(schdt.before(now)){
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Select future date and time");					    				
		}
		else{
			if(fromactivity.equals("CustomAudioActivity")){
	        	myIntent = new Intent(view.getContext(), SendGreetingActivity.class);
	        	myIntent.putExtra("ScheduleDT",getScheduleDT());
	            startActivityForResult(myIntent, 0);
			}
			else {
		        myIntent = new Intent(view.getContext(), CustomAudioActivity.class);
		        myIntent.putExtra("fromactivity", "ContactsActivity");
		        myIntent.putExtra("ScheduleDT",getScheduleDT());
		        startActivityForResult(myIntent, 0);
		     }
		}
	}
	
	private String getScheduleDT(){
		// Produces day-month-year_hour:minute with zero padding; picker month index 0 prints as
		// 01, and hour 9 with minute 7 prints as 09:07.
		String format = "%02d-%02d-%04d_%02d:%02d"; 
		return (String.format(format, m_dp.getDayOfMonth(),m_dp.getMonth()+1, m_dp.getYear(),m_tp.getCurrentHour(),m_tp.getCurrentMinute()));	       
	}
    
}
