/*
 * Supplies the rows of the saved-greetings list, taking the row count, each row's name and date
 * from the CustGreetData singleton. Rows are recycled through a ViewHolder kept in the view's tag.
 * The row whose position equals CustGreetData's custom greeting index is drawn with a visible
 * progress bar and the pressed speaker background, and its holder is handed to the activity given
 * to setActivity.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyGreetingsAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context MyContext;
	/**
	 * Must be set through setActivity before the row at the current custom greeting index is
	 * drawn, because getView calls setHolder on it with no null check.
	 */
	private MyGreetingsActivity myGreetingsActivity = null;

	public MyGreetingsAdapter(Context _MyContext) {
		super();
		MyContext = _MyContext;
		inflater = LayoutInflater.from(MyContext);
	}

	public void setActivity(MyGreetingsActivity activity) {
		myGreetingsActivity = activity;
	}

	public static class ViewHolder {
		TextView filename;
		TextView filedate;
		Button btnSpeaker;
		Button btnSend;
		ProgressBar progressBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Children are looked up only when a new row is inflated; a recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate( R.layout.mygreetingslistitem, null);
			holder.filename = (TextView) convertView.findViewById(R.id.filename);
			holder.filedate = (TextView) convertView.findViewById(R.id.filedate);
			holder.btnSpeaker = (Button) convertView.findViewById(R.id.btnspeaker);
			holder.btnSend = (Button) convertView.findViewById(R.id.btnsend);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.bgprogressbar);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.filename.setText(CustGreetData.getInstance().getName(position));
		holder.filedate.setText(CustGreetData.getInstance().getDate(position));

		// findViewById gives null when the inflated layout has no view with that id, so the
		// speaker part is skipped then.
		if (holder.btnSpeaker != null) {
			// The button's id becomes the row position and its tag the row's progress bar, so both
			// can be read back from the button alone.
			holder.btnSpeaker.setId(position);
			holder.btnSpeaker.setTag(holder.progressBar);

			// Both branches set visibility and background, so a recycled row never keeps the
			// playing look of the row it showed before.
			if(CustGreetData.getInstance().getCustomGreetingIndex() == position) {
				myGreetingsActivity.setHolder(holder);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.btnSpeaker.setBackgroundResource(R.drawable.speaker_button_voice_pressed);
			} else {
				holder.progressBar.setVisibility(View.INVISIBLE);
				holder.btnSpeaker.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
			}
		}

		holder.btnSend.setId(position);

		return convertView;
	}

	@Override
	public int getCount() {
		return CustGreetData.getInstance().getCount();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
