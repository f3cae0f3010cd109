/*
 * Lays out a tool bar with the protocol, login and chat buttons, a read-only area listing the
 * quotes, and at the bottom the speaker's name beside a text field. Enter in the field hands its
 * text to Chat.talk. As a ChatObserver the panel appends each quote, empties the area on clear and
 * shows a new speaker name.
 */
package network.chat;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import misc.Util;

import network.ProtocolManager;
import network.login.LoginManager;

/**
 * The quotes with their speakers, and a field whose Enter talks.
 */
@SuppressWarnings("serial")
public class JChat extends JPanel implements ChatObserver, ActionListener
{
	private Chat chat;
	private JTextArea quotesArea = new JTextArea(10, 30);
	private JTextField talkField = new JTextField();
	private JLabel speakerLabel = new JLabel();

	public JChat(ProtocolManager protocolManager, LoginManager loginManager, ChatManager chatManager) {
		super(new BorderLayout());
		chat = chatManager.getChat();
		JToolBar toolBar = new JToolBar();
		protocolManager.addIconButtons(toolBar);
		loginManager.addIconButtons(toolBar);
		chatManager.addIconButtons(toolBar);
		Hashtable<String, AbstractButton> buttons = new Hashtable<String, AbstractButton>();
		// Buttons are collected by command so ChatManager can tie its Save button to the chat's
		// unsaved state.
		Util.collectButtons(buttons, toolBar);
		chatManager.addActiveButtons(buttons);
		quotesArea.setEditable(false);
		JPanel talkPanel = new JPanel(new BorderLayout());
		talkPanel.add(speakerLabel, BorderLayout.WEST);
		talkPanel.add(talkField, BorderLayout.CENTER);
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(quotesArea), BorderLayout.CENTER);
		add(talkPanel, BorderLayout.SOUTH);
		talkField.addActionListener(this);
		chat.addChatObserver(this);
		// Fills the speaker label now, since the observer call only comes on later renames.
		renameSpeaker(chat.getSpeaker());
	}

	public void actionPerformed(ActionEvent e) {
		// An empty field sends nothing; spaces alone are still sent.
		if ("".equals(talkField.getText()))
			return;
		chat.talk(talkField.getText());
		// The quote comes back through talk below, which appends it on the Swing thread.
		talkField.setText("");
	}

	// quotes received over the link come on its threads
	public void talk(final ChatQuote quote) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				quotesArea.append(quote + "\n");
			}
		});
	}

	public void renameSpeaker(String which) {
		speakerLabel.setText(which + ": ");
	}

	public void chatModifiedChange(boolean modified) {
	}

	public void clearChat() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				quotesArea.setText("");
			}
		});
	}
}
