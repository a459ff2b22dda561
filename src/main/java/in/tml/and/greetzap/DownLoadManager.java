/*
 * Streams an HTTP response into a ".part" file beside the destination and renames it into place
 * only after a complete body has arrived. An existing destination is therefore replaced only by a
 * finished download. The finally block always deletes the temporary file, on success, error or
 * early return.
 */
package in.tml.and.greetzap;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking file download; call it off the UI thread.
 */
public class DownLoadManager {

	/**
	 * Saves the body of url to destPath. True only when HTTP 200 and the whole body was written;
	 * otherwise the partial file is removed.
	 */
	public static boolean downLoadFile(Context ctx, String url, String destPath) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		File dest = new File(destPath);
		File part = new File(destPath + ".part");
		boolean bRet = false;
		try {
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();

			conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			// -1 when the server sends no length; then any non-empty body is accepted.
			long expected = conn.getContentLength();

			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			long total = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				total += read;
			}
			out.close();
			out = null;

			// An empty body never succeeds. With a known length, 5000 expected and 4096 read is
			// rejected.
			if (total > 0 && (expected < 0 || total == expected)) {
				// Removing the old file first lets renameTo succeed where it will not overwrite.
				if (dest.exists())
					dest.delete();
				bRet = part.renameTo(dest);
			}
		} catch (Exception e) {
			bRet = false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) { }
			try {
				if (in != null)
					in.close();
			} catch (Exception e) { }
			if (conn != null)
				conn.disconnect();
			if (part.exists())
				part.delete();
		}
		return bRet;
	}
}
