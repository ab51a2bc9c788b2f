/*
 * Small file helpers: copy a file, create a target's parent directories and recursively delete a
 * path.
 */
package com.bratevel.media.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	public static int copyFile(String sourcePath, String targetPath) {
		int byteread = 0;
		// Ensures the target's parent directories exist before the output stream opens.
		FileUtil.creatFile(targetPath);
		try {
			InputStream inStream = new FileInputStream(sourcePath);
			OutputStream fs = new FileOutputStream(targetPath);
			byte[] buffer = new byte[1024];
			while ((byteread = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
			// Returns 0 on success and -1 on any exception.
			return 0;
		} catch (Exception e) {
			byteread = -1;
		}
		return byteread;
	}

	public static void creatFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// Creates only the parent directories, not the file itself; the path must contain "/".
			file = new File(path.substring(0, path.lastIndexOf("/")));
			file.mkdirs();
		}
	}

	/** 递归删除 */
	public static void deleteFile(String path) {
		// Null or empty paths are ignored.
		if (!TextUtils.isEmpty(path)) {
			File f = new File(path);
			if (f.isFile()) {
				f.delete();
			} else {
				if (f.isDirectory()) {
					File[] files = f.listFiles();
					if (files == null || files.length == 0) {
						f.delete();
						return;
					}
					// Children are deleted before their directory, because a directory can only be
					// deleted once it is empty.
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i].getAbsolutePath());
					}
					f.delete();
				}
				Log.e("mg", "delete:  ");
			}
		}

	}
}
