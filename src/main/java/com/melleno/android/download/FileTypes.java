/*
 * Sorts file names and extensions into image, video, audio or document groups and maps them to
 * icon names starting "ic_file_". getFileName and getExtension cut a URL or name at its last '/'
 * or '.'. The is* checks look up the lowercased extension in four maps. getIconName tries them in
 * the order image, video, audio, document and falls back to "ic_file_unknow".
 */
package com.melleno.android.download;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileTypes {

    private static final String DOC_EXT = "doc";
    private static final String DOCX_EXT = "docx";
    private static final String XLS_EXT = "xls";
    private static final String XLSX_EXT = "xlsx";
    private static final String PPT_EXT = "ppt";
    private static final String PPTX_EXT = "pptx";
    private static final String PDF_EXT = "pdf";
    private static final String TXT_EXT = "txt";

    private static final String IMAGE_TYPE = "image";
    private static final String VIDEO_TYPE = "video";
    private static final String AUDIO_TYPE = "audio";
    private static final String FILE_TYPE = "file";
    private static final String UNKNOWN_TYPE = "unknow";

    private static final String ICON_PREFIX = "ic_file_";

    private FileTypes() {

    }

    /**
     * 支持的文档类型
     */
    public static final Map<String, String> documentTypes = new HashMap<String, String>() {
        {
            put(FILE_TYPE, FILE_TYPE);
            put(DOC_EXT, DOC_EXT);
            put(DOCX_EXT, DOCX_EXT);
            put(XLS_EXT, XLS_EXT);
            put(XLSX_EXT, XLSX_EXT);
            put(PPT_EXT, PPT_EXT);
            put(PPTX_EXT, PPTX_EXT);
            put(PDF_EXT, PDF_EXT);
            put(TXT_EXT, TXT_EXT);
        }
    };

    /**
     * 支持的图片类型
     */
    public static final Map<String, String> imageTypes = new HashMap<String, String>() {
        {
            put(IMAGE_TYPE, IMAGE_TYPE);
            put("png", "png");
            put("jpg", "jpg");
            put("jpeg", "jpeg");
        }
    };

    /**
     * 支持的视频类型
     */
    public static final Map<String, String> videoTypes = new HashMap<String, String>() {
        {
            put(VIDEO_TYPE, VIDEO_TYPE);
            put("mp4", "mp4");
            put("flv", "flv");
            put("avi", "avi");
            put("3gp", "3gp");
            put("webm", "webm");
            put("ts", "ts");
            put("ogv", "ogv");
            put("m3u8", "m3u8");
            put("asf", "asf");
            put("wmv", "wmv");
            put("rm", "rm");
            put("rmvb", "rmvb");
            put("mov", "mov");
            put("mkv", "mkv");
        }
    };

    /**
     * 支持的音频类型
     */
    public static final Map<String, String> audioTypes = new HashMap<String, String>() {
        {
            put(AUDIO_TYPE, AUDIO_TYPE);
            put("mp3", "mp3");
            put("aac", "aac");
            put("wav", "wav");
            put("wma", "wma");
            put("cda", "cda");
            put("flac", "flac");
            put("m4a", "m4a");
            put("mid", "mid");
            put("mka", "mka");
            put("mp2", "mp2");
            put("mpa", "mpa");
            put("mpc", "mpc");
            put("ape", "ape");
            put("ofr", "ofr");
            put("ogg", "ogg");
            put("ra", "ra");
            put("wv", "wv");
            put("tta", "tta");
            put("ac3", "ac3");
            put("dts", "dts");
        }
    };

    public static boolean isDocument(String extension) {
        return isKnownType(documentTypes, extension);
    }

    public static boolean isImage(String extension) {
        return isKnownType(imageTypes, extension);
    }

    public static boolean isVideo(String extension) {
        return isKnownType(videoTypes, extension);
    }

    public static boolean isAudio(String extension) {
        return isKnownType(audioTypes, extension);
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz" and "note." gives "". A dot in a
     * directory part counts too, so "dir.v1/file" gives "v1/file". No dot gives null.
     */
    public static String getExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }

        int dot = filename.lastIndexOf(".");
        if (dot != -1) {
            return filename.substring(dot + 1);
        }

        return null;
    }

    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int slash = url.lastIndexOf("/");
        if (slash != -1) {
            return url.substring(slash + 1);
        }
        return null;
    }

    /**
     * 根据文件扩展名获取对应的文件图标名
     */
    public static String getIconName(String extension) {
        // The first group that matches wins: "MP4" gives ic_file_video and "pdf" gives
        // ic_file_pdf. Documents go to getDocIconName, which returns ic_file_unknow for "txt" and
        // "file".
        return isImage(extension) ? ICON_PREFIX + IMAGE_TYPE : isVideo(extension) ? ICON_PREFIX + VIDEO_TYPE
                : isAudio(extension) ? ICON_PREFIX + AUDIO_TYPE : isDocument(extension) ? getDocIconName(extension)
                        : ICON_PREFIX + UNKNOWN_TYPE;
    }

    /**
     * 根据文档类型扩展名，获取文档类型图标名
     */
    private static String getDocIconName(String docType) {
        if (TextUtils.isEmpty(docType)) {
            docType = "";
        }
        // Locale.ROOT keeps the lowercasing the same on every device locale.
        docType = docType.toLowerCase(Locale.ROOT);
        // Only extensions from documentTypes get here, so the startsWith checks add nothing beyond
        // the exact matches. "XLSX" lowercases to "xlsx" and gives ic_file_xls.
        return DOC_EXT.equals(docType) || DOCX_EXT.equals(docType) || docType.startsWith("doc") ? ICON_PREFIX + "doc"
                : XLS_EXT.equals(docType) || XLSX_EXT.equals(docType) || docType.startsWith("xls") ? ICON_PREFIX + "xls"
                        : PPT_EXT.equals(docType) || PPTX_EXT.equals(docType) || docType.startsWith("ppt") ? ICON_PREFIX
                                + "ppt" : PDF_EXT.equals(docType) ? ICON_PREFIX + "pdf" : ICON_PREFIX + UNKNOWN_TYPE;
    }

    /**
     * 判定是否为已知类型
     */
    private static boolean isKnownType(Map<String, String> typeMap, String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // Null or empty input is false. The lookup lowercases with Locale.ROOT to match the
        // lowercase keys.
        return !TextUtils.isEmpty(typeMap.get(type.toLowerCase(Locale.ROOT)));
    }
}
