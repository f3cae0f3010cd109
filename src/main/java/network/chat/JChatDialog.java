/*
 * Puts a JChat panel in a TitledDialog owned by the frame and given "Chat".
 */
package network.chat;

import javax.swing.JFrame;

import misc.TitledDialog;

/**
 * The dialog holding the chat.
 */
@SuppressWarnings("serial")
public class JChatDialog extends TitledDialog
{
	public JChatDialog(JFrame owner, JChat jChat) {
		super(owner, "Chat");
		setContent(jChat);
	}
}
