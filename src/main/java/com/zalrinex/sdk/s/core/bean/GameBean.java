/*
 * Plain holder for one listed app's name, category, icon address and download address, set and
 * read through accessors with no checks; toString prints all four fields, with unset ones shown as
 * the text null, which suits logging.
 */
package com.zalrinex.sdk.s.core.bean;

public class GameBean {

	private String appName;
	private String categoryName;
	private String iconUrl;
	private String downloadUrl;
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public String toString() {
		return "GameBean [appName=" + appName + ", categoryName="
				+ categoryName + ", iconUrl=" + iconUrl + ", downloadUrl="
				+ downloadUrl + "]";
	}
}
