package com.dallania.sdkbridge.login;

/**
 * Contract for a channel's login. The on* methods are the login results that are told to Unity.
 */
public interface ILoginAgent {
	public abstract ILoginAgent getLoginAgent();
	public abstract void initLogin(String args);
	public abstract void login(String args);
	public abstract void onLogin(String args);
	public abstract void logout(String args);
	public abstract void onLogout(String args);
	public abstract void switchUser(String args);
	public abstract void onSwitchUser(String args);
}
