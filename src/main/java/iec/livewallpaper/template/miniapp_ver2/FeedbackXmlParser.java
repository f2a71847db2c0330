/*
 * Sends an XML document to a URL in one blocking HTTP POST and returns the whole reply body
 * decoded as UTF-8. Any status other than 200 becomes an exception, and the connection is released
 * on every path.
 */
package iec.livewallpaper.template.miniapp_ver2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FeedbackXmlParser {

	/**
	 * Posts xml to url and returns the reply body. A failed connection or an error status throws.
	 */
	public static String sendXML(String url, String xml) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Both timeouts are 10 s, so an unresponsive server makes the call throw instead of
			// blocking the caller without end.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(xml.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at end of stream. The loop also stops on 0, which a blocking stream
			// does not return for a non-empty buffer.
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Because disconnect sits in finally, it runs after the error-status throw as well as
			// after a normal return.
			conn.disconnect();
		}
	}
}
