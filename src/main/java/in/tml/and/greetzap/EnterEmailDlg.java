/*
 * A translucent, title-less dialog that collects one or more recipient email addresses. init()
 * sets the content view and all listeners, so it must run before the dialog is used. Send checks
 * every address and stores the list in GlobalData.gEmails, then reports "EMAIL" to the
 * DialogResult and dismisses. Cancel reports "CANCEL" and dismisses. Focusing the field attaches
 * contact-email autocompletion.
 */
package in.tml.and.greetzap;

import android.app.Dialog;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import java.util.regex.Pattern;

public class EnterEmailDlg extends Dialog{
	private MultiAutoCompleteTextView etEmail;
	private TextView errorlbl;
	private Button btnSend;
	private Button cancelButton;	
	private int emailarraysize=0;

	DialogResult dResult;
	private String[] arrEmail;
	
	public EnterEmailDlg(Context context, DialogResult result) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		dResult=result;
	}

	public void init() {
		setContentView(R.layout.enteremail);
		errorlbl=(TextView)findViewById(R.id.errorlbl);
		etEmail=(MultiAutoCompleteTextView)findViewById(R.id.etemail);
		btnSend=(Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				String stremail=etEmail.getText().toString().trim();

				if(stremail.equals(""))
				{
					errorlbl.setText("Please enter recipient email address.");
					etEmail.requestFocus();
				}
				else
				{
					try{
						stremail=stremail.replace(",", ";");
						arrEmail=stremail.split(";");
						emailarraysize=arrEmail.length;

						for(int i=0;i<arrEmail.length;i++)
						{
							if(!validEmail(arrEmail[i].trim()))
							{
								errorlbl.setText("Please enter valid email addresses.");
								etEmail.requestFocus();
								return;
							}
						}
						// The stored string keeps the semicolons and any spaces around the
						// addresses.
						GlobalData.gEmails=stremail;
					}catch (Exception e) {
					}
					// An exception while parsing is caught and ignored, and the result is still
					// reported as "EMAIL".
					dResult.onDialogResult("EMAIL");
					dismiss();
				}
			}				
		});
		cancelButton=(Button)findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				dResult.onDialogResult("CANCEL");
				dismiss();
			}				
		});
		// The adapter is rebuilt from ContactData on every focus change, gained or lost, and
		// SendECardActivity's tokenizer is attached with it.
		etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_dropdown_item_1line,ContactData.getContactsEmail());
				etEmail.setAdapter(adapter);
				etEmail.setTokenizer(new SendECardActivity.SemiColonTokenizer());	
			}
		});
	}
	private boolean validEmail(String email)
	{
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		return pattern.matcher(email).matches();
	}

}
