/*
 * Shows a full-screen translucent dialog offering a paid upgrade. init must be called after
 * construction to inflate the layout, fill the two labels and wire the buttons; cancel dismisses
 * the dialog, and the buy button's handler has an empty body.
 */
package in.tml.and.greetzap;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class BuyFestivalDlg extends Dialog {

	private Button buyButton;
	private Button cancelButton;
	private ContactsActivity mParentActivity;
	private TextView buylbl;
	private TextView buyprice;

	public BuyFestivalDlg(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public void init(ContactsActivity activity) {
		mParentActivity = activity;
		setContentView(R.layout.buyfestival);
		buylbl=(TextView)findViewById(R.id.buylbl);
		buylbl.setText("You can select upto 5 contacts at a time, send greetings to unlimited contacts select BUY. Valid till 4th Nov. 2013");
		buyprice=(TextView)findViewById(R.id.buyprice);
		buyprice.setText("Rs. 99/- will be charged.");
		// setContentView must come before these lookups, or findViewById has no layout to search
		// and returns null.
		buyButton = (Button) findViewById(R.id.save_btn);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
