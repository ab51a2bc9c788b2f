/*
 * Gathers app-wide static helpers: storage paths, MD5 hashing and signing, toasts, draft picture
 * lists, follow-button and tag styling, search history and login checks. Each path is a directory
 * plus a fixed or MD5-derived name. The directory comes from getCacheDirPath or getFilesDirPath,
 * which try app-specific external storage, then internal storage, then a folder on shared storage.
 * Every toast ends in showToastMessage and every login check in isTokenEmpty. Draft pictures and
 * search-history entries are each stored as one string, joined by "_nurse_notes_" and "_"; the
 * later grouped methods only forward to these.
 */
package com.melleno.android.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.common.util.NetworkUtils;
import com.bratevel.media.bean.SendDataBean;
import com.melleno.android.app.MyApplication;
import com.melleno.android.R;
import com.melleno.android.bean.CircleItem;
import com.melleno.android.bean.DraftBean;
import com.melleno.android.log.Logger;
import com.melleno.android.view.NewDataToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToastUtils {
    /**
     * About cache
     */
    public static final String APP_FOLDER_NAME = "nurse_notes";
    /**
     * Used as the quality for PNG output in cacheDrawableAsFile; Bitmap.compress ignores quality
     * for the lossless PNG format.
     */
    public static final int COMPRESS_QUALITY = 100;

    /**
     * Resolves to "<cache root>/image", where the cache root comes from getCacheDirPath with the
     * application context.
     */
    public static String getImageDir() {
        return getCacheRootPath() + File.separator + IMAGE_DIR_NAME;
    }

    /**
     * The file name is the 32-character hex MD5 of the URL, so any URL maps to a flat,
     * fixed-length name and the same URL always maps to the same file.
     */
    public static String getImageFilePath(String imageUrl) {
        return getImageDir() + File.separator + md5(imageUrl);
    }

    // for save content
    public static String getSaveFilePath(Context context, String userId) {
        // Gives "<files dir>/save_<userId>"; a null userId is joined in as the text "null".
        return getFilesDirPath(context) + File.separator + "save_" + userId;
    }

    // for MD5 sum
    public static String getCheckSumFilePath(Context context) {
        return getFilesDirPath(context) + File.separator + "MyFocusNurseCircleCheckSum";
    }

    public static String getCacheRootPath() {
        return getCacheDirPath(MyApplication.getContext());
    }

    public static String getFilesRootPath() {
        return getFilesDirPath(MyApplication.getContext());
    }

    /**
     * Only MEDIA_MOUNTED counts; a card that is mounted read-only or absent gives false.
     */
    public static boolean isExternalStorageMounted() {
        boolean result = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            result = true;
        }
        return result;
    }

    public static String getExternalRootPath() {
        // When storage is not mounted the result is "", so the last fallbacks in getFilesDirPath
        // and getCacheDirPath become "/files" and "/caches".
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + APP_FOLDER_NAME;
        }
        return "";
    }

    private static String IMAGE_DIR_NAME = "image";
    public static String getImageFile(String fileName) {
        return getImageDir() + File.separator + fileName;
    }


    /**
     * 获取拍照路径
     */
    public static String getTakeImagePath() {
        // One fixed path, so every caller is handed the same file name.
        return getCacheRootPath() + File.separator + "take_image";
    }

    public static String getCacheFilePath(String fileName) {
        return getCacheRootPath() + File.separator + md5(fileName);
    }

    private static String CATEGORY_TAG = "category_tag";
    private static String CATEGORY_DELETE_TAG = "category_delete_tag";

    public static String getCategoryTagFile(Context context) {
        return getFilesDirPath(context) + File.separator + CATEGORY_TAG;
    }

    /**
     * The name ends in "_" plus the value AppPreferences.getNoteId returns, so each such value
     * gets its own file under the files directory.
     */
    public static String getCategoryDeleteTagFile(Context context) {
        String userId = AppPreferences.getNoteId(context);
        return getFilesDirPath(context) + File.separator + CATEGORY_DELETE_TAG + UNDERSCORE + userId;
    }

    private static final String UNDERSCORE = "_";

    /**
     * A null context is replaced by the application context, and if that is also null the result
     * is "". Next come the app-specific external files directory, when it exists and has a
     * non-empty path, then internal getFilesDir, and last the shared-storage folder from
     * getExternalRootPath. getExternalFilesDir returns null when external storage is unavailable,
     * which is why it is checked before use.
     */
    public static String getFilesDirPath(Context context) {
        if (context == null) {
            context = MyApplication.getContext();
        }
        if (context == null) {
            return "";
        }
        // Get the files directory if possible.
        if (context.getExternalFilesDir(null) != null) {
            String filesPath = context.getExternalFilesDir(null).getAbsolutePath();
            if (!TextUtils.isEmpty(filesPath)) {
                return filesPath;
            }
        }
        // Get the phone's local files directory if possible.
        if (context.getFilesDir() != null) {
            return context.getFilesDir().getAbsolutePath();
        }
        return getExternalRootPath() + File.separator + "files";
    }

    /**
     * Same fallback order as getFilesDirPath, using the external and internal cache directories
     * and a final "caches" folder.
     */
    public static String getCacheDirPath(Context context) {
        if (context == null) {
            context = MyApplication.getContext();
        }
        if (context == null) {
            return "";
        }
        // Get the cache directory if possible.
        if (context.getExternalCacheDir() != null) {
            String cachePath = context.getExternalCacheDir().getAbsolutePath();
            if (!TextUtils.isEmpty(cachePath)) {
                return cachePath;
            }
        }
        // Get the phone's local cache directory if possible.
        if (context.getCacheDir() != null) {
            return context.getCacheDir().getAbsolutePath();
        }
        return getExternalRootPath() + File.separator + "caches";
    }

    public static String getDrawableFilePath(int drawableId) {
        // Names the file after the numeric resource id, as "<cache root>/<id>.png", so each
        // resource has one cached copy.
        return getCacheRootPath() + File.separator + drawableId + ".png";
    }

    /**
     * Decodes and writes the PNG only when the file is missing; an existing file is reused as it
     * is, so a changed resource under the same id keeps its old image. Returns the path, or null
     * if anything throws, including for a resource that decodeResource can't turn into a bitmap
     * and so returns null for.
     */
    public static String cacheDrawableAsFile(Context context, int drawableId) {
        String name = getDrawableFilePath(drawableId);
        try {
            Logger.logInfo("info", "getDrawableFilePath----->");
            File file = new File(name);
            if (!file.exists()) {
                Logger.logInfo("info", "getDrawableFilePath----->exists");
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
                FileOutputStream fos = new FileOutputStream(name);
                bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, fos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return name;
    }

    public static String getShareIconPath(Context context) {
        int drawableId = R.mipmap.icon_share;
        return cacheDrawableAsFile(context, drawableId);
    }

    /**
     * Math.random() lies in [0, 1), so for 0 <= low < high the result is in [low, high):
     * randomInt(1, 5) gives 1 to 4, never 5.
     */
    public static int randomInt(int low, int high) {
        return (int) (Math.random() * (high - low) + low);
    }

    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Each char is narrowed to its low 8 bits, so the digest equals MD5 of the text's
            // bytes only for characters below 256, such as ASCII.
            char[] s = string.toCharArray();
            byte[] b = new byte[s.length];
            for (int i = 0; i < s.length; i++) {
                b[i] = (byte) s[i];
            }
            byte[] result = digest.digest(b);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                int val = result[i] & 0xff;
                // Pads bytes under 0x10 with a leading zero, so 0x0a becomes "0a" and the result
                // is always 32 hex characters.
                if (val < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            String content = sb.toString();
            return content;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Vibrates for 100 ms; the app needs the VIBRATE permission.
     */
    public static void vibrate2(Context ctx) {
        Vibrator vib = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(100);
    }

    public static void showToast(Context context, String tip) {
        showToastMessage(tip, context);
    }

    /**
     * The context is used to read the string before showToastMessage's null check, so it must not
     * be null here.
     */
    public static void showToastResource(Context context, int id) {
        String tip = context.getResources().getString(id);
        showToastMessage(tip, context);
    }

    /**
     * Empty text or a null context is dropped silently; otherwise NewDataToast shows the text.
     */
    public static void showToastMessage(String tip, Context ctx) {
        if (TextUtils.isEmpty(tip) || ctx == null)
            return;
        NewDataToast.showNewDataToast(tip, ctx);
    }

    /**
     * 根据图片组合为草稿
     */
    public static DraftBean buildSendBean(String selectGroupId,String title, List<SendDataBean> picList
    ,String linkContent,String linkUrl,String type) {
        // Joins the picture paths with "_nurse_notes_" between them: paths a, b and c give
        // "a_nurse_notes_b_nurse_notes_c". A null or empty list gives an empty picPaths.
        DraftBean sBean = new DraftBean();
        sBean.groupId = selectGroupId;
        sBean.title = title;
        sBean.linkContent = linkContent;
        sBean.linkUrl = linkUrl;
        sBean.type = type;
        StringBuilder builder = new StringBuilder();
        int sendImageSize = picList == null ? 0 : picList.size();
        for (int i = 0; i < sendImageSize; i++) {
            String path = picList.get(i).picPath;
            builder.append(path);
            // Stops after the last path, so the separator goes only between entries and never at
            // the end.
            if (i + 1 == sendImageSize)
                break;
            builder.append("_nurse_notes_");
        }
        String picPaths = builder.toString();
        sBean.picPaths = picPaths;
        return sBean;
    }


    /**
     * Reverses buildSendBean's joining. Empty input returns null rather than an empty list, and
     * every bean gets type 1.
     */
    public static List<SendDataBean> parsePicPaths(String picPaths) {
        if (TextUtils.isEmpty(picPaths)) {
            return null;
        }
        List<SendDataBean> list = new ArrayList<SendDataBean>();
        String[] paths = picPaths.split("_nurse_notes_");
        for (int j = 0; j < paths.length; j++) {
            Logger.logInfo("info", paths[j]);
            SendDataBean bean = new SendDataBean();
            bean.type = 1;
            bean.picPath = paths[j];
            list.add(bean);
        }
        return list;
    }

    public static final String FOLLOW_TEXT = "关注";
    public static final String FOLLOWED_TEXT = "已关注";

    public static void setFollowButton(Context context, boolean isFollowed, TextView followButton) {
        setFollowState(context, isFollowed, followButton, false);
    }

    /**
     * small picks the solid style in applyUnfollowTextStyle, otherwise the outline style in
     * applyFollowTextStyle; isFollowed picks the label.
     */
    public static void setFollowState(Context context, boolean isFollowed, TextView followButton, boolean small) {
        if (isFollowed) {
            if (small) {
                applyUnfollowTextStyle(context, followButton, FOLLOWED_TEXT);
            } else {
                applyFollowTextStyle(context, followButton, FOLLOWED_TEXT);
            }
        } else {
            if (small) {
                applyUnfollowTextStyle(context, followButton, FOLLOW_TEXT);
            } else {
                applyFollowTextStyle(context, followButton, FOLLOW_TEXT);
            }
        }
    }

    /**
     * followedColor true gives the normal grey text and outline, false the light grey ones; the
     * text is set as given.
     */
    public static void setFollowStyle(Context context, TextView view, String text, boolean followedColor) {
        view.setText(text);
        if (followedColor) {
            view.setTextColor(ColorUtils.getGreyNormalColor(context));
            view.setBackgroundResource(R.drawable.bg_grey_normal_stroke_corner_20dp_shape);
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.grey_light_color));
            view.setBackgroundResource(R.drawable.bg_grey_light_stroke_corner_20dp_shape);
        }
    }

    private static void applyFollowTextStyle(Context context, TextView followButton, String text) {
        // Only FOLLOW_TEXT gets the unfollowed look; any other text, including FOLLOWED_TEXT, is
        // replaced by FOLLOWED_TEXT.
        if (FOLLOW_TEXT.equals(text)) {
            followButton.setText(FOLLOW_TEXT);
            followButton.setTextColor(ColorUtils.getGreyNormalColor(context));
            followButton.setBackgroundResource(R.drawable.bg_grey_normal_stroke_corner_20dp_shape);
        } else {
            followButton.setText(FOLLOWED_TEXT);
            followButton.setTextColor(ContextCompat.getColor(context, R.color.grey_light_color));
            followButton.setBackgroundResource(R.drawable.bg_grey_light_stroke_corner_20dp_shape);
        }
    }

    /**
     * Solid variant: unfollowed shows white text on red, followed shows grey text on grey.
     */
    private static void applyUnfollowTextStyle(Context context, TextView followButton, String text) {
        if (FOLLOW_TEXT.equals(text)) {
            followButton.setText(FOLLOW_TEXT);
            followButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            followButton.setBackgroundResource(R.drawable.bg_red_solid_corner_20dp_shape);
        } else {
            followButton.setText(FOLLOWED_TEXT);
            followButton.setTextColor(ColorUtils.getGreyNormalColor(context));
            followButton.setBackgroundResource(R.drawable.bg_grey_normal_solid_corner_20dp_shape);
        }
    }

    public static void setSmallTagStyle(Context context, TextView tag, String text, boolean redColor) {
        tag.setText(text);
        if (redColor) {
            tag.setTextColor(ColorUtils.getCommonColor(context));
            tag.setBackgroundResource(R.drawable.bg_red_stroke_corner_6dp_shape);
        } else {
            tag.setTextColor(ColorUtils.getGreyNormalColor(context));
            tag.setBackgroundResource(R.drawable.bg_grey_stroke_corner_6dp_shape);
        }
    }

    /**
     * A true flag gives the common color with the red outline, false the grey ones; the text is
     * set in both cases.
     */
    public static void setTagShapeStyle(Context context, TextView tagText, String string, boolean yellow) {
        if (yellow) {
            tagText.setText(string);
            tagText.setTextColor(ColorUtils.getCommonColor(context));
            tagText.setBackgroundResource(R.drawable.bg_red_stroke_shape);
        } else {
            tagText.setText(string);
            tagText.setTextColor(ColorUtils.getGreyNormalColor(context));
            tagText.setBackgroundResource(R.drawable.bg_grey_stroke_shape);
        }
    }

    /**
     * Matching is case-sensitive, unlike highlightBold in ApplyStatusUtils, and hits don't
     * overlap: "abab" with "ab" colours 0-2 and 2-4. An empty pattern returns the text uncoloured.
     */
    public static SpannableString highlightText(Context ctx, String fullName, String patient) {
        SpannableString string = new SpannableString(fullName);
        if (TextUtils.isEmpty(patient)) {
            return string;
        }
        int fromIndex = 0;
        while (true) {
            int nameIndex = fullName.indexOf(patient, fromIndex);
            if (nameIndex == -1) {
                break;
            }
            // if = -1,表示查找不到
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(ctx, R.color.common_color));
            int endIndex = nameIndex + patient.length();
            string.setSpan(
                    colorSpan,
                    nameIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fromIndex = endIndex;
            if (endIndex == -1) {
                break;
            }
        }
        return string;
    }

    public static void setDownArrow(TextView view) {
        // Puts the arrow on the right and clears any left, top or bottom drawable, since the other
        // arguments are null.
        Drawable nav_down = ContextCompat.getDrawable(view.getContext(), R.mipmap.ic_triangle_down_bold);
        view.setCompoundDrawablesWithIntrinsicBounds(null,
                null, nav_down, null);
    }

    public static void setUpArrow(TextView view) {
        Drawable nav_down = ContextCompat.getDrawable(view.getContext(), R.mipmap.ic_triangle_up_bold);
        view.setCompoundDrawablesWithIntrinsicBounds(null,
                null, nav_down, null);
    }

    /**
     * Splits the stored string on "_", newest entry first as addToPrefList writes it, so "c_b_a"
     * gives [c, b, a]. Nothing stored gives an empty mutable list; String.split drops trailing
     * empty pieces.
     */
    public static List<String> getStringListFromPref(Context context, String key) {
        String content = AppPreferences.getSearchHistory(context, key);
        List<String> historyList = new ArrayList<String>();
        if (TextUtils.isEmpty(content)) {
            return historyList;
        }
        String[] spilts = content.split(UNDERSCORE);
        if (spilts != null && spilts.length > 0) {
            for (int i = 0; i < spilts.length; i++) {
                String val = spilts[i];
                historyList.add(val);
            }
        }
        return historyList;
    }

    /**
     * The second argument is the entry and the third names the stored list, as the AppPreferences
     * calls show, so callers must keep that order. An empty entry is ignored.
     */
    public static void addToPrefList(Context context, String key, String val) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String content = AppPreferences.getSearchHistory(context, val);
        if (TextUtils.isEmpty(content)) {
            AppPreferences.saveSearchHistory(context, key, val);
            return;
        }
        String[] spilts = content.split(UNDERSCORE);
        boolean hasItem = false;
        for (int i = 0; i < spilts.length; i++) {
            if (spilts[i].equals(key)) {
                hasItem = true;
                break;
            }
        }
        // An entry already present is left where it is rather than moved to the front.
        if (hasItem) {
            return;
        }
        // 最多保留4条，超出时去掉最旧的一条
        int hitoryCount = spilts.length;
        int maxline = 4;
        // Keeps at most four entries, newest first. With "c_b_a" stored, adding d saves "d_c_b_a";
        // with "d_c_b_a" stored, adding e cuts at the last "_" and saves "e_d_c_b".
        if (hitoryCount < maxline) {
            String newItem = key + UNDERSCORE + content;
            AppPreferences.saveSearchHistory(context, newItem, val);
        } else {
            content = key + UNDERSCORE + content.substring(0, content.lastIndexOf(UNDERSCORE));
            AppPreferences.saveSearchHistory(context, content, val);
        }
    }

    /**
     * 判断token是否为空
     */
    public static boolean isTokenEmpty(Context ctx) {
        // True when UserInfoCache holds no user id for this context; every login check below calls
        // this.
        boolean result = false;
        String token = UserInfoCache.getCachedUserId(ctx);
        if (TextUtils.isEmpty(token)) {
            result = true;
        }
        return result;
    }

    /**
     * Compares with AppPreferences.getUserId, a different source from the UserInfoCache id that
     * isTokenEmpty reads.
     */
    public static boolean isCurrentUser(Context ctx, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        String currentUserId = AppPreferences.getUserId(ctx);
        if (userId.equals(currentUserId)) {
            return true;
        }
        return false;
    }


    public static String getCurrentUserToken() {
        return UserInfoCache.getCachedUserId(MyApplication.getContext());
    }

    public static void copyToClipboard(Context context, String val) {
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label "CODE" is only metadata; the clipboard text is val.
        ClipData clip = ClipData.newPlainText("CODE", val);
        cmb.setPrimaryClip(clip);
    }


    public static boolean checkPhoneNumber(Context context, EditText etPhoneNumber) {
        String phone_number = etPhoneNumber.getText().toString();
        // Only the length is checked: any text of 11 or more characters passes, while shorter or
        // empty text shows a format toast and returns false.
        if (!(!TextUtils.isEmpty(phone_number) && phone_number.length() >= 11)) {
            showToast(context, "手机号码格式不正确");
            return false;
        }
        return true;
    }

    /**
     * 删除已经选中的分组
     */
    public static List<CircleItem> removeSelected(List<CircleItem> groups) {
        // Removes selected items from the given list itself and returns that same list; null or
        // empty input comes back unchanged. The list must support Iterator.remove, so a fixed-size
        // list from Arrays.asList would throw UnsupportedOperationException.
        if (ListUtil.isNotEmpty(groups)) {
            Iterator<CircleItem> iterator = groups.iterator();
            while (iterator.hasNext()) {
                CircleItem group = iterator.next();
                if (group.selected) {
                    iterator.remove();
                }
            }
        }
        return groups;
    }

    /**
     * Hashes twice, as md5(md5(text) + suffix), with the suffix from TimeUtils2.getSignSuffix;
     * null or empty text is hashed as an empty string.
     */
    public static String signWithSuffix(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        text = md5(text);
        String suffix = TimeUtils2.getSignSuffix();
        text = text + suffix;
        String result = md5(text);
        return result;
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        // Only the process named exactly like the package is considered, so the app's other
        // processes don't count; getRunningAppProcesses can return null, which is handled below.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Any text starting with "http" passes, which covers "https" too.
        if (url.startsWith("http") || url.startsWith("https")) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when there is no network, after showing the no-network toast, and false
     * otherwise.
     */
    public static boolean checkNetworkAndToast(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showToastResource(context, R.string.no_net_tip);
            return true;
        }
        return false;
    }

    // 登录检查：没有会话即未登录，调用方据此打开登录页

    public static boolean needLogin(Context context) {
        return isTokenEmpty(context);
    }

    public static boolean needsLogin(Context context) {
        return isTokenEmpty(context);
    }

    public static boolean isLoginRequired(Context context) {
        return isTokenEmpty(context);
    }

    public static boolean isNotLoggedIn(Context context) {
        return isTokenEmpty(context);
    }

    public static boolean isNotLogin(Context context) {
        return isTokenEmpty(context);
    }

    public static boolean isLoggedOut(Context context) {
        return isTokenEmpty(context);
    }

    public static boolean hasUnsyncedPaperSchedule(Context context) {
        return isTokenEmpty(context);
    }

    /**
     * Read from AppPreferences, while getCurrentUserToken reads the UserInfoCache id.
     */
    public static String getUserId() {
        return AppPreferences.getUserId(MyApplication.getContext());
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    public static boolean isSelf(Context context, String userId) {
        return isCurrentUser(context, userId);
    }

    public static boolean isCurrentAccount(Context context, String userId) {
        return isCurrentUser(context, userId);
    }

    // 网络

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkUnavailable(Context context) {
        // Besides answering, shows the no-network toast when offline.
        return checkNetworkAndToast(context);
    }

    public static boolean isUnavailable(Context context) {
        return checkNetworkAndToast(context);
    }

    public static void showNetworkError(Context context) {
        showToastResource(context, R.string.no_net_tip);
    }

    // 提示

    public static void show(Context context, String tip) {
        showToast(context, tip);
    }

    public static void show(Context context, int resId) {
        showToastResource(context, resId);
    }

    public static void showShort(Context context, String tip) {
        showToast(context, tip);
    }

    public static void showTip(Context context, String tip) {
        showToast(context, tip);
    }

    public static void showMessage(String tip, Context context) {
        showToastMessage(tip, context);
    }

    public static void showToastRes(Context context, int resId) {
        showToastResource(context, resId);
    }

    public static void showEditHint(Context context) {
        showToast(context, "点击书籍即可删除");
    }

    public static void vibrate(Context context) {
        vibrate2(context);
    }

    // 签名与摘要

    public static String hash(String text) {
        // Suffixed double MD5 from signWithSuffix.
        return signWithSuffix(text);
    }

    /**
     * A single unsalted MD5 hex digest, without the suffix that hash adds.
     */
    public static String encodePassword(String password) {
        return md5(password);
    }

    public static String toUniqueKey(String key) {
        return md5(key);
    }

    // 文件与缓存路径

    public static String getCacheDirectory() {
        return getCacheRootPath();
    }

    /**
     * Returns the cache root directory path itself, the same value as getCacheDirectory.
     */
    public static String getCacheKey() {
        return getCacheRootPath();
    }

    public static String getStorageRoot() {
        return getFilesRootPath();
    }

    public static String getStorageDir() {
        return getFilesRootPath();
    }

    public static String getSaveDirectory() {
        return getExternalRootPath();
    }

    public static String getSavePath() {
        return getImageDir();
    }

    /**
     * Returns the fixed take_image file path, not a directory.
     */
    public static String getPicDir() {
        return getTakeImagePath();
    }

    public static String getCompressPath(String fileName) {
        return getImageFile(fileName);
    }

    public static String getImageCachePath(String url) {
        return getImageFilePath(url);
    }

    public static String getLocalPath(String url) {
        return getCacheFilePath(url);
    }

    public static String getApkFileName() {
        // Gives "nurse_notes.apk".
        return APP_FOLDER_NAME + ".apk";
    }

    public static String getApkSavePath(String apkUrl) {
        // An MD5-named file under the cache root with no extension, so it never equals
        // getApkFileName.
        return getCacheFilePath(apkUrl);
    }

    public static String getResourcePath(int drawableId) {
        return getDrawableFilePath(drawableId);
    }

    public static String saveResourceToFile(Context context, int drawableId) {
        return cacheDrawableAsFile(context, drawableId);
    }

    public static String getDefaultImagePath(Context context) {
        return getShareIconPath(context);
    }

    public static String buildCacheKey(Context context, String name) {
        return getSaveFilePath(context, name);
    }

    public static String getStorageKey(Context context) {
        // Returns the checksum file path from getCheckSumFilePath.
        return getCheckSumFilePath(context);
    }

    public static String getCategoryKey(Context context) {
        return getCategoryTagFile(context);
    }

    public static String getTagMapPath(Context context) {
        return getCategoryTagFile(context);
    }

    public static String getCategoryCachePath(Context context) {
        return getCategoryTagFile(context);
    }

    public static String getSubCategoryCacheKey(Context context) {
        // Per-user delete-tag file path from getCategoryDeleteTagFile.
        return getCategoryDeleteTagFile(context);
    }

    // 草稿

    public static DraftBean buildDraft(String selectGroupId, String title, List<SendDataBean> picList,
                                       String linkContent, String linkUrl, String type) {
        return buildSendBean(selectGroupId, title, picList, linkContent, linkUrl, type);
    }

    public static List<SendDataBean> parseSendDataList(String picPaths) {
        return parsePicPaths(picPaths);
    }

    // 关注与按钮样式

    public static void setFocusState(Context context, boolean isFollowed, TextView view) {
        setFollowButton(context, isFollowed, view);
    }

    public static void applyFocusState(Context context, boolean isFollowed, TextView view) {
        setFollowButton(context, isFollowed, view);
    }

    public static void updateSelectButton(Context context, boolean isSelected, TextView view) {
        setFollowButton(context, isSelected, view);
    }

    public static void updateFocusView(Context context, boolean isFollowed, TextView view, boolean small) {
        setFollowState(context, isFollowed, view, small);
    }

    public static void updateFollowButton(Context context, boolean isFollowed, TextView view, boolean small) {
        setFollowState(context, isFollowed, view, small);
    }

    /**
     * Any relation other than 0 means the user is followed already.
     */
    public static void bindFollowButton(Context context, int relation, TextView view) {
        setFollowButton(context, relation != 0, view);
    }

    public static void updateActionButton(Context context, TextView view, String text, boolean enabled) {
        // enabled is passed as followedColor, so true gives the normal grey style.
        setFollowStyle(context, view, text, enabled);
    }

    public static void setButtonText(Context context, TextView view, String text, boolean enabled) {
        setFollowStyle(context, view, text, enabled);
    }

    public static void setButtonStatus(Context context, TextView view, String text, boolean enabled) {
        setFollowStyle(context, view, text, enabled);
    }

    // 标题箭头：收起向下，展开向上

    public static void setArrowDown(TextView view) {
        setDownArrow(view);
    }

    public static void setCollapsed(TextView view) {
        setDownArrow(view);
    }

    public static void showClosedState(TextView view) {
        setDownArrow(view);
    }

    public static void applyTitleState(TextView view) {
        // Clears the selected flag as well, so the next toggleTitleState call opens the title and
        // shows the up arrow.
        view.setSelected(false);
        setDownArrow(view);
    }

    public static void setArrowUp(TextView view) {
        setUpArrow(view);
    }

    public static void setExpanded(TextView view) {
        setUpArrow(view);
    }

    public static void showOpenState(TextView view) {
        setUpArrow(view);
    }

    /**
     * The view's selected state remembers whether the title is open.
     */
    public static void toggleTitleState(TextView view) {
        // The state flips before it is read, so a closed title becomes selected and gets the up
        // arrow.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            setUpArrow(view);
        } else {
            setDownArrow(view);
        }
    }

    // 搜索历史

    public static List<String> getHistory(Context context, String key) {
        return getStringListFromPref(context, key);
    }

    public static List<String> loadSearchHistory(Context context, String key) {
        return getStringListFromPref(context, key);
    }

    public static void saveHistory(Context context, String keyword, String key) {
        // Entry first, list name second, matching addToPrefList.
        addToPrefList(context, keyword, key);
    }

    public static void addSearchHistory(Context context, String keyword, String key) {
        addToPrefList(context, keyword, key);
    }

    // 其它

    public static boolean checkPhoneInput(Context context, EditText phoneEdit) {
        return checkPhoneNumber(context, phoneEdit);
    }

    public static boolean isPhoneValid(Context context, EditText phoneEdit) {
        return checkPhoneNumber(context, phoneEdit);
    }

    public static boolean validatePhone(Context context, EditText phoneEdit) {
        return checkPhoneNumber(context, phoneEdit);
    }

    public static List<CircleItem> filterCircleList(List<CircleItem> groups) {
        // Mutates and returns the given list, as removeSelected does.
        return removeSelected(groups);
    }

    public static boolean isValidUrl(String url) {
        // Same prefix-only test as isHttpUrl.
        return isHttpUrl(url);
    }
}
