package network;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the HTTP connection that a Client posts its XML bundle on.
 */
public class XMLConnection {
	public static URLConnection getXMLConnection(URL url, Proxy proxy) throws IOException {
		URLConnection connection = proxy == null ? url.openConnection() : url.openConnection(proxy);
		// Without doOutput the caller could not write the XML bundle as the request body:
		// getOutputStream would throw.
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-Type", "text/xml");
		return connection;
	}
}
