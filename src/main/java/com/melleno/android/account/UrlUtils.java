package com.melleno.android.account;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    public static String getUrlPath(String url) {
        final String[] urlInfoArr = url.trim().toLowerCase().split("[?]");
        if (url.trim().toLowerCase().length() <= 0 || urlInfoArr.length <= 1
                || urlInfoArr[0] == null)
            return null;

        return urlInfoArr[0];
    }

    public static Map<String, String> parseQuery(String url) {
        return parseQueryWithSeparator(url, null);
    }

    /**
     * separator is a regex, and only the text between the first and second separator is read, so
     * "x?a=1?b=2" yields just a=1. Values are not decoded, and a later duplicate key replaces an
     * earlier one. A pair with no '=' or an empty value ("a=") is dropped, and "a=b=c" keeps only
     * "b". Any exception, such as a null url, returns null.
     */
    public static Map<String, String> parseQueryWithSeparator(String url, String separator) {
        try {
            final String[] urlInfoArr = url.split(TextUtils.isEmpty(separator) ? "\\?" : separator);
            if (urlInfoArr == null || urlInfoArr.length < 2)
                return null;

            final String paraListStr = urlInfoArr[1];

            final String[] paraList = paraListStr.split("\\&");
            if (paraList == null)
                return null;
            Map<String, String> map = new HashMap<String, String>();
            for (String para : paraList) {
                final String[] paraArr = para.split("=");
                if (paraArr != null && paraArr.length > 1)
                    map.put(paraArr[0], paraArr[1]);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解码url编码
     */
    public static String decodeUrl(String urlEncode) {
        // Null or empty input gives "", which callers rely on to treat missing parameters as
        // empty. UTF-8 decoding turns "a%20b+c" into "a b c", and a malformed escape such as "%zz"
        // returns the input unchanged.
        if (TextUtils.isEmpty(urlEncode)) {
            return "";
        }
        try {
            return URLDecoder.decode(urlEncode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return urlEncode;
    }
}
