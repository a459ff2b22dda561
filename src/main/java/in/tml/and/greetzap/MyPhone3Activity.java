/*
 * Profile editing screen: onCreate fills the name, email and mobile fields from the registered
 * user and binds two spinners to the lists held in StateCityData. States and cities are loaded in
 * the background by IntProgress jobs. Picking a state clears the city list and starts a city
 * fetch, and each spinner choice is stored back into StateCityData as an index. onClick_Save reads
 * the fields and the chosen state and city ids, validates them, then runs the activity itself as
 * the IntProgress job: DoJob saves the profile and PostJob closes the screen or shows an error.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

import java.util.regex.Pattern;

public class MyPhone3Activity extends Activity implements JobInf {

    /**
     * Lets the anonymous state listener hand the activity to IntProgress, since inside that
     * listener "this" is the listener.
     */
    private MyPhone3Activity theThis = null;
    IntProgress progress = null;

    /**
     * Values taken from the registered user in onCreate. Mobile and pin are sent on save exactly
     * as loaded, so text typed into the mobile field is never read back.
     */
    private String mobile = "";
    private String name = "";
    private String email = "";
    private String pin = "";
    private String state = "";
    private String city = "";

    EditText etMobile;
    EditText etName;
    EditText etEmail;
    private Spinner sRecipientState = null;
    private Spinner sRecipientCity = null;

    public ArrayAdapter adapterState = null;
    public ArrayAdapter adapterCity = null;

    /**
     * Set by DoJob with the save result and read by PostJob to choose between closing and showing
     * an error.
     */
    boolean bProgressResult = false;
    /**
     * True until the first city list arrives. Only that first load restores the user's saved city,
     * so later state changes leave the city choice to the user.
     */
    private boolean firsttime = true;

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

        setContentView(R.layout.myphone3view);
        theThis = this;

        // Page hit recording is best effort: any exception from TrafficData is swallowed so the
        // screen still opens.
        try {
            if (GlobalData.isTrafficDataOn) {
                TrafficData.getInstance().addPageHit("0", "ProfilePage");
            }
        } catch (Exception e) {
        }

        FlurryAgent.logEvent("ProfilePage");

        TextView title = (TextView) findViewById(R.id.innertitle);
        title.setText("EDIT PROFILE");

        // Set data
        mobile = User.getInstance().getRegUserMobile();
        name = User.getInstance().getRegUserName();
        email = User.getInstance().getRegUserEmail();
        pin = User.getInstance().getRegUserPin();

        etMobile = (EditText) findViewById(R.id.mobiletext);
        etMobile.setText(mobile);

        etName = (EditText) findViewById(R.id.nametext);
        etName.setText(name);

        etEmail = (EditText) findViewById(R.id.emailtext);
        etEmail.setText(email);

        // State & City
        sRecipientState = (Spinner) this.findViewById(R.id.spinnerstate);
        sRecipientCity = (Spinner) this.findViewById(R.id.spinnercity);

        // Both adapters wrap lists owned by StateCityData, so when the background jobs refill
        // those lists a notifyDataSetChanged call is enough to redraw them.
        adapterState = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                StateCityData.getInstance().getStateArrayName());
        // Specify the layout to use when the list of choices appears
        adapterState.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        sRecipientState.setAdapter(adapterState);

        adapterCity = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                StateCityData.getInstance().getCityArrayName());
        // Specify the layout to use when the list of choices appears
        adapterCity.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        sRecipientCity.setAdapter(adapterCity);

        // If the user has a saved state, the spinner moves to that state's index in the list as
        // loaded so far.
        if (!User.getInstance().getRegUserState().equals("")) {
            sRecipientState.setSelection(StateCityData.getInstance()
                    .getStateIndex(User.getInstance().getRegUserState()));
        }

        sRecipientState.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        // Stores the index first, so that getStateId in onClick_Save reflects this
                        // pick.
                        StateCityData.getInstance().setStateIndex(position);

                        // Position 0 only clears the city list. Any later position clears it and
                        // fetches cities again: picking position 2 empties the cities, redraws the
                        // spinner, then starts CityJobInf.
                        if (position > 0) {
                            StateCityData.getInstance().removeCityArrayItems();
                            adapterCity.notifyDataSetChanged();

                            progress = new IntProgress(theThis, new CityJobInf());
                            progress.execute();

                        } else {
                            StateCityData.getInstance().removeCityArrayItems();
                            adapterCity.notifyDataSetChanged();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );

        sRecipientCity.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        StateCityData.getInstance().setCityIndex(position);
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );

        // When the state list holds a single entry, a background state fetch is started.
        // StateJobInf then refreshes the adapter and reselects the saved state.
        if (StateCityData.getInstance().getStateCount() == 1) {
            progress = new IntProgress(theThis, new StateJobInf());
            progress.execute();
        }

    }

    protected void onResume() {
        super.onResume();
        // Reports the app install to Facebook each time the screen resumes, without blocking the
        // screen.
        Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
    }

    public void onClick_HomeIcon(View view) {
        finish();
    }

    public void onClick_Save(View view) {

        name = etName.getText().toString();
        email = etEmail.getText().toString();

        // State and city come as ids from StateCityData, which the spinner listeners keep up to
        // date, rather than from the spinners themselves.
        state = StateCityData.getInstance().getStateId();
        city = StateCityData.getInstance().getCityId();

        // The checks run in order and stop at the first failure, which shows an alert and focuses
        // the bad field. For example, "R2D2" fails the digit check before the character check is
        // reached.
        if (name.equals("")) {
            MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
                    "Please enter your Name.");
            etName.requestFocus();
            return;
        }
        else if (name.length() != 0 && containsDigit(name)) {
            MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
                    "Your name can not contain digits or special characters.");
            etName.requestFocus();
            return;
        }
        else if (name.length() != 0 && containsSpecialChar(name)) {
            MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
                    "Your name can not contain digits or special characters.");
            etName.requestFocus();
            return;
        }
        else if (email.equals("")) {
            MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
                    "Please enter a valid email address.");
            etEmail.requestFocus();
            return;
        }
        else if (email.length() != 0 && validEmail(email) == false) {
            MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
                    "Please enter a valid email address.");
            etEmail.requestFocus();
            return;
        }

        // A separate IntProgress is built with this activity as its job, so the DoJob and PostJob
        // below perform the save and handle its result.
        IntProgress progress = new IntProgress(this);
        progress.execute();
    }

    private boolean validEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    // Interface JobInf
    public void PreJob() {
    }

    public void DoJob() {

        // Sends the name, email, state and city captured in onClick_Save, together with the mobile
        // and pin from onCreate.
        bProgressResult = User.getInstance().saveRegisteredUser(mobile, name, pin, email, state, city);
    }

    public void PostJob() {

        // On failure the form stays open with the user's input intact so the save can be retried.
        if (bProgressResult) {
            finish();
        } else {
            MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
                    "Could not update profile. Please check your wi-fi/Mobile network connection and try again.");
        }
    }

    public final boolean containsDigit(String s) {
        // The assignment inside the condition records each character's test, and the loop breaks
        // at the first digit. So "ab3c" returns true and an empty string returns false.
        boolean containsDigit = false;

        for (char c : s.toCharArray()) {
            if (containsDigit = Character.isDigit(c)) {
                break;
            }
        }

        return containsDigit;
    }

    public final boolean containsSpecialChar(String s) {
        boolean bSpl = false;
        // Only ASCII letters and spaces are allowed. Any other character, including digits,
        // hyphens or accented letters, gives true: "Ann-Marie" gives true, while "" gives false.
        String regx = "^[a-zA-Z ]*$";

        if (!s.equals("")) {
            if (s.matches(regx)) {
                bSpl = false;
            } else {
                bSpl = true;
            }
        }

        return bSpl;
    }

    /**
     * Background job that loads the state list and then updates the state spinner.
     */
    private class StateJobInf implements JobInf {

        public void PreJob() {
        }

        public void DoJob() {
            StateCityData.getInstance().fetchState("");
        }

        public void PostJob() {
            // Sets the adapter if the spinner has none; otherwise it redraws the spinner from the
            // refreshed list.
            if (sRecipientState.getAdapter() == null) {
                sRecipientState.setAdapter(adapterState);

            } else {
                adapterState.notifyDataSetChanged();
            }
            // The saved state is matched again now that the states are loaded. Selecting without
            // animation lays the spinner out at once, so the change is reported only once.
            if (!User.getInstance().getRegUserState().equals("")) {
                sRecipientState.setSelection(StateCityData.getInstance()
                        .getStateIndex(User.getInstance().getRegUserState()), false);
            }
        }
    }

    /**
     * Background job that reloads the city list and then refreshes the city spinner.
     */
    private class CityJobInf implements JobInf {

        public void PreJob() {
        }

        public void DoJob() {
            StateCityData.getInstance().fetchCity("", "");
        }

        public void PostJob() {
            if (sRecipientCity.getAdapter() == null) {
                sRecipientCity.setAdapter(adapterCity);
            } else {
                adapterCity.notifyDataSetChanged();
            }

            // Restores the saved city only on the first load, and only when the user has one.
            // Clearing firsttime keeps later loads from overriding the user's choice.
            if (firsttime && !User.getInstance().getRegUserCity().equals("")) {
                sRecipientCity.setSelection(StateCityData.getInstance()
                        .getCityIndex(User.getInstance().getRegUserCity()));
                firsttime = false;
            }
        }
    }
}
