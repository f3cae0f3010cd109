/*
 * Builds the chess application's menu bar in two stages. First each manager adds its items to the
 * menus it is given, and each option item is also offered to the tool bar manager as a check box.
 * Then buttons from the File, Moves, Network and Chat menus are collected into one table, and
 * every manager except the login manager gets that table to register the buttons it enables and
 * disables.
 */
package chess.view;

import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import misc.ApplicationManager;
import misc.ToolBarManager;
import misc.Util;

import network.login.LoginManager;

/**
 * <p>
 * This class is a menu bar for chess appl.
 * </p>
 * <p>
 * It contains Appl  File menu.
 * It contains Moves menu.
 * It contains Help  menu.
 * It contains Options  menu.
 * </p>
 */
public class JChessMenuBar extends JMenuBar {
	public JChessMenuBar(
		ApplicationManager controllerManager,
		ApplicationManager gameManager,
		ApplicationManager protocolManager,
		LoginManager loginManager,
		ApplicationManager chatManager,
		ApplicationManager helpManager,
		ToolBarManager toolBarManager,
		JChessboard jChessboard) {
		// With the X axis layout, the glue added after Options pushes the Help menu to the far
		// right.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// configure menu
		final JMenu
			// File
			fileMenu  =Util.addJMenu(this,"File"),
			movesMenu =Util.addJMenu(this,"Moves"),
			networkMenu =Util.addJMenu(this,"Network"),
			chatMenu =Util.addJMenu(this,"ChatM"),
			// Options
			optionMenu=Util.addJMenu(this,"Options")
		;
		this.add(Box.createHorizontalGlue());
		final JMenu
			// Help
			helpMenu  =Util.addJMenu(this,"Help")
		;
		// fill menus
		gameManager.addMenuItem(new JMenu[]{fileMenu, movesMenu});
		controllerManager.addMenuItem(new JMenu[]{fileMenu});
		protocolManager.addMenuItem(new JMenu[]{networkMenu});
		loginManager.addMenuItem(networkMenu);
		chatManager.addMenuItem(new JMenu[]{chatMenu});
		Util.addCheckMenuItem(JChessboard.tipActionsNames, jChessboard, optionMenu);
		helpManager.addMenuItem(new JMenu[]{helpMenu});
		toolBarManager.addMenuItem(new JMenu[]{helpMenu});
		// Each item in the options menu is passed to the tool bar manager as a check box.
		for (int i=0;i<optionMenu.getItemCount();i++)
			toolBarManager.addCheckBox(optionMenu.getItem(i));


		// The Options and Help menus are not scanned, so their items are not in the table.
		Hashtable<String,AbstractButton> buttons = new Hashtable<>();
		Util.collectButtons(buttons, fileMenu);
		Util.collectButtons(buttons, movesMenu);
		Util.collectButtons(buttons, networkMenu);
		Util.collectButtons(buttons, chatMenu);

		controllerManager.addActiveButtons(buttons);
		helpManager.addActiveButtons(buttons);

		toolBarManager.addActiveButtons(buttons);
		gameManager.addActiveButtons(buttons);
		chatManager.addActiveButtons(buttons);
		protocolManager.addActiveButtons(buttons);
	}
}
