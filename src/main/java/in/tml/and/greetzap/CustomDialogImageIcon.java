/*
 * Wraps a second Dialog, m_Builder, and shows that one instead of itself. The long constructor
 * creates m_Builder and keeps the listener. show() lays out m_Builder with a title-less,
 * transparent, non-cancelable icon view. Either image in that view then calls
 * onDialogPositiveClick with m_Builder. The one-argument constructor leaves m_Builder and
 * m_Listener null, so show() needs the long constructor.
 */
package in.tml.and.greetzap;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class CustomDialogImageIcon extends Dialog {

	protected DialogListener m_Listener;
	protected Context m_Context;
	protected Dialog m_Builder;
	
	View.OnClickListener onClickListenerPositive = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 m_Listener.onDialogPositiveClick(m_Builder);
			
		}
	};
	protected CustomDialogImageIcon(Context context) {
		super( context );
		m_Context = context;
	}
	
	public interface DialogListener {
		public void onDialogPositiveClick(Dialog dialog);
		
	}

	protected CustomDialogImageIcon( Context context, String lblText,
			boolean isLogo, String msgText, boolean isHyperLink,boolean isMsgText1,String msgText1, boolean isVisible,
			String positiveBtn, String negativeBtn, DialogListener mListener) {
		super( context );
		
		m_Builder = new Dialog(context );
		m_Context = context;
		m_Listener = mListener;
	}

	
	public void show() {
		onCreate(m_Builder);
		m_Builder.show();
	}

	/**
	 * Runs on every show(); requestWindowFeature has to come before setContentView, which Android
	 * requires for window features.
	 */
	protected void onCreate(Dialog dialog) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.fbiconimageview);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The lookups and click wiring sit in a try, so a failure there is printed and the dialog
		// still shows.
		try{
			ImageView greetitem_left = (ImageView)dialog.findViewById(R.id.greetitem_left);
			ImageView greetitem_right = (ImageView)dialog.findViewById(R.id.greetitem_right);
			greetitem_left.setOnClickListener(onClickListenerPositive);
			greetitem_right.setOnClickListener(onClickListenerPositive);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
