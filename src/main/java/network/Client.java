/*
 * Talks to one remote peer over HTTP: each exchange posts an XML bundle of queued application
 * calls and hands the applications in the answering bundle to local waiters. send queues an
 * application through the inherited send, which calls addPendingApplication, then posts the queue
 * on a thread of its own. start runs a loop that keeps posting requests marked waitAnswer. Both
 * paths take the queue through getPendingRequest, which swaps in an empty one, so each queued
 * application is taken by exactly one exchange.
 */
package network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import misc.Log;
import misc.XML;

import org.w3c.dom.Element;

public class Client extends Protocol
{
    public static final boolean trace=false;
    public static final boolean socketNotURL=false;

    private	String 	host;
    private	int	port;
    private String      uri="/";
    private Proxy	proxy;

    public Client(String	host,int	port)
    {
	super(ClientProtocolType);
	this.host=host;
	this.port=port;
    }

    public Client(String	host,int	port,String uri)
    {
	this(host,port);
	this.uri=uri;
    }

    public Client(String	host,int	port,String uri,String proxyHost,int proxyPort)
    {
	this(host,port,uri);
	this.proxy=new	Proxy(Proxy.Type.HTTP,new InetSocketAddress(proxyHost,proxyPort));
    }

    public Client(String	host,int	port,String proxyHost,int proxyPort)
    {
	this(host,port,"/",proxyHost,proxyPort);
    }

    public void	start()
    {
	new	Thread(){
	    public void	run()
	    {
		Log.writeLog("Protocol","Client started pulling to "+host+":"+port+"("+proxy+")");
		// The loop runs while this field still names this thread; stop sets it to null and a later
		// start replaces it, and either one ends this loop after its current exchange.
		currentThread=Thread.currentThread();
		while(currentThread==Thread.currentThread()){
		    long start=System.currentTimeMillis();
		    try {
			Log.writeLog("Protocol","client connected to "+host+":"+port+"("+proxy+")");
			// proxy stays null unless one of the proxy constructors set it.
			URLConnection	call=XMLConnection.getXMLConnection(new	URL("http",host,port,uri),proxy);
			exchangeXML(call,true);
		    } catch (IOException e) {
			long	stop=System.currentTimeMillis();
			// A failure after at least a second is printed and the loop posts again; one within a
			// second is kept in the log and ends the loop.
			if (stop-start>=1000){ /* the call was not blocked */
			    System.err.println("coucou:"+e);
			} else {
			    Log.keepLastException("Client::start",e);
			    break;
			}
		    }
		}
		Log.writeLog("Protocol","Client stopped pulling to "+host+":"+port+"("+proxy+")");
	    }
	}.start();
    }

    /**
     * Synchronized on the same monitor as getPendingRequest, so an application is queued wholly
     * before or wholly after a swap; the post runs on its own thread, so the caller does not wait
     * for the network.
     */
    public synchronized	void send(String applicationName,Element	applicationArgument)
    {
	super.send(applicationName,applicationArgument);
	new Thread(){
	    public void run(){
		try {
		    Log.writeLog("Protocol","client connected to "+host+":"+port+"("+proxy+")");
		    URLConnection	call=XMLConnection.getXMLConnection(new	URL("http",host,port,uri),proxy);
		    exchangeXML(call,false);
		} catch (IOException e) {
		    Log.keepLastException("Client::send",e);
		}
	    }
	}.start();
    }
    
    private	void exchangeXML(URLConnection	urlConnection,boolean	askWaiting)
	throws	IOException
    {
	// The output has to be closed before getInputStream, or the request body is not sent in full;
	// both streams are closed on a failure too.
	try (OutputStream	out=urlConnection.getOutputStream()) {
	    // The whole queue is taken, which may hold applications queued by other sends as well, so
	    // one exchange carries everything pending at that moment.
	    PendingRequest	pendingRequest=getPendingRequest();
	    if (askWaiting)
		pendingRequest.request.getDocumentElement().setAttribute("waitAnswer","yes");
	    XML.writeDocument(pendingRequest.request,out);
	    out.flush();
	}
	Element		bundle;
	try (InputStream	in=urlConnection.getInputStream()) {
	    bundle=getBundle(in);
	}
	broadcastApplications(bundle);
    }

    private PendingRequest	pendingRequest=new PendingRequest();

    /**
     * Swaps rather than clears, so applications queued after this point go into the next request
     * and are not lost from the one being written.
     */
    private synchronized PendingRequest getPendingRequest()
    {
	PendingRequest	old=pendingRequest;
	pendingRequest=new PendingRequest();
	return old;
    }


    /**
     * Reached through the synchronized send; the argument is deep-imported into the request's
     * document and becomes the only child of the new application element.
     */
    protected	void addPendingApplication(String	applicationName,Element	applicationArgument)
    {
	Element	applicationNode=
	    pendingRequest.request.createElement(applicationToken);
	applicationNode.setAttribute(nameToken,applicationName);
	if (applicationArgument!=null)
	    applicationNode.appendChild
		(pendingRequest.request.importNode(applicationArgument,true));
	pendingRequest.localPaquet.appendChild(applicationNode);
	pendingRequest.readyToSend=true;
    }

}
