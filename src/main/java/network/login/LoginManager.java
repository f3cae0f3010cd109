/*
 * Provides Login and Logout actions, dispatched by name through Util to actionLogin and
 * actionLogout, and a label showing the user and state of the Login. Logging in asks for a name
 * and a password in a dialog, stores the name in Config, and passes the name with the SHA-1 of the
 * password to Login.log. As a LoginObserver only state changes matter here, and each one rewrites
 * the label.
 */
package network.login;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import misc.ApplicationManager;
import misc.Bundle;
import misc.Config;
import misc.OwnFrame;
import misc.Util;

/**
 * Asks a name and a password to log in over the link, logs out, and shows the state the answer
 * brings.
 */
public class LoginManager implements ApplicationManager, ActionListener, LoginObserver
{
	public static final List<String> actionsNames = Arrays.asList("Login", "Logout");

	public static final Hashtable<String, Method> actionsMethod = Util.collectMethod(LoginManager.class, actionsNames);

	private OwnFrame controller;
	private Login login;
	private JLabel stateLabel = new JLabel();

	public LoginManager(OwnFrame controller, Login login) {
		this.controller = controller;
		this.login = login;
		login.addLoginObserver(this);
		// Fills the label now, since observers are told only of later changes.
		loginState(login.getState());
	}

	public void actionPerformed(ActionEvent e) {
		Util.actionPerformed(actionsMethod, e, this);
	}

	public void actionLogin() {
		// Prefilled with the last name typed, else with the login's current name.
		JTextField nameField = new JTextField(Config.getString("loginLogin", login.getLogin()), 15);
		JPasswordField passwordField = new JPasswordField(15);
		JPanel panel = Util.getGridBagPanel();
		Util.addLabelField(panel, "Login", nameField);
		Util.addLabelField(panel, "Password", passwordField);
		// Cancel or closing the dialog leaves everything unchanged.
		if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(controller.getJFrame(), panel,
				Bundle.getTitle("Login"), JOptionPane.OK_CANCEL_OPTION))
			return;
		Config.setString("loginLogin", nameField.getText());
		// Only the password's SHA-1, as 40 hex digits, is passed on.
		login.log(nameField.getText(), Util.sha1(new String(passwordField.getPassword())));
	}

	public void actionLogout() {
		login.unlog();
	}

	public void updateLogin(String login) {
	}

	public void updateGroup(String group) {
	}

	public void updateGroups(String[] groups) {
	}

	public void infoGroup(Login.Group group) {
	}

	public void loginState(String state) {
		// The bundle pattern gets the login as {0} and the state as {1}.
		stateLabel.setText(MessageFormat.format(Bundle.getLabel("LoginState"), login.getLogin(), state));
	}

	public void addMenuItem(JMenu... jMenu) {
		Util.addMenuItem(actionsNames, this, jMenu[0]);
	}

	/**
	 * The buttons, then the login state.
	 */
	public void addIconButtons(Container... containers) {
		Util.addIconButton(actionsNames, this, containers[0]);
		// The label follows the buttons in the same container.
		containers[0].add(stateLabel);
	}

	public void addActiveButtons(Hashtable<String, AbstractButton> buttons) {
	}
}
