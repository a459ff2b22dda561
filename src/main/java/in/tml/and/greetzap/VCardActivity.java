/*
 * Screen for recording a voice message of up to 20 seconds to a card file on external storage,
 * playing it back, clearing it, and moving on to shipping details, while a web view shows an image
 * for the selected greeting. The record and play handlers start the media object, set the shared
 * state field and button layout, and start this activity as a Runnable on a new thread that
 * advances the progress bar. The stop paths release the media object, set stopThread to end that
 * loop, and reset state to 0. Pausing stops any recording or playback in progress.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

public class VCardActivity extends Activity implements Runnable,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaRecorder.OnInfoListener {

	private ProgressBar progressBar = null;
	/**
	 * Written on the UI thread by the stop methods and read by the progress loop in run on a
	 * worker thread; volatile makes the write visible to that loop.
	 */
	private volatile boolean stopThread = false;

	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;

	private Button btnRecord = null;
	private Button btnStop = null;
	private Button btnPlay = null;
	private Button btnClear = null;
	private LinearLayout llPlayClear = null;

	private ProgressBar loadProgress = null;

	// States is 0->idle, 1->recording, 2-> play
	private int state = 0;

	private FrameLayout mWebContainer = null;
	private WebView wvVCardTutorial = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vcardview);

		// Set FLAG_KEEP_SCREEN_ON in the current window’s layout parameters.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		progressBar = (ProgressBar) findViewById(R.id.progressbar_recordplay);

		btnRecord = (Button) findViewById(R.id.record_player);
		btnStop = (Button) findViewById(R.id.stop_btn);
		
		llPlayClear = (LinearLayout)findViewById(R.id.llPlayClear);

		btnPlay = (Button) findViewById(R.id.play_record_btn);
		btnClear = (Button) findViewById(R.id.clear_btn);

		TextView textView = (TextView) findViewById(R.id.innertitle);
		textView.setText("ADD PERSONAL MESSAGE");

		// Layout 1 shows only the record button, since the card file is deleted just below and
		// there is nothing yet to play or clear.
		EnableControls(1);

		//Delete any existing vcard file
		SDCard.deleteFile(SDCard.FILE_VCARD, "");

		FlurryAgent.logEvent("CardRecordPage");

		boolean exitflag = false;
		// Set if building or attaching the web view throws; the web setup and shipment message
		// below are then skipped.
		try{
			//Tutorial view
			mWebContainer = (FrameLayout) findViewById(R.id.webviewcontainer);
			// Built with the context held in GlobalData.gAppCtx, not with this activity.
			wvVCardTutorial = new WebView(GlobalData.gAppCtx);
			mWebContainer.addView(wvVCardTutorial);
		}
		catch(Exception e)
		{
			exitflag = true;
		}

		//If any exception, exit the load
		if( exitflag == false)
		{
			wvVCardTutorial.getSettings().setJavaScriptEnabled(true);
			// Stays hidden behind the load progress bar until onPageFinished swaps the two.
			wvVCardTutorial.setVisibility(View.INVISIBLE);

			//Progressbar
			loadProgress = (ProgressBar) findViewById(R.id.loadprogress); 
			loadProgress.setVisibility(View.VISIBLE);

			//Web view
			wvVCardTutorial.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView v, String url) {      	
					wvVCardTutorial.setVisibility(View.VISIBLE);
					loadProgress.setVisibility(View.INVISIBLE);

					// Passing true clears disk files as well as memory cache after each finished
					// page.
					v.clearCache(true);
				}

				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl){
					// Replaces the failed page with an inline notice made of an XML declaration
					// and a centred line of HTML.
					String unavailable = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
					wvVCardTutorial.loadData(unavailable + "<center>Page not available.</center>", "text/html", "UTF-8");
				}
			});

			String gifUrl = "http://svc.cardservice.example/vcardgreeting/vcardgif.aspx?greetid=3&dpi=mdpi&language=english&vcardgif=%s";
			// Fills the template from the greeting image in MainData plus the ".png" and "gif"
			// strings.
			String url = ImageData.getInstance().makeImageUrl(gifUrl, MainData.getInstance().getGreetingImage(), ".png", "gif");
			wvVCardTutorial.loadUrl(url);

			//Load shipment message
			if(GlobalData.gUserCountry == GlobalData.gIntl)
			{
				// Shown only when the user's country equals GlobalData.gIntl; otherwise it keeps
				// the layout's own visibility.
				TextView txtShipmentMsg= (TextView) findViewById(R.id.txtshipmentmsg);
				txtShipmentMsg.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Facebook tracking code
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}
		
	/**
	 * Moves the progress bar every 200 ms until stopThread is set, the total is reached or an
	 * exception is thrown. The total is the player duration in state 2 or the fixed 20000 ms limit
	 * in state 1; in state 0 it stays 0 and the loop never runs. Example: recording adds 200 per
	 * pass, so after 100 passes len reaches 20000 and the loop ends, matching setMaxDuration.
	 */
	public void run() {
		int len = 0;
		int total = 0;
		int increment = 200;

		// Returns at once if the state is set but its media object has already been released.
		if (state == 2 && mPlayer == null)
			return;
		else if (state == 1 && mRecorder == null)
			return;

		if (state == 2)
			total = mPlayer.getDuration();
		else if (state == 1)
			total = 20000;

		// Cleared here because the stop methods leave it true after the previous run.
		stopThread = false;
		while (stopThread == false && len < total) {

			try {
				Thread.sleep(increment);

				// Playback reads the real position from the player; recording can only estimate
				// elapsed time by adding the sleep interval.
				if (state == 2)
					len = mPlayer.getCurrentPosition();
				else
					len += increment;

				progressBar.setProgress(len);
			} catch (Exception e) {
				// Any exception ends the loop and leaves the bar as it was.
				break;
			}
		}
	}

	public void onClick_HomeIcon(View v) {
		finish();
	}

	public void onClick_Zoom(View v) {
		Intent intent = new Intent();
		intent.setClass(this, VCardPreviewActivity.class);
		startActivity(intent);
	}

	protected void onPause() {
		super.onPause();
		
		// After a recording the record layout 1 is shown; after playback the play/clear layout 3.
		if (state == 1){
			stopRecording();
			EnableControls(1);
		}
		else if (state == 2) {
			stopPlay();
			EnableControls(3);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is detached from its container before it is destroyed.
		if(mWebContainer != null)
		{
			mWebContainer.removeAllViews();
			mWebContainer = null;
		}

		if(wvVCardTutorial != null)
		{
			wvVCardTutorial.destroyDrawingCache();
			wvVCardTutorial.clearCache(true);
			wvVCardTutorial.clearHistory(); 
			wvVCardTutorial.destroy();
			wvVCardTutorial = null;
		}
	}

	public void onClick_RecordStart(View v){
		boolean bret = startRecording();

		if(bret == true)
		{
			// The bar is scaled to the 20000 ms recording limit; on failure only a warning is
			// shown and the layout stays unchanged.
			progressBar.setProgress(0);
			progressBar.setMax(20000);
			// state is already 1 here, so run counts toward 20000.
			new Thread(this).start();
			EnableControls(2);
		}
		else
		{
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Unable to record. Memory card is not accessible.");
		}
	}

	/**
	 * Serves both recording and playback and is also called from onInfo at the duration limit;
	 * each branch ends in layout 3.
	 */
	public void onClick_RecordStop(View v){
		if(mPlayer != null)
		{
			stopPlay();
			EnableControls(3);
		}
		
		if (mRecorder != null) {
			stopRecording();
			EnableControls(3);
		}
	}

	public void onClick_PlayStart(View v){
		boolean bret = SDCard.checkFile(SDCard.FILE_VCARD, "");

		if(bret == false)
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Custom greeting file not found");
		else
		{
			bret = startPlay();
			if(bret == true)
			{
				EnableControls(2);
				progressBar.setProgress(0);
				// mPlayer is non-null because startPlay returned true; the max is the clip
				// duration in ms, the same total run uses.
				progressBar.setMax(mPlayer.getDuration());
				new Thread(this).start();    		
			}
			else
			{
				MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Play failed");
			}
		}
	}

	/**
	 * Also called with a null view from onClick_Clear, onCompletion and onError; layout 1 is
	 * applied only if stopPlay succeeded.
	 */
	public void onClick_PlayStop(View v){
		boolean bret = stopPlay();
		if(bret)
			EnableControls(1);
	}

	public void onClick_Buy(View v){
		boolean bret = SDCard.checkFile(SDCard.FILE_VCARD, "");

		if(bret == false)
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Please record your message.");
		else
		{
			// Record type 3 is stored in global state before the shipping screen opens.
			GlobalData.gCustomRecordType = 3;

			Intent intent = new Intent(v.getContext(), 
					VCardShippingDetailActivity.class);  
			startActivity(intent);		  
		}
	}

	public void onClick_Clear(View v){
		boolean bret = SDCard.checkFile(SDCard.FILE_VCARD, "");

		if(bret == false)
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Custom greeting file not found");
		else
		{
			// Playback is stopped before the file it reads is deleted.
			onClick_PlayStop(null);

			SDCard.deleteFile(SDCard.FILE_VCARD, "");

			EnableControls(0);
		}
	}

	/**
	 * Prepares a player on the card file synchronously, starts it and sets state 2. On any
	 * exception the partly built player is released and nulled, state is left unchanged and false
	 * is returned.
	 */
	private boolean startPlay() {
		boolean bret = true;

		try {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);		
			mPlayer.setDataSource(SDCard.getFileName(SDCard.FILE_VCARD, ""));			
			mPlayer.prepare();
			mPlayer.start();
			state = 2;
		} catch (Exception e) {
			if (mPlayer != null)
				mPlayer.release();
			mPlayer = null;
			bret = false;
		}
		return bret;
	}

	/**
	 * Stops and releases the player if present, ends the progress loop and zeroes the bar. state
	 * becomes 0 even when an exception makes it return false.
	 */
	private boolean stopPlay() {
		boolean bret = true;

		try {
			if (mPlayer != null) {
				if (mPlayer.isPlaying())
					mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}

			stopThread = true;
			progressBar.setProgress(0);
			progressBar.setMax(0);
		} catch (Exception e) {
			bret = false;
		}

		state = 0;

		return bret;
	}

	/**
	 * Sets up a recorder for microphone input in raw AMR narrow-band, writing to the card file and
	 * capped at 20000 ms. The setters sit outside the try, so exceptions from them reach the
	 * caller; only prepare or start failures release the recorder and return false.
	 */
	private boolean startRecording() {
		boolean bret = true;

		mRecorder = new MediaRecorder();
		mRecorder.reset();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(SDCard.getFileName(SDCard.FILE_VCARD,  ""));
		mRecorder.setMaxDuration(20000);
		try {
			mRecorder.prepare();
			mRecorder.start();
			// Registered after start; it calls onInfo when the 20000 ms limit is reached.
			mRecorder.setOnInfoListener(this);
			state = 1;
		} catch (IOException | RuntimeException e) { 
			mRecorder.release();
			mRecorder = null;
			state = 0;
			bret = false;
		}

		return bret;
	}

	/**
	 * Requires a non-null mRecorder, which state 1 guarantees. Stops and releases it, ends the
	 * progress loop and zeroes the bar; state returns to 0 either way.
	 */
	private boolean stopRecording() {
		boolean bret = true;

		try {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;

			stopThread = true;
			progressBar.setProgress(0);
			progressBar.setMax(0);
		} catch (Exception e) {
			// stop() throws when no audio was captured; the recorder is still released.
			mRecorder.release();
			mRecorder = null;
			stopThread = true;
			bret = false;
		}

		state = 0;

		return bret;
	}

	/**
	 * Layout 1 shows record only, 2 shows stop only, 3 shows the play/clear row; any other value
	 * changes nothing.
	 */
	private void EnableControls(int screen)
	{
		switch(screen)
		{
		case 1: 
			btnRecord.setVisibility(View.VISIBLE);
			btnStop.setVisibility(View.INVISIBLE);

			llPlayClear.setVisibility(View.INVISIBLE);
			btnPlay.setVisibility(View.INVISIBLE);
			btnClear.setVisibility(View.INVISIBLE);

			break;

		case 2: 
			btnRecord.setVisibility(View.INVISIBLE);
			btnStop.setVisibility(View.VISIBLE);

			llPlayClear.setVisibility(View.INVISIBLE);
			btnPlay.setVisibility(View.INVISIBLE);
			btnClear.setVisibility(View.INVISIBLE);

			break;

		case 3: 
			btnRecord.setVisibility(View.INVISIBLE);
			btnStop.setVisibility(View.INVISIBLE);

			llPlayClear.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.VISIBLE);
			btnClear.setVisibility(View.VISIBLE);

			break; 				
		}
	}

	public void onCompletion(MediaPlayer mp) {
		onClick_PlayStop(null);
		// onClick_PlayStop has just applied layout 1; this replaces it with layout 3 so the clip
		// can be replayed or cleared.
		EnableControls(3);
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		onClick_PlayStop(null);
		// Returning true marks the error as handled.
		return true;
	}

	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Stops recording as if stop were pressed, giving layout 3.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
			onClick_RecordStop(null);
	}
}
