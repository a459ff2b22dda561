/*
 * A translucent dialog for editing the static CustGreetData.userEnteredFileName. init() fills the
 * field from that value and wires the buttons, so it must run before the dialog is used. Save
 * closes the dialog only when the name passes every check. Cancel dismisses without restoring the
 * earlier name.
 */
package in.tml.and.greetzap;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class EnterFileNameDlg extends Dialog{

	private EditText editTextFileName;
	private TextView errorlbl;
	private Button saveButton;
	private Button cancelButton;
	
	public EnterFileNameDlg(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public void init() {
		setContentView(R.layout.enterfilename);
		errorlbl=(TextView)findViewById(R.id.errorlbl);
		editTextFileName= (EditText)findViewById(R.id.filenametext);
		editTextFileName.setText(CustGreetData.userEnteredFileName);

		saveButton=(Button)findViewById(R.id.save_btn);
		saveButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The typed text is written back before the checks, so the static field holds it
				// even when it is rejected.
				CustGreetData.userEnteredFileName= editTextFileName.getText().toString();

				// Checks run in order (empty, special characters, already existing in the greeting
				// folder); the first failure shows its message and keeps the dialog open.
				if(CustGreetData.userEnteredFileName.equals(""))
				{
					errorlbl.setText("Please enter a file name to save your file.");
				}
				else if (GlobalData.containsSpecialChar_File(CustGreetData.userEnteredFileName)) {
					errorlbl.setText("Special characters not allowed.");
				}					
				else if(SDCard.checkFile(SDCard.FILE_GREETING, CustGreetData.userEnteredFileName))
				{
					errorlbl.setText("File already exists.");

				}else{
					dismiss();
				}
			}
		});
		
		cancelButton=(Button)findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
