package com.dallania.sdkbridge.login;

import com.dallania.sdkbridge.util.UnityCaller;

/**
 * Tells Unity each login result. Subclasses still supply initLogin, login, logout and switchUser.
 */
abstract public class BaseLoginAgent implements ILoginAgent {

	@Override
	public ILoginAgent getLoginAgent() {
		return this;
	}

	@Override
	public void onLogin(String args) {
		UnityCaller.sendMessage("onLogin", args);
	}

	@Override
	public void onLogout(String args) {
		UnityCaller.sendMessage("onLogout", args);
	}

	@Override
	public void onSwitchUser(String args) {
		UnityCaller.sendMessage("onSwitchUser", args);
	}
}
