/*
 * Keeps the chat's quotes, both the local speaker's and those from the link, and tells registered
 * ChatObservers of each new quote, of renames, of clearing and of changes to the unsaved flag. As
 * a Waiter it registers with a Protocol under the "chat" name. talk sends a quote through that
 * Protocol and stores it, while receive builds quotes from the speaker and text attributes of
 * incoming elements.
 */
package network.chat;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import network.Protocol;
import network.Waiter;

import org.w3c.dom.Element;

/**
 * The quotes talked here and received over the link.
 */
public class Chat implements Waiter
{
	public static final String applicationName = "chat";
	public static final String speakerToken = "speaker";
	public static final String textToken = "text";

	private Protocol protocol;
	private String speaker;
	private Vector<ChatQuote> quotes = new Vector<ChatQuote>();
	private boolean modified = false;

	public Chat(String speaker) {
		this.speaker = speaker;
	}

	@Override
	public synchronized void setProtocol(Protocol protocol) {
		// The old protocol is left first, so only one protocol delivers here; null just detaches.
		if (this.protocol != null) this.protocol.removeWaiter(applicationName, this);
		this.protocol = protocol;
		if (protocol != null) protocol.addWaiter(applicationName, this);
	}

	public String getSpeaker() {
		return speaker;
	}

	public boolean getModified() {
		return modified;
	}

	public void talk(String text) {
		// Without a protocol the quote is still kept and shown locally.
		if (protocol != null)
			protocol.send(applicationName, speakerToken, speaker, textToken, text);
		addQuote(new ChatQuote(speaker, text));
	}

	@Override
	public void receive(Element argument) {
		addQuote(new ChatQuote(argument.getAttribute(speakerToken), argument.getAttribute(textToken)));
	}

	/**
	 * Synchronized because receive runs on the link's threads while talk runs on the Swing one.
	 */
	private synchronized void addQuote(ChatQuote quote) {
		quotes.add(quote);
		broadcastTalk(quote);
		setModified(true);
	}

	public void renameSpeaker(String speaker) {
		this.speaker = speaker;
		for (ChatObserver chatObserver : chatObservers)
			chatObserver.renameSpeaker(speaker);
	}

	public synchronized void clear() {
		quotes.clear();
		for (ChatObserver chatObserver : chatObservers)
			chatObserver.clearChat();
		setModified(false);
	}

	public synchronized void save(File file) throws IOException {
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			for (ChatQuote quote : quotes)
				out.println(quote);
		}
		// Reached only after the file opened, so a failure to open leaves the chat marked unsaved.
		setModified(false);
	}

	private void setModified(boolean modified) {
		// Observers hear only real changes; e.g. a second unsaved quote does not notify again.
		if (this.modified == modified)
			return;
		this.modified = modified;
		for (ChatObserver chatObserver : chatObservers)
			chatObserver.chatModifiedChange(modified);
	}

	Vector<ChatObserver> chatObservers = new Vector<ChatObserver>();

	public void addChatObserver(ChatObserver chatObserver) {
		chatObservers.add(chatObserver);
	}

	public void broadcastTalk(ChatQuote quote) {
		for (ChatObserver chatObserver : chatObservers)
			chatObserver.talk(quote);
	}
}
