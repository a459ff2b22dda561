/*
 * Shows a dialog with a label or a logo, a message, an optional second line that can be a
 * clickable link, and one or two buttons whose taps go to a DialogListener. The full constructor
 * only stores texts and flags. show() builds the layout on a separate inner Dialog, m_Builder, and
 * shows that, so listeners receive m_Builder rather than this object.
 */
package in.tml.and.greetzap;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomDialog extends Dialog{

	/**
	 * The dialog that is actually laid out and shown; only the full constructor creates it.
	 */
	protected Dialog m_Builder;
	protected DialogListener m_Listener;
	protected Context m_Context;
	String lblText ="";
	String msgText ="";
	String msgText1 ="";
	String btnPositive ="";
	String btnNegative ="";
	boolean isMsgText1 = false;
	boolean isVisible = false;
	boolean isLogo = false;
	boolean isHyperLink = false;

	protected CustomDialog(Context context) {
		super(context);
		m_Context = context;
	}

	/**
	 * isLogo shows the logo in place of the label; isHyperLink turns msgText1 into a link;
	 * isMsgText1 shows the second line; isVisible shows and wires the right button.
	 */
	protected CustomDialog(Context context ,String lbltxt, boolean isLogo,String msgText,boolean isHyperLink,boolean isMsgText1,String msgText1,boolean isVisible, String positiveBtn, String negativeBtn, DialogListener mListener) 
	{
		super(context);
		m_Builder = new Dialog(context);
		m_Context = context;
		lblText = lbltxt;
		this.msgText = msgText;
		this.isMsgText1 = isMsgText1;
		this.msgText1 = msgText1;
		this.isVisible = isVisible;
		this.isHyperLink = isHyperLink;
		this.isLogo = isLogo;
		btnPositive = positiveBtn;
		btnNegative = negativeBtn;
		m_Listener = mListener;
	}

	public void show()
	{
		// The layout must be built on m_Builder before it is shown.
		onCreate(m_Builder);
		m_Builder.show();
	}


	protected void onCreate(final Dialog dialog){

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		// Back presses and outside taps don't close it; closing is left to the listener, which
		// receives the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView lblTextView = (TextView) dialog.findViewById(R.id.lblmsg);
		lblTextView.setText(lblText);
		TextView msgTextView = (TextView) dialog.findViewById(R.id.textMsg);
		msgTextView.setText(msgText);
		TextView msgTextView1 = (TextView) dialog.findViewById(R.id.textMsg1);
		if(!isHyperLink){
			msgTextView1.setText(msgText1);
		}else
		{
			// msgText1 is used as both the link target and the visible text, and
			// LinkMovementMethod makes it tappable.
			msgTextView1.setText(Html.fromHtml("<a href=" +msgText1+">"+msgText1));
			msgTextView1.setLinksClickable(true);
			msgTextView1.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if(isMsgText1)
			msgTextView1.setVisibility(View.VISIBLE);
		else
			msgTextView1.setVisibility(View.GONE);
		
		ImageView logoImage = (ImageView) dialog.findViewById(R.id.logoImage);
		if(isLogo){
			logoImage.setVisibility(View.VISIBLE);
			lblTextView.setVisibility(View.GONE);
		}else{
			logoImage.setVisibility(View.GONE);
			lblTextView.setVisibility(View.VISIBLE);
		}
		try{
			Button dialogbtnLeft = (Button) dialog.findViewById(R.id.btnLeft);
			dialogbtnLeft.setText(btnPositive);
			Button dialogbtnRight = (Button) dialog.findViewById(R.id.btnRight);
			dialogbtnRight.setText(btnNegative);
			// The left button always gets the positive listener; the right button is hidden and
			// gets no listener unless isVisible is true.
			if(!isVisible)
				dialogbtnRight.setVisibility(View.GONE);
				dialogbtnLeft.setOnClickListener(onClickListenerPositive);
				if(isVisible)
					dialogbtnRight.setOnClickListener(onClickListenerNegative);

		}catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	View.OnClickListener onClickListenerPositive = new View.OnClickListener(){
		public void onClick(View v){
			m_Listener.onDialogPositiveClick(m_Builder);
		}
	};

	View.OnClickListener onClickListenerNegative = new View.OnClickListener(){
		public void onClick(View v){
			m_Listener.onDialogNegativeClick(m_Builder);
		}
	};

	public interface DialogListener{
		public abstract void onDialogPositiveClick(Dialog dialog);      
		public abstract void onDialogNegativeClick(Dialog dialog);      

	}
}
