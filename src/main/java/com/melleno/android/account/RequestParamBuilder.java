/*
 * Builds the parameter sets that the app's network calls send, one public method per request
 * shape. Request builders start from commonParams, which fills a new key-sorted TreeMap with
 * device, session and app values from UserInfoCache, then add their own fields. Each one finishes
 * either through toStringMap, giving a String-to-String map, or through toJson, giving JSON object
 * text; scheduleWeekParams and idQueryParams reach commonParams and toJson through queryParams.
 * Nested values such as media, schedule and exam-answer lists are built as lists of TreeMaps by
 * helper methods and embedded before serialization. signMap, with its recursive concatMap and
 * concatList helpers, flattens any map into one text and hashes it.
 */
package com.melleno.android.account;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.bean.Attachment;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.ScheduleItem;
import com.melleno.android.bean.StatusMessage;
import com.melleno.android.bean.TagItem;
import com.melleno.android.newschedule.view.ScheduleRow;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.UserInfoCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestParamBuilder {
    private static final String TAG = "JsonMapHandler";
    /**
     * Page size of 20, sent as "limit" or "size" by the paged list builders. folderMap uses its
     * own fixed 200 instead.
     */
    private static final int PAGE_LIMIT = 20;

    /**
     * Key for the cached user id, which commonParams adds only when that id is non-empty.
     */
    private static final String SESSION_TOKEN = "sessionToken";
    /**
     * Public so other code can read the key. commonParams fills it from
     * UserInfoCache.getVersionCodeText().
     */
    public static final String TIMESTAMP = "timestamp";

    /**
     * Keys of the fixed device and app fields that commonParams fills. The comment in commonParams
     * shows which cached value goes under each key.
     */
    private static final String PLATFORM = "platform";
    private static final String OS = "os";
    private static final String OS_TYPE = "osType";
    private static final String VERSION_NAME = "versionName";
    private static final String UDID = "udid";
    /**
     * The dataVersion key and its only value "2", which versionParams and storeParams add on top
     * of the common fields.
     */
    public static final String DATA_VERSION = "dataVersion";
    private static final String DATA_VERSION_TWO = "2";

    /**
     * Set by the constructor and not reassigned anywhere in this class. Builders pass it to
     * commonParams, and appStatusParams also passes it to the TimeUtils2 calls that need a
     * Context.
     */
    private Context context;

    public RequestParamBuilder(Context app) {
        this.context = app;
    }

    /**
     * Returns a new TreeMap on each call, so a builder can add or overwrite keys without touching
     * another request's map. Keys come out in sorted order, which fixes the order of fields seen
     * by JsonUtils and of the text that signMap hashes. The context argument is used for the
     * device id, the user id and the channel; the other values come from UserInfoCache calls that
     * take no context. A later put with the same key replaces a common value, as appStatusParams
     * does with osType.
     */
    public Map<String, Object> commonParams(Context context) {
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put(UDID, UserInfoCache.getCachedDeviceId(context));
        params.put(TIMESTAMP, UserInfoCache.getVersionCodeText());
        String session = UserInfoCache.getCachedUserId(context);
        // With no cached user id the sessionToken key is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(session)) {
            params.put(SESSION_TOKEN, session);
        }
        // Values are stored as returned: "platform" gets the cached OS version, "os" the cached
        // model, "osType" the platform name and "versionName" the cached channel.
        params.put(PLATFORM, UserInfoCache.getCachedOsVersion());
        params.put(OS, UserInfoCache.getCachedModel());
        params.put(OS_TYPE, UserInfoCache.getPlatformName());
        params.put(VERSION_NAME, UserInfoCache.getCachedChannel(context));
        return params;
    }

    /**
     * Only converts the result of commonParams to strings through toStringMap; no hash or
     * signature field is added here.
     */
    public Map<String, String> signedCommonParams() {
        return toStringMap(commonParams(context));
    }

    /**
     * Serializes through JsonUtils.toJsonObject. Any exception there is printed and swallowed, so
     * callers get an empty string, not null, for a map that cannot be converted.
     */
    private String toJson(Map<String, Object> map) {
        String json = "";
        try {
            json = JsonUtils.toJsonObject(map).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String commonJson() {
        return toJson(commonParams(context));
    }

    /**
     * Wraps the list under a "json" key so JsonUtils can serialize it as an object, then keeps the
     * text from the first "[" through the first "]". Example: a one-item media list serializes to
     * something like {"json":[{"type":1,"url":"a"}]} and is cut to [{"type":1,"url":"a"}]. If
     * either bracket is absent the whole object text is returned, and on an exception the result
     * is an empty string.
     */
    private String toJsonArrayString(List<Map<String, Object>> list) {
        String json = "";
        try {
            Map<String, Object> map = new TreeMap<String, Object>();
            map.put("json", list);
            json = JsonUtils.toJsonObject(map).toString();
            // 只保留json数组部分
            int index1 = json.indexOf("[");
            int index2 = json.indexOf("]");
            if (index1 != -1 && index2 != -1) {
                json = json.substring(index1, index2 + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Flattens the map with concatMap and hashes that text with ToastUtils.hash. The text follows
     * the map's iteration order, so a TreeMap, such as commonParams returns, gives the same text
     * for the same entries. Example: {a=1, b=[x, y]} flattens to a:1b:x,y before it is hashed.
     */
    public String signMap(Map<String, Object> map) {
        String notEncryptMap = concatMap(map);
        String signedMap = ToastUtils.hash(notEncryptMap);
        return signedMap;
    }

    /**
     * Writes each entry as its key, a colon and its value, with no separator between entries;
     * nested maps recurse into concatMap and lists into concatList. Entries whose key or value is
     * null are skipped. Example: {a=1, m={c=2}} gives a:1m:c:2. Any exception or OutOfMemoryError
     * is printed and null is returned; from a nested call that null is appended by StringBuffer as
     * the text null.
     */
    private String concatMap(Map<String, Object> params) {
        StringBuffer paramsStr = new StringBuffer();
        try {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (key != null && value != null) {
                    paramsStr.append(key + ":");
                    if (value instanceof Map) {
                        paramsStr.append(concatMap((Map<String, Object>) value));
                    } else if (value instanceof List) {
                        paramsStr.append(concatList((List<Object>) value));
                    } else {
                        paramsStr.append(value);
                    }
                }
            }
            return paramsStr.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Joins elements with commas and recurses into nested maps and lists the same way concatMap
     * does. Unlike concatMap it does not skip nulls: a null element is appended as the text null.
     * Example: [1, [2, 3], {k=v}] gives 1,2,3,k:v.
     */
    private String concatList(List<Object> list) {
        StringBuffer sb = new StringBuffer();
        for (Object value : list) {
            if (value instanceof Map) {
                sb.append(concatMap((Map<String, Object>) value));
            } else if (value instanceof List) {
                sb.append(concatList((List<Object>) value));
            } else {
                sb.append(value);
            }
            sb.append(",");
        }
        // Removes the trailing comma. An empty list has no comma and gives an empty string.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    /**
     * Copies into a new TreeMap and drops any entry whose value is null, so an optional field left
     * null never reaches the request, while empty strings are kept. Long, Integer and Boolean
     * become their String.valueOf text, so 20 becomes "20" and true becomes "true".
     */
    private Map<String, String> toStringMap(Map<String, Object> params) {
        Map<String, String> stringParams = new TreeMap<String, String>();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (key != null && value != null) {
                if (value instanceof Long) {
                    stringParams.put(key, String.valueOf(value));
                } else if (value instanceof Integer) {
                    stringParams.put(key, String.valueOf(value));
                } else if (value instanceof Boolean) {
                    stringParams.put(key, String.valueOf(value));
                } else {
                    // Every other value must already be a String; anything else, such as a list or
                    // a Double, makes this cast throw ClassCastException and the whole map is
                    // lost.
                    stringParams.put(key, (String) value);
                }
            }
        }
        return stringParams;
    }

    // 注册接口，返回json格式
    public String registerParams(String phone, String password, String name, String smsCode, int category, String privacy, String avatarUrl, String reference) {
        // The SMS code goes under "identifyCode" and the privacy argument under "uid". The
        // password is sent only when non-empty, and category is put as an Integer.
        Map<String, Object> params = commonParams(context);
        params.put("identifyCode", smsCode);
        params.put("phone", phone);
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        params.put("name", name);
        params.put("uid", privacy);
        params.put("type", category);
        params.put("avatar", avatarUrl);
        if (!TextUtils.isEmpty(reference)) {
            // A reference that is not a whole number is not dropped but replaced by
            // Integer.MAX_VALUE: "12" is sent as 12, while "ab" or an overflowing "99999999999" is
            // sent as 2147483647.
            try {
                params.put("introducer", Integer.parseInt(reference));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                params.put("introducer", Integer.MAX_VALUE);
            }
        }
        return toJson(params);
    }

    // 用户详情接口
    public Map<String, String> userInfoParams(String userId) {
        // With an empty userId the map carries only the common fields.
        Map<String, Object> params = commonParams(context);
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        return toStringMap(params);
    }

    // 默认带普通参数的接口
    public Map<String, String> basicParams() {
        // Gives the same result as plainParams and signedCommonParams.
        Map<String, Object> params = commonParams(context);
        return toStringMap(params);
    }

    // 登录接口
    public String loginParams(String phone, String password) {
        // Only the password goes through ToastUtils.encodePassword. type is fixed at 0 and
        // checkPhone at true, put as an Integer and a Boolean rather than as text.
        Map<String, Object> params = commonParams(context);
        params.put("phone", phone);
        params.put("password", ToastUtils.encodePassword(password));
        params.put("type", 0);
        params.put("checkPhone", true);
        return toJson(params);
    }

    // 账号匹配
    public String accountCheckParams(String name, String value, int code) {
        // Uses the same fixed checkPhone flag as loginParams, but the type comes from code and the
        // account identifier goes under "uid". An empty value leaves the password key out instead
        // of encoding an empty string.
        Map<String, Object> params = commonParams(context);
        params.put("uid", name);
        if (!TextUtils.isEmpty(value)) {
            params.put("password", ToastUtils.encodePassword(value));
        }
        params.put("type", code);
        params.put("checkPhone", true);
        return toJson(params);
    }

    // 修改密码
    public String changePasswordParams(String oldPassword, String newPassword) {
        // Both passwords are put exactly as passed in, without the encodePassword step that
        // loginParams applies.
        Map<String, Object> params = commonParams(context);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        return toJson(params);
    }

    // 修改个人介绍/简介/说明
    public String introductionParams(String description) {
        Map<String, Object> params = commonParams(context);
        params.put("introduction", description);
        return toJson(params);
    }

    // 修改姓名
    public String nameParams(String name) {
        Map<String, Object> params = commonParams(context);
        params.put("name", name);
        return toJson(params);
    }

    // 修改头像
    public String avatarParams(String avatarPath) {
        Map<String, Object> params = commonParams(context);
        params.put("avatar", avatarPath);
        return toJson(params);
    }

    // 修改入学年份
    public String enrollmentYearParams(String year) {
        Map<String, Object> params = commonParams(context);
        params.put("schoolEnrollmentYear", year);
        return toJson(params);
    }

    // 修改手机
    public String changePhoneParams(String password, String newPhone /** 新号码 */
            , String smsCode) {
        // The password is put as passed in, without encodePassword, and the SMS code goes under
        // the same "identifyCode" key that registerParams uses.
        Map<String, Object> params = commonParams(context);
        params.put("password", password);
        params.put("newPhone", newPhone);
        params.put("identifyCode", smsCode);
        return toJson(params);
    }

    // 有身份设置
    public String identityIdsParams(String identityIds) {
        Map<String, Object> params = commonParams(context);
        params.put("identityIds", identityIds);
        return toJson(params);
    }

    // 设置是否隐藏用户
    public String hideParams(boolean hidden) {
        Map<String, Object> params = commonParams(context);
        // hide is put as a Boolean, unlike scheduleToggleParams, which puts its flag as the
        // strings "true" and "false".
        params.put("hide", hidden);
        return toJson(params);
    }

    // 忘记密码
    public String resetPasswordBySmsParams(String phone, String smsCode, String newPassword) {
        // newPassword is put as passed in, as in changePasswordParams.
        Map<String, Object> params = commonParams(context);
        params.put("phone", phone);
        params.put("identifyCode", smsCode);
        params.put("newPassword", newPassword);
        return toJson(params);
    }

    // 性别设置
    public String genderParams(int gender) {
        Map<String, Object> params = commonParams(context);
        params.put("gender", gender);
        return toJson(params);
    }

    // 生日设置
    public String birthdayParams(String birthday) {
        Map<String, Object> params = commonParams(context);
        params.put("birthday", birthday);
        return toJson(params);
    }

    // 医院设置
    public String hospitalParams(String hospitalId, String hospitalName) {
        Map<String, Object> params = commonParams(context);
        // An id takes precedence: the name is sent only when hospitalId is empty, and the two keys
        // never appear together. Example: ("", "X") sends hospitalName "X", while ("12", "X")
        // sends only hospitalId "12".
        if (TextUtils.isEmpty(hospitalId)) {
            params.put("hospitalName", hospitalName);
        } else {
            params.put("hospitalId", hospitalId);
        }
        return toJson(params);
    }

    // 护理学校
    public String schoolParams(String schoolId, String schoolName) {
        Map<String, Object> params = commonParams(context);
        // Applies the same id-or-name rule as hospitalParams, to schoolId and schoolName.
        if (TextUtils.isEmpty(schoolId)) {
            params.put("schoolName", schoolName);
        } else {
            params.put("schoolId", schoolId);
        }
        return toJson(params);
    }

    // 设置职称
    public String titleParams(String titleId, String title) {
        Map<String, Object> params = commonParams(context);
        // Unlike the hospital and school builders, both titleId and title are put unconditionally.
        params.put("titleId", titleId);
        params.put("title", title);
        return toJson(params);
    }

    // 设置部门
    public String sectionParams(int sectionId, String sectionName) {
        Map<String, Object> params = commonParams(context);
        // Zero or a negative sectionId means there is no id, so the name is sent instead. A
        // positive id is sent as a string, so 7 becomes "7".
        if (sectionId <= 0) {
            params.put("sectionName", sectionName);
        } else {
            params.put("sectionId", "" + sectionId);
        }
        return toJson(params);
    }

    public String hospitalSectionParams(String hospitalId, String hospitalName, int sectionId, String sectionName) {
        // Combines the hospitalParams and sectionParams rules, each decided on its own. Example:
        // an empty hospitalId with sectionId 3 sends hospitalName together with sectionId "3".
        Map<String, Object> params = commonParams(context);
        if (TextUtils.isEmpty(hospitalId)) {
            params.put("hospitalName", hospitalName);
        } else {
            params.put("hospitalId", hospitalId);
        }
        if (sectionId <= 0) {
            params.put("sectionName", sectionName);
        } else {
            params.put("sectionId", "" + sectionId);
        }
        return toJson(params);
    }

    public Map<String, String> activeStateParams(int activeState, String userId) {
        // Only 1 and 2 are mapped, to "active" and "passive"; any other state still sends the r
        // key, holding an empty string.
        Map<String, Object> params = commonParams(context);
        params.put("userId", userId);
        String r = "";
        switch (activeState) {
            case 1:
                r = "active";
                break;
            case 2:
                r = "passive";
                break;
        }
        params.put("r", r);
        return toStringMap(params);
    }

    // 带目的参数的接口
    public Map<String, String> purposeParams(String purpose) {
        Map<String, Object> params = commonParams(context);
        // The size here is a fixed 5, not PAGE_LIMIT.
        params.put("size", 5);
        params.put("purpose", purpose);
        return toStringMap(params);
    }

    public Map<String, String> keyParams(String key) {
        Map<String, Object> params = commonParams(context);
        params.put("key", key);
        return toStringMap(params);
    }

    // 带过滤参数接口
    public Map<String, String> filterParams(String filter) {
        // An empty filter is left out rather than sent blank.
        Map<String, Object> params = commonParams(context);
        if (!TextUtils.isEmpty(filter)) {
            params.put("filter", filter);
        }
        return toStringMap(params);
    }

    public Map<String, String> checksumFilterParams(String filter, List<Map<String, Object>> mediaList) {
        // checksum carries the media list as JSON array text from toJsonArrayString, which is
        // already a String and so passes toStringMap; if serialization fails it is an empty
        // string. The filter is put even when null, in which case toStringMap drops it.
        Map<String, Object> params = commonParams(context);
        params.put("filter", filter);
        params.put("checksum", toJsonArrayString(mediaList));
        return toStringMap(params);
    }

    public Map<String, String> nurseCircleParams(String nurseCircleId) {
        Map<String, Object> params = commonParams(context);
        params.put("nurseCircleId", nurseCircleId);
        return toStringMap(params);
    }

    /**
     * Carries the same fields as nurseCircleParams; that method returns a string map and this one
     * JSON text.
     */
    public String nurseCircleJson(String nurseCircleId) {
        Map<String, Object> params = commonParams(context);
        params.put("nurseCircleId", nurseCircleId);
        return toJson(params);
    }

    public Map<String, String> checksumParams() {
        // toStringMap drops only null values, so the empty checksum is kept and the key is present
        // in every map built here.
        Map<String, Object> params = commonParams(context);
        params.put("checksum", "");
        return toStringMap(params);
    }

    public Map<String, String> categoryListParams(String categoryId) {
        // limit is the Integer 20 and becomes "20" in toStringMap.
        Map<String, Object> params = commonParams(context);
        params.put("nurseCircleCategoryId", categoryId);
        params.put("limit", PAGE_LIMIT);
        return toStringMap(params);
    }

    public Map<String, String> keyListParams(String key) {
        Map<String, Object> params = commonParams(context);
        params.put("key", key);
        params.put("limit", PAGE_LIMIT);
        return toStringMap(params);
    }

    // 带普通参数的接口
    public Map<String, String> plainParams() {
        return toStringMap(commonParams(context));
    }

    /**
     * A non-empty key replaces the region filter entirely; otherwise each id is added only when
     * positive. Example: an empty key with province 3, city 0 and district 5 sends provinceId "3"
     * and districtId "5".
     */
    public Map<String, String> regionParams(int provinceId, int cityId, int districtId, String key) {
        Map<String, Object> params = commonParams(context);
        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        } else {
            if (provinceId > 0) {
                params.put("provinceId", provinceId);
            }
            if (cityId > 0) {
                params.put("cityId", cityId);
            }
            if (districtId > 0) {
                params.put("districtId", districtId);
            }
        }
        return toStringMap(params);
    }

    public Map<String, String> regionQueryParams(int provinceId, int cityId, int districtId, String key) {
        // Builds exactly the same map as regionParams.
        Map<String, Object> params = commonParams(context);
        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        } else {
            if (provinceId > 0) {
                params.put("provinceId", provinceId);
            }
            if (cityId > 0) {
                params.put("cityId", cityId);
            }
            if (districtId > 0) {
                params.put("districtId", districtId);
            }
        }
        return toStringMap(params);
    }

    /**
     * Same result as signedCommonParams; defaultMap, fallbackParams and settingsParams return it
     * as well.
     */
    public Map<String, String> defaultParams() {
        return signedCommonParams();
    }

    // checksum为空
    public Map<String, String> emptyChecksumParams() {
        // Builds the same map as checksumParams, emptyChecksumMap and blankChecksumParams.
        Map<String, Object> params = commonParams(context);
        params.put("checksum", "");
        return toStringMap(params);
    }

    // checksum为空
    public Map<String, String> emptyChecksumMap() {
        Map<String, Object> params = commonParams(context);
        params.put("checksum", "");
        return toStringMap(params);
    }

    public Map<String, String> forParams(String topicId, String postId) {
        // The topic id goes under "key" and the post id under "for", with the page limit of 20.
        Map<String, Object> params = commonParams(context);
        params.put("key", topicId);
        params.put("for", postId);
        params.put("limit", PAGE_LIMIT);
        return toStringMap(params);
    }

    public Map<String, String> subscribedParams(String subscribedId) {
        Map<String, Object> params = commonParams(context);
        params.put("subscribedId", subscribedId);
        return toStringMap(params);
    }

    public String subscribedJson(String subscribedId) {
        Map<String, Object> params = commonParams(context);
        params.put("subscribedId", subscribedId);
        return toJson(params);
    }

    // 发布页面接口
    public String publishPostParams(String title, String content, String hubId, List<String> medias, boolean publicOnly, String themeId) {
        // content and incognitoPub are put on every call; hubId and medias only when non-empty,
        // with medias in the list form built by mediaList.
        Map<String, Object> params = commonParams(context);
        params.put("content", content);
        if (!TextUtils.isEmpty(hubId)) {
            params.put("nurseCircleId", hubId);
        }
        if (ListUtil.isNotEmpty(medias)) {
            params.put("medias", mediaList(medias));
        }
        params.put("incognitoPub", publicOnly);
        // With a theme id the title is sent as an empty string whatever title was passed; without
        // one the title is sent as given.
        if (!TextUtils.isEmpty(themeId)) {
            params.put("themeId", themeId);
            params.put("title", "");
        } else {
            params.put("title", title);
        }
        return toJson(params);
    }

    // media传多个参数
    public List<Map<String, Object>> mediaList(List<String> medias) {
        // Turns each URL into a {type: 1, url} map in list order. An input that
        // ListUtil.isNotEmpty rejects gives an empty list, not null, so callers such as certParams
        // still send the key.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (ListUtil.isNotEmpty(medias)) {
            for (int i = 0; i < medias.size(); i++) {
                Map<String, Object> map = new TreeMap<String, Object>();
                map.put("type", 1);
                map.put("url", medias.get(i));
                list.add(map);
            }
        }
        return list;
    }

    // 只取第一个media
    public Map<String, Object> firstMedia(List<String> medias) {
        // Unlike mediaList, only the first URL is used and later entries are dropped. When the
        // list is empty the result is null, not an empty map.
        Map<String, Object> map = null;
        if (ListUtil.isNotEmpty(medias)) {
            map = new TreeMap<String, Object>();
            map.put("type", 1);
            map.put("url", medias.get(0));
        }
        return map;
    }

    // 提交资格证书认证接口
    public String certParams(List<String> certPhotos, String certUrl, int certType) {
        Map<String, Object> params = commonParams(context);
        // photos is present on every call, as an empty list when no photos are given, while
        // content is added only for a non-empty certUrl.
        params.put("photos", mediaList(certPhotos));
        params.put("certType", certType);
        if (!TextUtils.isEmpty(certUrl)) {
            params.put("content", certUrl);
        }
        return toJson(params);
    }

    // 照片墙接口
    public String photosParams(List<String> medias, String profile) {
        Map<String, Object> params = commonParams(context);
        // Follows the same pattern as certParams: photos is present on every call, and content
        // only when profile is non-empty.
        params.put("photos", mediaList(medias));
        if (!TextUtils.isEmpty(profile)) {
            params.put("content", profile);
        }
        return toJson(params);
    }

    // 带size和filter参数的接口
    public Map<String, String> sizeFilterParams(String filter) {
        Map<String, Object> params = commonParams(context);
        // size is PAGE_LIMIT and is sent as "20".
        params.put("size", PAGE_LIMIT);
        if (!TextUtils.isEmpty(filter)) {
            params.put("filter", filter);
        }
        return toStringMap(params);
    }

    // 加精接口
    public Map<String, String> bestParams(String nurseCircleId, boolean best) {
        Map<String, Object> params = commonParams(context);
        params.put("nurseCircleId", nurseCircleId);
        // isBest is a Boolean and becomes "true" or "false" in toStringMap.
        params.put("isBest", best);
        return toStringMap(params);
    }

    public String groupUserParams(String groupId, String userId) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        return toJson(params);
    }

    // 带名称和医院及部门的接口
    public String scheduleSectionParams(String name, String hospitalId, String hospitalName, int sectionId, String sectionName) {
        // Applies the same hospital and section id-or-name rules as hospitalSectionParams, and
        // adds a name.
        Map<String, Object> params = commonParams(context);
        params.put("name", name);
        if (TextUtils.isEmpty(hospitalId)) {
            params.put("hospitalName", hospitalName);
        } else {
            params.put("hospitalId", hospitalId);
        }
        if (sectionId <= 0) {
            params.put("sectionName", sectionName);
        } else {
            params.put("sectionId", "" + sectionId);
        }
        return toJson(params);
    }

    // 带filter参数的接口
    public Map<String, String> myFilterParams(String filter) {
        Map<String, Object> params = commonParams(context);
        // An empty filter falls back to "my" instead of being left out as in filterParams.
        if (TextUtils.isEmpty(filter)) {
            params.put("filter", "my");
        } else {
            params.put("filter", filter);
        }
        return toStringMap(params);
    }

    // 组用户接口
    public String identityParams(String identity, String groupId) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        params.put("identity", identity);
        return toJson(params);
    }

    public String identityWithAccountParams(String identity, String groupId, String accountId) {
        Map<String, Object> params = commonParams(context);
        params.put("accountId", accountId);
        params.put("groupId", groupId);
        params.put("identity", identity);
        return toJson(params);
    }

    public String adminParams(boolean isAdmin, String groupId, String accountId) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        params.put("accountId", accountId);
        // isAdmin is put as a Boolean.
        params.put("isAdmin", isAdmin);
        return toJson(params);
    }

    public String groupNameParams(String name) {
        Map<String, Object> params = commonParams(context);
        params.put("name", name);
        return toJson(params);
    }

    // 带人员排班属性的接口
    public String scheduleToggleParams(boolean isOpen) {
        Map<String, Object> params = commonParams(context);
        // The flag is put as the String "true" or "false", not as a Boolean.
        params.put("allowUserSchedule", isOpen ? "true" : "false");
        return toJson(params);
    }

    // 审批状态接口
    public String statusParams(String groupId, boolean approved) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        // Approval sends status 1 and refusal status 4; accountStatusParams uses 7 for refusal
        // instead.
        if (approved) {
            params.put("status", 1);
        } else {
            params.put("status", 4);
        }
        return toJson(params);
    }

    // 成员审核接口
    public String accountStatusParams(String groupId, boolean approved, String accountId) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        params.put("accountId", accountId);
        if (approved) {
            params.put("status", 1);
        } else {
            params.put("status", 7);
        }
        return toJson(params);
    }

    public Map<String, String> groupIdParams(String groupId) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        return toStringMap(params);
    }

    // 群组添加排班
    public String scheduleAddParams(String groupId, String name, String start, String end, String color, String remark, String hours) {
        // remark is optional; every other value, including hours, is put as the string passed in.
        Map<String, Object> params = commonParams(context);
        params.put("name", name);
        params.put("groupId", groupId);
        params.put("startTime", start);
        params.put("endTime", end);
        params.put("color", color);
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        params.put("hours", hours);
        return toJson(params);
    }

    // 编辑排班
    public String scheduleUpdateParams(String scheduleId, String name, String start, String end, String color, String remark, String hours) {
        // Takes the same fields as scheduleAddParams, except that the schedule id goes under "id"
        // and no groupId is sent.
        Map<String, Object> params = commonParams(context);
        params.put("id", scheduleId);
        params.put("name", name);
        params.put("startTime", start);
        params.put("endTime", end);
        params.put("color", color);
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        params.put("hours", hours);
        return toJson(params);
    }

    // 带群组Id和数量设置的接口
    public Map<String, String> groupLimitParams(String groupId, String limit) {
        // limit here is a caller-supplied string, not PAGE_LIMIT, and it is left out when empty.
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        if (!TextUtils.isEmpty(limit)) {
            params.put("limit", limit);
        }
        return toStringMap(params);
    }

    // 查询排班接口
    public Map<String, String> groupScheduleParams(String accountId, String groupId, String start, String end) {
        Map<String, Object> params = commonParams(context);
        // Both grouping fields go in one comma-joined value. accountId is added only when it is
        // non-empty.
        params.put("groupBy", "accountId,scheduleId");
        if (!TextUtils.isEmpty(accountId)) {
            params.put("accountId", accountId);
        }
        // groupId, start and end are put unconditionally, and toStringMap drops any of them that
        // is null.
        params.put("groupId", groupId);
        params.put("start", start);
        params.put("end", end);
        return toStringMap(params);
    }

    // 带群组Id和起止时间的接口
    public Map<String, String> groupDateParams(String groupId, String start, String end) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        params.put("start", start);
        params.put("end", end);
        return toStringMap(params);
    }

    public Map<String, String> dateGroupParams(String start, String end, String groupId) {
        // Builds the same map as groupDateParams and groupRangeParams; only the order of the
        // arguments differs.
        Map<String, Object> params = commonParams(context);
        params.put("start", start);
        params.put("end", end);
        params.put("groupId", groupId);
        return toStringMap(params);
    }

    public String durationContentParams(String cellValue, String content, String groupId) {
        Map<String, Object> params = commonParams(context);
        // cellValue is sent under the "duration" key.
        params.put("duration", cellValue);
        params.put("content", content);
        params.put("groupId", groupId);
        return toJson(params);
    }

    public String topicParams(String topicId, String themeId) {
        Map<String, Object> params = commonParams(context);
        params.put("topicId", topicId);
        if (!TextUtils.isEmpty(themeId)) {
            params.put("themeId", themeId);
        }
        return toJson(params);
    }

    /**
     * Carries the same fields as topicParams, with themeId optional in both, but returns a string
     * map instead of JSON text.
     */
    public Map<String, String> topicFilterParams(String topicId, String themeId) {
        Map<String, Object> params = commonParams(context);
        params.put("topicId", topicId);
        if (!TextUtils.isEmpty(themeId)) {
            params.put("themeId", themeId);
        }
        return toStringMap(params);
    }

    // 带主题id和数量的接口
    public Map<String, String> topicLimitParams(String topicId) {
        Map<String, Object> params = commonParams(context);
        params.put("topicId", topicId);
        params.put("limit", PAGE_LIMIT);
        return toStringMap(params);
    }

    // 禁言接口
    public String forbiddenParams(boolean forbidden, String userId) {
        Map<String, Object> params = commonParams(context);
        params.put("userId", userId);
        params.put("forbidden", forbidden);
        return toJson(params);
    }

    public Map<String, String> topicIdParams(String topicId) {
        Map<String, Object> params = commonParams(context);
        params.put("topicId", topicId);
        return toStringMap(params);
    }

    public Map<String, String> newIdParams(String newId) {
        Map<String, Object> params = commonParams(context);
        params.put("newId", newId);
        return toStringMap(params);
    }

    /**
     * Only the first attachment and the first photo are sent, because extraMap and firstMedia both
     * read index 0. The photo goes under the singular "media" key as one map, unlike the "medias"
     * list that publishPostParams sends.
     */
    public String postParams(String topicId, String postContent, List<Attachment> attachments, List<String> nursePhotos) {
        Map<String, Object> params = commonParams(context);
        params.put("topicId", topicId);
        params.put("content", postContent);
        if (ListUtil.isNotEmpty(attachments)) {
            params.put("extra", extraMap(attachments));
        }
        if (ListUtil.isNotEmpty(nursePhotos)) {
            params.put("media", firstMedia(nursePhotos));
        }
        return toJson(params);
    }

    /**
     * The attachment's name is sent as its id, together with its type and a fixed source of 1. An
     * empty list gives null, but every caller in this class checks for a non-empty list first.
     */
    private Map<String, Object> extraMap(List<Attachment> attachments) {
        Map<String, Object> map = null;
        if (ListUtil.isNotEmpty(attachments)) {
            map = new TreeMap<String, Object>();
            map.put("id", attachments.get(0).name);
            map.put("type", attachments.get(0).type);
            map.put("source", 1);
        }
        return map;
    }

    public String replyParams(String topicId, String content, String parentId, List<Attachment> attachments, List<String> nursePhotos) {
        // Handles attachments and photos the same way as postParams, and adds parentId.
        Map<String, Object> params = commonParams(context);
        params.put("topicId", topicId);
        params.put("content", content);
        params.put("parentId", parentId);
        if (ListUtil.isNotEmpty(attachments)) {
            params.put("extra", extraMap(attachments));
        }
        if (ListUtil.isNotEmpty(nursePhotos)) {
            params.put("media", firstMedia(nursePhotos));
        }
        return toJson(params);
    }

    public String replyWithReceiverParams(String topicId, String content, String parentId, String receiverId, List<Attachment> attachments, List<String> nursePhotos) {
        // Adds receiverId to the fields that replyParams sends.
        Map<String, Object> params = commonParams(context);
        params.put("topicId", topicId);
        params.put("content", content);
        params.put("parentId", parentId);
        params.put("receiverId", receiverId);
        if (ListUtil.isNotEmpty(attachments)) {
            params.put("extra", extraMap(attachments));
        }
        if (ListUtil.isNotEmpty(nursePhotos)) {
            params.put("media", firstMedia(nursePhotos));
        }
        return toJson(params);
    }

    /**
     * newIdContentParams, newIdReplyParams and newIdReceiverParams are keyed by newId and step up
     * from content, to content plus parentId, to content plus parentId and receiverId.
     */
    public String newIdContentParams(String newId, String content) {
        Map<String, Object> params = commonParams(context);
        params.put("newId", newId);
        params.put("content", content);
        return toJson(params);
    }

    public String newIdReplyParams(String newId, String content, String parentId) {
        Map<String, Object> params = commonParams(context);
        params.put("newId", newId);
        params.put("content", content);
        params.put("parentId", parentId);
        return toJson(params);
    }

    public String newIdReceiverParams(String newId, String content, String parentId, String receiverId) {
        Map<String, Object> params = commonParams(context);
        params.put("newId", newId);
        params.put("content", content);
        params.put("parentId", parentId);
        params.put("receiverId", receiverId);
        return toJson(params);
    }

    public Map<String, String> newIdMap(String newId) {
        Map<String, Object> params = commonParams(context);
        params.put("newId", newId);
        return toStringMap(params);
    }

    // 带ebook和content的接口
    public String ebookParams(String bookId, String ebookId, String content) {
        Map<String, Object> params = commonParams(context);
        params.put("ebookId", ebookId);
        params.put("content", content);
        return toJson(params);
    }

    public String ebookReplyParams(String bookId, String ebookId, String content, String parentId) {
        Map<String, Object> params = commonParams(context);
        params.put("content", content);
        params.put("ebookId", ebookId);
        params.put("parentId", parentId);
        return toJson(params);
    }

    public Map<String, String> ebookIdMap(String ebookId) {
        Map<String, Object> params = commonParams(context);
        params.put("ebookId", ebookId);
        return toStringMap(params);
    }

    // 资料备注
    public String resourceRemarkParams(String resourceId, int resourceType, String remarkContent) {
        // The resource type is put as an Integer under "type", and the remark text under "remark".
        Map<String, Object> params = commonParams(context);
        params.put("resourceId", resourceId);
        params.put("type", resourceType);
        params.put("remark", remarkContent);
        return toJson(params);
    }

    public String resourceParams(String resourceId, int type) {
        Map<String, Object> params = commonParams(context);
        params.put("resourceId", resourceId);
        params.put("type", type);
        return toJson(params);
    }

    /**
     * Carries the same two fields as resourceParams, as strings instead of JSON.
     */
    public Map<String, String> resourceMap(String resourceId, int type) {
        Map<String, Object> params = commonParams(context);
        params.put("resourceId", resourceId);
        params.put("type", type);
        return toStringMap(params);
    }

    public Map<String, String> typeIdParams(String typeId) {
        Map<String, Object> params = commonParams(context);
        if (!TextUtils.isEmpty(typeId)) {
            params.put("typeId", typeId);
        }
        return toStringMap(params);
    }

    // 加精接口
    public String bestToggleParams(boolean isBest) {
        Map<String, Object> params = commonParams(context);
        params.put("isBest", isBest);
        return toJson(params);
    }

    public String scheduleUsersParams(String groupId, List<List<ScheduleRow>> lists) {
        // Each inner list in lists describes one account; scheduleUserList expects the layout
        // described there.
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        params.put("scheduleUsers", scheduleUserList(lists));
        return toJson(params);
    }

    /**
     * Each inner list must have at least one row. Row 0 only supplies the account id through its
     * key, and rows from index 1 on become that account's schedule entries. An empty inner list
     * makes get(0) throw IndexOutOfBoundsException. Example: one inner list of rows r0 (key "42"),
     * r1 and r2 gives a single map with accountId "42" and a scheduleList of two entries, for r1
     * and r2.
     */
    public List<Map<String, Object>> scheduleUserList(List<List<ScheduleRow>> lists) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (ListUtil.isNotEmpty(lists)) {
            for (List<ScheduleRow> sublist : lists) {
                Map<String, Object> map = new TreeMap<String, Object>();
                ScheduleRow firstRow = sublist.get(0);
                map.put("accountId", firstRow.key);
                map.put("scheduleList", scheduleListItems(sublist));
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Starts at index 1 because index 0 is the account row read by scheduleUserList. Each
     * remaining row gives its cell keys as scheduleIds and its name as duration, so a one-row list
     * yields an empty scheduleList.
     */
    private List<Map<String, String>> scheduleListItems(List<ScheduleRow> sublist) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 1; i < sublist.size(); i++) {
            ScheduleRow scheduleRow = sublist.get(i);
            Map<String, String> map = new TreeMap<String, String>();
            map.put("scheduleIds", scheduleRow.getCellKeys());
            map.put("duration", scheduleRow.name);
            list.add(map);
        }
        return list;
    }

    public String scheduleUsersDataParams(String groupId, List<TagItem> list) {
        // A flatter form of scheduleUsersParams: each TagItem becomes one entry carrying
        // accountId, scheduleIds and duration, without a nested scheduleList.
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        params.put("scheduleUsers", scheduleUserMaps(list));
        return toJson(params);
    }

    /**
     * TagItem fields are reused for other keys: id becomes accountId, name becomes scheduleIds and
     * value becomes duration.
     */
    public List<Map<String, String>> scheduleUserMaps(List<TagItem> list) {
        List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
        if (ListUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = new TreeMap<String, String>();
                map.put("accountId", list.get(i).id);
                map.put("scheduleIds", list.get(i).name);
                map.put("duration", list.get(i).value);
                maps.add(map);
            }
        }
        return maps;
    }

    public Map<String, String> phoneTypeParams(String phone, int type) {
        Map<String, Object> params = commonParams(context);
        params.put("phone", phone);
        // Any code outside 1 to 4 leaves the type key out rather than failing, so the request
        // carries only the phone and the common fields.
        if (type == 1) {
            params.put("type", "register");
        } else if (type == 2) {
            params.put("type", "modify");
        } else if (type == 3) {
            params.put("type", "changebind");
        } else if (type == 4) {
            params.put("type", "forgetpwd");
        }
        return toStringMap(params);
    }

    @SuppressWarnings("unchecked")
    public String feedbackParams(String content, String contact, String feedbackId, List<String> medias) {
        // The contact is sent under "phone" and an earlier feedback id under "parentId", each only
        // when non-empty. Media go in the same list form that publishPostParams uses.
        Map<String, Object> params = commonParams(context);
        params.put("content", content);
        if (!TextUtils.isEmpty(contact)) {
            params.put("phone", contact);
        }
        if (!TextUtils.isEmpty(feedbackId)) {
            params.put("parentId", feedbackId);
        }
        if (ListUtil.isNotEmpty(medias)) {
            params.put("medias", mediaList(medias));
        }
        return toJson(params);
    }

    public Map<String, String> userIdMap(String userId) {
        Map<String, Object> params = commonParams(context);
        params.put("userId", userId);
        return toStringMap(params);
    }

    public Map<String, String> locationParams(boolean isLocation, String lat, String lng) {
        Map<String, Object> params = commonParams(context);
        // checksum is the empty string and isLocation is put on every call. Only when isLocation
        // is true are lat and lng added, under the keys "province" and "city", each only when
        // non-empty.
        params.put("checksum", "");
        params.put("isLocation", isLocation);
        if (isLocation) {
            if (!TextUtils.isEmpty(lat)) {
                params.put("province", lat);
            }
            if (!TextUtils.isEmpty(lng)) {
                params.put("city", lng);
            }
        }
        return toStringMap(params);
    }

    public Map<String, String> defaultMap() {
        return signedCommonParams();
    }

    // 带checksum为空
    public Map<String, String> blankChecksumParams() {
        Map<String, Object> params = commonParams(context);
        params.put("checksum", "");
        return toStringMap(params);
    }

    public Map<String, String> typeParams(int type) {
        // type is an Integer here, while typeOneParams and typeNineParams put strings. After
        // toStringMap the results match, so typeParams(1) gives the same type text as
        // typeOneParams().
        Map<String, Object> params = commonParams(context);
        params.put("type", type);
        return toStringMap(params);
    }

    public Map<String, String> typeOneParams() {
        Map<String, Object> params = commonParams(context);
        params.put("type", "1");
        return toStringMap(params);
    }

    public Map<String, String> typeNineParams() {
        Map<String, Object> params = commonParams(context);
        params.put("type", "9");
        return toStringMap(params);
    }

    public Map<String, String> fallbackParams() {
        return signedCommonParams();
    }

    // 带过滤收藏参数接口
    public Map<String, String> favoriteParams() {
        Map<String, Object> params = commonParams(context);
        params.put("filter", "favorite");
        params.put("type", "1");
        return toStringMap(params);
    }

    public String typeStatusParams(String type, int newStatus) {
        Map<String, Object> params = commonParams(context);
        params.put("type", type);
        params.put("status", newStatus);
        return toJson(params);
    }

    public Map<String, String> totalParams(String type) {
        Map<String, Object> params = commonParams(context);
        params.put("type", type);
        // status is fixed at "1" and action at "total".
        params.put("status", "1");
        params.put("action", "total");
        return toStringMap(params);
    }

    // 带审批状态列表的接口
    public Map<String, String> statusListParams(String type) {
        Map<String, Object> params = commonParams(context);
        params.put("type", type);
        // Both statuses travel in one comma-joined value, "1,2".
        params.put("status", "1,2");
        return toStringMap(params);
    }

    /**
     * Nests the caller's map under "queryMap", so the device and session fields appear only at the
     * outer level. The query type is put as an Integer; scheduleWeekParams uses type 1 and
     * idQueryParams type 2.
     */
    public String queryParams(int queryType, Map<String, Object> params) {
        Map<String, Object> map = commonParams(context);
        map.put("type", queryType);
        map.put("queryMap", params);
        return toJson(map);
    }

    @SuppressWarnings("unchecked")
    public String scheduleWeekParams(String groupId, String start, String end, String week) {
        // Starts from an empty TreeMap instead of commonParams: queryParams adds the common fields
        // at the outer level, so they are not repeated inside queryMap. week is added only when
        // non-empty.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("groupId", groupId);
        params.put("start", start);
        params.put("end", end);
        if (!TextUtils.isEmpty(week)) {
            params.put("week", week);
        }
        return queryParams(1, params);
    }

    public String idQueryParams(String id) {
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("id", id);
        return queryParams(2, params);
    }

    public Map<String, String> idsParams(String id) {
        Map<String, Object> params = commonParams(context);
        params.put("ids", id);
        return toStringMap(params);
    }

    public String idsStatusParams(String ids) {
        Map<String, Object> params = commonParams(context);
        params.put("ids", ids);
        // status is fixed at 2 and put as an Integer.
        params.put("status", 2);
        return toJson(params);
    }

    public Map<String, String> categoryParams(boolean isHot, String categoryId) {
        Map<String, Object> params = commonParams(context);
        // The hot filter leaves categoryId out; any other request sends the id together with the
        // filter "category".
        if (isHot) {
            params.put("filter", "hot");
        } else {
            params.put("categoryId", categoryId);
            params.put("filter", "category");
        }
        return toStringMap(params);
    }

    public Map<String, String> searchTypeParams(String searchWord) {
        Map<String, Object> params = commonParams(context);
        params.put("q", searchWord);
        // type holds several codes in one comma-joined string, "2,3,4".
        params.put("type", "2,3,4");
        return toStringMap(params);
    }

    public Map<String, String> searchParams(String searchWord) {
        Map<String, Object> params = commonParams(context);
        params.put("q", searchWord);
        params.put("filter", "search");
        return toStringMap(params);
    }

    public String appStatusParams(boolean isPush) {
        Map<String, Object> params = commonParams(context);
        params.put("appId", TimeUtils2.getAppId());
        // The push token is hashed with ToastUtils.hash before it is sent, and left out when there
        // is none.
        String regId = TimeUtils2.getPushToken(context);
        if (!TextUtils.isEmpty(regId)) {
            params.put("token", ToastUtils.hash(regId));
        }
        params.put("bundleId", TimeUtils2.getBundleId(context));
        // "osType" is the same key that commonParams fills, so this put replaces the common value
        // with TimeUtils2.getOsType().
        params.put("osType", TimeUtils2.getOsType());
        // The push setting is sent as the text "1" or "0".
        if (isPush) {
            params.put("status", "1");
        } else {
            params.put("status", "0");
        }
        return toJson(params);
    }

    public String typeChannelParams(String type, String channel, String targetId) {
        Map<String, Object> params = commonParams(context);
        params.put("type", type);
        params.put("channel", channel);
        params.put("targetId", targetId);
        return toJson(params);
    }

    public String channelSectionParams(String type, String channel, String storeId, String sectionId, String targetId) {
        Map<String, Object> params = commonParams(context);
        params.put("type", type);
        params.put("channel", channel);
        params.put("storeId", storeId);
        params.put("sectionId", sectionId);
        // targetId is optional here, while typeChannelParams puts it unconditionally.
        if (!TextUtils.isEmpty(targetId)) {
            params.put("targetId", targetId);
        }
        return toJson(params);
    }

    public String groupMemberParams(List<GroupUser> cells) {
        Map<String, Object> params = commonParams(context);
        params.put("list", groupMemberList(cells));
        return toJson(params);
    }

    /**
     * Position in the list becomes a 1-based sortOrder string, so three users get "1", "2" and
     * "3". The GroupUser name field is sent under the "groupId" key.
     */
    public List<Map<String, Object>> groupMemberList(List<GroupUser> cells) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (ListUtil.isNotEmpty(cells)) {
            for (int i = 0; i < cells.size(); i++) {
                Map<String, Object> map = new TreeMap<String, Object>();
                map.put("userId", cells.get(i).userId);
                map.put("groupId", cells.get(i).name);
                map.put("sortOrder", "" + (i + 1));
                list.add(map);
            }
        }
        return list;
    }

    // 班次排序接口
    public String scheduleBlockParams(List<ScheduleItem> list) {
        Map<String, Object> params = commonParams(context);
        params.put("list", scheduleBlockList(list));
        return toJson(params);
    }

    /**
     * Available items take sortOrder from their position in the whole list, counting unavailable
     * items too, and available "1"; unavailable items get sortOrder "100" and available "2".
     * Example: [A available, B not, C available] gives "1", "100" and "3".
     */
    public List<Map<String, Object>> scheduleBlockList(List<ScheduleItem> list) {
        List<Map<String, Object>> jsonList = new ArrayList<Map<String, Object>>();
        if (ListUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = new TreeMap<String, Object>();
                map.put("id", list.get(i).id);
                map.put("name", list.get(i).name);
                map.put("color", list.get(i).color);
                map.put("startTime", list.get(i).startTime);
                map.put("endTime", list.get(i).endTime);
                if (list.get(i).available) {
                    // Addition runs left to right, so i + 1 is summed as a number before the empty
                    // string turns it into text: i = 0 gives "1", not "01".
                    map.put("sortOrder", i + 1 + "");
                    map.put("available", "1");
                } else {
                    map.put("sortOrder", "100");
                    map.put("available", "2");
                }
                jsonList.add(map);
            }
        }
        return jsonList;
    }

    public Map<String, String> settingsParams() {
        return signedCommonParams();
    }

    public Map<String, String> groupRangeParams(String startTime, String endTime, String groupId) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        params.put("start", startTime);
        params.put("end", endTime);
        return toStringMap(params);
    }

    public String categoriesParams(List<CategorySubBean> children) {
        Map<String, Object> params = commonParams(context);
        // The checksum from TimeUtils2.getChecksum becomes text through the "" + prefix, and
        // categories is a list of codes built by categoryNames.
        params.put("checksum", "" + TimeUtils2.getChecksum());
        params.put("categories", categoryNames(children));
        return toJson(params);
    }

    /**
     * Null cells and cells with an empty code are skipped, so the result can be shorter than the
     * input; an empty input gives an empty list.
     */
    public List<String> categoryNames(List<CategorySubBean> cells) {
        List<String> list = new ArrayList<String>();
        if (ListUtil.isNotEmpty(cells)) {
            for (CategorySubBean cell : cells) {
                if (cell != null && !TextUtils.isEmpty(cell.code)) {
                    list.add(cell.code);
                }
            }
        }
        return list;
    }

    public Map<String, String> versionParams() {
        Map<String, Object> params = commonParams(context);
        params.put(DATA_VERSION, DATA_VERSION_TWO);
        return toStringMap(params);
    }

    public Map<String, String> storeParams(String storeId) {
        Map<String, Object> params = commonParams(context);
        // storeId is optional, but dataVersion "2" is added on every call, as in versionParams.
        if (!TextUtils.isEmpty(storeId)) {
            params.put("storeId", storeId);
        }
        params.put(DATA_VERSION, DATA_VERSION_TWO);
        return toStringMap(params);
    }

    public Map<String, String> sectionProgressParams(String sectionId, String progressId, String filter) {
        // sectionId and progressId are put unconditionally, so a null one is dropped by
        // toStringMap; filter is left out when empty.
        Map<String, Object> params = commonParams(context);
        params.put("sectionId", sectionId);
        params.put("progressId", progressId);
        if (!TextUtils.isEmpty(filter)) {
            params.put("filter", filter);
        }
        return toStringMap(params);
    }

    // 带examId的参数接口
    public Map<String, String> examParams(String examId) {
        Map<String, Object> params = commonParams(context);
        params.put("examId", examId);
        return toStringMap(params);
    }

    // 历史模拟考的接口
    public Map<String, String> simulationParams(String simulationId, String progressId) {
        Map<String, Object> params = commonParams(context);
        params.put("simulationId", simulationId);
        // progressId is optional, while simulationId is put unconditionally.
        if (!TextUtils.isEmpty(progressId)) {
            params.put("progressId", progressId);
        }
        return toStringMap(params);
    }

    public Map<String, String> examIdParams(String examId) {
        // Builds the same map as examParams.
        Map<String, Object> params = commonParams(context);
        params.put("examId", examId);
        return toStringMap(params);
    }

    public String examContentParams(String storeId, String examId, String content, String type) {
        Map<String, Object> params = commonParams(context);
        params.put("examId", examId);
        params.put("storeId", storeId);
        // content is optional, but type is put on every call.
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        params.put("type", type);
        return toJson(params);
    }

    public String storeSectionExamParams(String storeId, String sectionId, String examId, String content) {
        Map<String, Object> params = commonParams(context);
        params.put("storeId", storeId);
        params.put("sectionId", sectionId);
        params.put("examId", examId);
        params.put("content", content);
        return toJson(params);
    }

    public String notesParams(String id, String postContent) {
        Map<String, Object> params = commonParams(context);
        params.put("notesId", id);
        params.put("content", postContent);
        return toJson(params);
    }

    public Map<String, String> storeSectionParams(String storeId, String sectionId, String examId) {
        Map<String, Object> params = commonParams(context);
        if (!TextUtils.isEmpty(storeId)) {
            params.put("storeId", storeId);
        }
        if (!TextUtils.isEmpty(sectionId)) {
            params.put("sectionId", sectionId);
        }
        if (!TextUtils.isEmpty(examId)) {
            params.put("examId", examId);
        }
        return toStringMap(params);
    }

    public String storeSectionExamIdParams(String storeId, String sectionId, String examId) {
        Map<String, Object> params = commonParams(context);
        params.put("storeId", storeId);
        params.put("sectionId", sectionId);
        params.put("examId", examId);
        return toJson(params);
    }

    // 带examId的参数接口
    public String examContentParentParams(String examId, String postContent, String parentId) {
        Map<String, Object> params = commonParams(context);
        params.put("examId", examId);
        params.put("content", postContent);
        if (!TextUtils.isEmpty(parentId)) {
            params.put("parentId", parentId);
        }
        return toJson(params);
    }

    public String examSubmitParams(String action, String storeId, String sectionId, String progressId, String nextExamId, List<QuestionBean> data) {
        // Passes a time of 0, which makes examSubmitWithTimeParams leave consumeTime out.
        return examSubmitWithTimeParams(action, storeId, sectionId, progressId, nextExamId, data, 0);
    }

    public String examSubmitWithTimeParams(String action, String storeId, String sectionId, String progressId, String nextExamId, List<QuestionBean> data, int timeConsume) {
        Map<String, Object> params = commonParams(context);
        params.put("action", action);
        params.put("storeId", storeId);
        params.put("sectionId", sectionId);
        params.put("progressId", progressId);
        if (!TextUtils.isEmpty(nextExamId)) {
            params.put("nextExamId", nextExamId);
        }
        // examList is present on every call and holds an empty list when there are no questions.
        // examAnswerList is reached only with non-empty data, so its null result for empty input
        // never gets here.
        if (ListUtil.isNotEmpty(data)) {
            params.put("examList", examAnswerList(data));
        } else {
            params.put("examList", new ArrayList<Map<String, String>>());
        }
        // consumeTime is sent only for a positive time, so both 0 and negative values are left
        // out.
        if (timeConsume > 0) {
            params.put("consumeTime", timeConsume);
        }
        return toJson(params);
    }

    /**
     * Returns null, not an empty list, when data is empty. For each question, the answer field is
     * sent as examId and a non-empty analysis field as sectionId.
     */
    public List<Map<String, Object>> examAnswerList(List<QuestionBean> data) {
        List<Map<String, Object>> list = null;
        if (ListUtil.isNotEmpty(data)) {
            list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < data.size(); i++) {
                QuestionBean questionBean = data.get(i);
                Map<String, Object> map = new TreeMap<String, Object>();
                map.put("examId", questionBean.answer);
                if (!TextUtils.isEmpty(questionBean.analysis)) {
                    map.put("sectionId", questionBean.analysis);
                }
                // Each StatusMessage in media becomes an {id: code, value: message} entry under
                // "answer", which is an empty list when a question has no media.
                List<StatusMessage> answers = questionBean.media;
                List<Map<String, Object>> answerJsonList = new ArrayList<Map<String, Object>>();
                if (ListUtil.isNotEmpty(answers)) {
                    for (int j = 0; j < answers.size(); j++) {
                        StatusMessage message = answers.get(j);
                        Map<String, Object> json = new TreeMap<String, Object>();
                        json.put("id", message.code);
                        json.put("value", message.message);
                        answerJsonList.add(json);
                    }
                }
                map.put("answer", answerJsonList);
                list.add(map);
            }
        }
        return list;
    }

    // 带搜索key、编号、参数的接口
    public Map<String, String> categoryKeyParams(String categoryId, String key) {
        // Both filters are optional; with both empty only the common fields are sent.
        // typeKeyParams and cateKeyParams follow the same rule with their own id keys.
        Map<String, Object> params = commonParams(context);
        if (!TextUtils.isEmpty(categoryId)) {
            params.put("categoryId", categoryId);
        }
        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }
        return toStringMap(params);
    }

    // 带搜索key、编号、参数的接口
    public Map<String, String> typeKeyParams(String typeId, String key) {
        Map<String, Object> params = commonParams(context);
        if (!TextUtils.isEmpty(typeId)) {
            params.put("typeId", typeId);
        }
        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }
        return toStringMap(params);
    }

    public Map<String, String> parentParams(String parentId) {
        Map<String, Object> params = commonParams(context);
        params.put("parentId", parentId);
        return toStringMap(params);
    }

    public Map<String, String> typeMap(String typeId) {
        Map<String, Object> params = commonParams(context);
        params.put("typeId", typeId);
        return toStringMap(params);
    }

    public Map<String, String> parentMap(String parentId) {
        // Builds the same map as parentParams.
        Map<String, Object> params = commonParams(context);
        params.put("parentId", parentId);
        return toStringMap(params);
    }

    public String productOrderParams(String productId, int payType, int amount) {
        Map<String, Object> params = commonParams(context);
        params.put("productId", productId);
        // The pay type is sent under "channelId", and it and amount are put as Integers.
        params.put("channelId", payType);
        params.put("amount", amount);
        return toJson(params);
    }

    public String commentParams(int commentType, String parentId, String commentId) {
        Map<String, Object> params = commonParams(context);
        params.put("commentType", commentType);
        params.put("parentId", parentId);
        params.put("commentId", commentId);
        return toJson(params);
    }

    public Map<String, String> checksumMap(String checksum) {
        Map<String, Object> params = commonParams(context);
        // Unlike checksumParams, an empty checksum is left out here rather than sent as an empty
        // string.
        if (!TextUtils.isEmpty(checksum)) {
            params.put("checksum", checksum);
        }
        return toStringMap(params);
    }

    public Map<String, String> exerciseParams(boolean isExercise, String sectionId, String progressId) {
        Map<String, Object> params = commonParams(context);
        params.put("sectionId", sectionId);
        if (!TextUtils.isEmpty(progressId)) {
            params.put("progressId", progressId);
        }
        // The flag chooses action "exercise" or "exam"; progressId is optional.
        if (isExercise) {
            params.put("action", "exercise");
        } else {
            params.put("action", "exam");
        }
        return toStringMap(params);
    }

    public Map<String, String> sectionMap(String sectionId) {
        Map<String, Object> params = commonParams(context);
        params.put("sectionId", sectionId);
        return toStringMap(params);
    }

    public String storeExamContentParams(String storeId, String examId, String content) {
        Map<String, Object> params = commonParams(context);
        params.put("storeId", storeId);
        params.put("examId", examId);
        params.put("content", content);
        return toJson(params);
    }

    public Map<String, String> checksumParentParams(String checksum, String parentId) {
        Map<String, Object> params = commonParams(context);
        // checksum is put as passed, so an empty string is still sent while a null is dropped by
        // toStringMap; parentId is left out when empty.
        params.put("checksum", checksum);
        if (!TextUtils.isEmpty(parentId)) {
            params.put("parentId", parentId);
        }
        return toStringMap(params);
    }

    public Map<String, String> idMap(String id) {
        Map<String, Object> params = commonParams(context);
        params.put("id", id);
        return toStringMap(params);
    }

    public Map<String, String> keyCircleParams(String key, String nurseCircleId) {
        Map<String, Object> params = commonParams(context);
        // The key is put on every call, and the circle id only when non-empty.
        params.put("key", key);
        if (!TextUtils.isEmpty(nurseCircleId)) {
            params.put("nurseCircleId", nurseCircleId);
        }
        return toStringMap(params);
    }

    public Map<String, String> optionalCircleParams(String id) {
        Map<String, Object> params = commonParams(context);
        if (!TextUtils.isEmpty(id)) {
            params.put("nurseCircleId", id);
        }
        return toStringMap(params);
    }

    public String themeJson(String themeId) {
        Map<String, Object> params = commonParams(context);
        params.put("themeId", themeId);
        return toJson(params);
    }

    public Map<String, String> themeMap(String themeId) {
        Map<String, Object> params = commonParams(context);
        params.put("themeId", themeId);
        return toStringMap(params);
    }

    public Map<String, String> checksumOnlyParams(String checksum) {
        Map<String, Object> params = commonParams(context);
        params.put("checksum", checksum);
        return toStringMap(params);
    }

    public String rewardPostParams(String title, String content, String categoryId, List<String> medias, boolean incognito, int amount) {
        Map<String, Object> params = commonParams(context);
        // Unlike publishPostParams, the title is sent as given whatever else is set. The category
        // goes under "cateId".
        params.put("title", title);
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            params.put("cateId", categoryId);
        }
        if (ListUtil.isNotEmpty(medias)) {
            params.put("medias", mediaList(medias));
        }
        params.put("incognitoPub", incognito);
        // reward is added only for a positive amount, so a post with 0 carries no reward key.
        if (amount > 0) {
            params.put("reward", amount);
        }
        return toJson(params);
    }

    public Map<String, String> cateKeyParams(String cateId, String key) {
        Map<String, Object> params = commonParams(context);
        if (!TextUtils.isEmpty(cateId)) {
            params.put("cateId", cateId);
        }
        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }
        return toStringMap(params);
    }

    public Map<String, String> keyMap(String key) {
        Map<String, Object> params = commonParams(context);
        params.put("key", key);
        return toStringMap(params);
    }

    public Map<String, String> interlocutionMap(String id) {
        Map<String, Object> params = commonParams(context);
        params.put("interlocutionId", id);
        return toStringMap(params);
    }

    public String resourceAmountParams(int type, String resourceId, int amount) {
        Map<String, Object> params = commonParams(context);
        // The int type is sent under "typeId", not "type" as in resourceParams.
        params.put("typeId", type);
        params.put("resourceId", resourceId);
        params.put("amount", amount);
        return toJson(params);
    }

    public Map<String, String> answerMap(String interlocutionId, String answerId) {
        Map<String, Object> params = commonParams(context);
        params.put("interlocutionId", interlocutionId);
        if (!TextUtils.isEmpty(answerId)) {
            params.put("answerId", answerId);
        }
        return toStringMap(params);
    }

    public String answerPostParams(String id, String postContent, List<Attachment> attachments, List<String> medias) {
        // Handles attachments and photos the same way as postParams, keyed by interlocutionId
        // instead of topicId.
        Map<String, Object> params = commonParams(context);
        params.put("interlocutionId", id);
        params.put("content", postContent);
        if (ListUtil.isNotEmpty(attachments)) {
            params.put("extra", extraMap(attachments));
        }
        if (ListUtil.isNotEmpty(medias)) {
            params.put("media", firstMedia(medias));
        }
        return toJson(params);
    }

    public String answerCommentParams(String id, String answerId, String parentId, String postContent) {
        Map<String, Object> params = commonParams(context);
        params.put("interlocutionId", id);
        params.put("answerId", answerId);
        // parentId is optional; answerId and content are put unconditionally.
        if (!TextUtils.isEmpty(parentId)) {
            params.put("parentId", parentId);
        }
        params.put("content", postContent);
        return toJson(params);
    }

    public String rewardParams(int amount) {
        Map<String, Object> params = commonParams(context);
        params.put("reward", amount);
        return toJson(params);
    }

    public String answerAcceptParams(String id, String answerId) {
        Map<String, Object> params = commonParams(context);
        params.put("interlocutionId", id);
        params.put("answerId", answerId);
        return toJson(params);
    }

    public String resourceActionParams(int type, String id, String action) {
        Map<String, Object> params = commonParams(context);
        params.put("type", type);
        params.put("resourceId", id);
        params.put("action", action);
        return toJson(params);
    }

    public Map<String, String> orderMap(String orderId, int payType) {
        Map<String, Object> params = commonParams(context);
        params.put("orderId", orderId);
        // payType is an Integer and becomes its decimal text in toStringMap.
        params.put("payType", payType);
        return toStringMap(params);
    }

    public String orderPayParams(String productId, String productName, int productAmount, int payType) {
        Map<String, Object> params = commonParams(context);
        // The product name goes under "itemname" and the amount under "price"; orderType is fixed
        // at 1.
        params.put("itemname", productName);
        params.put("productId", productId);
        params.put("price", productAmount);
        params.put("payType", payType);
        params.put("orderType", 1);
        return toJson(params);
    }

    // 带群组Id的接口
    public Map<String, String> groupQueryMap(String groupId) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        return toStringMap(params);
    }

    public String idsJson(String ids) {
        Map<String, Object> params = commonParams(context);
        params.put("ids", ids);
        return toJson(params);
    }

    public Map<String, String> idsMap(String ids) {
        Map<String, Object> params = commonParams(context);
        params.put("ids", ids);
        return toStringMap(params);
    }

    public String groupTitleContentParams(String groupId, String title, String postContent) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        params.put("title", title);
        params.put("content", postContent);
        return toJson(params);
    }

    // 带群组Id的接口
    public Map<String, String> groupIdMap(String groupId) {
        Map<String, Object> params = commonParams(context);
        // Builds the same map as groupIdParams, groupQueryMap and groupOnlyMap.
        params.put("groupId", groupId);
        return toStringMap(params);
    }

    // 带标题内容和图片的接口
    public String groupTitleMediaParams(String groupId, String title, String postContent, List<String> medias) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        params.put("title", title);
        params.put("content", postContent);
        if (ListUtil.isNotEmpty(medias)) {
            params.put("medias", mediaList(medias));
        }
        return toJson(params);
    }

    public Map<String, String> idOnlyMap(String id) {
        Map<String, Object> params = commonParams(context);
        params.put("id", id);
        return toStringMap(params);
    }

    public Map<String, String> groupOnlyMap(String groupId) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        return toStringMap(params);
    }

    // 带Id的接口
    public Map<String, String> idPlainMap(String id) {
        Map<String, Object> params = commonParams(context);
        // Builds the same map as idMap and idOnlyMap.
        params.put("id", id);
        return toStringMap(params);
    }

    public String idTypeParams(String type, String id) {
        Map<String, Object> params = commonParams(context);
        // Both fields are optional, so with both empty the JSON holds only the common fields.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        return toJson(params);
    }

    public Map<String, String> keyOnlyMap(String key) {
        // Builds the same map as keyParams and keyMap.
        Map<String, Object> params = commonParams(context);
        params.put("key", key);
        return toStringMap(params);
    }

    public String groupRemarkParams(String groupId, String remark) {
        Map<String, Object> params = commonParams(context);
        params.put("groupId", groupId);
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        return toJson(params);
    }

    public Map<String, String> queryTypeMap(String query, String type) {
        Map<String, Object> params = commonParams(context);
        params.put("q", query);
        params.put("type", type);
        return toStringMap(params);
    }

    public Map<String, String> classIdMap(String classId) {
        Map<String, Object> params = commonParams(context);
        params.put("classId", classId);
        return toStringMap(params);
    }

    // 带Id、编号参数
    public Map<String, String> idCodeMap(String id, String code) {
        Map<String, Object> params = commonParams(context);
        params.put("id", id);
        params.put("code", code);
        return toStringMap(params);
    }

    public Map<String, String> typeOnlyMap(String type) {
        Map<String, Object> params = commonParams(context);
        params.put("type", type);
        return toStringMap(params);
    }

    public Map<String, String> classMap(String classId) {
        // Builds the same map as classIdMap.
        Map<String, Object> params = commonParams(context);
        params.put("classId", classId);
        return toStringMap(params);
    }

    public String hideModulesParams(String modules) {
        Map<String, Object> params = commonParams(context);
        params.put("hideModules", modules);
        return toJson(params);
    }

    public Map<String, String> folderMap(String folderId) {
        Map<String, Object> params = commonParams(context);
        params.put("folderId", folderId);
        // Uses a fixed limit of 200 instead of PAGE_LIMIT.
        params.put("limit", 200);
        return toStringMap(params);
    }

    public String typeCodeParams(int pwdType, String code) {
        Map<String, Object> params = commonParams(context);
        // Codes 1 and 2 pass through unchanged; code 3 is sent as type 4 and is the only case that
        // adds the code, under "password". Any other value is sent as given, with no password.
        // Example: (3, "abc") sends type 4 and password "abc".
        switch(pwdType) {
            case 1:
                pwdType = 1;
                break;
            case 2:
                pwdType = 2;
                break;
            case 3:
                pwdType = 4;
                params.put("password", code);
                break;
        }
        params.put("type", pwdType);
        return toJson(params);
    }

    public String fileIdsParams(List<String> fileIds) {
        Map<String, Object> params = commonParams(context);
        // The list is embedded as it is, so the ids go out as an array.
        params.put("fileIds", fileIds);
        return toJson(params);
    }

    public Map<String, String> actionMap(int actionCode) {
        Map<String, Object> params = commonParams(context);
        // The action code is an Integer and becomes its decimal text in toStringMap.
        params.put("action", actionCode);
        return toStringMap(params);
    }
}
