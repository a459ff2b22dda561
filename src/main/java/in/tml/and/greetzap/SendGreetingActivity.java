/*
 * Previews a greeting and then sends it, or schedules it for later, to the contacts the user has
 * checked. Tapping play hands this activity to IntProgress as a JobInf. DoJob downloads the
 * backing song when track navigation is on, and PostJob starts a MediaPlayer and a ProgressTask.
 * The playState field is shared by the click handlers and the MediaPlayer callbacks: 0 means idle,
 * 1 means the recorded greeting is playing with the song still to follow, and 2 means the last
 * track is playing. Tapping send runs UploadJob, which uploads any recording and then requests
 * scheduling in groups of contacts.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SendGreetingActivity extends Activity implements JobInf, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Largest number of contacts put into one schedule request by ScheduleRecordsInGroups.
	 */
	private int gScheduleGroupSize = 16;
	/**
	 * Shared result flag: it holds the outcome of startPlayer in PostJob and the outcome of
	 * scheduling in UploadJob.
	 */
	boolean bProgressResult = false;
	/**
	 * Starts true so that PostJob goes on to play when DoJob skipped the download because track
	 * navigation is off.
	 */
	boolean bDownloadResult = true;
	private MediaPlayer mp = null;
	private ImageView playView = null;
	private String scheduleDT = "";
	private ProgressBar progressBar = null;
	private TextView lengthText = null;
	/**
	 * Song length in milliseconds; setSongLength replaces this default before it is used for the
	 * progress bar maximum.
	 */
	private int songlength = 20000; 
	private int playState = 0;
	private SelContactsAdapter m_Adapter = null;
	private SendGreetingActivity m_theThis = null;
	private CheckedTextView chkSaveGreet = null;
	private ProgressTask proTask;
	
	@Override
	public void onStart() {
	  super.onStart();
	}

	@Override
	public void onStop() {
	  super.onStop();
	}
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sendgreetingview); 
		try{
			// Page-hit tracking is wrapped in a catch-all so a tracking failure can never stop the
			// screen from opening.
			if(GlobalData.isTrafficDataOn)
			{
				TrafficData.getInstance().addPageHit("0", "SendMVGreetingPage");
			}
			}catch(Exception e){}
		// Keeps the display awake so a preview or a long upload is not cut off by the screen
		// timing out.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		m_theThis = this;
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
		  // An empty scheduleDT means send now; UploadJob's success text checks for exactly this
		  // case.
		  if(extras.getString("ScheduleDT") != null) {
			  scheduleDT = extras.getString("ScheduleDT");
		  }
		}
		FlurryAgent.logEvent("SendMVGreetingPage");
		
		TextView tv = (TextView) this.findViewById(R.id.innertitle);
		tv.setText("PREVIEW GREETING");

		playView = (ImageView) this.findViewById(R.id.play_btn);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar_sendplay); 
		lengthText = (TextView) this.findViewById(R.id.text3);
		
		chkSaveGreet = (CheckedTextView)findViewById(R.id.savegreetingcb);
		LinearLayout llSaveGreet		= (LinearLayout)findViewById(R.id.savegreeting);
		//	hide the save option if not recording
		if(GlobalData.gCustomRecordType!=1){
			llSaveGreet.setVisibility(LinearLayout.INVISIBLE);
		}
		ContactData.getInstance().getCheckedContacts();
		
		// CONTACT LIST
		ListView lv	= (ListView)this.findViewById(R.id.contactgrid); 
		m_Adapter = new SelContactsAdapter(this);
		lv.setAdapter(m_Adapter);
		
		// Clearing the name makes onClick_ClickCheckBox build a fresh timestamped default the
		// first time the save box is tapped.
		CustGreetData.userEnteredFileName="";
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}
	
	/**
	 * Reads the downloaded song's length and shows the total in whole seconds; integer division
	 * truncates and %02d pads, so 12000 + 30000 ms shows "42 Seconds" and 5999 ms shows "05
	 * Seconds".
	 */
	private void setSongLength(){
		songlength = GlobalData.getAudioLength(SDCard.getFileName(SDCard.FILE_SONG, "downloaded_song.mp3"));
		//With Track Navigation on, display greeting plus song length. 
		//Otherwise only display the greeting length.
		if(GlobalData.gTrackNavigation){
			lengthText.setText(String.format("%02d Seconds", (GlobalData.gCustomRecLength+songlength)/1000));
		}
		else{
			lengthText.setText(String.format("%02d Seconds", GlobalData.gCustomRecLength/1000));
		}
	}
	
	@Override
	public void PreJob() { 
	}

	@Override
	public void DoJob() {  
		// While something is already playing, this only shows the toast; otherwise the song is
		// fetched only when track navigation needs it.
		if(playState > 0) {
			showHTTPError();
    	} else if(GlobalData.gTrackNavigation) {
    		bDownloadResult = DownloadMusicFile();
    	}
	}

	@Override
	public void PostJob() {
		{
			if(!bDownloadResult ) {
				showHTTPError();
			} else {
				setSongLength();
	        	
	        	// With track navigation the bar spans greeting plus song; a recording plays first
	        	// with playState 1 so onCompletion chains the song, while record type 0 plays the
	        	// song alone as the final track.
	        	if(GlobalData.gTrackNavigation) {
	            	progressBar.setProgress(0);
	            	progressBar.setMax(GlobalData.gCustomRecLength + songlength);
	            	
	            	if(GlobalData.gCustomRecordType!=0) {
	                    // Type 1 plays the greeting recorded on the SD card; any other nonzero
	                    // type plays the file named by CustGreetData.
	                    if(GlobalData.gCustomRecordType==1) { 
		            		bProgressResult = startPlayer(false, SDCard.getFileName(SDCard.FILE_GREETING, ""));
		            	}else {
		            		String strfile = CustGreetData.getInstance().getFullName();
		            		bProgressResult = startPlayer(false, strfile);
		            	}
	                    playState = 1;
	            	} else {
	            		bProgressResult = startPlayer(false, SDCard.getFileName(SDCard.FILE_SONG, "downloaded_song.mp3"));
	            		playState = 2;
	            	}
	            	
	            	if(bProgressResult) {
	                	playView.setImageResource(R.drawable.preview_play_button_pressed);
	                    proTask=new ProgressTask();
		    			proTask.execute();
	            	} else {
	            		showHTTPError();
	            	}
	            	
	            } else {
	            	progressBar.setProgress(0);
	            	progressBar.setMax(GlobalData.gCustomRecLength);
	            	
	            	if(GlobalData.gCustomRecordType== 1) { 
	            		bProgressResult = startPlayer(false, SDCard.getFileName(SDCard.FILE_GREETING, ""));
	            	}else {
	            		String strfile = CustGreetData.getInstance().getFullName();
	            		bProgressResult = startPlayer(false, strfile);
	            	}
	            	
	            	playState = 2;

	                if(bProgressResult) {
	                	playView.setImageResource(R.drawable.preview_play_button_pressed);
	                    proTask=new ProgressTask();
		    			proTask.execute();
	                } else {
	                	showHTTPError();
	                }
	            }
	        }
        }
	}
	
	private void showHTTPError() {
		MiscAlerts.ShowToast(this, "Could not play greeting. Kindly check mobile/wi-fi network", 5);
	}

	// onClick declared in layout, 
	public void onClick_HomeIcon(View v)
	{
		finish();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing the player and resetting state here means returning to the screen always
		// starts from idle, with the play icon shown.
		stopPlayer();
		playView.setImageResource(R.drawable.preview_play_button);
		playState = 0;
	}
	
	EnterFileNameDlg efnDialog = null;
	public void onClick_ClickCheckBox(View v)
	{
		// A default name is built only once per screen, so a name the user typed in the dialog
		// survives later toggles; the category (or "Custom_Greeting") is followed by a
		// yyyyMMdd_HHmmss stamp, and spaces become underscores, so "Happy Birthday" gives
		// "Happy_Birthday" plus the stamp.
		if(CustGreetData.userEnteredFileName.equals("")){
			SimpleDateFormat postFormater = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date date = new Date();
			if(GlobalData.gTrackNavigation){
				CustGreetData.userEnteredFileName = GlobalData.gSelectCategory+postFormater.format(date);
				CustGreetData.userEnteredFileName = CustGreetData.userEnteredFileName.replace(" ", "_");
			}
			else{
				CustGreetData.userEnteredFileName = "Custom_Greeting"+postFormater.format(date);
				CustGreetData.userEnteredFileName = CustGreetData.userEnteredFileName.replace(" ", "_");
			}
		}
		
		chkSaveGreet.toggle();
		// The name dialog opens only when the toggle leaves the box checked; unchecking simply
		// clears it.
		if(chkSaveGreet.isChecked()){
			//	launch a dialog box where the user can enter a file name
			efnDialog = new EnterFileNameDlg(this);
			efnDialog.init();
			Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.trans_bk);
			efnDialog.getWindow().setBackgroundDrawable(new BitmapDrawable(bm));
			
			efnDialog.show();
		}
	}
	
	public void onClick_send(View view) {
		// Playback is stopped and reset before uploading so that no preview keeps running while
		// the upload runs.
		if(playState > 0) {
			stopPlayer();
	    	playView.setImageResource(R.drawable.preview_play_button);
	    	playState = 0;
		}
		IntProgress progress = new IntProgress(this, new UploadJob());
		progress.execute();
	}
	
	private class UploadJob implements JobInf {

		@Override
		public void PreJob() { }

		@Override
		public void DoJob() {  
			// Uses m_theThis because this inner job needs the outer activity, not itself, as the
			// Activity argument.
			bProgressResult = ScheduleGreetings(m_theThis, scheduleDT);
		}

		@Override
		public void PostJob() {
			if(bProgressResult) {
				// Renaming happens only after a successful send, and only for a type 1 recording
				// the user asked to keep.
				if(chkSaveGreet.isChecked()){
					//	Rename file to the user defined name or default name
					if(GlobalData.gCustomRecordType == 1){ 
                		SDCard.renameFile(CustGreetData.userEnteredFileName);
                	}
				}
				
				String title = "Send Greetings";
				String text;
				if(scheduleDT.equals("")) {
					text = "Your greeting has been sent. Keep wishing more friends and " +
							"loved ones with GreetZAP!";
				} else {
					text = "Congrats!! Your Greeting has been successfully scheduled for " + 
							scheduleDT.replace("_", " ") + " to your selected contact/s on their mobile. " +
							"You will receive a message on successful delivery.";
				}
				MiscAlerts.ShowAlertWithClearTop(m_theThis, MiscAlerts.ALERT_INF, title, text);
			} else {
				MiscAlerts.ShowAlert(m_theThis, MiscAlerts.ALERT_ERR, "Send Greetings", 
				"Could not schedule greeting. Please check wi-fi/mobile network.");
			}
		}
	}
	
	public void onClick_PlayGreeting(View view) {
		// The same button toggles: while playing it stops the player and the progress task; while
		// idle it runs this activity's PreJob, DoJob and PostJob through IntProgress.
		if(playState > 0) {
			stopPlayer();
	    	playView.setImageResource(R.drawable.preview_play_button);
	    	if(proTask!=null){
	    		proTask.cancel(true);
	    		proTask = null;
	    	}
	    	playState = 0;
		} else {
			IntProgress progress = new IntProgress(this);
			progress.execute();
		}
	}
    
    /**
     * With next true the existing player is reset and reused, which is how onCompletion chains the
     * song; otherwise a fresh player is created with this activity as its listeners. Any failure
     * releases the player, leaves mp null and returns false. If next is true while mp is null, the
     * resulting exception is caught the same way.
     */
    public boolean startPlayer(boolean next, String fileName) {
    	boolean bret = true;
		try {
			if(next) {
				mp.reset();
			} else {
				mp = new MediaPlayer();
				mp.setOnCompletionListener(this);
				mp.setOnErrorListener(this);
			}
			mp.setDataSource(fileName);
			mp.prepare();
			mp.start(); 
		} catch (Exception e) {
			if(mp != null) {
				mp.release();
				mp = null;
			}
			bret = false;
		} 
		return bret;
	}

	public void stopPlayer() {
		// Acts only when a player exists, so calling it while idle is harmless; it also zeroes the
		// bar and cancels the progress ticker.
		if(mp != null) {
			if(mp.isPlaying()) mp.stop();
			mp.release();
			mp = null;
			progressBar.setProgress(0);
	    	progressBar.setMax(0);
	    	if(proTask!=null){
	    		proTask.cancel(true);
	    		proTask = null;
	    	}
		}
	} 
	 
	public void onCompletion(MediaPlayer mp) {
		// State 1 means the greeting just ended and the song follows; state 2 means the last track
		// finished, so everything is reset.
		if(playState == 1) {
			startPlayer(true, SDCard.getFileName(SDCard.FILE_SONG, "downloaded_song.mp3"));
    		playState = 2; 
    	} else if(playState == 2) { 
    		stopPlayer();
	    	playView.setImageResource(R.drawable.preview_play_button);
	    	playState = 0;
    	}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlayer();
		playView.setImageResource(R.drawable.preview_play_button);
    	playState = 0;
    	progressBar.setProgress(0);
    	progressBar.setMax(0);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
	
	private boolean ScheduleGreetings(Activity activity, String scheduledt) {
		
		// Only three combinations lead to a request: music without a recording, a recording
		// without music, and both. Record type 0 without track navigation matches none of them and
		// returns bProgressResult unchanged.
		if(GlobalData.gCustomRecordType == 0 && GlobalData.gTrackNavigation == true) {
			//	When no recording required BUT MUSIC is required
			bProgressResult = ScheduleNormalGreeting(activity, scheduledt);
		} else if(GlobalData.gCustomRecordType != 0 && GlobalData.gTrackNavigation == false) {
			//NO MUSIC is required 
			String convertedFile = GlobalData.getRandom();
			bProgressResult = ScheduleCustomGreeting(activity, scheduledt, convertedFile);
		} else if(GlobalData.gCustomRecordType != 0 && GlobalData.gTrackNavigation == true) {
			//MUSIC with a recorded greeting
			String convertedFile = GlobalData.getRandom();
			bProgressResult = ScheduleNormalCustomGreeting(activity, scheduledt, convertedFile);
		}
		return bProgressResult;
	}
	
	private boolean ScheduleNormalGreeting(Activity activity, String scheduledt) {
		
    	boolean bVoice = true;
        // With no contacts selected there is nothing to send, and this counts as success.
        if(ContactData.getInstance().getselctscount() <= 0) {
        	return bVoice;
        }
    	String strContentType = "";
        // Only a MOBILE channel can choose SMS, according to the selected mobile tab; every other
        // channel is always VOICE.
        if(ChannelData.getInstance().getContentType().equals("MOBILE")) {
        	if(GlobalData.gMobileTab == GlobalData.gMobileTabVOICE) {
        		strContentType = "VOICE";
        	} else {
        		strContentType = "SMS";
        	}
    	} else {
    		strContentType = "VOICE";
    	}
        
        String schUrl = String.format(Urls.gScheduleUrl, GlobalData.gOperator,
        		User.getInstance().getRegUserMobile(), MainData.getInstance().getGreetingId(), scheduledt, strContentType,
        		User.getInstance().getUserLangText(), "", GlobalData.getAppFlow());
        // cuFileName is left empty because no recording is uploaded on this path.
        schUrl += "&" + "cuFileName=&" + "tmsisdn=";
        bVoice = ScheduleRecordsInGroups(schUrl);
        
        return bVoice;
	}
	
	private boolean ScheduleNormalCustomGreeting(Activity activity, String scheduledt, String convertedfile) {
		
    	boolean bVoice = true;
        if(ContactData.getInstance().getselctscount() <= 0) {
        	return bVoice;
        }
    	String strContentType = "";
        if(ChannelData.getInstance().getContentType().equals("MOBILE")) {
        	if(GlobalData.gMobileTab == GlobalData.gMobileTabVOICE) {
        		strContentType = "VOICE";
        	} else {
        		strContentType = "SMS";
        	}
    	} else {
    		strContentType = "VOICE";
    	}

    	// The recording is uploaded before scheduling. If the upload fails, no schedule request is
    	// made. For record types other than 1 or 2, bVoice stays true and scheduling goes ahead.
    	if(GlobalData.gCustomRecordType == 1){ 
    		bVoice = GlobalData.uploadFile_HTTP(convertedfile+".amr", SDCard.getFileName(SDCard.FILE_GREETING, ""), 1);
    	}else if(GlobalData.gCustomRecordType == 2){
    		bVoice = GlobalData.uploadFile_HTTP(convertedfile+".amr", CustGreetData.getInstance().getFullName(), 1);
    	}
        
        if(bVoice){
	        String schUrl = String.format(Urls.gScheduleUrl, GlobalData.gOperator,
	        		User.getInstance().getRegUserMobile(), MainData.getInstance().getGreetingId(), scheduledt, strContentType,
	        		User.getInstance().getUserLangText(), "", GlobalData.getAppFlow());
	        schUrl += "&" + "cuFileName="+convertedfile+".wav&" + "tmsisdn=";
	        bVoice = ScheduleRecordsInGroups(schUrl);
        } else {
        	return false;
        }
        return bVoice;
	}
	
	//	Upload the recorded and send to server
	private boolean ScheduleCustomGreeting(Activity activity, String scheduledt, String convertedfile) {
    	
		boolean bVoice = true;
        if(ContactData.getInstance().getselctscount() <= 0) {
        	return bVoice;
        }
    	String strContentType = "";
        if(ChannelData.getInstance().getContentType().equals("MOBILE")) {
        	// ScheduleGreetings calls this only with track navigation off, so in practice MOBILE
        	// also resolves to VOICE here.
        	if(GlobalData.gTrackNavigation) {
	        	if(GlobalData.gMobileTab == GlobalData.gMobileTabVOICE) {
	        		strContentType = "VOICE";
	        	} else {
	        		strContentType = "SMS";
	        	}
        	} else {
        		strContentType = "VOICE";
        	}
    	} else {
    		strContentType = "VOICE";
    	}

    	if(GlobalData.gCustomRecordType == 1){ 
    		bVoice = GlobalData.uploadFile_HTTP(convertedfile+".amr", SDCard.getFileName(SDCard.FILE_GREETING, ""), 1);
    	}else if(GlobalData.gCustomRecordType == 2){
    		bVoice = GlobalData.uploadFile_HTTP(convertedfile+".amr", CustGreetData.getInstance().getFullName(), 1);
    	}
        
        if(bVoice){
	        String schUrl = String.format(Urls.gScheduleUrl, GlobalData.gOperator,
	        		User.getInstance().getRegUserMobile(), "CU", scheduledt, strContentType,
	        		User.getInstance().getUserLangText(), "", GlobalData.getAppFlow());
	        schUrl += "&" + "cuFileName="+convertedfile+".wav&" + "tmsisdn=";
	        bVoice = ScheduleRecordsInGroups(schUrl);
        } else {
        	return false;
        }
        return bVoice;
	}

	private boolean ScheduleRecordsInGroups(String schUrl) {
		boolean bRetval = true;
		String tmpUrl;
		
		// Contacts are sent in slices of at most gScheduleGroupSize, each appended as
		// "[phone:name,...]" with the name URL-encoded and no comma after the last entry; 40
		// contacts give requests of 16, 16 and 8.
		for(int sentRecords = 0; sentRecords < ContactData.getInstance().getselctscount();) {
			int toBeSent = (ContactData.getInstance().getselctscount()-sentRecords < gScheduleGroupSize ?
					ContactData.getInstance().getselctscount()-sentRecords : gScheduleGroupSize);
			tmpUrl = schUrl + "[";
	        for(int i = 0; i < toBeSent; ++i) {
        		if(i == toBeSent-1) {
	        		tmpUrl += (ContactData.getInstance().getselphone(sentRecords+i) + ":" +
	        				Urls.encodeValue(ContactData.getInstance().getselname(sentRecords+i)));
	        	} else {  
	        		tmpUrl += (ContactData.getInstance().getselphone(sentRecords+i) + ":" +
	        				Urls.encodeValue(ContactData.getInstance().getselname(sentRecords+i)) + ",");
	        	}
	        }
        	tmpUrl += "]"; 
    		sentRecords += toBeSent;
	        UrlProcessor urlPro = new UrlProcessor(tmpUrl);
	        urlPro.execute();
	        // Later groups are still sent after one fails, but a single failure makes the overall
	        // result false.
	        bRetval = urlPro.isSuccessful() && bRetval;
		}
		return bRetval;
	}
	
	private boolean DownloadMusicFile() {
		boolean bretval = true;
	    InputStream input = null;
	    OutputStream output = null;
	    try {
	        // The file name comes from the greeting audio with .wav swapped for .mp3, under a
	        // folder for the user's language.
	        URL url = new URL(String.format("http://svc.audio.example/AudioWAP/FBPrompts/%s/%s",
	        		User.getInstance().getUserLangText(), MainData.getInstance().getGreetingAudio().replace(".wav", ".mp3")));

	        URLConnection conexion = url.openConnection();
	        conexion.connect();
	        
	        // download the file
	        input = new BufferedInputStream(url.openStream());
	        // Overwrites the same SD card file that setSongLength measures and the player reads.
	        output = new FileOutputStream(SDCard.getFileName(SDCard.FILE_SONG, "downloaded_song.mp3"));

	        byte[] data = new byte[1024];

	        long total = 0;
	        int count;
	        
	        while((count=input.read(data)) != -1) {
	            total += count;
	            output.write(data, 0, count);
	        } 
	        
	        output.flush();
	    }
	    catch (Exception e) {
	    	bretval = false;
	    }
	    finally {
	    	try {
	    		if(output != null) output.close();
	    	} catch (Exception e) {
	    		// A failed close of the output also counts as failure, since the file may be
	    		// incomplete; a failed close of the input does not.
	    		bretval = false;
	    	}
	    	try {
	    		if(input != null) input.close();
	    	} catch (Exception e) {
	    	}
	    }
        return bretval;
	}
	
	/**
	 * Advances the shared progress bar in 200 ms steps up to the greeting length, plus the song
	 * length when track navigation is on; for 12000 ms that is 60 ticks. It stops early when
	 * onCancelled clears running, or when cancel(true) interrupts the sleep and the loop breaks.
	 */
	private class ProgressTask extends AsyncTask<Object, Object, Object>{
		private volatile boolean running = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			int currentPosition = 0;
			int total = GlobalData.gCustomRecLength + (GlobalData.gTrackNavigation ? songlength : 0);
			while(this.running && currentPosition < total) {
				try {
					Thread.sleep(200);
					currentPosition += 200;
					progressBar.setProgress(currentPosition);
					this.publishProgress(currentPosition/1000);
				} catch (Exception e) {
					break;
				}
			}
			return null;
		}

		protected void onProgressUpdate(Object... values){
			super.onProgressUpdate(values);
		
		}
		
		@Override
		protected void onCancelled() {
			this.running = false;
			super.onCancelled();
		}
		
		
	} 
	
	 
}
