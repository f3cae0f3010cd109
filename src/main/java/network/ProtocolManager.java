/*
 * Builds a Swing panel for choosing the link type and installs the chosen Protocol. The link type
 * is a server on a port, a client to host:port and URI (optionally through a proxy), a Dodwan
 * group, or none. Choices are persisted through Config and restored when the panel is built.
 * setProtocol stops the old protocol, starts the new one, pushes it to every Waiter and then tells
 * every ProtocolObserver. A background loop keeps the registered "no network" buttons disabled
 * while a protocol is alive. Swing action events reach the action* methods through a reflection
 * table keyed by the command tokens.
 */
package network;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import misc.ApplicationManager;
import misc.Bundle;
import misc.Config;
import misc.OwnFrame;
import misc.Util;

public class ProtocolManager implements ApplicationManager,
		ActionListener, DodwanProtocolObserver {

	/**
	 * Owner frame, used as the parent of the link-type dialog.
	 */
	private OwnFrame controller;

	/**
	 * Stays null when the Dodwan protocol cannot be built; the Dodwan radio button is then
	 * disabled and choosing Dodwan yields no protocol.
	 */
	private DodwanProtocol dodwanProtocol;

	/**
	 * Current protocol; null when none is set.
	 */
	private Protocol protocol;

	/**
	 * returns the current protocol
	 */
	public Protocol getProtocol() {
		return protocol;
	}

	/**
	 * Stops the old protocol before starting the new one, so a server port in use is released
	 * first. A null argument just stops the current protocol, and no observer is told.
	 */
	public void setProtocol(Protocol protocol) {
		if (this.protocol != null)
			this.protocol.stop();
		this.protocol = protocol;
		if (protocol != null)
			protocol.start();
		// Gives the newly started protocol's threads a chance to run before updateCommands reads
		// isAlive; the polling loop corrects the button state later in any case.
		Thread.yield();
		updateCommands();
		updateProtocol();
		broadcastStartProtocol();
	}

	public ProtocolManager(OwnFrame controller) {
		// Throwable is caught so that any failure while building the Dodwan protocol, including a
		// missing class, only disables that choice.
		try {
			dodwanProtocol = new DodwanProtocol("chessGame", "chessPublish");
			dodwanProtocol.addDodwanProtocolObserver(this);
		} catch (Throwable exc) {
			System.err.println("Pas de protocol Dodwan");
		}
		this.controller = controller;
		createGUI();
		start();
	}

	public void stop() {
		// Makes the polling loop exit after its current pass, because the thread no longer
		// matches.
		currentThread = null;
	}

	public void start() {
		new Thread() {
			public void run() {
				// The loop owns currentThread; a later start or stop replaces it and this loop
				// then ends.
				currentThread = Thread.currentThread();
				while (currentThread == Thread.currentThread()) {
					updateCommands();
					Util.sleep(5);
				}
			}
		}.start();
	}

	protected Thread currentThread;

	private JPanel protoPanel;

	private JRadioButton dodwanRB;

	/**
	 * Network card list.
	 */
	private JComboBox<String> nsHostCB;

	/**
	 * host of the IP protocol.
	 */
	private JComboBox<String> hostCB;

	/**
	 * port of the protocol.
	 */
	private JComboBox<Integer> portCB;

	/**
	 * The URI to use for the http protocol.
	 */
	private JComboBox<String> uriCB;

	/**
	 * Indicates that a proxy will be used.
	 */
	private JCheckBox proxyCheckBox;

	/**
	 * host of the proxy.
	 */
	private JComboBox<String> proxyHostCB;

	/**
	 * port of the proxy.
	 */
	private JComboBox<Integer> proxyPortCB;

	/**
	 * the dodwan groups.
	 */
	private JComboBox<String> dodwanCB;

	public void createGUI() {
		// Tracks the names already shown, so each address or host name is added once; "localhost"
		// is seeded to match the initial entry.
		final TreeSet<String> hosts = new TreeSet<String>();
		hosts.add("localhost");

		nsHostCB = new JComboBox<>(new Vector<String>(hosts));
		nsHostCB.setSelectedItem("localhost");
		// Interfaces are enumerated in a background thread so building the panel does not wait on
		// it; any exception ends the scan and keeps the entries found so far.
		new Thread() {
			@Override
			public void run() {
				try {
					Enumeration<NetworkInterface> e =
							NetworkInterface.getNetworkInterfaces();
					while (e.hasMoreElements()) {
						NetworkInterface ni = e.nextElement();
						Enumeration<InetAddress> e2 = ni.getInetAddresses();
						while (e2.hasMoreElements()) {
							InetAddress ia = e2.nextElement();
							// Both the numeric address and the host name of every interface
							// address are offered.
							for (String host : Arrays.asList(
									ia.getHostAddress(), ia.getHostName()))
								if (!hosts.contains(host)) {
									nsHostCB.addItem(host);
									hosts.add(host);
								}
						}
					}
				} catch (Exception e) {}
			}
		}.start();

		hostCB = new JComboBox<>();
		portCB = new JComboBox<>();
		uriCB = new JComboBox<>();
		proxyHostCB = new JComboBox<>();
		proxyPortCB = new JComboBox<>();
		dodwanCB = new JComboBox<>();
		// These Config keys are the same ones saved in actionLinkType, so the last confirmed
		// values come back on the next run.
		Config.loadJComboBox("hostProtocol", hostCB, "localhost");
		Config.loadJComboBoxInteger("portProtocol", portCB, "8080");
		Config.loadJComboBox("uriProtocol", uriCB, "/");
		Config.loadJComboBox("hostProxy", proxyHostCB, "localhost");
		Config.loadJComboBoxInteger("portProxy", proxyPortCB, "3128");
		Config.loadJComboBox("chessDodwanGroup", dodwanCB, "Vannes");
		hostCB.setEditable(true);
		portCB.setEditable(true);
		uriCB.setEditable(true);
		proxyHostCB.setEditable(true);
		proxyPortCB.setEditable(true);
		dodwanCB.setEditable(true);

		// With no stored type, the server choice is used.
		String protocolType = Config.getString(protocolTypeToken, setServerToken);

		protoPanel = Util.getGridBagPanel();

		Util.addLabelField(protoPanel, "AvailableNetworkCard", nsHostCB);

		Util.addLabel("ConnectionType", JLabel.CENTER, protoPanel, Util.GBCNL);

		Util.addRadioButton(setServerToken, this, group, protocolType,
				protoPanel, Util.GBC);
		Util.addComponent(hostCB, protoPanel, Util.GBC);
		Util.addComponent(new JLabel(":"), protoPanel, Util.GBC);
		Util.addComponent(portCB, protoPanel, Util.GBCNL);

		Util.addRadioButton(setClientToken, this, group, protocolType, protoPanel,
				Util.GBC);
		Util.addComponent(uriCB, protoPanel, Util.GBCNL);

		proxyCheckBox = Util.addCheckButtonConfig(setProxyToken, this, false,
				protoPanel, Util.GBC);
		Util.addComponent(proxyHostCB, protoPanel, Util.GBC);
		Util.addComponent(new JLabel(":"), protoPanel, Util.GBC);
		Util.addComponent(proxyPortCB, protoPanel, Util.GBCNL);

		dodwanRB = Util.addRadioButton(setDodwanToken, this, group, protocolType,
				protoPanel, Util.GBC);
		Util.addComponent(dodwanCB, protoPanel, Util.GBC);
		Util.addComponent(new JLabel(), protoPanel, Util.GBCNL);

		Util.addRadioButton(unsetProtocolToken, this, group, protocolType,
				protoPanel, Util.GBC);
		Util.addComponent(new JLabel(), protoPanel, Util.GBCNL);

		// Enables the fields that match the stored type; any unrecognised value falls to the
		// server case, consistent with the default above.
		if (unsetProtocolToken.equals(protocolType)) {
			actionUnsetProtocol();
		} else if (setDodwanToken.equals(protocolType)) {
			actionSetDodwan();
		} else if (setClientToken.equals(protocolType)) {
			actionSetClient();
		} else {
			actionSetServer();
		}
	}

	private ButtonGroup group = new ButtonGroup();

	/**
	 * LinkType is the only command put into menus and toolbars.
	 */
	public static final List<String> actionsNames = Arrays.asList("LinkType");

	public static final String protocolTypeToken = "ProtocolType";

	public static final String setServerToken = "SetServer";

	public static final String setClientToken = "SetClient";

	public static final String setDodwanToken = "SetDodwan";

	public static final String unsetProtocolToken = "UnsetProtocol";

	public static final List<String> typeActionsNames = Arrays.asList(
			setClientToken, setServerToken, setDodwanToken, unsetProtocolToken);

	public static final String setProxyToken = "SetProxy";

	/**
	 * Built once at class load from every token; actionPerformed passes each event and this table
	 * to Util.actionPerformed.
	 */
	public static final Hashtable<String, Method> actionsMethod = Util
			.collectMethod(ProtocolManager.class, Util.merge(actionsNames,
					typeActionsNames, Arrays.asList(setProxyToken)));

	public void actionPerformed(ActionEvent e) {
		Util.actionPerformed(actionsMethod, e, this);
	}

	/**
	 * Only the proxy check box is toggled here, not the proxy fields; callers set those through
	 * setProxyEnable.
	 */
	public synchronized void setIPEnable(boolean enable) {
		hostCB.setEnabled(enable);
		portCB.setEnabled(enable);
		uriCB.setEnabled(enable);
		proxyCheckBox.setEnabled(enable);
	}

	public synchronized void setProxyEnable(boolean enable) {
		proxyHostCB.setEnabled(enable);
		proxyPortCB.setEnabled(enable);
	}

	public synchronized void setDodwanEnable(boolean enable) {
		dodwanCB.setEnabled(enable);
	}

	/**
	 * A server needs only a port, so the IP fields are disabled first and the port is then
	 * re-enabled; reversing these two steps would leave the port disabled.
	 */
	public synchronized void actionSetServer() {
		setDodwanEnable(false);
		setIPEnable(false);
		portCB.setEnabled(true);
		setProxyEnable(false);
	}

	/**
	 * The proxy fields follow the check box through actionSetProxy.
	 */
	public synchronized void actionSetClient() {
		setDodwanEnable(false);
		setIPEnable(true);
		actionSetProxy();
	}

	public synchronized void actionSetProxy() {
		boolean selected = proxyCheckBox.isSelected();
		// Stored under "SetProxyChecked".
		Config.setBoolean(setProxyToken + "Checked", selected);
		setProxyEnable(selected);
	}

	public synchronized void actionSetDodwan() {
		setDodwanEnable(true);
		setIPEnable(false);
		setProxyEnable(false);
	}

	public synchronized void actionUnsetProtocol() {
		setDodwanEnable(false);
		setIPEnable(false);
		setProxyEnable(false);
	}

	/**
	 * Cancelling the dialog leaves the protocol and the saved settings untouched. OK saves the
	 * type and all combos, then builds the matching protocol. For example, client without proxy,
	 * "localhost", 8080 and "/" gives new Client("localhost", 8080, "/").
	 */
	public synchronized void actionLinkType() {
		dodwanRB.setEnabled(dodwanProtocol != null);
		if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(controller.getJFrame(), protoPanel,
				Bundle.getTitle("LinkType"), JOptionPane.OK_CANCEL_OPTION))
			return;

		// The type is the action command of the selected radio button in the shared group.
		String protocolType = group.getSelection().getActionCommand();
		Config.setString(protocolTypeToken, protocolType);
		Config.saveJComboBox("hostProtocol", hostCB);
		Config.saveJComboBoxInteger("portProtocol", portCB);
		Config.saveJComboBox("uriProtocol", uriCB);
		Config.saveJComboBox("hostProxy", proxyHostCB);
		Config.saveJComboBoxInteger("portProxy", proxyPortCB);
		Config.saveJComboBox("chessDodwanGroup", dodwanCB);

		Protocol protocol = null;
		// Without braces, each else belongs to the nearest if. "none" gives null. Dodwan without a
		// Dodwan protocol also gives null, because the client and server tests both fail.
		if (!unsetProtocolToken.equals(protocolType))
			if (setDodwanToken.equals(protocolType) && dodwanProtocol != null) {
				dodwanProtocol.setTopic((String) dodwanCB.getSelectedItem());
				protocol = dodwanProtocol;
			} else if (setClientToken.equals(protocolType))
				if (proxyCheckBox.isSelected()) {
					protocol = new Client(
							hostCB.getItemAt(hostCB.getSelectedIndex()),
							(portCB.getItemAt(portCB.getSelectedIndex())).intValue(),
							uriCB.getItemAt(uriCB.getSelectedIndex()),
							proxyHostCB.getItemAt(proxyHostCB.getSelectedIndex()),
							(proxyPortCB.getItemAt(proxyPortCB.getSelectedIndex())).intValue());
				} else
					protocol = new Client(
							hostCB.getItemAt(hostCB.getSelectedIndex()),
							(portCB.getItemAt(portCB.getSelectedIndex())).intValue(),
							uriCB.getItemAt(uriCB.getSelectedIndex()));
			else if (setServerToken.equals(protocolType))
				protocol = new Server((portCB.getItemAt(portCB.getSelectedIndex())).intValue());
		// Called even with null, which stops the previous protocol.
		setProtocol(protocol);
	}

	/**
	 * Dodwan callback that offers a newly seen topic. Null, empty and already listed topics are
	 * ignored, so each group appears once in the combo.
	 */
	public void newTopic(String topic) {
		if (topic == null || "".equals(topic))
			return;
		int size = dodwanCB.getItemCount();
		for (int i = 0; i < size; i++)
			if (topic.equals(dodwanCB.getItemAt(i)))
				return;
		dodwanCB.addItem(topic);
	}

	/**
	 * Buttons that must stay disabled while a protocol is alive.
	 */
	private Vector<AbstractButton> noNetworkCommands = new Vector<>();

	public synchronized void addNoNetworkCommand(AbstractButton noNetworkCommand) {
		// addActiveButtons may pass null when a named button is absent from its table.
		if (noNetworkCommand == null)
			return;
		boolean isAlive = protocol != null && protocol.isAlive();
		noNetworkCommands.add(noNetworkCommand);
		// The new button gets the current state at once, without waiting for the polling loop.
		noNetworkCommand.setEnabled(!isAlive);
	}

	/**
	 * Synchronized with addNoNetworkCommand, so the list is not changed while it is walked.
	 */
	public synchronized void updateCommands() {
		boolean isAlive = protocol != null && protocol.isAlive();
		for (AbstractButton noNetworkCommand : noNetworkCommands)
			noNetworkCommand.setEnabled(!isAlive);
	}

	private Vector<Waiter> waiters = new Vector<>();

	public synchronized void addWaiter(Waiter waiter) {
		waiters.add(waiter);
	}

	/**
	 * Passes the current protocol, possibly null, to every registered waiter.
	 */
	public synchronized void updateProtocol() {
		for (Waiter waiter : waiters)
			waiter.setProtocol(protocol);
	}

	Vector<ProtocolObserver> protocolObservers = new Vector<>();

	public void addProtocolObserver(ProtocolObserver protocolObserver) {
		protocolObservers.add(protocolObserver);
	}

	public void removeProtocolObserver(ProtocolObserver protocolObserver) {
		protocolObservers.remove(protocolObserver);
	}

	/**
	 * Observers are told only when a protocol is set, not when it is cleared.
	 */
	public void broadcastStartProtocol() {
		if (protocol != null)
			for (ProtocolObserver protocolObserver : protocolObservers)
				protocolObserver.startProtocol(protocol);
	}

	public void addMenuItem(JMenu... jMenu) {
		// At least one menu is required; only the first is used.
		Util.addMenuItem(actionsNames, this, jMenu[0]);
	}

	public void addIconButtons(Container... container) {
		// At least one container is required; only the first is used.
		Util.addIconButton(actionsNames, this, container[0]);
	}

	/**
	 * These four commands are disabled whenever a network protocol is alive.
	 */
	public void addActiveButtons(Hashtable<String, AbstractButton> buttons) {
		for (String action : Arrays
				.asList("Players", "Cut", "Empty", "Open")) {
			addNoNetworkCommand(buttons.get(action));
		}
	}
}
