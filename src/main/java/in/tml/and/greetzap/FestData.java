/*
 * Holds one festival's ID, name, small image name and date in public fields with plain getters;
 * nothing here sets them.
 */
package in.tml.and.greetzap;

public class FestData {
	
	public String festId = null;
	public String festName = null;
	public String festSmallImgName = null;
	public String festDate = null;
	/***********************
	 * 	Festival Getters
	 ***********************/
	public String getFestId() {
		return festId;
	}
	public String getFestName() {
		return festName;
	}
	public String getFestSmallImg() {
		return festSmallImgName;
	}
	public String getFestDate() {
		return festDate;
	}

}
