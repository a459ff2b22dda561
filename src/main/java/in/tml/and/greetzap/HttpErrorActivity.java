/*
 * Shows a fixed "NETWORK ERROR" screen with the title bar's home and menu icons hidden. Closing it
 * finishes the activity, first setting result code 999 when the launching intent's "fromactivity"
 * extra is "MainActivity", so only that caller receives a result.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HttpErrorActivity extends Activity 
{
	private String fromactivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.httperrorview);
		fromactivity = getIntent().getStringExtra("fromactivity");

		TextView heading = (TextView)findViewById(R.id.innertitle);
		heading.setText("NETWORK ERROR");
		
		ImageView imghome = (ImageView) findViewById(R.id.titlehomeimage);
		imghome.setVisibility(View.INVISIBLE);
		
		ImageView imgmenu = (ImageView) findViewById(R.id.titlemenuimage);
		imgmenu.setVisibility(View.INVISIBLE);
		
	}
	
	public void onClick_Close(View v)
	{
		if(fromactivity!=null && fromactivity.equals("MainActivity"))
		{
			Intent intentresult = new Intent();
			setResult(999,intentresult); 
		}
	    finish();
	}
	   
}
