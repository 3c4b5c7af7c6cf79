package com.torlara.truth315.model;

/**
 * 版本更新信息
 */
public class UpdateInfo {

	private int haveNewVersion; // 是否有新版本：1有
	private int updateLevel; // 更新级别
	private String updateDescript; // 更新说明
	private String downloadUrl; // 下载地址

	public void setHaveNewVersion(int haveNewVersion) {
		this.haveNewVersion = haveNewVersion;
	}

	/** 是否有新版本，同haveNewVersion */
	public int getStatus() {
		return haveNewVersion;
	}

	public void setUpdateLevel(int updateLevel) {
		this.updateLevel = updateLevel;
	}

	public void setUpdateDescript(String updateDescript) {
		this.updateDescript = updateDescript;
	}

	/** 更新说明，同updateDescript */
	public String getDescription() {
		return updateDescript;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
