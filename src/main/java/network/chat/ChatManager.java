/*
 * Offers the chat's rename, save and clear actions as menu items and icon buttons and runs them
 * through Util's reflective dispatch, where each name in actionsNames is served by the public
 * method action + name. As an observer of the chat it reacts only to changes of the unsaved flag,
 * enabling or disabling every Save button handed to it through addActiveButtons.
 */
package network.chat;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import misc.ApplicationManager;
import misc.Bundle;
import misc.Config;
import misc.Log;
import misc.OwnFrame;
import misc.Util;

/**
 * Renames the speaker, saves the chat to a file and clears it.
 */
public class ChatManager implements ApplicationManager, ActionListener, ChatObserver
{
	public static final List<String> actionsNames = Arrays.asList("RenameSpeaker", "SaveChat", "ClearChat");

	/**
	 * Built once at class load; a name without its action method is missing from the table.
	 */
	public static final Hashtable<String, Method> actionsMethod = Util.collectMethod(ChatManager.class, actionsNames);

	private OwnFrame controller;
	private Chat chat;
	private Vector<AbstractButton> saveCommands = new Vector<AbstractButton>();

	public ChatManager(OwnFrame controller, Chat chat) {
		this.controller = controller;
		this.chat = chat;
		chat.addChatObserver(this);
	}

	public Chat getChat() {
		return chat;
	}

	public void actionPerformed(ActionEvent e) {
		Util.actionPerformed(actionsMethod, e, this);
	}

	public void actionRenameSpeaker() {
		String speaker = JOptionPane.showInputDialog(controller.getJFrame(), Bundle.getLabel("Speaker"), chat.getSpeaker());
		// Cancel returns null and a blank answer is ignored; otherwise the trimmed name is kept in
		// Config under chatLogin and given to the chat.
		if (speaker == null || "".equals(speaker.trim()))
			return;
		Config.setString("chatLogin", speaker.trim());
		chat.renameSpeaker(speaker.trim());
	}

	public void actionSaveChat() {
		JFileChooser jFileChooser = new JFileChooser();
		if (jFileChooser.showSaveDialog(controller.getJFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File file = jFileChooser.getSelectedFile();
		try {
			chat.save(file);
		} catch (Exception e) {
			// A failed save is only logged, so the chat stays marked unsaved.
			Log.keepLastException("ChatManager::actionSaveChat", e);
		}
	}

	public void actionClearChat() {
		chat.clear();
	}

	public void talk(ChatQuote quote) {
	}

	public void renameSpeaker(String which) {
	}

	/**
	 * Save is enabled while the chat is unsaved.
	 */
	public void chatModifiedChange(boolean modified) {
		for (AbstractButton command : saveCommands)
			command.setEnabled(modified);
	}

	public void clearChat() {
	}

	public void addMenuItem(JMenu... jMenu) {
		// Only the first menu passed is used.
		Util.addMenuItem(actionsNames, this, jMenu[0]);
	}

	public void addIconButtons(Container... containers) {
		Util.addIconButton(actionsNames, this, containers[0]);
	}

	public void addActiveButtons(Hashtable<String, AbstractButton> buttons) {
		// Found by its action command; its state is set at once from the chat, then kept in step
		// by chatModifiedChange.
		AbstractButton save = buttons.get("SaveChat");
		if (save == null)
			return;
		saveCommands.add(save);
		save.setEnabled(chat.getModified());
	}
}
