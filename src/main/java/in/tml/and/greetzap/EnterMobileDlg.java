/*
 * Shows a dialog that either asks for a friend's mobile number or confirms one already known, then
 * reports the outcome through the DialogResult callback given to the constructor. The constructor
 * only stores the name, the preset number and the callback. init() must be called before showing,
 * because it inflates the layout and wires both buttons. Send validates the trimmed number, stores
 * it in GlobalData.gFacebookContact and reports "MOBILE". Cancel reports "CANCEL"; both then
 * dismiss.
 */
package in.tml.and.greetzap;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class EnterMobileDlg extends Dialog
{

    private Button btnSend;
    private TextView errorlbl;
    private Button cancelButton;
    private EditText etMobile;
    private String strFbName;
    private String strFbMobile;
    DialogResult dResult;
    private TextView tvTitle;
    private TextView tvPrompt;

    public EnterMobileDlg(Context context, String strname, String strMobile, DialogResult result)
    {
        // The translucent no-title theme lets the dialog layout draw its own heading over the
        // screen behind it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        strFbName = strname;
        strFbMobile = strMobile;
        dResult = result;

    }

    public void init()
    {
        setContentView(R.layout.entermobile);
        errorlbl = (TextView) findViewById(R.id.errorlbl);
        etMobile = (EditText) findViewById(R.id.edmobile);

        etMobile.setText(strFbMobile);
        tvTitle = (TextView) findViewById(R.id.txtheading1);
        tvPrompt = (TextView) findViewById(R.id.txtheading2);
        // strFbMobile must be non-null here. A blank preset opens an editable field. A real preset
        // is shown read-only, so that preset number is what Send validates and sends.
        if(strFbMobile.trim().equals(""))
        {
            tvTitle.setText("Enter mobile number");
            tvPrompt.setText("Enter " + strFbName + "'s mobile no:");
            etMobile.setEnabled(true);
        }
        else
        {
            tvTitle.setText("Confirm");
            tvPrompt.setText("This greeting will be sent to " + strFbName + "'s mobile no:" + strFbMobile);
            etMobile.setEnabled(false);

        }
        btnSend = (Button) findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                // The input is trimmed first, so "9876543210 " passes the length check as ten
                // characters.
                String mobile = etMobile.getText().toString().trim();
                if (mobile.equals(""))
                {
                    errorlbl.setText("Please enter your 10 digit valid mobile number.");
                    etMobile.requestFocus();
                }
                else
                {
                    if (!mobile.equals(""))
                    {
                        // Each failure keeps the dialog open and moves focus back to the field.
                        // For example, "98765" has length 5, sets the error text and returns
                        // before the global is written.
                        if (mobile.length() != 10)
                        {
                            errorlbl.setText("Please enter a valid 10 digit mobile number.");
                            etMobile.requestFocus();
                            return;
                        }
                        if (!GlobalData.isValidNumber(mobile))
                        {
                            errorlbl.setText("Please enter a valid 10 digit mobile number.");
                            etMobile.requestFocus();
                            return;
                        }
                    }

                    // The number is written to the global before the callback fires, so the
                    // callback's handler can read it.
                    GlobalData.gFacebookContact = mobile;
                    dResult.onDialogResult("MOBILE");
                    dismiss();
                }
            }
        });

        cancelButton = (Button) findViewById(R.id.btnCancel);

        cancelButton.setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dResult.onDialogResult("CANCEL");
                dismiss();
            }

        });
    }

}
