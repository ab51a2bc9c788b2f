/*
 * Strings are stored as raw UTF-8 bytes, and maps by Java serialization of a HashMap copy. Read
 * and write failures are printed and become null or no-ops rather than exceptions. Parent
 * directories are made before each write. The static helpers for PNG bitmaps and asset text share
 * the same stream and close utilities.
 */
package com.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存: 以 key 存取字符串和 Map. 绝对路径的 key 就是文件本身, 其他 key (如 url) 取 md5 作文件名,
 * 放在应用的缓存目录 (java.io.tmpdir) 下.
 */
public class FileUtils {

    /**
     * The directory is not created here; makeParent creates it the first time a write needs it.
     */
    private final File cacheDir;

    public FileUtils() {
        this.cacheDir = new File(System.getProperty("java.io.tmpdir"), "file_cache");
    }

    private File getFile(String key) {
        // Example: "/data/x.txt" is absolute and used as is. "news/list" is relative, so it is
        // hashed, and slashes in a relative key never create subfolders.
        File file = new File(key);
        if (file.isAbsolute()) {
            return file;
        }
        return new File(cacheDir, md5(key));
    }

    /**
     * 读取缓存的字符串, 没有时返回 null
     */
    public String getAsString(String key) {
        File file = getFile(key);
        // A directory or a missing file both give null.
        if (!file.isFile()) {
            return null;
        }
        try {
            // readStream closes the FileInputStream itself.
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void put(String key, String value) {
        // A null value deletes the entry, so getAsString returns null afterwards.
        if (value == null) {
            delete(key);
            return;
        }
        try {
            write(getFile(key), value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取缓存的 Map, 没有或读取失败时返回 null
     */
    @SuppressWarnings("unchecked")
    public <V> Map<String, V> readMap(String key) {
        File file = getFile(key);
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The cast does not check V, so a wrong V shows up later as a ClassCastException where
            // the values are used.
            return (Map<String, V>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public <V> void writeMap(Map<String, V> map, String key) {
        if (map == null) {
            return;
        }
        File file = getFile(key);
        ObjectOutputStream out = null;
        try {
            makeParent(file);
            out = new ObjectOutputStream(new FileOutputStream(file));
            // The map is copied into a HashMap, so the stored form is a HashMap whatever map type
            // was passed. Every value must be Serializable, or writeObject throws
            // NotSerializableException, an IOException that is caught below.
            out.writeObject(new HashMap<>(map));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 删除缓存文件, 目录连同其中的文件一起删除
     */
    public boolean delete(String key) {
        if (key == null) {
            return false;
        }
        // With a relative key this removes the hashed file; with an absolute path to a directory,
        // it removes the whole tree.
        return deleteFile(getFile(key));
    }

    public void saveBitmap(Bitmap bitmap, String path) {
        try {
            saveBitmap(bitmap, new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以 png 保存图片
     */
    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        makeParent(file);
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            close(out);
        }
    }

    /**
     * 读取 assets 中的文本文件, 失败时返回 null
     */
    public static String readAsset(Context context, String fileName) {
        try {
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            close(in);
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        makeParent(file);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            close(out);
        }
    }

    private static boolean deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result reflects only this file. Children that failed to delete make a directory's
        // own delete fail.
        return file.delete();
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String md5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Signum 1 makes BigInteger read the 16 digest bytes as a positive number, and
            // toString(16) drops leading zeros, so names are at most 32 hex digits.
            return new BigInteger(1, digest.digest(key.getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            // Falls back to the decimal hashCode, which can be negative, when MD5 or UTF-8 is
            // unavailable.
            return String.valueOf(key.hashCode());
        }
    }
}
