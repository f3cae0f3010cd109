/*
 * Shared base for the peer transports: it keeps the waiters registered per application name,
 * builds and reads the XML bundle format, and hands each received application argument to its
 * waiters. Outgoing calls go through send, which a subclass turns into network traffic in
 * addPendingApplication. Incoming bundles are spread by broadcastApplications, single applications
 * by broadcastApplication. Running state is tracked through currentThread unless a subclass
 * overrides isAlive.
 */
package network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import misc.Log;
import misc.XML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract	class		Protocol
{
    public  static  final	boolean		trace=false;

    static {
	// Runs once when the class is loaded, so the IPv4 preference is set before any protocol object
	// is built.
	setIpV4();
    }

    /**
     * Bundle layout: a bundle holds paquets, each paquet carries a pearId and holds applications,
     * and each application has a name and at most one argument element.
     */
    public	static	final	String		bundleToken="bundle";
    public	static	final	String		waitAnswerToken="waitAnswer";
    public	static	final	String		paquetToken="paquet";
    public	static	final	String		pearIdToken="pearId";
    public	static	final	String		applicationToken="application";
    public	static	final	String		nameToken="name";
    public	static	final	String		argumentToken="argument";

    public	static	final	String		DodwanProtocolType="DodwanProtocol";
    public	static	final	String		ServerProtocolType="ServerProtocol";
    public	static	final	String		ClientProtocolType="ClientProtocol";

    public	static	final	void		setIpV4()
    {
	Properties	props=System.getProperties();
	props.setProperty("java.net.preferIPv4Stack","true");
	System.setProperties(props);
    }                                                                    

    protected	String	type;

    public	String	getType()
    {
	return type;
    }

    /**
     * A random 64-bit value in uppercase hexadecimal that tags this peer's paquets and messages;
     * DodwanProtocol compares it to skip its own messages.
     */
    protected	final	String	pearId=Long.toHexString((new Random()).nextLong()).toUpperCase();
						  
    protected	Thread	currentThread;

    public	Protocol(String type)
    {
	this.type=type;
    }

    public	abstract	void	start();

    public	synchronized	boolean	isAlive()
    {
	return (currentThread!=null)&&(currentThread.isAlive());
    }

    public				void	stop()
    {
	// Only clears the field; a loop that checks it, as the one in Client.start does, ends on its
	// own after its current step.
	currentThread=null;
    }

    public	class	PendingRequest
    {
	public	Document	request;
	public	Element		bundle;
	public	Element		localPaquet;
	public	boolean		readyToSend;

	public	PendingRequest()
	{
	    try {
		DocumentBuilderFactory	factory		= DocumentBuilderFactory.newInstance();
		DocumentBuilder		builder		= factory.newDocumentBuilder();
		request				= builder.newDocument();
		request.setXmlStandalone(true);
		bundle				= request.createElement(bundleToken);
		request.appendChild(bundle);
		localPaquet			= request.createElement(paquetToken);
		localPaquet.setAttribute(pearIdToken,pearId);
		bundle.appendChild(localPaquet);				
	    } catch (ParserConfigurationException e) {
		// If no parser can be configured the failure is logged and the document and element fields
		// stay null.
		Log.keepLastException("Protocol::PendingRequest",e);
	    }
	}
    }

    public static	Element		getBundle(InputStream	in)
	throws	IOException
    {
	return XML.readDocument(in).getDocumentElement();
    }


    protected	void	broadcastApplication(String	applicationName,Element	applicationArgument)
    {
	final Vector<Waiter>	waiters=namedWaiters.get(applicationName);
	if (waiters==null) /* no waiter to warn */
	    return;
	// Each waiter gets its own thread, so a slow waiter does not hold up the others and the order
	// of delivery across waiters is not fixed; the argument may be null.
	for (final Waiter	waiter:waiters) /* one thread per waiter */
	    new Thread(){
		    public void run(){
			waiter.receive(applicationArgument);
		    }
		}.start();
    }

    protected	synchronized	void	broadcastApplications(Element	bundle)
    {
	NodeList paquets=bundle.getElementsByTagName(paquetToken);
	// Paquets and applications are walked from last to first, and getElementsByTagName searches
	// all descendants; with two paquets holding A and then B, the waiters of B are started first.
	for (int i=paquets.getLength()-1;i>=0;i--){
	    Element	paquet=(Element)paquets.item(i);
	    NodeList	applications=paquet.getElementsByTagName(applicationToken);
	    for (int j=applications.getLength()-1;j>=0;j--){
		Element	application=(Element)applications.item(j);
		String	applicationName=application.getAttribute(nameToken);
		NodeList	applicationArguments=application.getElementsByTagName(argumentToken);
		// A second argument element throws out of this method, leaving the applications not yet
		// walked undelivered while earlier ones are already started.
		if (applicationArguments.getLength()>1)
		    throw	new IllegalArgumentException("too many argument for application "+applicationName);
		broadcastApplication(applicationName,(Element)applicationArguments.item(0));
	    }
	}
    }


    protected	abstract	void	addPendingApplication(String	applicationName,Element	applicationArgument);


    /**
     * Application name to its waiters; a name has an entry only while it has at least one waiter,
     * so broadcastApplication returns early for names nobody waits on.
     */
    private	Hashtable<String,Vector<Waiter>>	namedWaiters=new Hashtable<String,Vector<Waiter>>();

    public	synchronized	void	addWaiter(String	applicationName,Waiter	waiter)
    {
	if (waiter==null)
	    return;
	Vector<Waiter>	waiters=namedWaiters.get(applicationName);
	if (waiters==null)
	    namedWaiters.put(applicationName,waiters=new	Vector<Waiter>());
	// The same waiter added twice under one name is held once.
	if (!waiters.contains(waiter))
	    waiters.add(waiter);
    }

    public	synchronized	void	removeWaiter(String	applicationName,Waiter	waiter)
    {
	if (waiter==null)
	    return;
	Vector<Waiter>	waiters=namedWaiters.get(applicationName);
	if (waiters==null)
	    return;
	waiters.remove(waiter);
	if (waiters.size()<1)
	    namedWaiters.remove(applicationName);
    }

    public	synchronized	void	send(String	applicationName,Element	applicationArgument)
    {
	addPendingApplication(applicationName,applicationArgument);
    }

    public	synchronized	void	send(String	applicationName,String...	args)
    {
	Element	applicationArgument=createArgument();
	// args are name/value pairs: send("move","x","3","y","4") gives an argument element with x="3"
	// and y="4".
	for (int	i=0;i<args.length;i+=2)
	    applicationArgument.setAttribute(args[i],args[i+1]);
	send(applicationName,applicationArgument);
    }

    public	static	Element		createArgument()
    {
	try{
	    DocumentBuilder builder=DocumentBuilderFactory.newInstance().newDocumentBuilder();
	    Document doc=builder.newDocument();
	    // Each argument gets a fresh document of its own; null is returned if no parser can be
	    // configured.
	    return doc.createElement(argumentToken);
	} catch (ParserConfigurationException e){
	    return null;
	}
    }
	
}
