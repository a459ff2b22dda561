/*
 * Mutable record for one friend or contact, holding identity and display strings, numeric birthday
 * and anniversary dates used for sorting, and the selected and added-contact flags. String fields
 * start as empty strings rather than null.
 */
package in.tml.and.greetzap;

public class FacebookDataFields{
	private String m_Id = "";
	private String m_Name = "";
	private String m_Mobile = "";
	private String m_Pictures = "";
	private String m_Birthday = "";
	private String m_Anniversary  ="";
	private String m_Birthday_full  ="";
	private String m_Anniversary_full ="";
	private String m_Email = "";
	private String m_Sex = "";
	/**
	 * Birthday as a 1-based month and a day; buildFriendList leaves both 0 when no birthday was
	 * parsed.
	 */
	public int m_day;
	public int m_month;
	/**
	 * Anniversary as numbers, read only by FacebookData's anniversary sort key.
	 */
	public int m_monthAnni;
	public int m_dayAnni;
	
	/**
	 * Read by FacebookData's selection queries and flipped by toggle or cleared by setChecked.
	 */
	private boolean m_Checked = false;
	/**
	 * buildFriendList sets this to false for every entry built from a Facebook friend.
	 */
	private boolean m_AddedContact = false;
	
	public String getM_Id() {
		return m_Id;
	}
	public void setM_Id(String id) {
		this.m_Id = id;
	}
	public String getM_Name() {
		return m_Name;
	}
	public String getM_Mobile() {
		return m_Mobile;
	}
	public void setM_Mobile(String mobile) {
		this.m_Mobile = mobile;
	}
	public void setM_Name(String name) {
		this.m_Name = name;
	}
	public String getM_Email() {
		return m_Email;
	}
	public void setM_Email(String email) {
		this.m_Email = email;
	}
	
	public String getM_Sex() {
		return m_Sex;
	}
	public void setM_Sex(String sex) {
		this.m_Sex = sex;
	}
	public String getM_Pictures() {
		return m_Pictures;
	}
	public void setM_Pictures(String pictures) {
		this.m_Pictures = pictures;
	}
	public String getM_Birthday() {
		return m_Birthday;
	}
	public void setM_Birthday(String birthday) {
		this.m_Birthday = birthday;
	}
	public String getM_Anniversary() {
		return m_Anniversary;
	}
	public void setM_Anniversary(String anniversary) {
		this.m_Anniversary = anniversary;
	}
	
	public String getM_Birthday_full() {
		return m_Birthday_full;
	}
	public void setM_Birthday_full(String birthday) {
		this.m_Birthday_full = birthday;
	}
	
	public String getM_Anniversary_full() {
		return m_Anniversary_full;
	}
	public void setM_Anniversary_full(String anniversary) {
		this.m_Anniversary_full = anniversary;
	}
	
	public boolean GetChecked()
	{
		return m_Checked;
	}
	
	/**
	 * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
	 */
	public void SetM_AddedContact(Boolean addedcontact)
	{
		m_AddedContact = addedcontact;
	}
	
	public boolean getM_AddedContact() {
		return m_AddedContact;
	}
	
	// Toggle contact.
	public void toggle() {
		m_Checked = !m_Checked;
	}

	public void setChecked(boolean value) {
		m_Checked = value;
	}
}
