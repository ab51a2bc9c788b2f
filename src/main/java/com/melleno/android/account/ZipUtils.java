/*
 * Packs a file or directory tree into a zip archive and extracts a zip into a directory, refusing
 * any entry whose resolved path leaves that directory. It can also apply a byte-wise additive key
 * transform to a file in place. zipDirectory walks the tree through the recursive addToZip.
 * unzipFile wraps extractZipEntries, which copies each entry with writeStreamToFile. decryptFile
 * reverses encryptFile when given the same key.
 */
package com.melleno.android.account;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    // Compression Level
    private static final int DEFLATE_LEVEL = 8;
    // Buffer Size
    private static final int BUFFER_SIZE = 2048;


    /**
     * 压缩文件和文件夹
     */
    public final void zipDirectory(String zipThisPath, String sourcePath) throws IOException {
        // zipThisPath is what gets packed, and the archive is written to sourcePath. A path that
        // is neither a file nor a directory, such as one that does not exist, throws
        // FileNotFoundException before any output is created.
        File sourceFile = new File(zipThisPath);
        if (!sourceFile.isFile() && !sourceFile.isDirectory()) {
            throw new FileNotFoundException();
        }
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(sourcePath)));
        zos.setLevel(DEFLATE_LEVEL);

        addToZip(sourceFile, zipThisPath, zos);

        // finish writes the archive's central directory, which a readable zip needs, before the
        // stream is closed.
        zos.finish();
        zos.close();
    }

    /**
     * 递归打包文件夹或文件
     *
     * @param zipThisPath 要打包的文件夹
     */
    private final void addToZip(File sourceFile, String zipThisPath, ZipOutputStream zos) throws IOException {
        // Directories themselves get no entry, so empty directories are left out of the archive.
        // Any directory named .metadata, in any letter case, is skipped along with its contents.
        if (sourceFile.isDirectory()) {
            // 跳过 .metadata 文件夹
            if (sourceFile.getName().equalsIgnoreCase(".metadata")) {
                return;
            }
            File[] fileArray = sourceFile.listFiles();
            for (int i = 0; i < fileArray.length; i++) {
                addToZip(fileArray[i], zipThisPath, zos);
            }
        } else { // 如果是文件的话就输出
            String filePath = sourceFile.getPath();
            // The entry name is the path relative to the packed root. For root "/a/dir" and file
            // "/a/dir/sub/x.txt", the name is "sub/x.txt". When the root is itself a file, the
            // path is not longer than the root, so the plain file name is used.
            String zipEntryName = filePath.length() > zipThisPath.length()
                    ? filePath.substring(zipThisPath.length() + 1, filePath.length())
                    : sourceFile.getName();
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceFile));
            ZipEntry entry = new ZipEntry(zipEntryName);
            entry.setTime(sourceFile.lastModified()); // 设置最后修改时间
            // putNextEntry must come before the data is written, and closeEntry after it.
            zos.putNextEntry(entry);
            int count;
            byte buff[] = new byte[BUFFER_SIZE];
            while ((count = bis.read(buff, 0, BUFFER_SIZE)) != -1) {
                zos.write(buff, 0, count);
            }
            zos.closeEntry();
            bis.close();
        }

    }


    // ==================zip end=====================

    /**
     * 解压zip文件
     *
     * @param filePath   文件路径
     * @param targetPath 目标文件夹
     */
    public static int unzipFile(String filePath, String targetPath, String flag) {
        // Returns 1 on success and -1 if anything throws. A partial extraction may already be on
        // disk when -1 is returned.
        int status = 1;
        try {
            File zipFile = new File(filePath);
            File targetDir = new File(targetPath);
            extractZipEntries(zipFile, targetDir, flag);
        } catch (Exception ex) {
            ex.printStackTrace();
            status = -1;
        }
        return status;
    }

    /**
     * 解压zip
     *
     * @param zipFile 源文件
     * @param outDir  输出路径
     */
    public static void extractZipEntries(File zipFile, File outDir, String password) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        // The output directory is created before its canonical path is taken, and that canonical
        // path is the base for every entry's check.
        outDir.mkdirs();
        String outDirPath = outDir.getCanonicalPath();
        // The trailing separator keeps "/out" from accepting "/outside/x" as being inside it.
        String outDirPrefix = outDirPath.endsWith(File.separator) ? outDirPath : outDirPath + File.separator;

        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            String path = entry.getName();
            File outFile = new File(outDir, path);
            String outFilePath = outFile.getCanonicalPath();
            // An entry such as "../x.txt" resolves outside the output directory. When that happens
            // the stream is closed, the whole extraction stops and IOException is thrown.
            if (!outFilePath.equals(outDirPath) && !outFilePath.startsWith(outDirPrefix)) {
                zis.close();
                throw new IOException("Zip entry outside target directory: " + path);
            }
            if (entry.isDirectory()) {
                new File(outFile.getAbsolutePath()).mkdirs();
            } else {
                // Parent directories are created because a file entry can arrive before, or
                // without, an entry for its directory.
                new File(outFile.getParent()).mkdirs();
                if (outFile.getAbsolutePath().endsWith(".json")) {
                    writeStreamToFile(zis, outFile);
                } else {
                    writeStreamToFile(zis, outFile);
                }
            }
        }
        zis.close();
    }

    /**
     * Reads data from the provided stream, and writes that data to the
     * outputFile.
     */
    private static final File writeStreamToFile(ZipInputStream input, File outputFile) throws IOException {
        FileOutputStream output = new FileOutputStream(outputFile);

        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // On a ZipInputStream, read returns -1 at the end of the current entry, so this copies
        // exactly one entry and the caller's loop moves to the next.
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }

        output.close();
        return outputFile;
    }

    /**
     * 解密文件
     */
    public static String decryptFile(String secretKeyString, String filePath) {
        try {
            // getBytes uses the platform default charset. An empty key makes the modulo divide by
            // zero; that exception is caught and null is returned.
            byte[] secretKey = secretKeyString.getBytes();
            int j = 0;
            FileInputStream is = new FileInputStream(filePath);
            int available = is.available();
            byte[] b = new byte[available];
            j = is.read(b);
            for (int i = 0; i < j; i++) {
                // Byte arithmetic wraps modulo 256, so subtracting undoes encryptFile's addition
                // exactly. With key bytes k0, k1 and k2, byte 4 uses k1. For example, 0xF0 + 0x20
                // wraps to 0x10, and 0x10 - 0x20 gives back 0xF0.
                b[i] -= secretKey[i % secretKey.length];
            }
            is.close();
            // The result is built with the default charset, and any failure returns null.
            return new String(b, 0, j);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 文件加密
     */
    public static void encryptFile(String secretKeyString, String filePath) {
        try {
            byte[] secretKey = secretKeyString.getBytes();
            int j = 0;
            FileInputStream is = new FileInputStream(filePath);
            int available = is.available();
            byte[] b = new byte[available];
            j = is.read(b);
            for (int i = 0; i < j; i++) {
                b[i] += secretKey[i % secretKey.length];
            }
            // The output is opened only after the bytes have been read, because opening
            // FileOutputStream on the same path truncates the file.
            FileOutputStream os = new FileOutputStream(filePath);
            os.write(b, 0, j);
            is.close();
            os.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
