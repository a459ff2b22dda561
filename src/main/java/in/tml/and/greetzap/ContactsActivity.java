/*
 * Lets the user pick up to five contacts from a searchable, checkable list backed by the
 * ContactData singleton, then routes on by the "fromactivity" extra. When opened from
 * SendSmsActivity or InviteFrdActivity, it keeps the earlier checks, shows Done and Cancel, and
 * returns a result code. In every other case it clears all checks, lists every contact, and shows
 * Send Now and Schedule, which start the next activity. Each keystroke in the search box rebuilds
 * the filtered list and refreshes the list and the checked-count label.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

public class ContactsActivity extends Activity
{
	private Activity mActivity = null;
	private ContactsAdapter m_Adapter = null;
	private ListView lv = null;
	private EditText et = null;
	private TextView tv = null;
	private Button btnSendNow = null;
	private Button btnSchedule = null;
	private Button btnDone = null;
	private Button btnCancel = null;
	/**
	 * Name of the calling activity taken from the intent extra. It may be null, which is treated
	 * like any unrecognised caller.
	 */
	private String fromactivity = null;

	BuyFestivalDlg bfDialog = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contactsview);
        
        this.mActivity = this;
        
        ((TextView) findViewById(R.id.innertitle)).setText("SELECT CONTACT");

        Intent intent = getIntent();
        fromactivity = intent.getStringExtra("fromactivity");
        
        try {
        	// A missing or non-numeric "greetingindex" extra makes parseInt throw before
        	// setGreetingIndex runs, so the stored index stays unchanged.
        	MainData.getInstance().setGreetingIndex(Integer.parseInt(intent.getStringExtra("greetingindex")));
        } catch( Exception e ) {
        }
        
    	FlurryAgent.logEvent("ContactPage");
        tv = (TextView)findViewById(R.id.txtContactCount);
        if( fromactivity != null ) {
	        // These callers return to reuse an earlier selection, so the checks are kept and the
	        // label starts at the current count. gCts is left as the last search built it.
	        if( fromactivity.equals("SendSmsActivity")  || fromactivity.equals("InviteFrdActivity") ) {
	    		int cntContacts =  ContactData.getInstance().getCheckedContactsCount();
	        	String countText = Integer.valueOf(cntContacts).toString();
	        	setvisiblity(1);
	            tv.setText(countText);    		
	        } else {
	        	setvisiblity(0);// show Send Now / Schedule buttons and make all items unchecked
	        	// The checks are cleared before the list is rebuilt, so the new list shows every
	        	// contact unchecked.
	        	ContactData.getInstance().resetContactsChekedStatus();
	        	ContactData.getInstance().makeSearchedContacts("");
	        }
        } else {
        	setvisiblity(0);// show Send Now / Schedule buttons and make all items unchecked
        	ContactData.getInstance().resetContactsChekedStatus();
        	ContactData.getInstance().makeSearchedContacts("");
        }
        
        lv = (ListView) findViewById(R.id.contactsListView);
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setFastScrollEnabled(true);
    	
        m_Adapter = new ContactsAdapter(this);
        lv.setAdapter(m_Adapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The position indexes the filtered gCts. Unchecking is always allowed, while checking is
        // refused once five contacts are already checked across all contacts, not just the visible
        // ones.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
            	boolean isSelectedClicked = ContactData.getInstance().GetChecked(position);
            	if (isSelectedClicked) {
            		((CheckedTextView) view.findViewById(R.id.contactsitem_cv)).setChecked(false);
            		ContactData.getInstance().toggle(position);
            		int cntContacts = ContactData.getInstance().getCheckedContactsCount();
                	String countText = Integer.valueOf(cntContacts).toString();
            		tv.setText(countText);
            	} else if ( ContactData.getInstance().getCheckedContactsCount() < 5 ) {
            		CheckedTextView ctv = (CheckedTextView) view.findViewById(R.id.contactsitem_cv);
            		ctv.setChecked(true);
            		ContactData.getInstance().toggle(position);
            		int cntContacts = ContactData.getInstance().getCheckedContactsCount();
                	String countText = Integer.valueOf(cntContacts).toString();
            		tv.setText(countText);
            	} else {
		    		MiscAlerts.ShowAlert(mActivity, MiscAlerts.ALERT_ERR, "Error", "You can select maximum 5 contacts at a time.");
            	}
        	}
        });
        et = (EditText) findViewById(R.id.searchtext);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            	// Refiltering replaces gCts, so notifyDataSetChanged is needed for the ListView to
            	// ask again for the count and rows. The count label is unchanged by filtering
            	// because it counts over all contacts.
            	ContactData.getInstance().makeSearchedContacts(et.getText().toString());
            	m_Adapter.notifyDataSetChanged();
	            tv.setText("" + ContactData.getInstance().getCheckedContactsCount());
            }
                    
        });
        
    }

    /**
     * A value of 1 shows Done and Cancel; any other value shows Send Now and Schedule. The buttons
     * are looked up again on each call.
     */
    public void setvisiblity(int i) {
    	btnSendNow = (Button) findViewById(R.id.SendNow);
    	btnSchedule = (Button) findViewById(R.id.Schedule);
    	btnDone = (Button) findViewById(R.id.ok_btn);
    	btnCancel = (Button) findViewById(R.id.cancel_btn);
    	if (i == 1) {
    		btnSendNow.setVisibility(View.GONE);
    		btnSchedule.setVisibility(View.GONE);
    		btnDone.setVisibility(View.VISIBLE);
    		btnCancel.setVisibility(View.VISIBLE);
    	} else {
    		btnSendNow.setVisibility(View.VISIBLE);
    		btnSchedule.setVisibility(View.VISIBLE);
    		btnDone.setVisibility(View.GONE);
    		btnCancel.setVisibility(View.GONE);
    	}
    }
    
    //HomeIcon onClick
    public void onClick_HomeIcon(View v) {
    	finish();
    }

    /**
     * Reports the app install to Facebook.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
    }
    
    public void onClick_Ok(View view) {
    	// Clearing the search text fires onTextChanged, which rebuilds gCts with every contact
    	// before the selection is acted on.
    	et.setText("");
    	int count = ContactData.getInstance().getCheckedContactsCount();
    	if( count == 0 ) {
    		MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Contacts", "You have not selected any contact." );
    	} else {
    		if ("InviteFrdActivity".equals(fromactivity)) {
    	    	Intent intentresult = new Intent();
    	    	// Uses the app's own code 102 from ContactData rather than Activity.RESULT_OK, so
    	    	// the caller must compare against ContactData.RESULT_OK.
    	    	setResult(ContactData.RESULT_OK, intentresult);
       			finish();
    		} else if ("SendSmsActivity".equals(fromactivity)) {
    	    	Intent intentresult = new Intent();
    	    	setResult(ContactData.RESULT_OK, intentresult);
       			finish();
    		} else if ("CustomAudioActivity".equals(fromactivity)) {
    			Intent myIntent = new Intent(view.getContext(), SendGreetingActivity.class);
    			startActivityForResult(myIntent, 0);
    		} else {
    			Intent myIntent = new Intent(view.getContext(), CustomAudioActivity.class);
    			myIntent.putExtra("fromactivity", "ContactsActivity");
    			startActivityForResult(myIntent, 0);
    		}
    	}
    }

    public void onClick_Cancel(View view) {
    	// Only SendSmsActivity gets an explicit RESULT_CANCEL. Other callers get whatever result
    	// was set before, if any.
    	if ("SendSmsActivity".equals(fromactivity)) {
           	Intent intentresult = new Intent();
        	setResult(ContactData.RESULT_CANCEL, intentresult);
    	}
    	finish();
    }
    
    /**
     * Routes like onClick_Ok does for callers other than SendSmsActivity and InviteFrdActivity,
     * refusing to go on when nothing is checked.
     */
    public void onClick_SendNow(View view) {
    	et.setText("");
    	int count = ContactData.getInstance().getCheckedContactsCount();
    	if( count == 0 ) {
    		MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Contacts", "You have not selected any contact." );
    	} else {
    		if ("CustomAudioActivity".equals(fromactivity)) {
    			Intent myIntent = new Intent(view.getContext(), SendGreetingActivity.class);
    			startActivityForResult(myIntent, 0);
    		} else { 
    			Intent myIntent = new Intent(view.getContext(), CustomAudioActivity.class);
    			myIntent.putExtra("fromactivity", "ContactsActivity");
    			startActivityForResult(myIntent, 0);
    		}
    	}
    }

    /**
     * Always opens ScheduleDTActivity, passing "CustomAudioActivity" only when that was the caller
     * and "ContactsActivity" otherwise.
     */
    public void onClick_Schedule(View view) {
    	et.setText("");
    	int count = ContactData.getInstance().getCheckedContactsCount();
    	if( count == 0 ) {
    		MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Contacts", "You have not selected any contact." );
    	} else {
    		if ("CustomAudioActivity".equals(fromactivity)) {
    			Intent myIntent = new Intent(view.getContext(), ScheduleDTActivity.class);
    			myIntent.putExtra("fromactivity", "CustomAudioActivity");
    			startActivityForResult(myIntent, 0);
    		} else {
    			Intent myIntent = new Intent(view.getContext(), ScheduleDTActivity.class);
    			myIntent.putExtra("fromactivity", "ContactsActivity");
    			startActivityForResult(myIntent, 0);
    		}
    	}
    }

}
