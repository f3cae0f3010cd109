package network.chat;

/**
 * A line of the chat and who said it.
 */
public class ChatQuote
{
	public final String speaker;
	public final String text;

	public ChatQuote(String speaker, String text) {
		this.speaker = speaker;
		this.text = text;
	}

	/**
	 * The form a quote takes both in the chat area and in saved files, one per line.
	 */
	public String toString() {
		return speaker + ": " + text;
	}
}
