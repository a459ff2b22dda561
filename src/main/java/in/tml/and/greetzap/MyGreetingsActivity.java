/*
 * Lists the user's saved custom recordings from CustGreetData and plays one at a time with a
 * MediaPlayer, while a background thread moves the row's progress bar. Playback state is spread
 * over isPlaying, mp, speakerView, progressBar and CustGreetData's custom greeting index, and the
 * stop paths (second speaker tap, completion, error) reset them all. To start playback,
 * onClick_Speaker first records the row's button, bar and index, then IntProgress runs PlayJob,
 * which opens the player and on success updates the row and starts the polling thread. Tapping
 * Load picks a recording and moves on to sending it.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Settings;

public class MyGreetingsActivity extends Activity implements Runnable, android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener{
	boolean bProgressResult=true;
	boolean bFestGreetFetchError=false;
	MyGreetingsAdapter madapter=null;
	ListView listview=null;
	TextView CuTxtFetchError = null;
	private MediaPlayer mp=null;
	private boolean isPlaying = false;
	private Button speakerView = null;
	private ProgressBar progressBar = null;
	MyGreetingsActivity theThis = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygreetingsview);
		theThis = this;
		
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		CustGreetData.getInstance().getMyGreetings();
		madapter = new MyGreetingsAdapter(this);
		madapter.setActivity(this);
		listview = (ListView)findViewById(R.id.listmygreetings);
		CuTxtFetchError = (TextView)findViewById(R.id.lblfetcherror);
		listview.setAdapter(madapter);
		if(CustGreetData.getInstance().getCount() == 0) {
			showView(true);
		} else {
			showView(false);
		}
	}
	
	/**
	 * When a list row is recycled, this moves tracking to the new holder's button and bar. It
	 * copies the old bar's maximum and progress so the display continues, and it acts only while
	 * something is already tracked.
	 */
	public void setHolder(MyGreetingsAdapter.ViewHolder holder) {
		if(speakerView != null && speakerView != holder.btnSpeaker) {
			speakerView = holder.btnSpeaker;
		}
		if(progressBar != null && progressBar != holder.progressBar) {
			int maxprogress = progressBar.getMax();
			int curprogress = progressBar.getProgress();
			progressBar = holder.progressBar;
			progressBar.setMax(maxprogress);
			progressBar.setProgress(curprogress);
		}
	}
	
	@Override
	protected void onResume(){
		CustGreetData.getInstance().setCustomGreetingIndex(-1);
		speakerView = null;
		progressBar = null;
		super.onResume();
	    Settings.publishInstallAsync(this,"YOUR_FACEBOOK_APP_ID");
	}
	
	@Override
	protected void onPause() {
		// Goes through the stop branch of onClick_Speaker, so playback ends and the row resets
		// before the activity leaves the screen.
		if(isPlaying && speakerView != null) {
			onClick_Speaker(speakerView);
		}
		super.onPause();
	}

	public void onClick_HomeIcon(View v) {
		finish();
	}

	/**
	 * Tapping the button that is playing stops playback; tapping any button while nothing plays
	 * starts that one; tapping a different button during playback does nothing. The button's tag
	 * holds its ProgressBar and its id is the recording's position.
	 */
	public void onClick_Speaker(View view) {
		if(view != null) {
			if(isPlaying && view == speakerView) {
				stopPlayer();
				speakerView.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
				isPlaying = false;
				CustGreetData.getInstance().setCustomGreetingIndex(-1);
				speakerView = null;
				progressBar.setProgress(0);
				progressBar.setMax(0);
				progressBar = null;
			} else if(!isPlaying || view == speakerView) {
				speakerView = (Button)view;
				progressBar = (ProgressBar)speakerView.getTag();
				CustGreetData.getInstance().setCustomGreetingIndex(view.getId());
				IntProgress progress = new IntProgress(this, new PlayJob());
				progress.execute();
			}
		}
	}
	
	/**
	 * The reset matches the stop branch of onClick_Speaker, so the row's icon, bar and index
	 * return to idle.
	 */
	public void onCompletion( android.media.MediaPlayer mp ) {
		stopPlayer();
		isPlaying = false;
		CustGreetData.getInstance().setCustomGreetingIndex(-1);
		speakerView.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
		speakerView = null;
		progressBar.setProgress(0);
		progressBar.setMax(0);
		progressBar = null;
	}
	
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 */
	public boolean onError(android.media.MediaPlayer mp, int what , int extra) {
		stopPlayer();
		speakerView.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
		isPlaying = false;
		CustGreetData.getInstance().setCustomGreetingIndex(-1);
		speakerView.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
		speakerView = null;
		progressBar.setProgress(0);
		progressBar.setMax(0);
		progressBar = null;
		return true;
	}
	
	/**
	 * prepare() blocks until the file is ready; on any failure the half-built player is released
	 * and false is returned.
	 */
	public boolean startPlayer(String fileName) {
		boolean bret = true;
		try {
			mp = new MediaPlayer();
			mp.setOnCompletionListener(this);
			mp.setOnErrorListener(this);
			mp.setDataSource(fileName);
			mp.prepare();
			mp.start();
		} catch(Exception ex) {
			if(mp != null) {
				mp.release();
				mp = null;
			}
			bret = false;
		}
		return(bret);
	}
	
	/**
	 * stop() is called only while playing, but the player is always released and mp cleared, so
	 * later calls do nothing.
	 */
	public void stopPlayer() {
		try {
			if(mp != null) {
				if(mp.isPlaying())
					mp.stop();
				mp.release();
				mp = null;
			}
		} catch(Exception ex) {
		}
	}
	
	/**
	 * Polls every 200 ms until the position reaches the duration read at the start. Once
	 * stopPlayer clears mp or the bar is cleared, the next call throws and the catch ends the
	 * thread.
	 */
	public void run() {
		int currentPosition = 0; 
        int total = mp.getDuration(); 
	    while (mp!=null && currentPosition<total) { 
	        try { 
	        	Thread.sleep(200); 
	            currentPosition= mp.getCurrentPosition();
	            progressBar.setProgress(currentPosition);
	        } catch (Exception e) { 
	            return; 
	        } 
	    } 
	}
	
	/**
	 * Refuses while a greeting plays. Otherwise it selects the recording by the view id, records
	 * its length and record type 2, and opens SendGreetingActivity or ContactsActivity depending
	 * on gTrackNavigation.
	 */
	public void onClick_Load(View view) {
		if(isPlaying && speakerView != null) {
			MiscAlerts.ShowToast(this, "Please stop the greeting to proceed further.", 2000);
		} else {
			int position=view.getId();
			CustGreetData.getInstance().setCustomGreetingIndex(position);
			GlobalData.gCustomRecLength = GlobalData.getAudioLength(CustGreetData.getInstance().getFullName());
			GlobalData.gCustomRecordType = 2;
			
			if(GlobalData.gTrackNavigation) {
				Intent ContactIntent = new Intent(view.getContext(), SendGreetingActivity.class);
				ContactIntent.putExtra("fromactivity", "CustomAudioActivity");
				startActivity(ContactIntent);
			} else {
				Intent ContactIntent = new Intent(view.getContext(), ContactsActivity.class);
				ContactIntent.putExtra("fromactivity", "CustomAudioActivity");
				startActivity(ContactIntent);
			}
		}
	}
	
	private class PlayJob implements JobInf {
		public void PreJob() {
		}
		
		public void DoJob() {
			String fileName = CustGreetData.getInstance().getFullName();
			bProgressResult = startPlayer(fileName);
		}
		
		/**
		 * The bar's maximum is the player's duration in milliseconds, matching the positions the
		 * polling thread writes.
		 */
		public void PostJob() {
			if(bProgressResult) {
				isPlaying = true;
				progressBar.setVisibility(View.VISIBLE);
				speakerView.setBackgroundResource(R.drawable.speaker_button_voice_pressed);
				progressBar.setProgress(0);
				progressBar.setMax(mp.getDuration());
				new Thread(theThis).start();
			} else {
				showPlayError();
			}
		}
	}
	
	private void showPlayError() {
		MiscAlerts.ShowToast(this,"Could not play custom greeting. File may not be accessible.",5);
	}
	
	 /**
	  * Chooses the header text: an empty-state message when there are no recordings, otherwise a
	  * recent-recordings label.
	  */
	 public void showView(boolean errorView) {
			if(errorView) {
				CuTxtFetchError.setText("Currently no recordings are available");
			} else {
				 CuTxtFetchError.setText("Your last 5 recordings.");
			}
		}
	 
	 /**
	  * Releases the player before closing, so audio does not continue after the screen is gone.
	  */
	 public void onClick_Cancel(View view){
		 stopPlayer();
		 finish();
	 }
}
