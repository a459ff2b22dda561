/*
 * Lazily created singleton that holds location choices fetched as JSON from the server, with a
 * current selection index for each list. It holds states, cities, a second city list used for
 * product lookups, and pin codes. Each fetch resets its id/name pair to a single placeholder,
 * requests a URL built from Urls formats and GlobalData/MainData values, and appends the parsed
 * entries. City and pin-code URLs read the currently selected state or city id, so setStateIndex
 * or setCityIndex must come before fetchCity or fetchPinCode. Public methods synchronise on the
 * instance. Network and parse failures are swallowed and keep any entries already added.
 */
package in.tml.and.greetzap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateCityData {
	private static StateCityData theInstance = null;
	/**
	 * Id and name lists are parallel: entry i of one belongs to entry i of the other. After a
	 * reset, index 0 holds the placeholder with id "0".
	 */
	private ArrayList<String> gStateArrayId = null;
	private ArrayList<String> gStateArrayName = null;
	private ArrayList<String> gCityArrayId = null;
	private ArrayList<String> gCityArrayName = null;
	private ArrayList<String> gCityArrayIdProduct = null;
	private ArrayList<String> gCityArrayNameProduct = null;
	private ArrayList<String> gPinCodeArrayId = null;
	private ArrayList<String> gPinCodeArrayName = null;
	/**
	 * Selection indexes start at 0, the placeholder, and the setters store them without checking
	 * list sizes.
	 */
	private int currStateIndex = 0;
	private int currCityIndex = 0;
	private int currCityIndexProduct = 0;
	private int currPinCodeIndex = 0;

	private StateCityData() {

	}

	/**
	 * Locks on the class, so init runs once even when callers race.
	 */
	public synchronized static StateCityData getInstance() {
		if (theInstance == null) {
			theInstance = new StateCityData();
			theInstance.init();
		}
		return theInstance;
	}

	private void init() {
		gStateArrayId = new ArrayList<String>();
		gStateArrayName = new ArrayList<String>();
		gCityArrayId = new ArrayList<String>();
		gCityArrayName = new ArrayList<String>();
		gCityArrayIdProduct = new ArrayList<String>();
		gCityArrayNameProduct = new ArrayList<String>();

		gPinCodeArrayId = new ArrayList<String>();
		gPinCodeArrayName = new ArrayList<String>();

		// The new lists are empty, so these calls only add the placeholders.
		removeStateArrayItems();
		removeCityArrayItems();
		removeCityArrayItemsProduct();
		removePinCodeArrayItems();
	}

	/**
	 * Returns the list itself, so its contents change when a later fetch resets and refills it.
	 */
	public synchronized ArrayList<String> getStateArrayName() {
		return gStateArrayName;
	}

	public synchronized ArrayList<String> getCityArrayName() {
		return gCityArrayName;
	}
	
	public synchronized ArrayList<String> getCityArrayNameProduct() {
		return gCityArrayNameProduct;
	}

	public synchronized ArrayList<String> getPinCodeArrayName() {
		return gPinCodeArrayName;
	}

	/**
	 * An empty productid uses the plain state URL. Otherwise the URL uses the operator, the
	 * greeting id at MainData's current index and the shop content type.
	 */
	public synchronized void fetchState(String productid) {
		removeStateArrayItems();
		try {

			String gStateResponse = "[]";
			UrlProcessor urlPro;
			if (productid.equals("")) {
				urlPro = new UrlProcessor(Urls.gStateUrl);
			} else {

				int i = MainData.getInstance().getGreetingIndex();
				urlPro = new UrlProcessor(String.format(Urls.gStateProductUrl, GlobalData.gOperator, MainData.getInstance().getGreetingId(i), GlobalData.getcontentTypeShop()));
			}
			urlPro.execute();
			gStateResponse = urlPro.getResponse();

			ParseStateResponse(gStateResponse);

		} catch (Exception ex) {
		}

	}

	private void ParseStateResponse(String gStateResponse) {
		try {

			JSONArray jStatearray = new JSONArray(gStateResponse);
			int count = jStatearray.length();
			// Each object needs "ID" and "Name". A missing key throws, which ends parsing and
			// keeps the entries added so far. Example: [{"ID":"5","Name":"X"}] gives ids ["0","5"]
			// and names ["Select state","X"].
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					JSONObject jStateobj = jStatearray.getJSONObject(i);
					if (jStateobj != null) {
						gStateArrayId.add(jStateobj.getString("ID").toString());
						gStateArrayName.add(jStateobj.getString("Name").toString());
					}
				}
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * StateId is only tested for emptiness. The state id placed in the URL comes from getStateId,
	 * so it follows the current state index, not this argument.
	 */
	public synchronized void fetchCity(String productid, String StateId) {
		removeCityArrayItems();
		try {
			UrlProcessor urlPro;
			if (productid.equals("")) {
				urlPro = new UrlProcessor(String.format(Urls.gCityUrl, getStateId()));
			} else {
				int i = MainData.getInstance().getGreetingIndex();
				if (StateId.equals("")) {

					urlPro = new UrlProcessor(String.format(Urls.gCityProductUrl, GlobalData.gOperator, MainData.getInstance().getGreetingId(i), GlobalData.getcontentTypeShop()));
				} else {
					urlPro = new UrlProcessor(String.format(Urls.gCityBYProductStateUrl, GlobalData.gOperator, getStateId(), MainData.getInstance().getGreetingId(i), GlobalData.getcontentTypeShop()));
				}
			}
			urlPro.execute();
			String gCityResponse = urlPro.getResponse();
			ParseCityResponse(gCityResponse);

		} catch (Exception ex) {
		}

	}

	/**
	 * Builds the same three URLs as fetchCity but fills the product city lists, so both city
	 * selections can exist at once.
	 */
	public synchronized void fetchCityProduct(String productid, String StateId) {
		removeCityArrayItemsProduct();
		try {
			UrlProcessor urlPro;
			if (productid.equals("")) {
				urlPro = new UrlProcessor(String.format(Urls.gCityUrl, getStateId()));
			} else {
				int i = MainData.getInstance().getGreetingIndex();
				if (StateId.equals("")) {
					urlPro = new UrlProcessor(String.format(Urls.gCityProductUrl, GlobalData.gOperator, MainData.getInstance().getGreetingId(i), GlobalData.getcontentTypeShop()));
				} else {
					urlPro = new UrlProcessor(String.format(Urls.gCityBYProductStateUrl, GlobalData.gOperator, getStateId(), MainData.getInstance().getGreetingId(i), GlobalData.getcontentTypeShop()));
				}
			}
			urlPro.execute();
			String gCityResponse = urlPro.getResponse();
			ParseCityResponseProduct(gCityResponse);

		} catch (Exception ex) {
		}

	}

	/**
	 * Resets no list. Its only effect is to write a state name into
	 * GlobalData.PaymentData.strState.
	 */
	public synchronized void fetchStateProductCity(String productid, String City) {
		try {
			int i = MainData.getInstance().getGreetingIndex();
			UrlProcessor urlPro = new UrlProcessor(String.format(Urls.gStateProductCityUrl, GlobalData.gOperator, MainData.getInstance().getGreetingId(i), City, GlobalData.getcontentTypeShop()));
			urlPro.execute();
			String gStateResponse = urlPro.getResponse();
			ParseStateResponseProductCity(gStateResponse);

		} catch (Exception ex) {
		}

	}

	private void ParseStateResponseProductCity(String gStateResponse) {
		try {
			JSONArray jStateArray = new JSONArray(gStateResponse);
			int count = jStateArray.length();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					JSONObject jStateObj = jStateArray.getJSONObject(i);
					if (jStateObj != null) {

						// Each entry overwrites strState, so the last Name wins. An empty array
						// leaves the previous value unchanged.
						GlobalData.PaymentData.strState = jStateObj.getString("Name").toString();

					}
				}
			}
		} catch (Exception ex) {
		}

	}
	
	private void ParseCityResponseProduct(String gCityResponse) {
		try {
			JSONArray jCityArray = new JSONArray(gCityResponse);
			int count = jCityArray.length();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					JSONObject jCityObj = jCityArray.getJSONObject(i);
					if (jCityObj != null) {
						gCityArrayIdProduct.add(jCityObj.getString("ID").toString());
						gCityArrayNameProduct.add(jCityObj.getString("Name").toString());
					}
				}
			}
		} catch (Exception ex) {
		}

	}

	private void ParseCityResponse(String gCityResponse) {
		try {
			JSONArray jCityArray = new JSONArray(gCityResponse);
			int count = jCityArray.length();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					JSONObject jCityObj = jCityArray.getJSONObject(i);
					if (jCityObj != null) {
						gCityArrayId.add(jCityObj.getString("ID").toString());
						gCityArrayName.add(jCityObj.getString("Name").toString());
					}
				}
			}
		} catch (Exception ex) {
		}

	}

	public synchronized void fetchPinCode() {
		removePinCodeArrayItems();
		try {
			String gPinCodeResponse = "[]";
			UrlProcessor urlPro = new UrlProcessor(String.format(Urls.gPinCodeUrl, getCityId()));
			urlPro.execute();
			gPinCodeResponse = urlPro.getResponse();
			ParsePinCodeResponse(gPinCodeResponse);

		} catch (Exception ex) {
		}

	}

	private void ParsePinCodeResponse(String gPinCodeResponse) {
		try {
			JSONArray jPinCodeArray = new JSONArray(gPinCodeResponse);
			int count = jPinCodeArray.length();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					JSONObject jPinCodeObj = jPinCodeArray.getJSONObject(i);
					if (jPinCodeObj != null) {
						// Pin-code entries take their id from the "City" key and their display
						// name from "PinCode".
						gPinCodeArrayId.add(jPinCodeObj.getString("City").toString());
						gPinCodeArrayName.add(jPinCodeObj.getString("PinCode").toString());
					}
				}
			}
		} catch (Exception ex) {
		}

	}

	public synchronized String getStateId() {
		String stateid = "";
		try {
			// An index out of range is caught and gives "". Index 0 gives the placeholder id "0".
			stateid = gStateArrayId.get(currStateIndex);
		} catch (Exception ex) {
		}
		return stateid;
	}
	
	/**
	 * Linear search that returns the first matching position. If nothing matches, the loop runs to
	 * the end and returns the last position. Example: ids ["0","5","7"] give 2 for "7" and also 2
	 * for "9".
	 */
	public synchronized int getStateIndex(String stateid) {
		int index = -1;
		for (String id : gStateArrayId) {
			index++;
			if (id.equals(stateid)) {
				break;
			}
		}
		return index;
	}

	public synchronized String getStateName() {
		String statename = "";
		try {
			statename = gStateArrayName.get(currStateIndex);
		} catch (Exception ex) {
		}
		return statename;
	}

	public synchronized String getCityId() {
		String cityid = "";
		try {
			cityid = gCityArrayId.get(currCityIndex);
		} catch (Exception ex) {
		}
		return cityid;
	}

	public synchronized String getCityName() {
		String cityname = "";
		try {
			cityname = gCityArrayName.get(currCityIndex);
		} catch (Exception ex) {
		}
		return cityname;
	}

	public synchronized int getCityIndex(String cityid) {
		int index = -1;
		for (String id : gCityArrayId) {
			index++;
			if (id.equals(cityid)) {
				break;
			}
		}
		return index;
	}
	
	public synchronized String getCityIdProduct() {
		String cityid = "";
		try {
			cityid = gCityArrayIdProduct.get(currCityIndexProduct);
		} catch (Exception ex) {
		}
		return cityid;
	}

	public synchronized String getCityNameProduct() {
		String cityname = "";
		try {
			cityname = gCityArrayNameProduct.get(currCityIndexProduct);
		} catch (Exception ex) {
		}
		return cityname;
	}

	public synchronized int getCityIndexProduct(String cityid) {
		int index = -1;
		for (String id : gCityArrayIdProduct) {
			index++;
			if (id.equals(cityid)) {
				break;
			}
		}
		return index;
	}

	public synchronized String getPinCodeId() {
		// Unlike the other getters this has no catch, so an index out of range throws to the
		// caller.
		return gPinCodeArrayId.get(currPinCodeIndex);
	}

	public synchronized void setStateIndex(int index) {
		currStateIndex = index;
	}

	public synchronized void setCityIndex(int index) {
		currCityIndex = index;
	}
	public synchronized void setCityIndexProduct(int index) {
		currCityIndexProduct = index;
	}

	public synchronized void setPinCodeIndex(int index) {
		currPinCodeIndex = index;
	}

	/**
	 * Counts include the placeholder, so three fetched states give 4.
	 */
	public synchronized int getStateCount() {
		return gStateArrayId.size();
	}
	public synchronized int getCityCountProduct() {
		return gCityArrayIdProduct.size();
	}

	public synchronized int getCityCount() {
		return gCityArrayId.size();
	}

	public synchronized void removeStateArrayItems() {
		// Calling removeAll with the list itself empties it. The placeholder is then added back,
		// so the list is not empty after a reset.
		gStateArrayId.removeAll(gStateArrayId);
		gStateArrayName.removeAll(gStateArrayName);
		gStateArrayId.add("0");
		gStateArrayName.add("Select state");
	}

	public synchronized void removeCityArrayItems() {
		gCityArrayId.removeAll(gCityArrayId);
		gCityArrayName.removeAll(gCityArrayName);
		gCityArrayId.add("0");
		gCityArrayName.add("Select city");
	}
	public synchronized void removeCityArrayItemsProduct() {
		gCityArrayIdProduct.removeAll(gCityArrayIdProduct);
		gCityArrayNameProduct.removeAll(gCityArrayNameProduct);
		gCityArrayIdProduct.add("0");
		gCityArrayNameProduct.add("Select city");
	}
	public synchronized void removePinCodeArrayItems() {
		gPinCodeArrayId.removeAll(gPinCodeArrayId);
		gPinCodeArrayName.removeAll(gPinCodeArrayName);
		gPinCodeArrayId.add("0");
		gPinCodeArrayName.add("Select pin code");
	}

}
