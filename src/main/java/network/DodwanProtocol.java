/*
 * Exchanges application calls with other peers through Dodwan publish/subscribe topics instead of
 * a client/server connection. Each call is published at once as a small XML document stamped with
 * this peer's pearId on the current topic. While started, a subscription on that topic parses
 * incoming documents, skips those carrying our own pearId, records each argument in a per-topic
 * history and hands it to waiters; addWaiter replays that history to newcomers. A second
 * subscription, made in the constructor and independent of start and stop, gathers topics
 * announced through publishTopic with their initial arguments and tells registered observers of
 * each one.
 */
package network;

import casa.dodwan.docware.Descriptor;
import casa.dodwan.message.Message;
import casa.dodwan.run.Dodwan;
import casa.dodwan.util.Processor;
import casa.dodwan.util.SystemEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import misc.Log;
import misc.XML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DodwanProtocol extends Protocol
{
    public static final boolean trace=false;

    /**
     * Static, so each constructor call sets these for every instance; topic names stored here
     * carry topicPrefix, while names exchanged with callers and observers are without it.
     */
    static public String topicPrefix;
    static public String topicPublish;

    /**
     * Arguments received, per full topic name and then per application name, in arrival order; an
     * entry may be null when an application came without an argument.
     */
    private	 Hashtable<String,Hashtable<String,Vector<Element>>>	history=new Hashtable<String,Hashtable<String,Vector<Element>>>();
    /**
     * Initial argument of each announced topic, keyed by full topic name; a later announcement of
     * the same topic replaces the earlier one.
     */
    private	 Hashtable<String,Element>	  			topicsPublished=new Hashtable<String,Element>();
    /**
     * Full name of the current topic, topicPrefix alone until setTopic is called.
     */
    private	 String				  			topic;
    private	 Processor<Message>			  		processor;
    private	 Dodwan				 			dodwan;

    public	 String			  			getTopic()
    {
	// With prefix game. and current topic game.chess this returns chess.
	return topic.substring(topicPrefix.length());
    }

    public	 Element		  			getInitArgument(String	topic)
    {
	return topicsPublished.get(topicPrefix+topic);
    }

    public	 DodwanProtocol			(String	topicPrefix,String	topicPublish)
    {
	super(Protocol.DodwanProtocolType);
	this.topicPrefix=topicPrefix;
	this.topicPublish=topicPublish;
	topic=topicPrefix;
	try {
	    dodwan=new Dodwan();
	    // The topics' processor is not the one of start, so the protocol is not alive before it.
	    Processor<Message>	topicsProcessor= new Processor<Message>(){
		@Override
		public void process(Message message) {
		    try {
			// The full topic name travels as a descriptor attribute set by publishTopic through
			// sendXML; the payload holds only the initial argument.
			String	topic=message.getDescriptor().getAttribute("topicPublished");
			ByteArrayInputStream	buf=new ByteArrayInputStream(message.getPayload());
			Document	request = XML.readDocument(buf);
			topicsPublished.put(topic,request.getDocumentElement());
			broadcastNewTopic(topic.substring(DodwanProtocol.topicPrefix.length()));
		    } catch (Exception e){
			Log.keepLastException("DodwanProtocol::process",e);
		    }
		}
	    };
	    Descriptor pattern		    = new Descriptor();
	    pattern.setAttribute("topic", topicPublish);
	    dodwan.pubSubService.addSubscription(topicPublish, pattern , topicsProcessor);
	} catch (Exception e){
	    Log.keepLastException("DodwanProtocol::",e);
	    // with no service the protocol can't work: its maker is told, not left with null
	    throw new IllegalStateException(e);
	}
    }

    public	 void	publishTopic		(String	topic,Element	initArgument)
    {
	try {
	    DocumentBuilderFactory factory	= DocumentBuilderFactory.newInstance();
	    DocumentBuilder builder		= factory.newDocumentBuilder();
	    Document request	= builder.newDocument();
	    request.setXmlStandalone(true);
	    request.appendChild(request.importNode(initArgument,true));
	    // The copy is announced on the topicPublish channel, not on the topic itself, so peers
	    // learn of it through their constructor-made subscription.
	    sendXML(topicPublish,request,"topicPublished",topicPrefix+topic);
	} catch (Exception e){
	    Log.keepLastException("DodwanProtocol::publishGameName",e);
	}
    }

    public	void		setTopic(String	topic)
    {
	// The subscription is removed under the old name before the name changes, since stop looks it
	// up by the current topic; an inactive protocol only has its name changed.
	boolean	isAlive=isAlive();
	if(isAlive)
	    stop();
	this.topic=topicPrefix+topic;
	if(isAlive){
	    start();
	}
    }

    public	synchronized	 void			start()
    {
	// History is kept per topic and survives stop, so coming back to a topic keeps what was
	// received there before.
	if (history.get(topic)==null)
	    history.put(topic,new	Hashtable<String,Vector<Element>>());
	processor= new Processor<Message>(){
					      @Override
					      public void process(Message	message) {
						  try {
						      ByteArrayInputStream	buf=new ByteArrayInputStream(message.getPayload());
						      Document	request =XML.readDocument(buf);
						      NodeList	applications=request.getElementsByTagName(applicationToken);
						      for (int i=0;i<applications.getLength();i++){
							  Element		application=(Element)applications.item(i);
							  String		applicationName=application.getAttribute(nameToken);
							  // Applications stamped with this peer's pearId are skipped;
							  // addPendingApplication stamps every application this object sends.
							  if (!pearId.equals(application.getAttribute(pearIdToken))){
							      /* we broadcast message only if they were not emited by our self */
							      NodeList	applicationArguments=application.getElementsByTagName(argumentToken);
							      // A second argument element aborts the rest of this message,
							      // while applications earlier in it have already been recorded
							      // and delivered.
							      if (applicationArguments.getLength()>1)
								  throw	new IllegalArgumentException("too many argument for application "+applicationName);
							      // item(0) is null when the application has no argument, and that
							      // null is recorded and delivered as it is.
							      Element	applicationArgument=(Element)applicationArguments.item(0);
							      // The topic field is read when a message arrives, so the record
							      // goes under whichever topic is current at that moment.
							      if (history.get(topic).get(applicationName)==null)
								  history.get(topic).put(applicationName,new Vector<Element>());
							      history.get(topic).get(applicationName).add(applicationArgument);
							      broadcastApplication(applicationName,applicationArgument);
							  }
						      }
						  } catch (Exception e){
						      Log.keepLastException("DodwanProtocol::process",e);
						  }
					      }
					  };
	Descriptor pattern    = new Descriptor();
	pattern.setAttribute("topic", topic);
	dodwan.pubSubService.addSubscription(topic, pattern , processor);
    }

    public	synchronized	boolean		isAlive()
    {
	// Alive here means a subscription is held, between start and stop; the inherited currentThread
	// is not used.
	return processor!=null;
    }

    public	synchronized	 void			stop()
    {
	dodwan.pubSubService.removeSubscription(topic);
	processor=null;
    }

    public	synchronized	void	addWaiter(final String	applicationName,final Waiter	waiter)
    {
	super.addWaiter(applicationName,waiter);
	// Replay happens only for a non-null waiter with something recorded under that name on the
	// current topic; it runs on its own thread and may interleave with live deliveries.
	if ((waiter!=null)&&(history.get(topic)!=null)&&(history.get(topic).get(applicationName)!=null))
	    new	Thread(){
		    public  void	run(){
			try {
			    // a copy, as arguments go on arriving while they are replayed
			    for (Element applicationArgument	: new Vector<Element>(history.get(topic).get(applicationName))){
				waiter.receive(applicationArgument);
			    }
			} catch (Exception e){
			    Log.keepLastException("DodwanProtocol::addWaiter",e);
			}
		    }
		}.start();
    }

    /**
     * Unlike a queued request, each application is published at once in a document whose root is
     * the application element; Document.getElementsByTagName also matches the root, so the
     * processor in start finds it.
     */
    protected	 void		addPendingApplication(String applicationName,Element applicationArgument) {
	try {
	    DocumentBuilderFactory	factory	= DocumentBuilderFactory.newInstance();
	    DocumentBuilder		builder = factory.newDocumentBuilder();
	    Document		request		= builder.newDocument();
	    request.setXmlStandalone(true);
	    Element		applicationNode = request.createElement(applicationToken);
	    applicationNode.setAttribute(nameToken,applicationName);
	    applicationNode.setAttribute(pearIdToken,pearId);
	    if (applicationArgument!=null)
		applicationNode.appendChild(request.importNode(applicationArgument,true));
	    request.appendChild(applicationNode);
	    sendXML(topic,request);
	} catch (Exception e){
	    Log.keepLastException("DodwanProtocol::addPendingApplication",e);
	}
    }

    protected	 void		sendXML(String	topic,Document request,String...	args)
	throws Exception{
	ByteArrayOutputStream	buf=new ByteArrayOutputStream();
	XML.writeDocument(request,buf);
	Descriptor descriptor = new Descriptor(); 
	descriptor.setUniqueDocumentId();
	descriptor.setAttribute("cachable", "true");           
	// Messages expire five minutes after sending: 5*60*1000 = 300000 ms.
	descriptor.setDeadline(new Date(System.currentTimeMillis()+5*60*1000));
	descriptor.setSource(SystemEnvironment.host);
	descriptor.setAttribute("topic", topic);	
	// Extra attributes come as name/value pairs, as publishTopic passes topicPublished followed by
	// the full topic name.
	for (int	i=0;i<args.length;i+=2)
	    descriptor.setAttribute(args[i],args[i+1]);
	Message message = new Message();                      
	message.setDescriptor(descriptor);                                 
	message.setPayload(buf.toByteArray()); 

	dodwan.pubSubService.publish(message);	
    }
    

    Vector<DodwanProtocolObserver>	dodwanProtocolObservers=new Vector<DodwanProtocolObserver>();

    /**
     * A new observer is told at once of every topic already known, without its prefix, as
     * broadcastNewTopic tells them.
     */
    public	void			addDodwanProtocolObserver(DodwanProtocolObserver	dodwanProtocolObserver)
    {
	dodwanProtocolObservers.add(dodwanProtocolObserver);
	for (String	topic	:	topicsPublished.keySet())
	    dodwanProtocolObserver.newTopic(topic.substring(topicPrefix.length()));
    }

    public	void			removeDodwanProtocolObserver(DodwanProtocolObserver	dodwanProtocolObserver)
    {
	dodwanProtocolObservers.remove(dodwanProtocolObserver);
    }

    /**
     * Callers pass names already stripped of topicPrefix; observers are told in the order they
     * were added, on the caller's thread.
     */
    public	void			broadcastNewTopic(String	topic)
    {
	for (DodwanProtocolObserver	dodwanProtocolObserver	:	dodwanProtocolObservers){
	    dodwanProtocolObserver.newTopic(topic);
	}
    }

}
