/*
 * Maps JobInf's three steps onto AsyncTask's threads. PreJob and PostJob run on the UI thread and
 * DoJob on a worker. Dialog calls are guarded so a closing activity cannot stop the job.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs a JobInf with a progress dialog on the given activity: PreJob, then the dialog shows while
 * DoJob runs in the background; the dialog is dismissed before PostJob. Must be created and
 * executed on the UI thread.
 */
public class IntProgress extends AsyncTask<Void, Void, Void> {

	private Activity m_activity = null;
	private JobInf m_job = null;
	private ProgressDialog m_dialog = null;

	/**
	 * The activity is the job itself.
	 */
	public IntProgress(Activity activity) {
		// The cast throws ClassCastException if the activity does not implement JobInf.
		this(activity, (JobInf) activity);
	}

	public IntProgress(Activity activity, JobInf job) {
		m_activity = activity;
		m_job = job;
	}

	@Override
	protected void onPreExecute() {
		m_job.PreJob();
		// A closing activity gets no dialog, but the job still runs.
		if (m_activity != null && !m_activity.isFinishing()) {
			try {
				m_dialog = new ProgressDialog(m_activity);
				m_dialog.setMessage("Please wait...");
				m_dialog.setIndeterminate(true);
				// The user cannot dismiss the dialog, so it stays until onPostExecute.
				m_dialog.setCancelable(false);
				m_dialog.setCanceledOnTouchOutside(false);
				m_dialog.show();
			} catch (Exception e) {
				m_dialog = null;
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A failing job must not take the app down; PostJob then reports its own failure state.
		try {
			m_job.DoJob();
		} catch (Exception e) {
			Log.e("IntProgress", "DoJob failed", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (m_dialog != null) {
			try {
				if (m_dialog.isShowing())
					m_dialog.dismiss();
			} catch (Exception e) { }
			m_dialog = null;
		}
		// PostJob runs even when DoJob threw or no dialog could be shown.
		m_job.PostJob();
	}
}
