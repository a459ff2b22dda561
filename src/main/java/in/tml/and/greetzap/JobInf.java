/*
 * Callback contract for one background job, split into three steps by thread.
 */
package in.tml.and.greetzap;

/**
 * A job run by IntProgress: PreJob on the UI thread, DoJob on a worker thread, then PostJob on
 * the UI thread.
 */
public interface JobInf {
	public void PreJob();

	public void DoJob();

	public void PostJob();
}
