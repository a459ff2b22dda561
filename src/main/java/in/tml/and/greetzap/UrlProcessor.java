/*
 * Wraps one HTTP GET and reduces its result to a single string. execute stores the first response
 * line, or a fixed network-error marker. The other methods classify that string or extract a PIN
 * into GlobalData.
 */
package in.tml.and.greetzap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlProcessor {

	String m_url;
	String m_response="";
	/**
	 * Connect and read timeouts are in milliseconds, 4 and 16 seconds by default.
	 */
	int connTimeOut=4000;
	int readTimeOut=16000;
	
	public UrlProcessor(String theurl) {
		// Encode spaces for the request URL
		m_url=theurl.replace( " ", "%20" );
	}

	public UrlProcessor(String theurl, int conntimeout, int readtimeout) {
		// Encode spaces for the request URL
		m_url=theurl.replace( " ", "%20" );
		connTimeOut=conntimeout;
		readTimeOut=readtimeout;
	}

	// Performs a GET request and keeps the first line of the response
	public void execute()
	{
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(m_url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(connTimeOut);
			conn.setReadTimeout(readTimeOut); 
			conn.setRequestMethod("GET");
			conn.connect();
			BufferedReader in1 = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			m_response = in1.readLine();
		}
		catch(Exception ex)
		{
			m_response = "NOK:Network error";
		}
		finally
		{
			// If readLine returns null because the body is empty, the response is also treated as
			// a network error.
			if(m_response==null)
			m_response = "NOK:Network error";
			if(conn!=null)
				conn.disconnect();
		}
		
	}
	
	public String getResponse()
	{
		return m_response;
	}

	/**
	 * Only the "NOK:" prefix counts as failure, so a response shorter than 4 characters, such as
	 * "", counts as success.
	 */
	public boolean isSuccessful()
	{
		boolean bRetval=true;
		if(m_response.length()>=4)
		{
			if(m_response.substring(0, 4).equals("NOK:"))
			{
				bRetval=false;			
			}
			else
			{
				bRetval=true;						
			}
		}
		return bRetval;
	}

	/**
	 * "OK:abc" stores "abc". Any other prefix stores the fixed fallback value. A response shorter
	 * than 3 characters leaves gPinSent unchanged.
	 */
	public void setPin()
	{
		if(m_response.length()>=3)
		{
			if(m_response.substring(0, 3).equals("OK:"))
			{
				try {
					GlobalData.gPinSent=m_response.substring(3, m_response.length());							
				} catch (Exception e) {
					GlobalData.gPinSent="AAAAA";							
				}					
			}
			else
			{
				GlobalData.gPinSent="AAAAA";			
			}
		}

	}
	
	public boolean isNetworkError()
	{
		boolean bRetval=false;
		if(m_response.equals("NOK:Network error"))
		{
			bRetval=true;			
		}
		return bRetval;
	}
 
}
