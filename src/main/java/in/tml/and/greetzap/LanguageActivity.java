/*
 * Shows one radio button per language, pre-checks the stored greeting language, and on a tap saves
 * the tapped index as both the greeting and the music preference. The "fromactivity" extra decides
 * what happens next: the registration screens pass their own names, which makes close() start
 * MainActivity before finishing, while any other caller just gets this screen closed. The footer
 * text is picked by the same check.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.Settings;

/**
 * Picks the user language. The one choice is stored as both greeting and music language, so
 * getUserLangText always gets an index of User.LanguageName. Coming from registration
 * (MyPhone1Activity/MyPhone2Activity) it goes on to MainActivity, otherwise it just closes.
 */
public class LanguageActivity extends Activity {
	/**
	 * Same order as User.LanguageName and USERLANG_HINDI..USERLANG_ORIYA.
	 */
	private static final int[] langIds = { R.id.langhindi, R.id.langenglish, R.id.langkannada,
			R.id.langtelugu, R.id.langtamil, R.id.langmarathi, R.id.langoriya };
	/**
	 * Empty rather than null, so the equals calls in isFirstRun work when no extra is given.
	 */
	private String fromActivity = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.languageview);

		// Set here too, so the User preference calls below work when this screen is the first one
		// the process creates.
		if(GlobalData.gAppCtx == null) {
			GlobalData.gAppCtx = getApplicationContext();
		}

		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.getString("fromactivity") != null) {
			fromActivity = extras.getString("fromactivity");
		}

		TextView apptitle = (TextView) findViewById(R.id.innertitle);
		apptitle.setText("SELECT LANGUAGE");

		int lang = User.getInstance().getUserLanguageGreeting();
		// A stored value outside the table, such as a negative one when nothing was saved, leaves
		// every button unchecked.
		if(lang >= 0 && lang < langIds.length) {
			RadioButton rb = (RadioButton) findViewById(langIds[lang]);
			rb.setChecked(true);
		}

		TextView footer = (TextView) findViewById(R.id.txtLangfooter);
		if(isFirstRun())
			footer.setText("You can change the language later from Settings.");
		else
			footer.setText("Greetings are shown in the selected language.");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}

	private boolean isFirstRun() {
		return fromActivity.equals("MyPhone1Activity") || fromActivity.equals("MyPhone2Activity");
	}

	public void onClick_Language(View view) {
		// The array index of the clicked id is the stored value; for langtamil it is 4. An id not
		// in the table saves nothing but still closes the screen.
		for(int i = 0; i < langIds.length; i++) {
			if(view.getId() == langIds[i]) {
				User.getInstance().saveLanguagePrefGreeting(i);
				User.getInstance().saveLanguagePrefMusic(i);
				break;
			}
		}
		close();
	}

	public void onClick_HomeIcon(View v) {
		close();
	}

	private void close() {
		if(isFirstRun()) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
