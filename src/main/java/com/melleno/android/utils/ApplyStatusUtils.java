package com.melleno.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.melleno.android.R;
import com.melleno.android.log.Logger;

public class ApplyStatusUtils {

    /**
     * Matched case-sensitively, and only at the very start of a URL, by isExamScheme.
     */
    private static final String SCHEME = "NurseNoteExam://";

    public static String buildExamUrl(String teamId) {
        String prefix = getTeamLinkPrefix();
        String timeStamp = TimeUtils2.getTimestamp();
        return prefix + teamId + "&timestamp=" + timeStamp;
    }

    private static String parseExamLink(String teamQr) {
        if (TextUtils.isEmpty(teamQr)) {
            return "";
        }
        try {
            String tag = "timestamp=";
            // Links without a timestamp are never aged: the id is simply the text after the first
            // '='.
            if (!teamQr.contains(tag)) {
                String idKey = getValueAfterEquals(teamQr);
                return idKey;
            }

            int index1 = teamQr.indexOf("&");
            int index2 = teamQr.lastIndexOf("=");

            if (index1 > -1 && index2 > -1) {
                String val1 = teamQr.substring(0, index1);
                String val2 = teamQr.substring(index2 + 1);
                Logger.logInfo("info", "index1: " + index1 + "index2: " + index2);
                Logger.logInfo("info", "val1: " + val1 + " val2: " + val2);
                // A 10-character timestamp gets three zeros, scaling it by 1000 as from seconds to
                // milliseconds; other lengths pass unchanged.
                if (val2.length() == 10) {
                    val2 += "000";
                }
                boolean olderThanWeek = TimeUtils.isOlderThanWeek(val2);
                if (olderThanWeek) {
                    return "";
                } else {
                    String idKey = getValueAfterEquals(val1);
                    return idKey;
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a string lacking '=', ends here and the method
            // returns empty.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the piece between the first and second '=' (or to the end); a non-empty string with
     * no '=' throws ArrayIndexOutOfBoundsException, which parseExamLink catches.
     */
    private static String getValueAfterEquals(String teamQr) {
        if (TextUtils.isEmpty(teamQr)) {
            return "";
        }
        String[] cspilts = teamQr.split("=");
        String result = cspilts != null ? cspilts[1] : "";
        return result;
    }

    public static boolean isTeamInviteUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Uses contains, not startsWith, so the prefix may sit anywhere in the scanned text.
        String prefix = getTeamLinkPrefix();
        return text.contains(prefix);
    }

    /**
     * Returns the team id, or null after a toast. An empty id from parseExamLink, whatever its
     * cause, shows the expired message, while text without the prefix shows the invalid-code
     * string.
     */
    public static String parseQrResult(Context context, String result) {
        if (isTeamInviteUrl(result)) {
            String teamId = parseExamLink(result);
            if (!TextUtils.isEmpty(teamId)) {
                return teamId;
            }
            ToastUtils.showToast(context, "二维码已过期");
        } else {
            ToastUtils.showToastResource(context, R.string.qr_code_invalid);
        }
        return null;
    }

    public static String stripScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (isExamScheme(url)) {
            url = url.replace(SCHEME, "");
        } else {
            // Non-empty input without the scheme yields null, while null or empty input is
            // returned as it came.
            url = null;
        }
        return url;
    }

    public static boolean isExamScheme(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(SCHEME)) {
            return true;
        }
        return false;
    }

    /**
     * Matching ignores case, but spans go on the original text. Hits never overlap, because the
     * search resumes at the end of each one: "aaaa" with "aa" bolds 0-2 and 2-4, and "aaa" with
     * "aa" bolds only 0-2. An empty pattern returns the text unstyled.
     */
    public static SpannableString highlightBold(String fullName, String patient) {
        if (TextUtils.isEmpty(fullName) || TextUtils.isEmpty(patient)) {
            return new SpannableString(fullName);
        }
        String lowerFullName = fullName.toLowerCase();
        String lowerPatient = patient.toLowerCase();
        SpannableString string = new SpannableString(fullName);
        int fromIndex = 0;
        while (true) {
            int nameIndex = lowerFullName.indexOf(lowerPatient, fromIndex);
            if (nameIndex == -1) {
                break;
            }
            // if = -1,表示查找不到
            int endIndex = nameIndex + patient.length();
            fromIndex = endIndex;
            string.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    nameIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (endIndex == -1) {
                break;
            }
        }

        return string;
    }


    private static String getTeamLinkPrefix() {
        return "DLNurseNote://teamId=";
    }


    // 1：已接受  3,6：接受 4,7：已拒绝 5,8：已过期
    public static String getStatusText(int status) {
        // Any code not listed, such as 2, returns null, so callers showing the label must allow
        // for null.
        String result = null;
        switch (status) {
            case 1:
                result = "已接受";
                break;
            case 3:
            case 6:
                result = "接受";
                break;
            case 4:
            case 7:
                result = "已拒绝";
                break;
            case 5:
            case 8:
                result = "已过期";
                break;
        }
        return result;
    }

    // 1：已接受  3,6：接受 4,7：已拒绝 5,8：已过期
    public static boolean isAcceptedStatus(int status) {
        // Only 3 and 6 return true; status 1, although the label table calls it accepted, returns
        // false.
        boolean result = false;
        switch (status) {
            case 3:
            case 6:
                result = true;
                break;
        }
        return result;
    }

    // 二维码：小组邀请链接与考试链接

    public static boolean isGroupQr(String text) {
        return isTeamInviteUrl(text);
    }

    public static String parseGroupQr(Context context, String result) {
        return parseQrResult(context, result);
    }

    public static String parseGroupId(Context context, String result) {
        return parseQrResult(context, result);
    }

    /**
     * Builds the team-invite link, the same string as buildExamUrl, which parseQrResult accepts.
     */
    public static String formatQrContent(String teamId) {
        return buildExamUrl(teamId);
    }

    public static boolean isExamQr(String url) {
        return isExamScheme(url);
    }

    public static String parseExamQr(String url) {
        return stripScheme(url);
    }

    // 申请状态

    public static SpannableString highlightName(String fullName, String name) {
        return highlightBold(fullName, name);
    }

    /**
     * True only for codes 3 and 6, through isAcceptedStatus; isJoinEnabled gives the same answer.
     */
    public static boolean isOperable(int status) {
        return isAcceptedStatus(status);
    }

    public static boolean isJoinEnabled(int status) {
        return isAcceptedStatus(status);
    }

    public static String getJoinText(int status) {
        return getStatusText(status);
    }
}
