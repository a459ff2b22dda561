/*
 * Records up to 60 seconds of narrowband AMR microphone audio into a file located through SDCard,
 * plays it back, and lets the user either keep it or delete it. The button handlers call
 * startRecording or startPlay, which set state to 1 (recording) or 2 (playing). The handler then
 * runs this activity as a Runnable on a new thread that advances the progress bar every 200 ms.
 * The stop handlers, onPause and the player and recorder callbacks release the media object, set
 * stopThread and return state to 0. EnableControls switches which buttons are visible, and OK
 * stores the measured length in GlobalData before finishing.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.Settings;

import java.io.IOException;

public class CustomAudioIntlActivity extends Activity  implements Runnable,MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener,MediaRecorder.OnInfoListener
{
	private ProgressBar progressBar= null;
	/**
	 * Milliseconds counted by the progress loop while recording, in 200 ms ticks, and copied to
	 * GlobalData on OK; it stays 0 if nothing was recorded in this instance.
	 */
	private int recordedSize = 0;
	/**
	 * Set by stopPlay and stopRecording to end the progress loop; each new run sets it back to
	 * false.
	 */
	private volatile boolean stopThread = false;
	/**
	 * The latest progress thread; an older one ends at its next tick.
	 */
	private volatile Thread progressThread = null;
	private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    private Button btnRecord = null;
    private Button btnStop = null;
    private Button btnPlay = null;
    private LinearLayout llOkReset = null;
    /**
     * 0 means idle, 1 recording and 2 playing; run and onPause branch on it.
     */
    private int state = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.customaudiointlview);
		// Keeps the display awake so a recording or playback is not cut short by screen timeout.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		progressBar = (ProgressBar)findViewById(R.id.progressbar_recordplay);
        btnRecord = (Button)findViewById(R.id.record_player);
        btnStop = (Button)findViewById(R.id.stop_btn);
        btnPlay = (Button)findViewById(R.id.play_record_btn);
        llOkReset = (LinearLayout)findViewById(R.id.linearLayout2);
        
        EnableControls(1);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Reports the app install to the Facebook SDK asynchronously, on every resume.
    	Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
    }
    
    @Override
    public void run()
    {
    	int steps = 200;
    	int limit = 0, currpos = 0;
    	
    	// Returns at once if the media object for the current state is gone, for example when a
    	// stop happened before this thread started.
    	if((state == 2 && mPlayer==null) || (state == 1 && mRecorder==null))
    		return;
    	
    	// If state is 0, limit stays 0 and the loop body never runs.
    	if(state == 2)
    		limit = mPlayer.getDuration();
    	else if(state == 1)
    		limit = 60000;//max duration
    	
    	// Registering as the latest thread makes an older loop see a mismatch after its next sleep
    	// and exit, so two loops never keep updating the bar.
    	progressThread = Thread.currentThread();
    	stopThread = false;
    	while((!stopThread) && currpos<limit)
    	{
    		try
    		{
				Thread.sleep(steps);
				if(progressThread != Thread.currentThread())
					break;
				// Playback position comes from the player; recording time is estimated by summing
				// ticks, so after 5 ticks currpos and recordedSize are 1000.
				if(state == 2)
					currpos = mPlayer.getCurrentPosition();
				else
				{
					currpos += steps;
					if(state==1)
						recordedSize = currpos;
				}
				progressBar.setProgress(currpos);
    		}
    		catch(Exception ex)
    		{
				// Any exception, such as the player being released mid-loop, ends the loop
				// quietly.
				break;	
    		}
    	}
    }
    
    public void onClick_HomeIcon(View view) 
    { 
    	finish(); 
    }
    
    @Override
		protected void onPause()
		{
			super.onPause();
			
			//Stop all active units
			if(state == 1)//recording
			{
				stopRecording();
				// An interrupted recording returns to the Record-only screen, while interrupted
				// playback returns to screen 3 with Play, OK and Reset.
				EnableControls(1);
			}
			else if(state == 2)//playing
			{
				stopPlay();
				EnableControls(3);
			}
		}
    
    
    //RECORD
	public void onClick_RecordStart(View view)
    {
	    if(startRecording())
	    {
            progressBar.setProgress(0);
            // The maximum matches the recorder's 60000 ms limit, so the bar fills exactly when
            // recording is forced to stop.
            progressBar.setMax(60000);
            new Thread(this).start();
            EnableControls(2);
	    }
	    else
	    	MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Unable to record. Memory card is not accessible.");
    }
    
    //RECORDING STOPPED
    public void onClick_RecordStop(View view) 
    {
    	// The Stop button serves both modes, so this checks for a player and then a recorder;
    	// either way the user lands on screen 3.
    	if(mPlayer != null)
    	{
    		stopPlay();
    		EnableControls(3);
    	}
    	
        if (mRecorder != null)
        {
        	stopRecording();
    		EnableControls(3);
        }
    }
    //PLAY
    public void onClick_PlayStart(View view)
    {
   		if(!SDCard.checkFile(SDCard.FILE_CUSTINTLADO, ""))
   			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Custom greeting file not found");
   		else
   		{
	   		boolean bret = startPlay();
	   		if(bret)
	   		{
				EnableControls(2);
		        progressBar.setProgress(0);
		        // The duration is valid here because startPlay has already prepared the player.
		        progressBar.setMax(mPlayer.getDuration());
	            new Thread(this).start();
	   		}
	   		else
	   			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Play failed");
   		}
    }
    
    //PLAY STOP
    public void onClick_PlayStop(View view) 
    {
    	// stopPlay returns false only if releasing threw, in which case the screen is left as it
    	// was.
    	if(stopPlay())
    		EnableControls(1);
    }

    //OK clicked
    public void onClick_Ok(View view)
    {
		GlobalData.gCustomRecLength = recordedSize;
		GlobalData.gCustomRecordType = 1;//intl
		
		finish();//go back
    }
    
    //Reset
    public void onClick_Reset(View view)
    {
   		if(!SDCard.checkFile(SDCard.FILE_CUSTINTLADO, ""))
   			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Custom greeting file not found");
   		else
   		{
   			// Passing null is fine because the handler ignores its view argument.
   			onClick_PlayStop(null);//if playing is on, stop it
   			
   			EnableControls(1);
   		
	    	// After deletion, Play and Reset show the not-found warning until a new recording
	    	// exists.
	    	SDCard.deleteFile(SDCard.FILE_CUSTINTLADO, "");
   		}
    }
    
	private boolean startPlay()
	{
		boolean retState = true;
   		try 
   		{
				// A new player is created for each playback; on any failure it is released and
				// nulled so run and stopPlay treat playback as absent.
				mPlayer = new MediaPlayer();
				mPlayer.setOnCompletionListener(this);
				mPlayer.setDataSource(SDCard.getFileName(SDCard.FILE_CUSTINTLADO, ""));
				mPlayer.prepare();
			    mPlayer.start();
	    		state = 2;
		}
   		catch (Exception e) 
   		{
			if (mPlayer != null)
				mPlayer.release();
			mPlayer = null;
			retState = false;
		}
		return retState;
   }
	
   private boolean stopPlay() 
   {
   		boolean retState = true;
   		try
   		{
			if (mPlayer != null) 
			{
				if(mPlayer.isPlaying())
				    mPlayer.stop();
			    mPlayer.release();
			    mPlayer = null;
		    }
		    stopThread = true;
	        progressBar.setProgress(0);
	        progressBar.setMax(0);
   		}
   		catch(Exception ex)
   		{
   			retState = false;
   		}
   		
   		// State is cleared even when stopping threw, so onPause will not try to stop again.
   		state = 0;
	        
   		return retState;
   }
	
   private boolean startRecording() 
   {
        boolean retState = true;
       
        // Source, format, encoder and output file are set before prepare, in the order
        // MediaRecorder's state machine requires.
        mRecorder = new MediaRecorder();
        mRecorder.reset();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(SDCard.getFileName(SDCard.FILE_CUSTINTLADO, ""));
        mRecorder.setMaxDuration(60000);//60 seconds

        try 
        {
            mRecorder.prepare();
            
            mRecorder.start();
            mRecorder.setOnInfoListener(this);
            state = 1;
        } 
        catch (IOException | RuntimeException e) 
        {
        	mRecorder.release();
        	mRecorder = null;
        	state = 0;
        	retState = false;
        }
        
        return retState;
    }
	
   private boolean stopRecording() 
   {
	   boolean retState = true;
	   try
	   {
           // MediaRecorder.stop throws RuntimeException when no valid audio was captured; the
           // catch still releases the recorder and ends the progress loop.
           mRecorder.stop();
           mRecorder.release();
           mRecorder = null;
           stopThread = true;
           progressBar.setProgress(0);
           progressBar.setMax(0);
	   }
	   catch(Exception ex)
	   {
		   mRecorder.release();
		   mRecorder = null;
		   stopThread = true;
		   retState = false;
	   }
	   
	   state = 0;
	   
	   return retState;
   }
    
   /**
    * Screen 1 shows only Record, 2 only Stop, 3 Play plus the llOkReset group; other values leave
    * visibility unchanged.
    */
   private void EnableControls(int screen) 
   {
        switch (screen)
        {
            case 1:
                btnRecord.setVisibility(View.VISIBLE);
                btnStop.setVisibility(View.INVISIBLE);
                btnPlay.setVisibility(View.INVISIBLE);
                llOkReset.setVisibility(View.INVISIBLE);
                break;

            case 2:
            	btnRecord.setVisibility(View.INVISIBLE);
                btnStop.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.INVISIBLE);
                llOkReset.setVisibility(View.INVISIBLE);
                break;

            case 3:
            	btnRecord.setVisibility(View.INVISIBLE);
                btnStop.setVisibility(View.INVISIBLE);
                btnPlay.setVisibility(View.VISIBLE);
                llOkReset.setVisibility(View.VISIBLE);
                break;
                
            default:
            	break;
        }
   }

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		// onClick_PlayStop switches to screen 1, so screen 3 is set afterwards to show OK and
		// Reset again after playback ends naturally.
		onClick_PlayStop(null);
		EnableControls(3);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion; the screen is left as onClick_PlayStop set it.
		onClick_PlayStop(null);
		
		//No dialog
		
		return true;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) 
	{
		// When the 60 s limit set in startRecording is reached, the recording is stopped the same
		// way as pressing Stop.
		if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
		{
			onClick_RecordStop(null);
		}
	}
}
