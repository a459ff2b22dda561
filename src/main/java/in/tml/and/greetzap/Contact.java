/*
 * A name and phone pair with a checked flag for selection lists; the flag starts false in both
 * constructors and changes only through toggle or setChecked.
 */
package in.tml.and.greetzap;

public class Contact {
	private String m_Name;
	private String m_Phone;
	private boolean m_Checked;

	public Contact() {
		m_Name = "";
		m_Phone = "";
		m_Checked = false;
	}

	public Contact(String Name, String Phone) {
		m_Name = Name;
		m_Phone = Phone;
		m_Checked = false;
	}

	public String GetName() {
		return m_Name;
	}

	public String GetPhone() {
		return m_Phone;
	}

	public boolean GetChecked() {
		return m_Checked;
	}

	public void toggle() {
		m_Checked = !m_Checked;
	}
	
	public void setChecked(boolean value)
	{
		m_Checked = value;
	}
}
