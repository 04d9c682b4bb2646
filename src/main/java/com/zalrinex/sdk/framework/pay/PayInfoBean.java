/*
 * Holds one payment order's amount, order identifiers, product name, extra order data and the
 * paying role's id, name, level and server, all as plain strings with no validation or parsing.
 * Values are set one field at a time through the setters, and copyFrom copies all eleven fields
 * from one instance onto another.
 */
package com.zalrinex.sdk.framework.pay;

/**
 * 支付信息的Bean
 */
public class PayInfoBean {

	/**
	 * The amount is kept as text exactly as given; no numeric format or currency is checked here.
	 */
	private String money;
	/**
	 * 计费点
	 */
	private String orderNo;
	
	/**
	 * order_no_m
	 */
	private String orderNoM;
	
	/**
	 * 商品名称
	 */
	private String orderName;
	
	/**
	 * Extra order data, stored and copied unchanged like every other field.
	 */
	private String orderExt;
	
	/**
	 * order_ext_m
	 */
	private String orderExtM;
	
	/**
	 * 角色id
	 */
	private String roleId;
	
	/**
	 * 角色名
	 */
	private String roleName;
	
	/**
	 * 角色等级
	 */
	private String roleLevel;

	/**
	 * serverId
	 */
	private String serverId;
	
	/**
	 * server name
	 */
	private String serverName;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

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

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderExt() {
		return orderExt;
	}

	public void setOrderExt(String orderExt) {
		this.orderExt = orderExt;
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

	public String getOrderNoM() {
		return orderNoM;
	}

	/**
	 * The value is stored in orderNoM even though the parameter uses a snake_case name;
	 * setOrderExtM follows the same pattern.
	 */
	public void setOrderNoM(String order_no_m) {
		this.orderNoM = order_no_m;
	}

	public String getOrderExtM() {
		return orderExtM;
	}

	public void setOrderExtM(String order_ext_m) {
		this.orderExtM = order_ext_m;
	}
	
	

	@Override
	public String toString() {
		// The labels use snake_case keys such as order_no and role_id instead of the field names,
		// and null fields print as the text null.
		return "PayInfoBean [money=" + money + ", order_no=" + orderNo + ", order_no_m=" + orderNoM + ", order_name=" + orderName
				+ ", order_ext=" + orderExt + ", order_ext_m=" + orderExtM + ", role_id=" + roleId + ", role_name=" + roleName + ", role_level="
				+ roleLevel + ", server_id=" + serverId + ", server_name=" + serverName + "]";
	}


	/**
	 * 把source中和支付有关的字段复制到target
	 * @param target 目标对象
	 * @param source 来源对象
	 */
	public static void copyFrom(PayInfoBean target, PayInfoBean source) {
		// Each of the eleven fields overwrites the value in target, including with nulls, and
		// String references are shared because strings are immutable; a null target or source
		// throws NullPointerException.
		target.setMoney(source.getMoney());
		target.setOrderNo(source.getOrderNo());
		target.setOrderExtM(source.getOrderExtM());
		target.setOrderName(source.getOrderName());
		target.setOrderExt(source.getOrderExt());
		target.setOrderNoM(source.getOrderNoM());
		target.setRoleId(source.getRoleId());
		target.setRoleLevel(source.getRoleLevel());
		target.setRoleName(source.getRoleName());
		target.setServerId(source.getServerId());
		target.setServerName(source.getServerName());
	}
}
