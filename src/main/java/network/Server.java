/*
 * Relays XML bundles between clients over HTTP-wrapped sockets. start runs an accept loop, and
 * each connection gets its own thread that calls exchangeXML. exchangeXML reads one paquet,
 * registers the sender by pearId, and answers a login ask for the sender alone. It copies the
 * paquet into every other client's pending reply, then replies with the sender's own pending
 * reply, optionally waiting until one is ready. pendingRequests holds one pending reply per client
 * id; it is guarded by the server's monitor, with notifyAll waking the waiters.
 */
package network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import misc.Log;
import misc.XML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Protocol used to launch a server.<br> Waits for connections on the given port and writes infos in the XML bundle.
 * <p> -launches a thread and opens a ServerSocket.
 * <p> -launches to each connected client a thread and exchanges the XML bundle.
 */
public class Server extends Protocol {
	public static final boolean trace = false;

	/**
	 * Name of the login application and the attribute names and values of its argument.
	 */
	public static final String loginApplicationName = "login";

	public static final String askToken = "ask";

	public static final String connectToken = "connect";

	public static final String disconnectToken = "disconnect";

	public static final String userToken = "user";

	public static final String acceptToken = "accept";

	public static final String unknownToken = "unknown";

	private int port;

	public Server(int port) {
		super("ServerProtocol");
		this.port = port;
	}

	/**
	 * Each connection is served on its own thread, so a client blocked waiting for an answer does
	 * not block accept.
	 */
	public void start() {
		new Thread() {
			public void run() {
				try {
					final ServerSocket serverSocket = new ServerSocket(port);
					Log.writeLog("Protocol", "Server started on port " + port);
					// The inherited currentThread is set only after the port is bound; if binding
					// fails, the IOException is logged and the listener ends.
					currentThread = Thread.currentThread();
					while (currentThread == Thread.currentThread()) {
						try {
							final Socket call = serverSocket.accept();
							new Thread() {
								public void run() {
									try {
										Log.writeLog("Protocol", "Server accept "
												+ call);
										exchangeXML(new HTTPInputStream(call.
												getInputStream()),
												new HTTPOutputStream(call.
														getOutputStream()));
									} catch (SocketException sexc) {
										// only this client is lost: the others are still accepted
										Log.writeLog("Protocol", "Server connection lost " + call);
									} catch (IOException exc) {
										Log.keepLastException("Server::start", exc);
									} finally {
										try {
											// The socket is closed whether the exchange succeeded
											// or failed.
											call.close();
										} catch (IOException exc) {
											Log.writeLog("Protocol", "Server: " + exc);
										}
									}
								}
							}.start();
						} catch (SocketTimeoutException exc1) {
							// normal
						}
					}
					// Reached once stop has cleared currentThread and the next accept has
					// returned.
					serverSocket.close();
				} catch (SocketException sexc1) {
					Log.writeLog("Protocol", "Server connection lost: " + sexc1);
				} catch (IOException exc1) {
					Log.keepLastException("Server::start", exc1);
				}
				Log.writeLog("Protocol", "Server stopped on port " + port);
			}
		}.start();
	}

	/**
	 * Clearing currentThread and then connecting to the own port wakes the blocking accept, so the
	 * loop sees the change and ends.
	 */
	public void stop() {
		currentThread = null;
		try {
			// unblocks the pending accept
			new Socket("localhost", port).close();
		} catch (Exception exc) {
			// normal
		}
		synchronized (this) {
			// With the table emptied, a thread waiting in getPendingRequest finds no entry, stops
			// waiting, and returns a fresh, empty request.
			pendingRequests = new Hashtable<>();
			// the clients waiting for an answer get an empty one
			notifyAll();
		}
	}

	/**
	 * Walks backwards because removing a node shrinks the live NodeList. Because of that order,
	 * the first valid ask in document order wins. Only the first argument of each login
	 * application is read. Login applications with no argument are kept; all others are removed
	 * even when their ask is neither connect nor disconnect.
	 */
	private String getAskAndDelLogin(Element paquet) {
		String result = null;
		NodeList applications = paquet.getElementsByTagName("application");
		for (int j = applications.getLength() - 1; j >= 0; j--) {
			Element application = (Element) applications.item(j);
			if (loginApplicationName.equals(application
					.getAttribute("name"))) {
				NodeList applicationArguments = application
						.getElementsByTagName("argument");
				if (applicationArguments.getLength() >= 1) {
					Element applicationArgument = (Element) applicationArguments
							.item(0);
					String ask = applicationArgument.getAttribute(askToken);
					if (connectToken.equals(ask)
							|| disconnectToken.equals(ask))
						result = ask;
					paquet.removeChild(application);
				}
			}
		}
		return result;
	}

	/**
	 * Argument element whose user attribute carries accept or unknown.
	 */
	private Element createUserAnswer(String state) {
		Element argument = createArgument();
		argument.setAttribute(userToken, state);
		return argument;
	}

	/**
	 * Synchronized, but the wait in getPendingRequest releases the monitor, so other clients are
	 * served meanwhile. Only the first paquet is used. Without one, the stream is closed with no
	 * reply.
	 */
	private synchronized void exchangeXML(InputStream in, OutputStream out) throws IOException {
		Element bundle = getBundle(in);
		String waitRequest = bundle.getAttribute("waitAnswer");

		NodeList paquets = bundle.getElementsByTagName("paquet");
		if (paquets.getLength() != 1)
			Log.writeLog("Protocol",
					"exchangeXML: Only one paquet expected (" + paquets.getLength() + ")!");
		Element paquet = (Element) paquets.item(0);
		if (paquet == null) {
			out.close();
			return;
		}

		String pearId = paquet.getAttribute("pearId");
		addClient(pearId);

		String ask = getAskAndDelLogin(paquet);
		// The login answer goes to the sender only: connect gives accept, disconnect gives
		// unknown.
		if (ask != null)
			try {
				DocumentBuilder documentBuilder = DocumentBuilderFactory.
						newInstance().newDocumentBuilder();
				Document emptyRequest = documentBuilder.newDocument();
				emptyRequest.setXmlStandalone(true);
				Element applicationNode = emptyRequest.createElement("application");
				applicationNode.setAttribute("name", loginApplicationName);
				applicationNode.appendChild(emptyRequest.importNode(
						createUserAnswer(connectToken.equals(ask) ?
								acceptToken : unknownToken), true));
				addPendingApplicationToClient(pearId, applicationNode);
			} catch (ParserConfigurationException exc) {
				Log.keepLastException("Server::exchangeXML", exc);
			}
		// The paquet is forwarded only after its login applications have been removed.
		broadcastClients(paquet, pearId);
		broadcastApplications(bundle);
		// Blocks only when the bundle has waitAnswer="yes".
		PendingRequest pendingRequest = getPendingRequest(pearId,
				(waitRequest != null) && "yes".equals(waitRequest));
		XML.writeDocument(pendingRequest.request, out);
		out.flush();
		out.close();
	}

	private Hashtable<String, PendingRequest> pendingRequests = new Hashtable<>();

	/**
	 * Creates an entry only when absent, so content already queued for a known client is kept.
	 */
	private synchronized void addClient(String pearId) {
		if (pearId == null)
			return;
		PendingRequest pendingRequest = pendingRequests.get(pearId);
		if (pendingRequest == null)
			resetClient(pearId);
	}

	private synchronized void resetClient(String pearId) {
		pendingRequests.put(pearId, new PendingRequest());
	}

	private synchronized void sendClient(
			String toClientId, Element paquet) {
		PendingRequest pendingRequest = pendingRequests.get(toClientId);
		// Copied with importNode because the node belongs to another document.
		pendingRequest.bundle.appendChild(pendingRequest.request.importNode(paquet, true));
		pendingRequest.readyToSend = true;
		notifyAll();
	}

	/**
	 * A paquet with no application is not forwarded. With clients A, B and C, a paquet from A is
	 * copied to B and C only.
	 */
	private synchronized void broadcastClients(
			Element paquet, String fromClientId) {
		NodeList applications = paquet.getElementsByTagName("application");
		if (applications.getLength() < 1)
			return;
		for (String toClientId : pendingRequests.keySet()) {
			if (toClientId.equals(fromClientId))
				continue;
			sendClient(toClientId, paquet);
		}
	}

	private synchronized PendingRequest getPendingRequest(
			String pearId, boolean waitRequest) {
		if (waitRequest)
			while (true) {
				PendingRequest pendingRequest = pendingRequests.get(pearId);
				if (pendingRequest == null || pendingRequest.readyToSend)
					break;
				try {
					wait();
				} catch (InterruptedException exc) {}
			}
		// Hands back the filled request and installs an empty one, so each queued item is
		// delivered once.
		addClient(pearId);
		PendingRequest old = pendingRequests.get(pearId);
		resetClient(pearId);
		return old;
	}

	/**
	 * notifyAll requires the caller to hold the server's monitor, as exchangeXML does.
	 */
	protected void addPendingApplicationToClient(String pearId, Element applicationNode) {
		PendingRequest pendingRequest = pendingRequests.get(pearId);
		pendingRequest.localPaquet.appendChild(
				pendingRequest.request.importNode(applicationNode, true));
		pendingRequest.readyToSend = true;
		notifyAll();
	}

	/**
	 * A login ask is answered to everyone through broadcastApplication. Any other application is
	 * wrapped in an application element, and a copy is queued for every known client.
	 */
	protected void addPendingApplication(String applicationName, Element applicationArgument) {
		try {
			if (loginApplicationName.equals(applicationName)) {
				String ask = applicationArgument.getAttribute(askToken);
				if (connectToken.equals(ask))
					broadcastApplication(loginApplicationName,
							createUserAnswer(acceptToken));
				else if (disconnectToken.equals(ask))
					broadcastApplication(loginApplicationName,
							createUserAnswer(unknownToken));
				return;
			}
			DocumentBuilder documentBuilder = DocumentBuilderFactory.
					newInstance().newDocumentBuilder();
			Document emptyRequest = documentBuilder.newDocument();
			emptyRequest.setXmlStandalone(true);
			Element applicationNode = emptyRequest.createElement("application");
			applicationNode.setAttribute("name", applicationName);
			if (applicationArgument != null)
				applicationNode.appendChild(emptyRequest.importNode(applicationArgument, true));
			for (String pearId : pendingRequests.keySet())
				addPendingApplicationToClient(pearId, applicationNode);
		} catch (ParserConfigurationException exc) {
			Log.keepLastException("Server::addPendingApplication", exc);
		}
	}
}
