/*
 * Client side of a login and group exchange carried over a Protocol, registered as the waiter for
 * the "login" application. Each request method sends an ask message and returns without waiting
 * for a reply. Replies come back through receive, which picks one branch by the first non-empty
 * attribute among user, group and info. It updates the shared state, group and groups fields, then
 * notifies the LoginObservers. A password hash is only sent once an unknown-state reply has
 * supplied a challenge, so a first log call sends just the name.
 */
package network.login;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import misc.Bundle;
import misc.Log;
import misc.Util;

import network.Protocol;
import network.Waiter;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// usage Login login = new Login(name, protocol);
// usage login.receive( ..);
public class Login implements Waiter
{
	public static final boolean trace = false;

	/**
	 * Key under which this waiter registers with the protocol, and the first argument of every
	 * send here.
	 */
	public static final String applicationName = "login";


	/**
	 * Its presence in a received element marks a login-state reply, and its value becomes the new
	 * state.
	 */
	public static final String userToken = "user";

	public static final String askToken = "ask";
	public static final String loginToken = "login"; // name of the login
	public static final String challengeToken = "challenge";
	public static final String tryIndexToken = "try";
	public static final String resultToken = "result";

	static public final String oldToken = "old";
	static public final String newToken = "new";
	static public final String unknownToken = "unknown";
	static public final String rejectToken = "reject";
	static public final String acceptToken = "accept";

	static public final String connectToken = "connect";
	static public final String disconnectToken = "disconnect"; //logout
	static public final String changepassToken = "changepass";
	static public final String groupToken = "group";
	static public final String groupsToken = "groups";
	static public final String setGroupToken = "setGroup";
	static public final String infoToken = "info";
	static public final String nameToken = "name";
	static public final String joinToken = "join";
	static public final String leftToken = "left";
	static public final String createdToken = "created";
	static public final String updatedToken = "updated";
	static public final String ipToken = "ip";
	static public final String updatedByToken = "updatedBy";
	static public final String adminToken = "admin";
	static public final String memberToken = "member";
	static public final String createGroupToken = "createGroup";
	static public final String removeGroupToken = "removeGroup";
	static public final String addGroupAdminToken = "addGroupAdmin";
	static public final String removeGroupAdminToken = "removeGroupAdmin";
	static public final String addGroupMemberToken = "addGroupMember";
	static public final String removeGroupMemberToken = "removeGroupMember";
	//<ask disconnect="" />

	private Protocol protocol;
	private String state = unknownToken;// accept, reject, unknown, Untrusted
	private String login = "";
	/**
	 * Copied from an unknown-state reply and cleared on any accept reply.
	 */
	private String tryIndex = "";
	/**
	 * Stored only when log has a challenge to hash, so an accept reply is checked against the last
	 * hashed attempt.
	 */
	private String cifferPasswd = "";
	/**
	 * Null until the first unknown-state reply. While it is null, log sends no hash.
	 */
	private String challenge;
	/**
	 * Empty when in no group. Join and left replies set it, and an unknown-state reply resets it.
	 */
	private String group = "";
	/**
	 * Sorted names from the latest groups info reply.
	 */
	private String[] groups = new String[] {};

	@Override
	public synchronized void setProtocol(Protocol protocol) {
		// Deregistering from the old protocol before switching stops replies from also arriving
		// through it.
		if (this.protocol != null) this.protocol.removeWaiter(applicationName, this);
		this.protocol = protocol;
		if (protocol != null) protocol.addWaiter(applicationName, this);
	}

	public String getState() {
		return state;
	}

	public String getTryIndex() {
		return tryIndex;
	}

	public String getLogin() {
		return login;
	}

	public String getGroup() {
		return group;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	static public String getRandomLogin() {
		// %08X always gives eight hex digits, treating negative ints as unsigned, and the
		// substring keeps the first four; 0x1A2B3C4D gives "1A2B".
		return Bundle.getString("anonymous") + "_" + String.format("%08X", new Random().nextInt()).substring(0, 4);
	}

	public Login(String login) {
		this.login = login;
	}

	public Login(String login, Protocol protocol) {
		this(login);
		// Registering here means replies reach receive from construction on.
		setProtocol(protocol);
	}

	public synchronized void unlog() {
		if (protocol == null)
			return;
		// Only asks. Local state changes when the server's reply arrives.
		protocol.send(applicationName, askToken, disconnectToken);
	}

	public synchronized void log(String login, String cifferPasswd) {
		// A null login or a missing protocol leaves the stored login unchanged and sends nothing.
		if (login == null)
			return;

		if (protocol == null)
			return;

		this.login = login;
		try {
			if (challenge != null) {
				this.cifferPasswd = cifferPasswd;
				// With challenge "c" and cifferPasswd "p", the hash sent is sha1("cp"). The login
				// is not part of it.
				protocol.send(applicationName, askToken, connectToken, loginToken, login, resultToken, Util.sha1(challenge + cifferPasswd));
			} else { // <ask connect="" login=""/>
				protocol.send(applicationName, askToken, connectToken, loginToken, login);
			}
		} catch (Exception e) {
			// Any exception in the block is recorded, and the request is sent again as a name-only
			// request.
			Log.keepLastException("Login::log", e);
			protocol.send(applicationName, askToken, connectToken, loginToken, login);
		}
	}

	public synchronized void setGroup(String groupName) {
		if (protocol == null)
			return;
		protocol.send(applicationName, askToken, setGroupToken, groupToken, groupName);
	}

	public synchronized void unsetGroup() {
		// An empty group name is the request for leaving the current group.
		setGroup("");
	}

	public synchronized void askGroups() {
		if (protocol == null)
			return;
		// Stays empty until a groups info reply refills it and broadcasts it.
		groups = new String[] {};
		protocol.send(applicationName, askToken, groupsToken);
	}

	public synchronized void askGroup(String groupName) {
		if (protocol == null)
			return;
		// "group" is both the request token and the attribute name here.
		protocol.send(applicationName, askToken, groupToken, groupToken, groupName);
	}

	public synchronized void createGroup(String groupName) {
		if (protocol == null)
			return;
		protocol.send(applicationName, askToken, createGroupToken, groupToken, groupName);
	}

	public synchronized void removeGroup(String groupName) {
		if (protocol == null)
			return;
		protocol.send(applicationName, askToken, removeGroupToken, groupToken, groupName);
	}

	public synchronized void addGroupAdmin(String groupName, String admin) {
		if (protocol == null)
			return;
		// The admin and member methods all send the target user under the login attribute.
		protocol.send(applicationName, askToken, addGroupAdminToken, groupToken, groupName, loginToken, admin);
	}

	public synchronized void removeGroupAdmin(String groupName, String admin) {
		if (protocol == null)
			return;
		protocol.send(applicationName, askToken, removeGroupAdminToken, groupToken, groupName, loginToken, admin);
	}

	public synchronized void addGroupMember(String groupName, String member) {
		if (protocol == null)
			return;
		protocol.send(applicationName, askToken, addGroupMemberToken, groupToken, groupName, loginToken, member);
	}

	public synchronized void removeGroupMember(String groupName, String member) {
		if (protocol == null)
			return;
		protocol.send(applicationName, askToken, removeGroupMemberToken, groupToken, groupName, loginToken, member);
	}

	/**
	 * An unknown reply resets the challenge, try index and group, then broadcasts the group before
	 * the state. A reject reply changes only the state and keeps the challenge.
	 */
	public synchronized void receiveUser(String state, String result, String challenge, String tryIndex) {
		if (unknownToken.equals(state)) {
			this.state = state;
			this.challenge = challenge;
			this.tryIndex = tryIndex;
			group = "";
			broadcastUpdateGroup();
			broadcastLoginState();
		} else if (rejectToken.equals(state)) {
			this.state = state;
			broadcastLoginState();
		} else if (acceptToken.equals(state)) {
			// Cleared before the check, so an untrusted accept also clears it.
			this.tryIndex = "";
			String check = null;
			try {
				// With challenge "c", login "bob" and cifferPasswd "p", the expected value is
				// sha1("cbobp"). If hashing throws, check stays null, equals fails and the state
				// becomes Untrusted.
				check = Util.sha1(this.challenge + login + cifferPasswd);
			} catch (Exception e) {}
			// the server proves it knows the password by answering with the expected hash
			if (result.equals(check)) {
				this.state = state;
				broadcastLoginState();
				broadcastUpdateLogin();
			} else {
				this.state = "Untrusted";
				broadcastLoginState();
			}
		} else {
			// An unrecognized state is only logged and changes no field.
			System.err.println("receive: unknown state:" + state + " challenge:" + challenge + " result:" + result);
		}
	}

	/**
	 * Inner class, so each instance belongs to a Login. Attributes missing from the reply become
	 * empty strings, because DOM getAttribute returns "" for them.
	 */
	public class Group
	{
		public String name;
		public String created;
		public String updated;
		public String ip;
		public String updatedBy;
		public String[] admin = new String[] {};
		public String[] member = new String[] {};
	}

	//<login user="unknown||reject||accept||Untrusted" try="0" challenge="e9cb3317fc9cc6c7ec993d4b71bd441971eb7524" result="sjaj23j"/>
	//<ask connect="login" login="name" result="jadfldf937ks49"/>
	@Override
	public synchronized void receive(Element argument) {
		// A user reply wins over group and info attributes in the same element, and only one
		// branch runs.
		String state = argument.getAttribute(userToken);
		if (!"".equals(state)) {
			String tryIndex = argument.getAttribute(tryIndexToken);
			String challenge = argument.getAttribute(challengeToken);
			String result = argument.getAttribute(resultToken);
			receiveUser(state, result, challenge, tryIndex);
			return;
		}

		String groupA = argument.getAttribute(groupToken);
		if (!"".equals(groupA)) {
			// Any other group value keeps the current group but still broadcasts it.
			if (joinToken.equals(groupA)) {
				this.group = argument.getAttribute(nameToken);
			} else if (leftToken.equals(groupA)) {
				this.group = "";
			}
			broadcastUpdateGroup();
			return;
		}

		String info = argument.getAttribute(infoToken);
		if (!"".equals(info)) {
			if (groupsToken.equals(info)) {
				// getElementsByTagName searches all descendants, so group elements at any depth
				// are listed.
				NodeList groupsName = argument.getElementsByTagName(groupToken);
				Vector<String> result = new Vector<String>();
				for (int i = 0; i < groupsName.getLength(); i++) {
					Element groupName = (Element) groupsName.item(i);
					result.add(groupName.getAttribute(nameToken));
				}
				groups = result.toArray(new String[] {});
				Arrays.sort(groups);
				broadcastUpdateGroups();
			} else if (groupToken.equals(info)) {
				Group group = new Group();
				NodeList groupsNL = argument.getElementsByTagName(groupToken);
				// Only the first group descendant supplies the name and dates.
				Element groupE = (Element) groupsNL.item(0);
				group.name = groupE.getAttribute(nameToken);
				group.created = groupE.getAttribute(createdToken);
				group.updated = groupE.getAttribute(updatedToken);
				group.ip = groupE.getAttribute(ipToken);
				group.updatedBy = groupE.getAttribute(updatedByToken);

				// Admin and member names are collected from the whole reply, not just from inside
				// that first group element, and each list is sorted.
				NodeList AdminNL = argument.getElementsByTagName(adminToken);
				Vector<String> result = new Vector<String>();
				for (int i = 0; i < AdminNL.getLength(); i++) {
					Element AdminE = (Element) AdminNL.item(i);
					result.add(AdminE.getAttribute(nameToken));
				}
				group.admin = result.toArray(new String[] {});
				Arrays.sort(group.admin);

				NodeList memberNL = argument.getElementsByTagName(memberToken);
				result = new Vector<String>();
				for (int i = 0; i < memberNL.getLength(); i++) {
					Element memberE = (Element) memberNL.item(i);
					result.add(memberE.getAttribute(nameToken));
				}
				group.member = result.toArray(new String[] {});
				Arrays.sort(group.member);
				broadcastInfoGroup(group);
			}
		}
	}

	/**
	 * Observers run on the caller's thread, so when receive or receiveUser broadcasts, the Login
	 * lock is held.
	 */
	Vector<LoginObserver> loginObservers = new Vector<LoginObserver>();

	public void addLoginObserver(LoginObserver loginObserver) {
		// Duplicates are allowed, so an observer added twice is notified twice. remove drops one
		// occurrence.
		loginObservers.add(loginObserver);
	}

	public void removeLoginObserver(LoginObserver loginObserver) {
		loginObservers.remove(loginObserver);
	}

	public void broadcastUpdateLogin() {
		// receiveUser calls it only after a trusted accept.
		for (LoginObserver loginObserver : loginObservers)
			loginObserver.updateLogin(login);
	}

	public void broadcastUpdateGroup() {
		for (LoginObserver loginObserver : loginObservers)
			loginObserver.updateGroup(group);
	}

	public void broadcastUpdateGroups() {
		for (LoginObserver loginObserver : loginObservers)
			loginObserver.updateGroups(groups);
	}

	public void broadcastInfoGroup(Group group) {
		for (LoginObserver loginObserver : loginObservers)
			loginObserver.infoGroup(group);
	}

	public void broadcastLoginState() {
		// The value is unknown, reject, accept or Untrusted, as receiveUser sets it.
		for (LoginObserver loginObserver : loginObservers)
			loginObserver.loginState(state);
	}

}
