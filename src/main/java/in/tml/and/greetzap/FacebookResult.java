/*
 * Callback an activity implements to learn when Facebook login finishes.
 */
package in.tml.and.greetzap;

interface FacebookResult {
	public void onFBLoginCompleted(int loginType);

}
