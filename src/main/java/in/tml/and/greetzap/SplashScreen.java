/*
 * Shows an intro screen whose headings depend on the market stored in GlobalData, slides them in,
 * then opens the next screen. onCreate fills and animates the headings and starts run on a new
 * thread. run waits on this activity's monitor for up to five seconds, and a touch ends that wait
 * early by notifying the same monitor. After the wait, the login status picks the registration or
 * main screen.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class SplashScreen extends Activity implements Runnable {
	private DisplayMetrics metrics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashview);
		TextView txtheading1 = (TextView) findViewById(R.id.txt1);
		TextView txtheading2 = (TextView) findViewById(R.id.txt2);
		TextView txtheading3 = (TextView) findViewById(R.id.txt3);
		TextView txtheading4 = (TextView) findViewById(R.id.txt4);
		TextView txtheading5 = (TextView) findViewById(R.id.txt5);
		// The India market fills all five headings. The international market sets four and keeps a
		// different fourth label, so txt5 keeps its layout text and is not animated below.
		if (GlobalData.gUserCountry == GlobalData.gIndia) {

			txtheading1.setText("Facebook Birthdays");
			txtheading2.setText("Voice Cards");
			txtheading3.setText("Egreetings");
			txtheading4.setText("Mobile Greetings");
			txtheading5.setText("Music Greetings");
		} else if (GlobalData.gUserCountry == GlobalData.gIntl) {

			txtheading1.setText("Facebook Birthdays");
			txtheading2.setText("Voice Cards");
			txtheading3.setText("Egreetings");

			txtheading4.setText("Messages");

		}

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Slide the headings up from the bottom of the screen
		Animation a = new TranslateAnimation(0, 0, metrics.heightPixels, 0);
		// One Animation object is shared, so the headings move together. Each starts a full screen
		// height below its place and reaches its place after 2000 ms.
		a.setDuration(2000);
		txtheading1.startAnimation(a);
		txtheading2.startAnimation(a);
		txtheading3.startAnimation(a);
		txtheading4.startAnimation(a);
		if (GlobalData.gUserCountry == GlobalData.gIndia) {
			txtheading5.startAnimation(a);
		}
		// The five-second wait runs on this thread so it does not block the UI thread.
		new Thread(this).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			// notifyAll needs the monitor that run waits on. Only ACTION_DOWN wakes it, so one tap
			// skips the rest of the wait.
			synchronized (this) {
				notifyAll();
			}
		}
		return true;
	}

	public void run() {
		try {
			synchronized (this) {
				// wait releases the monitor so onTouchEvent can take it. It returns after 5000 ms
				// or when notified.
				wait(5000);
			}

		} catch (InterruptedException ex) {
		}

		// Back during the wait has closed the splash already, and nothing is opened then.
		if (isFinishing())
			return;
		Intent intent;
		int status = User.getInstance().getUserLoginStatus();
		// Any other status opens no screen, but finish() still closes the splash.
		switch (status) {
		case User.LOGINSTATUS_NEW:
			intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;

		case User.LOGINSTATUS_IN:
			intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			break;
		}
		finish();

	}
}
