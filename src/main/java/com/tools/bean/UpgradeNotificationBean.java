/*
 * Plain data holder for an upgrade notice that UpgradeDialog hands to UpgradeTask. The dialog
 * itself reads only the title, and every field is an unvalidated String.
 */
package com.tools.bean;

/**
 * 升级提示与下载的信息
 */
public class UpgradeNotificationBean {

	private String title;
	private String oldVersion;
	private String newVersion;
	/**
	 * The place the package is fetched from and the place it is saved locally, both kept as plain
	 * strings.
	 */
	private String downloadRemoteUri;
	private String downloadLocalPath;
	/**
	 * Kept as text, so its unit and format are whatever the setter supplied.
	 */
	private String size;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOldVersion() {
		return oldVersion;
	}

	public void setOldVersion(String oldVersion) {
		this.oldVersion = oldVersion;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getDownloadRemoteUri() {
		return downloadRemoteUri;
	}

	public void setDownloadRemoteUri(String downloadRemoteUri) {
		this.downloadRemoteUri = downloadRemoteUri;
	}

	public String getDownloadLocalPath() {
		return downloadLocalPath;
	}

	public void setDownloadLocalPath(String downloadLocalPath) {
		this.downloadLocalPath = downloadLocalPath;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
