/*
 * Callbacks through which Login reports login, group, group list, group details and state.
 */
package network.login;

public interface LoginObserver
{
	void updateLogin(String login);

	void updateGroup(String group);

	void updateGroups(String[] groups);

	void infoGroup(Login.Group group);

	void loginState(String accept);
}
