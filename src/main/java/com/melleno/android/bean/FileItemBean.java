/*
 * Describes a downloadable file or a folder of files, persisted by LitePal through DataSupport;
 * only fields not marked ignore are stored as columns. getFolderBean builds a folder from folder
 * JSON, deriving its unlock state and a description from size, download count and update time.
 * getFileBean builds a file from file JSON and also derives the lowercased type, an icon name, a
 * local path under StudyDataPaths and whether FileDao already holds the file. Both build a fresh
 * bean and return null for null JSON. The download progress fields are left for callers to update.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import java.util.List;

import com.melleno.android.data.StudyDataPaths;
import com.melleno.android.download.FileItemUtils;
import com.melleno.android.download.FileTypes;
import com.melleno.android.offline.db.FileDao;

import org.json.JSONObject;
import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class FileItemBean extends DataSupport {

    @Column(ignore = true)
    public static final int STATE_UP = 1;
    /**
     * Holds nested FileItemBean entries; not stored, and never filled by either factory method.
     */
    @Column(ignore = true)
    private List<FileItemBean> files;
    private String fileId;
    private String fileName;
    private String fileType;
    @Column(ignore = true)
    private int integration;
    // 文件大小
    private long fileSize;
    /**
     * Set only by getFolderBean; getFileBean puts its size in fileSize instead.
     */
    private long folderSize;
    private String folderId;
    private String folderName;
    private String folderDesc;
    private String userId;
    /**
     * Decoded by FileItemUtils.typesFromMask; it stays null when the JSON mask is 0.
     */
    @Column(ignore = true)
    private List<Integer> unlockType;
    private String updatedAt;
    @Column(ignore = true)
    private String descString;
    /**
     * A String icon name chosen by FileTypes.getIconName in getFileBean.
     */
    private String fileIconResId;

    @Column(ignore = true)
    private String createdAt;
    private String localFilePath;
    private String icon;
    @Column(ignore = true)
    private int fileCount;
    @Column(ignore = true)
    private int downloadCount;
    @Column(ignore = true)
    private boolean unlocked;
    private int state;
    private int downStatus;
    private int downProgress; // 下载进度
    /**
     * Not stored; getFileBean sets it from FileDao each time a file is parsed.
     */
    @Column(ignore = true)
    private boolean isDownloaded;
    private long downSize; // 已下载大小
    /**
     * Neither factory method sets this; only setUpdatedAtDate does.
     */
    private long updatedAtDate;
    private String fileUrl; // 下载地址
    private String shareUrl;

    private int weight;

    /**
     * Returns null for null json. An unlockType of 0 marks the folder unlocked and leaves
     * unlockType null. Any other mask is decoded into the unlockType list, and unlocked is then
     * taken from the JSON's own unlocked value. For example, a mask of 0 gives unlocked true even
     * when the JSON says unlocked is false.
     */
    public static FileItemBean getFolderBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        FileItemBean bean = new FileItemBean();
        bean.setFolderId(json.optString("id"));
        bean.setFolderName(json.optString("name"));
        bean.setIcon(json.optString("icon"));
        bean.setFolderDesc(json.optString("desc"));
        bean.setFolderSize(json.optLong("size"));
        bean.setFileCount(json.optInt("fileCount"));
        bean.setDownloadCount(json.optInt("downloadCount"));
        bean.setIntegration(json.optInt("integration"));

        int unlockMask = json.optInt("unlockType");
        if (unlockMask == 0) {
            bean.setUnlocked(true);
        } else {
            bean.setUnlockType(FileItemUtils.typesFromMask(unlockMask));
            bean.setUnlocked(json.optBoolean("unlocked"));
        }

        bean.setWeight(json.optInt("weight"));
        bean.setState(json.optInt("state"));

        // updatedAt is normalized through FileItemUtils, while createdAt is stored exactly as
        // given.
        String updateAt = FileItemUtils.normalizeDateString(json.optString("updatedAt"));
        bean.setUpdatedAt(updateAt);
        bean.setCreatedAt(json.optString("createdAt"));
        // Reads folderSize, downloadCount and the normalized updatedAt back, so those setters must
        // run before this.
        String descStr = FileItemUtils.formatProgressText(bean.getFolderSize(),
                bean.getDownloadCount(), bean.getUpdatedAt());
        bean.setDescString(descStr);

        String url = json.optString("url");
        bean.setFileUrl(url);

        String shareUrl = json.optString("shareUrl");
        bean.setShareUrl(shareUrl);
        return bean;
    }

    /**
     * Returns null for null json. Step order matters. fileId, fileName, folderId and fileUrl are
     * set first because the icon, local path and FileDao lookup below read them. fileSize and
     * downloadCount are set before the description that uses them.
     */
    public static FileItemBean getFileBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        FileItemBean bean = new FileItemBean();
        bean.setFileId(json.optString("id"));
        bean.setFileName(json.optString("name"));
        bean.setFolderId(json.optString("folderId"));
        bean.setFileUrl(json.optString("url"));
        bean.setCreatedAt(json.optString("createdAt"));
        String url = json.optString("shareUrl");
        bean.setShareUrl(url);

        // Lowercases a non-empty type, so "PDF" becomes "pdf"; TextUtils.isEmpty lets both null
        // and "" pass through untouched.
        String ft = json.optString("fileType");
        if (!TextUtils.isEmpty(ft)) {
            ft = ft.toLowerCase();
        }
        bean.setFileType(ft);
        // 设置文件类型图片
        String fileKey = FileItemUtils.normalizeFileKey(ft, bean.getFileName());
        // Uses the key built from the file name unless it is empty, and only then tries the file
        // URL.
        if (TextUtils.isEmpty(fileKey)) {
            fileKey = FileItemUtils.normalizeFileKey(ft, bean.getFileUrl());
        }
        String icon = FileTypes.getIconName(fileKey);
        bean.setFileIconResId(icon);

        // 设置本地路径
        String localName = FileItemUtils.normalizeName(bean.getFileUrl());
        // Takes the local name from the URL when FileItemUtils can derive one, otherwise the plain
        // file name; the path nests it under folderId and fileId.
        if (TextUtils.isEmpty(localName)) {
            localName = bean.getFileName();
        }
        String path = StudyDataPaths.getInstance().getNestedFilePath(bean.getFolderId(),
                bean.getFileId(), localName);
        bean.setLocalFilePath(path);

        // Looks up fileId in FileDao on every parse, so this flag reflects local state at parse
        // time rather than anything in the JSON.
        boolean isDownloaded = FileDao.isFileExist(bean.getFileId());
        bean.setDownloaded(isDownloaded);

        bean.setFileSize(json.optLong("size"));
        bean.setDownloadCount(json.optInt("downloadCount"));
        bean.setWeight(json.optInt("weight"));
        bean.setState(json.optInt("state"));

        // Folders use formatProgressText instead; a file's description covers only its size and
        // download count.
        String descStr = FileItemUtils.formatSizeAndPercent(bean.getFileSize(),
                bean.getDownloadCount());
        bean.setDescString(descStr);
        return bean;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getFileIconResId() {
        return fileIconResId;
    }

    public void setFileIconResId(String fileIconResId) {
        this.fileIconResId = fileIconResId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getFolderSize() {
        return folderSize;
    }

    public void setFolderSize(long folderSize) {
        this.folderSize = folderSize;
    }

    public String getFolderDesc() {
        return folderDesc;
    }

    public void setFolderDesc(String folderDesc) {
        this.folderDesc = folderDesc;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public List<Integer> getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(List<Integer> unlockType) {
        this.unlockType = unlockType;
    }

    public int getIntegration() {
        return integration;
    }

    public void setIntegration(int integration) {
        this.integration = integration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public List<FileItemBean> getFiles() {
        return files;
    }

    public void setFiles(List<FileItemBean> files) {
        this.files = files;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public int getDownProgress() {
        return downProgress;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
    }

    public long getDownSize() {
        return downSize;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public long getUpdatedAtDate() {
        return updatedAtDate;
    }

    public void setUpdatedAtDate(long updatedAtDate) {
        this.updatedAtDate = updatedAtDate;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDescString() {
        return descString;
    }

    public void setDescString(String descString) {
        this.descString = descString;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

}
