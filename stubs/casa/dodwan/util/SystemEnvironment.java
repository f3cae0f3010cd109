/*
 * Stand-in for the Dodwan middleware's system environment, written for this project (see README):
 * the name of this host.
 */
package casa.dodwan.util;

import java.net.InetAddress;

public class SystemEnvironment {
	public static final String host = getHost();

	private static String getHost() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}
}
