/*
 * Static LitePal helpers for offline file rows, each tied to the user id that ToastUtils.getUserId
 * returns at call time. Every read, delete and update adds that id to its where clause. Saves fill
 * a missing user id and update date, so rows stay tied to a user. update and the progress setter
 * insert a row when the current user has no file with that id, and otherwise update it.
 */
package com.melleno.android.offline.db;

import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.bean.FileItemBean;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 离线文件缓存数据操作方法类
 */
public class FileDao {

    /**
     * Placeholders are filled in order: folderId, then userId.
     */
    public static final String FOLDER_USER_WHERE = "folderId = ? and userId = ?";
    public static final String USER_WHERE = "userId = ?";
    /**
     * The status argument is passed as a string, "2" in this class.
     */
    public static final String FOLDER_STATUS_USER_WHERE = "folderId = ? and downStatus = ? and userId = ?";
    private static final String FILE_USER_WHERE = "fileId = ? and userId = ?";
    private static final String ORDER_BY_UPDATED_DATE = "updatedAtDate desc";
    private static final String STATUS_USER_WHERE = "downStatus = ? and userId = ?";

    /**
     * 查询当前用户的所有文件
     */
    public static List<FileItemBean> getAllFiles() {
        // Orders newest update date first.
        return queryFiles(true);
    }

    public static List<FileItemBean> queryFiles(boolean orderByTime) {
        return orderByTime ?
                DataSupport.order(ORDER_BY_UPDATED_DATE)
                        .where(USER_WHERE, ToastUtils.getUserId())
                        .find(FileItemBean.class)
                : DataSupport.where(USER_WHERE, ToastUtils.getUserId())
                        .find(FileItemBean.class);
    }

    /**
     * 根据文件夹id查询对应的文件列表
     */
    public static List<FileItemBean> getFilesInFolder(String folderId) {
        return DataSupport.where(FOLDER_USER_WHERE, folderId, ToastUtils.getUserId())
                .find(FileItemBean.class);
    }

    /**
     * 根据文件夹id查询对应的下载状态为2的文件列表
     */
    public static List<FileItemBean> getDownloadedFilesInFolder(String folderId) {
        // Returns only this folder's rows with downStatus 2 for the current user.
        return DataSupport.where(FOLDER_STATUS_USER_WHERE, folderId,
                "2", ToastUtils.getUserId())
                .find(FileItemBean.class);
    }

    /**
     * 查询下载状态为2的所有文件
     */
    public static List<FileItemBean> getDownloadedFiles() {
        return DataSupport.order(ORDER_BY_UPDATED_DATE)
                .where(STATUS_USER_WHERE, "2", ToastUtils.getUserId())
                .find(FileItemBean.class);
    }

    /**
     * 根据文件id查询对应的文件
     */
    public static FileItemBean findFile(String fileId) {
        List<FileItemBean> list = DataSupport
                .where(FILE_USER_WHERE,
                        fileId,
                        ToastUtils.getUserId())
                .find(FileItemBean.class);
        if (ListUtil.isNotEmpty(list)) {
            // Only the first match is returned; null when none match.
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 根据文件id删除对应的文件
     */
    public static void deleteFile(String fileId) {
        DataSupport.deleteAll(FileItemBean.class,
                FILE_USER_WHERE,
                fileId,
                ToastUtils.getUserId());
    }

    /**
     * @param folderId 删除指定文件夹id下下载状态为2的文件
     */
    public static void deleteDownloadedFilesInFolder(String folderId) {
        // The folder's rows with any other status remain.
        DataSupport.deleteAll(FileItemBean.class,
                FOLDER_STATUS_USER_WHERE,
                folderId,
                "2",
                ToastUtils.getUserId());
    }

    /**
     * 保存文件数据
     */
    public static boolean saveFile(FileItemBean file) {
        if (null == file) {
            return false;
        }
        // A zero or negative date becomes the current time, giving the updatedAtDate desc order a
        // value.
        if (file.getUpdatedAtDate() <= 0) {
            file.setUpdatedAtDate(System.currentTimeMillis());
        }
        if (TextUtils.isEmpty(file.getUserId())) {
            // An empty user id is filled with the current user's, so the row shows up in that
            // user's queries.
            file.setUserId(ToastUtils.getUserId());
        }
        return file.save();
    }

    /**
     * 批量保存文件数据
     *
     * @param fileList 文件列表
     */
    public static void saveFiles(List<FileItemBean> fileList) {
        // A null or empty list returns at once.
        if (!ListUtil.isNotEmpty(fileList)) {
            return;
        }
        // Applies the same defaults as saveFile to each item before one batch save; a null item in
        // the list throws here.
        for (int i = 0, size = fileList.size(); i < size; i++) {
            FileItemBean file = fileList.get(i);
            if (file.getUpdatedAtDate() <= 0) {
                file.setUpdatedAtDate(System.currentTimeMillis());
            }
            if (TextUtils.isEmpty(file.getUserId())) {
                file.setUserId(ToastUtils.getUserId());
            }
        }
        DataSupport.saveAll(fileList);
    }

    public static void update(FileItemBean file) {
        if (file == null) {
            return;
        }
        // Both the exists check and the update match on the current user, not on file.getUserId.
        if (!isFileExist(file.getFileId())) {
            saveFile(file);
        } else {
            file.updateAll(FILE_USER_WHERE,
                    file.getFileId(),
                    ToastUtils.getUserId());
        }
    }

    /**
     * 更新文件下载状态
     */
    public static void updateDownStatus(String fileId, int downStatus) {
        FileItemBean file = new FileItemBean();
        // fileId is set before update, so both the exists check and a new row use it.
        file.setFileId(fileId);
        file.setDownStatus(downStatus);
        update(file);
    }

    /**
     * 更新文件下载进度
     */
    public static void updateDownProgress(String fileId, int progress) {
        FileItemBean file = new FileItemBean();
        file.setDownProgress(progress);
        // fileId is set on the bean only for a new row; the update path matches rows by the where
        // clause.
        if (!isFileExist(fileId)) {
            file.setFileId(fileId);
            saveFile(file);
        } else {
            file.updateAll(FILE_USER_WHERE,
                    fileId,
                    ToastUtils.getUserId());
        }
    }

    public static boolean isFileExist(String fileId) {
        return DataSupport.isExist(FileItemBean.class,
                FILE_USER_WHERE,
                fileId,
                ToastUtils.getUserId());
    }
}
