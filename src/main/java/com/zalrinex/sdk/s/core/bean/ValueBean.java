/*
 * Mutable holder for a game role's identity, level, server, balance, VIP level, party and one
 * extra value, all kept as strings so no parsing happens here.
 */
package com.zalrinex.sdk.s.core.bean;

/**
 * The nine role values a game reports; each getter returns "0" until its setter is called, never
 * null by default.
 */
public class ValueBean {

	/**
	 * Setters store whatever they receive, null included, with no check, so the "0" default lasts
	 * only until a setter runs; numeric-looking values such as level and balance stay plain text,
	 * e.g. a level of "12" is never turned into a number.
	 */
	private String roleId="0", roleName="0", roleLevel="0", serverId="0", serverName="0", balance="0", vip="0", partyName="0", extra="0";

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
