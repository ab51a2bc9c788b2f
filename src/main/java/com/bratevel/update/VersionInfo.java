/*
 * A Serializable holder for version, apkUrl and updateContent. UpdateCheckTask fills it from the
 * reply's data object and sends it to the handler; being Serializable, it can also be put into an
 * Intent or Bundle.
 */
package com.bratevel.update;

import java.io.Serializable;

/**
 * 自动更新工具-服务器返回的最新版本信息
 */
public class VersionInfo implements Serializable {
    /**
     * 版本号，如 "2.1.0"
     */
    private String version;
    /**
     * 安装包下载地址
     */
    private String apkUrl;
    /**
     * 更新说明
     */
    private String updateContent;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
