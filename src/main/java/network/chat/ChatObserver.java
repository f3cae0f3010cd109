/*
 * Callback interface for chat quotes, speaker renames, modified-flag changes and clearing.
 */
package network.chat;

public interface ChatObserver
{
	void talk( ChatQuote quote );
	void renameSpeaker( String which );
	void chatModifiedChange(boolean modified );
	void clearChat();
}
