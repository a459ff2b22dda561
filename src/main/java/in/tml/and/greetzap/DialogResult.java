/*
 * Callback through which a dialog reports its outcome as a string, such as "EMAIL" or "CANCEL"
 * from EnterEmailDlg.
 */
package in.tml.and.greetzap;

interface DialogResult {

	public void onDialogResult(String result);
}
