/*
 * Serializable holder for one version-check reply, filled by VersionCheckThread and sent to the
 * handler as the message payload. number is a boxed Double so that an absent version stays null.
 * Status 1 marks a usable reply, and error is filled from the reply in every case.
 */
package com.bratevel.update2;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    /**
     * Kept fixed so that serialized instances stay compatible while the fields stay the same.
     */
    private static final long serialVersionUID = -2380980559981879218L;
    /**
     * 版本号;
     */
    private Double number;
    /**
     * 发布时间;
     */
    private String releaseTime;
    /**
     * 版本描述;
     */
    private String description;
    /**
     * 下载新更新版本的路径;
     */
    private String downloadUrl;
    private String extraText;
    private int extraCode;
    /**
     * 状态;
     */
    private int status;
    /**
     * 错误信息提示;
     */
    private String error;
    public Double getNumber() {
        return number;
    }
    /**
     * null means the reply had no usable number; VersionCheckThread treats that as no update.
     */
    public void setNumber(Double number) {
        this.number = number;
    }
    public String getReleaseTime() {
        return releaseTime;
    }
    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public int getStatus() {
        return status;
    }
    /**
     * VersionCheckThread stores the reply's status unchanged; 0 is read as failure there.
     */
    public void setStatus(int status) {
        this.status = status;
    }
    public String getError() {
        return error;
    }
    public void setError(String error) {
        this.error = error;
    }

	
	public String getExtraText() {
		return extraText;
	}
	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}
	public int getExtraCode() {
		return extraCode;
	}
	public void setExtraCode(int extraCode) {
		this.extraCode = extraCode;
	}
	
	

}
