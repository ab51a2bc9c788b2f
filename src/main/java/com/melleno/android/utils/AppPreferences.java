/*
 * Stores app settings and the signed-in user's state in Android SharedPreferences through
 * NamedPrefsUtils, splitting values across named preference files such as user_info, group_info,
 * the draft cache, font size, night mode and help-tip flags. Most accessors come in static pairs
 * that return a fixed fallback when the Context is null and otherwise read or write one key in one
 * named file with a default. The bulk methods for user, group and draft data open the file's
 * SharedPreferences directly, stage every put in one Editor and commit once. The methods at the
 * end forward to the main accessors under other names.
 */
package com.melleno.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.util.prefs.NamedPrefsUtils;
import com.melleno.android.bean.DraftBean;
import com.melleno.android.bean.ExtraItem;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.PrimaryInfo;
import com.melleno.android.bean.SecondaryInfo;
import com.melleno.android.bean.TargetRef;
import com.melleno.android.bean.UserInfo2;

import java.util.List;

/**
 * SharePreferences存放软件配置
 */
public class AppPreferences {

	/**
	 * Keys in this block live in the userInfoPrefs file. saveUserInfo writes them together,
	 * getUserInfo reads them and clearUserInfo resets them, so renaming one makes values already
	 * on the device unreadable.
	 */
	public static String userTypeKey = "type";
	public static String levelKey = "level";
	public static String hideKey = "hide";
	public static String canFollowKey = "canFollow";
	public static String hasGroupKey = "hasGroup";
	public static String dynamicsCountKey = "dynamicsCount";
	public static String followedsCountKey = "followedsCount";
	public static String followingsCountKey = "followingsCount";
	public static String authenticationKey = "authentication";
	public static String createdAtKey = "createdAt";
	public static String updatedAtKey = "updatedAt";

	// 群组信息
	public static String groupInfoPrefs = "group_info";
	/**
	 * Keys in the groupInfoPrefs file. saveGroupInfo writes them, clearGroupInfo resets them, and
	 * the single-value group getters and setters read the same entries.
	 */
	public static String groupIdKey = "groupId";
	public static String shareUrlKey = "shareUrl";
	public static String groupNameKey = "groupName";
	public static String isAdminKey = "isAdmin";//群组中是否是管理员
	public static String groupCreateAtKey = "groupCreateAt";//群组创建时间
	/**
	 * These strings equal sectionIdKey and hospitalIdKey below, but they are stored in the
	 * group_info file rather than user_info, so the two sets never overwrite each other.
	 */
	public static String groupSectionIdKey = "section_id";
	public static String groupSectionNameKey = "section_name";
	public static String groupHospitalIdKey = "hospital_id";
	public static String groupHospitalNameKey = "hospital_name";
	public static String membersCountKey = "membersCount";

	/**
	 * Also stored in group_info. syncCurrentGroup updates the group user id together with the
	 * admin flag.
	 */
	public static String groupUserIdKey = "groupUserId";
	public static String allowsSchedulingKey = "allowsScheduling";
	public static String groupUserJoinTimeKey = "groupUserJoinTime";

	/**
	 * Used as the name of a preferences file. Each userHelp...Key constant below is a per-page key
	 * inside that file.
	 */
	public static final String userHelpKey = "user_help_key";

	/**
	 * Name of the preferences file that holds the profile keys plus the password, uid and
	 * push-token entries.
	 */
	public static String userInfoPrefs = "user_info";// 用户信息

	/**
	 * colorInfoKey names the file and commonColorKey is the single key inside it.
	 */
	public static String colorInfoKey = "color_info_key";
	public static String commonColorKey = "common_color";

	/**
	 * File for exam settings. It holds exam info strings keyed by id plus the auto-scroll flag.
	 */
	public static String examInfoKey = "exam_info_key";

	// 夜间模式提示
	public static final String bookNightModeKey = "book_night_mode";

	/**
	 * File name for the topic draft. The private keys below are its entries, read by
	 * getPublishTalkCache and written by savePublishTalkCache.
	 */
	private static final String publishTalkCacheKey = "publishTalkCache";
	/** 话题标题 */
	private static final String titleKey = "title";
	/** 话题内容 */
	private static final String contentKey = "cpntent";
	/** 话题图片地址列表 */
	private static final String pathKey = "path";
	/** 话题id-如果选择某个话题 */
	private static final String talkIdKey = "mTalkId";
	/** 护理圈id-如果选择某个话题 */
	private static final String talkNurseCircleIdKey = "mTalkNurseCircleId";
	/** 话题名称 */
	private static final String talkNameKey = "mTalkName";

	/**
	 * sessionTokenKey is used as a file name, and the token itself is stored under "_sessionToken"
	 * inside it.
	 */
	private static final String sessionTokenKey = "sessionToken";
	/**
	 * sectionInfoKey names the file that setSectionChecksum writes sectionChecksumKey into.
	 */
	private static final String sectionInfoKey = "section_info";
	private static final String sectionChecksumKey = "section_checksum";

	/**
	 * File name only. Each search history is stored under a key the caller supplies, such as
	 * searchHistoryTopicKey or searchHistoryAllKey.
	 */
	private static final String searchHistoryKey = "searchHistory";

	/**
	 * readModeKey and fontSizeKey name files. The read-mode flag sits under readModeValueKey, and
	 * font sizes sit under per-screen keys such as fontSizeNewsValueKey.
	 */
	private static final String readModeKey = "readmodel";
	private static final String readModeValueKey = "readmodel_value";
	private static final String fontSizeKey = "fontsize";
	/**
	 * One file holds two separate flags, the developer switch and its local counterpart, under the
	 * two value keys.
	 */
	private static final String devSwitchModeKey = "devSwitchMode";
	private static final String devSwitchModeValueKey = "devSwitchModeValue";
	private static final String localDevSwitchModeValueKey = "localDevSwitchModeValue";
	// 考试练习自动跳转开关key
	private static String examAutoScrollKey = "ExamExerciseAutoScroll";
	/**
	 * File name. isNightMode and setNightMode keep one flag per page id inside it.
	 */
	private static final String nightModeKey = "night_mode";

	// 话题详情中操作区域的用户提示
	public static final String userHelpTopicDetailsOperaKey = "user_help_topic_details_opera";
	// 话题详情中头像点击区域的用户提示
	public static final String userHelpTopicDetailsUserIconKey = "user_help_topic_details_user_icon";
	// 个人资料拖拽的用户提示
	public static final String userHelpInformationDragKey = "user_help_information_drag";
	// 时间表-编辑的用户提示
	public static final String userHelpWeekEditKey = "user_help_week_edit";
	// 时间表-更多的用户提示
	public static final String userHelpWeekMoreKey = "user_help_week_more";
	// 时间表-浮动按钮的用户提示
	public static final String userHelpWeekFloatBtnKey = "user_help_week_float_btn";
	// 时间表-班次选择的用户提示
	public static final String userHelpWeekScheduleItemSelectKey = "user_help_week_schedule_item_select";
	// 问答发布的用户提示
	public static final String userHelpPublishQaTipKey = "user_help_publish_qa_tip";
	// 问答首次引导提示
	public static final String userHelpQaFirstGuideTipKey = "user_help_qa_first_guide_tip";
	// 添加班次
	public static final String userHelpAddScheduleKey = "user_help_add_schedule";
	// 新版管理班次
	public static final String userHelpNewManageScheduleKey = "user_help_new_manage_schedule";
	// 新版小组成员管理
	public static final String userHelpNewGroupMembersManageKey = "user_help_new_group_members_manage";
	// 护理圈全部关注提示
	public static final String userHelpNewNurseCircleAllFocusTipKey = "user_help_new_nurse_circle_all_focus_tip";

	/** 加载默认页数 */
	public static final int defaultPageSize = 4;
	/**
	 * Keys passed to getSearchHistory and saveSearchHistory, so topic searches and the all-content
	 * history are stored as separate entries.
	 */
	public static final String searchHistoryTopicKey = "search_history_topic";
	public static final String searchHistoryAllKey = "search_history_all";

	/**
	 * installNewKey is the file and installNew9Key is the key for the first-install flag.
	 * loginPhoneKey serves as both file name and key.
	 */
	public static String installNewKey = "install_new";
	public static String installNew9Key = "install_new9";
	public static String loginPhoneKey = "login_phone";

	/**
	 * getFontSize returns this when the context is null or when no size is stored for the
	 * requested screen.
	 */
	public static final int defaultFontSize = 14;
	// 新闻通知的字号
	public static final String fontSizeNewsValueKey = "fontsize_news_value";
	// 话题的字号
	public static final String fontSizeTopicValueKey = "fontsize_topic_value";
	// 问答详情的字号
	public static final String fontSizeQaValueKey="fontsize_qa_value";
	
	
	/*发现*/
	public static String discoveryKey="discovery_key";
	/**
	 * The checksum is stored in discoveryKey's file with "_" and a user id appended, so each user
	 * gets a separate entry. The chapter library id goes into user_info instead.
	 */
	public static String discoveryExaminationCheckSumKey="discoveryExaminationCheckSum";
	public static String discoveryExaminationChapterLibraryIdKey="discoveryExaminationChapterLibraryId";
	
	
	/**
	 * Profile keys in the user_info file. clearUserInfo resets each of them, and some share their
	 * string with the group_info keys above while living in a different file.
	 */
	public static String idKey = "id";
	public static String noteIdKey = "noteId";
	public static String usernameKey = "username";
	public static String passwordKey = "password";
	public static String nameKey = "name";
	public static String introductionKey = "introduction";
	public static String statusKey = "status";
	public static String stateKey = "state";
	public static String genderKey = "gender";
	public static String birthdayKey = "birthday";
	public static String schoolTimeKey = "school_time";
	public static String phoneKey = "phone";
	public static String avatarKey = "avatar";
	public static String schoolIdKey = "school_id";
	public static String schoolNameKey = "school_name";
	public static String hospitalIdKey = "hospital_id";
	public static String hospitalNameKey = "hospital_name";
	public static String sectionIdKey = "section_id";
	public static String sectionNameKey = "section_name";
	public static String titleIdKey = "title_id";
	public static String titleNameKey = "title_name";
	public static String identityIdKey = "identity_id";
	public static String identityNameKey = "identity_name";
	public static String experienceKey = "experience";
	public static String uidKey = "uid";
	
	/**
	 * 是不是第一次安装
	 */
	public static boolean isFirstInstall(Context context) {
		// A null context reports a first install.
		if (null == context) {
			return true;
		}
		// The default true means the flag reads as a first install until setFirstInstall stores
		// false. The cast assumes the stored value is a Boolean.
		return (Boolean) NamedPrefsUtils.get(context, installNewKey, installNew9Key, true);
	}

	public static void setFirstInstall(Context context, boolean isFirst) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, installNewKey, installNew9Key, isFirst);
	}

	/**
	 * 得到输入的登录号码
	 */
	public static String getLoginPhone(Context context) {
		if (null == context) {
			return "";
		}
		// loginPhoneKey is passed twice, once as the file name and once as the key. Returns ""
		// when nothing was saved.
		return (String) NamedPrefsUtils.get(context, loginPhoneKey, loginPhoneKey, "");
	}

	public static void setLoginPhone(Context context, String phone) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, loginPhoneKey, loginPhoneKey, phone);
	}

	/**
	 * 得到用户操作提示的页面是否点击过
	 */
	public static boolean isUserHelpShown(Context context, String showName) {
		if (null == context) {
			return false;
		}
		// A page key that was never written reads as true until setUserHelpShown stores a value
		// for it.
		return (Boolean) NamedPrefsUtils.get(context, userHelpKey, showName, true);
	}

	/**
	 * 保存用户操作是否显示某个页面的提示
	 */
	public static void setUserHelpShown(Context context, String showName, boolean isShow) {
		if (null == context) {
			return;
		}
		// Each page key gets its own boolean entry in the userHelpKey file.
		NamedPrefsUtils.put(context, userHelpKey, showName, isShow);
	}

	/**
	 * 得到搜索的历史记录
	 */
	public static String getSearchHistory(Context context, String key) {
		if (context == null) {
			return "";
		}
		// The history is kept as one String per key, and "" comes back when the key was never
		// written.
		return (String) NamedPrefsUtils.get(context, searchHistoryKey, key, "");
	}

	public static void saveSearchHistory(Context context, String searchHistory, String key) {
		if (context == null) {
			return;
		}

		NamedPrefsUtils.put(context, searchHistoryKey, key, searchHistory);

	}

	/**
	 * 获得保存的草稿数据
	 */
	public static DraftBean getPublishTalkCache(Context context) {
		if (context == null)
			return null;

		// Reads the draft file directly, so all six fields come from one SharedPreferences
		// instance.
		SharedPreferences sharedPreferences = NamedPrefsUtils
				.getPreferences(context, publishTalkCacheKey);

		// With a non-null context a bean is always returned, even when nothing was saved. Its
		// fields are then "", so callers must check the contents rather than test for null.
		DraftBean bean = new DraftBean();
		bean.title = sharedPreferences.getString(titleKey, "");
		bean.content = sharedPreferences.getString(contentKey, "");
		bean.path = sharedPreferences.getString(pathKey, "");
		bean.talkId = sharedPreferences.getString(talkIdKey, "");
		bean.talkNurseCircleId = sharedPreferences.getString(
				talkNurseCircleIdKey, "");
		bean.talkName = sharedPreferences.getString(talkNameKey, "");

		return bean;
	}

	/**
	 * 保存草稿数据
	 */
	public static void savePublishTalkCache(Context context, DraftBean draftBean) {
		if (context == null)
			return;
		SharedPreferences.Editor editor = NamedPrefsUtils.getPreferences(context,
				publishTalkCacheKey).edit();
		// A null draft clears the cache by writing "" to every field instead of removing the keys.
		// A later getPublishTalkCache therefore sees empty strings.
		if (draftBean == null) {
			editor.putString(titleKey, "");
			editor.putString(contentKey, "");
			editor.putString(pathKey, "");
			editor.putString(talkIdKey, "");
			editor.putString(talkNurseCircleIdKey, "");
			editor.putString(talkNameKey, "");
		} else {
			editor.putString(titleKey, draftBean.title);
			editor.putString(contentKey, draftBean.content);
			editor.putString(pathKey, draftBean.path);
			editor.putString(talkIdKey, draftBean.talkId);
			editor.putString(talkNurseCircleIdKey, draftBean.talkNurseCircleId);
			editor.putString(talkNameKey, draftBean.talkName);
		}

		// commit writes synchronously on the calling thread, so all six puts land together.
		editor.commit();
	}

	public static String getUuid(Context context) {
		if (null == context) {
			return "";
		}
		// Defaults to null, unlike the "" returned for a null context. Callers can therefore see
		// either value when no id exists.
		String uuid = (String) NamedPrefsUtils.get(context, "uuid", "_uuid", null);

		return uuid;
	}

	public static void setUuid(Context context, String uuid) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, "uuid", "_uuid", uuid);
	}

	/**
	 * 得到sessionToken, 切记使用前判断是否为空
	 */
	public static String getSessionToken(Context context) {
		if (null == context) {
			return "";
		}
		// The token lives under "_sessionToken" in the file named by sessionTokenKey. Returns ""
		// when unset.
		String token = (String) NamedPrefsUtils.get(context, sessionTokenKey, "_sessionToken", "");
		return token;
	}

	/**
	 * 设置用户的sessionToken
	 */
	public static void setSessionToken(Context context, String token) {
		if (null == context) {
			return;
		}
		String sessionToken = token;
		// Null and empty input both become "". For example, setSessionToken(ctx, null) stores "",
		// so this setter never writes null.
		if (TextUtils.isEmpty(token)) {
			sessionToken = "";
		}
		NamedPrefsUtils.put(context, sessionTokenKey, "_sessionToken", sessionToken);

	}

	/**
	 * 设置用户的登录密码
	 */
	public static void setPassword(Context context, String password) {
		if (null == context) {
			return;
		}
		String pwd = password;
		// Same normalization as the session token: a null or empty password is stored as "".
		if (TextUtils.isEmpty(password)) {
			pwd = "";
		}
		// Written under passwordKey in user_info, the entry getUserInfo reads into user.password.
		// saveUserInfo never writes this key.
		NamedPrefsUtils.put(context, userInfoPrefs, passwordKey, pwd);

	}

	/**
	 * 设置用户的登录手机号
	 */
	public static void setPhone(Context context, String phone) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, userInfoPrefs, phoneKey, phone);

	}

	public static String getPassword(Context context) {
		if (null == context) {
			return "";
		}
		// Returns null when nothing is stored, but "" for a null context.
		String password = (String) NamedPrefsUtils.get(context, userInfoPrefs, passwordKey, null);

		return password;
	}

	public static String getUid(Context context) {
		if (null == context) {
			return "";
		}
		// getOpenId forwards to this entry. Returns null when it is missing.
		String uid = (String) NamedPrefsUtils.get(context, userInfoPrefs, uidKey, null);

		return uid;
	}

	public static void setUid(Context context, String uid) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, userInfoPrefs, uidKey, uid);
	}

	public static String getPhone(Context context) {
		if (null == context) {
			return "";
		}
		String phone = (String) NamedPrefsUtils.get(context, userInfoPrefs, phoneKey, null);
		return phone;
	}

	public static int getUserType(Context context) {
		if (null == context) {
			return 0;
		}
		// saveUserInfo stores this as an int. It reads 0 when absent or after clearUserInfo.
		return (Integer) NamedPrefsUtils.get(context, userInfoPrefs, userTypeKey, 0);
	}

	/**
	 * 返回认证状态
	 */
	public static int getAuthentication(Context context) {
		if (null == context) {
			return 0;
		}
		return (Integer) NamedPrefsUtils.get(context, userInfoPrefs, authenticationKey, 0);
	}

	/**
	 * 设置认证状态
	 */
	public static void setAuthentication(Context context, int authentication) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, userInfoPrefs, authenticationKey, authentication);
	}

	public static void setAuthenticated(Context context) {
		if (null == context) {
			return;
		}
		// Stores the fixed value 2 under authenticationKey, the same entry setAuthentication
		// writes and getAuthentication reads.
		NamedPrefsUtils.put(context, userInfoPrefs, authenticationKey, 2);
	}

	public static String getNoteId(Context context) {
		if (null == context) {
			return "";
		}
		return (String) NamedPrefsUtils.get(context, userInfoPrefs, noteIdKey, "");
	}

	public static String getUserId(Context context) {
		if (null == context) {
			return "";
		}

		// Reads idKey, which saveUserInfo fills from user.id. clearUserInfo removes the key, so
		// this returns "" afterwards.
		return (String) NamedPrefsUtils.get(context, userInfoPrefs, idKey, "");
	}

	public static void setUserId(Context context, String userId) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, userInfoPrefs, idKey, userId);
	}

	public static String getUserName(Context context) {
		if (null == context) {
			return "";
		}
		// Reads nameKey despite the local variable's name. Returns null when missing.
		String phone = (String) NamedPrefsUtils.get(context, userInfoPrefs, nameKey, null);
		return phone;
	}

	public static String getAvatar(Context context) {
		if (null == context) {
			return "";
		}
		String avatar = (String) NamedPrefsUtils.get(context, userInfoPrefs, avatarKey, null);
		return avatar;
	}

	public static PrimaryInfo getHospital(Context context) {
		if (null == context) {
			return null;
		}
		SharedPreferences sharedPrefs = NamedPrefsUtils.getPreferences(context, userInfoPrefs);
		String hospitalId = sharedPrefs.getString(hospitalIdKey, "");
		String hospitalName = sharedPrefs.getString(hospitalNameKey, "");
		// Returns null only when the id and the name are both empty. An id with an empty name
		// still yields an object.
		if (TextUtils.isEmpty(hospitalId) && TextUtils.isEmpty(hospitalName)) {
			return null;
		}

		PrimaryInfo hospital = new PrimaryInfo();
		hospital.id = hospitalId;
		hospital.name = hospitalName;

		return hospital;
	}

	public static TargetRef getSection(Context context) {
		if (null == context) {
			return null;
		}

		SharedPreferences sharedPrefs = NamedPrefsUtils.getPreferences(context, userInfoPrefs);
		// -1 marks a missing id, matching the value clearUserInfo writes.
		int sectionId = sharedPrefs.getInt(sectionIdKey, -1);
		String sectionName = sharedPrefs.getString(sectionNameKey, "");
		// Returns null only when the id is negative and the name is empty. For example, id 5 with
		// name "" returns a TargetRef with id 5 and an empty name.
		if (sectionId < 0 && TextUtils.isEmpty(sectionName)) {
			return null;
		}

		TargetRef section = new TargetRef();
		section.id = sectionId;
		section.name = sectionName;

		return section;
	}

	/**
	 * 清空保存的用户登录信息
	 */
	public static void clearUserInfo(Context context) {
		if (null == context) {
			return;
		}
		// Every reset is staged in one editor and committed once at the end.
		SharedPreferences.Editor editor = NamedPrefsUtils.getPreferences(context, userInfoPrefs)
				.edit();
		// putString with null removes the key, so later string reads fall back to their defaults.
		// Int and boolean entries are instead overwritten with fixed values.
		editor.putString(idKey, null);
		editor.putString(noteIdKey, null);
		editor.putString(usernameKey, null);
		editor.putString(passwordKey, null);
		editor.putString(nameKey, null);
		editor.putString(introductionKey, null);
		editor.putInt(statusKey, 0);
		editor.putInt(stateKey, 0);
		editor.putInt(genderKey, 0);
		editor.putString(birthdayKey, null);
		editor.putString(schoolTimeKey, null);
		editor.putString(phoneKey, null);
		editor.putString(avatarKey, null);
		editor.putString(schoolIdKey, null);
		editor.putString(schoolNameKey, null);
		editor.putString(hospitalIdKey, null);
		editor.putString(hospitalNameKey, null);
		// Uses -1 rather than 0 so getSection sees a negative id and, with the name removed,
		// returns null.
		editor.putInt(sectionIdKey, -1);
		editor.putString(sectionNameKey, null);
		editor.putInt(titleIdKey, 0);
		editor.putString(titleNameKey, null);
		editor.putInt(identityIdKey, 0);
		editor.putString(identityNameKey, null);
		editor.putString(uidKey, null);
		editor.putInt(experienceKey, 0);
		editor.putInt(userTypeKey, 0);
		editor.putInt(levelKey, 0);
		editor.putBoolean(hideKey, false);
		editor.putBoolean(canFollowKey, false);
		editor.putBoolean(hasGroupKey, false);
		editor.putInt(dynamicsCountKey, 0);
		editor.putInt(followedsCountKey, 0);
		editor.putInt(followingsCountKey, 0);
		editor.putInt(authenticationKey, 0);
		editor.putString(createdAtKey, null);
		editor.putString(updatedAtKey, null);
		editor.commit();
	}

	public static UserInfo2 getUserInfo(Context context) {
		if (null == context) {
			return null;
		}

		// Builds the bean from stored values with null, 0 or false as defaults. The bean itself is
		// never null when the context is non-null.
		SharedPreferences sharedPrefs = NamedPrefsUtils.getPreferences(context, userInfoPrefs);
		UserInfo2 user = new UserInfo2();
		user.id = sharedPrefs.getString(idKey, null);
		user.noteId = sharedPrefs.getString(noteIdKey, null);
		user.username = sharedPrefs.getString(usernameKey, null);
		// The password comes from setPassword, because saveUserInfo does not write it.
		user.password = sharedPrefs.getString(passwordKey, null);
		user.name = sharedPrefs.getString(nameKey, null);
		user.introduction = sharedPrefs.getString(introductionKey, null);
		user.status = sharedPrefs.getInt(statusKey, 0);
		user.state = sharedPrefs.getInt(stateKey, 0);
		user.gender = sharedPrefs.getInt(genderKey, 0);
		user.birthday = sharedPrefs.getString(birthdayKey, null);
		user.schoolTime = sharedPrefs.getString(schoolTimeKey, null);
		user.phone = sharedPrefs.getString(phoneKey, null);
		user.avatar = sharedPrefs.getString(avatarKey, null);
		// Each nested object is created only when its stored name is non-empty. A stored id
		// without a name leaves that object null.
		if (!TextUtils.isEmpty(sharedPrefs.getString(schoolNameKey, null))) {
			user.school = new SecondaryInfo();
			user.school.id = sharedPrefs.getString(schoolIdKey, null);
			user.school.name = sharedPrefs.getString(schoolNameKey, null);
		}
		if (!TextUtils.isEmpty(sharedPrefs.getString(hospitalNameKey, null))) {
			user.hospital = new PrimaryInfo();
			user.hospital.id = sharedPrefs.getString(hospitalIdKey, null);
			user.hospital.name = sharedPrefs.getString(hospitalNameKey, null);
		}
		if (!TextUtils.isEmpty(sharedPrefs.getString(sectionNameKey, null))) {
			user.section = new TargetRef();
			// The section id uses -1 as its missing value, matching clearUserInfo and getSection.
			user.section.id = sharedPrefs.getInt(sectionIdKey, -1);
			user.section.name = sharedPrefs.getString(sectionNameKey, null);
		}
		if (!TextUtils.isEmpty(sharedPrefs.getString(titleNameKey, null))) {
			user.title = new ExtraItem();
			user.title.id = sharedPrefs.getInt(titleIdKey, 0);
			user.title.name = sharedPrefs.getString(titleNameKey, null);
		}
		// identityName is copied only when non-empty. An empty stored string leaves the field
		// untouched.
		if (!TextUtils.isEmpty(sharedPrefs.getString(identityNameKey, null))) {
			user.identityName = sharedPrefs.getString(identityNameKey, null);
		}
		user.uid = sharedPrefs.getString(uidKey, null);
		user.experience = sharedPrefs.getInt(experienceKey, 0);
		user.userType = sharedPrefs.getInt(userTypeKey, 0);
		user.level = sharedPrefs.getInt(levelKey, 0);
		user.hide = sharedPrefs.getBoolean(hideKey, false);
		user.canFollow = sharedPrefs.getBoolean(canFollowKey, false);
		user.hasGroup = sharedPrefs.getBoolean(hasGroupKey, false);
		user.createdAt = sharedPrefs.getString(createdAtKey, null);
		user.updatedAt = sharedPrefs.getString(updatedAtKey, null);
		user.dynamicsCount = sharedPrefs.getInt(dynamicsCountKey, 0);
		user.followedsCount = sharedPrefs.getInt(followedsCountKey, 0);
		user.followingsCount = sharedPrefs.getInt(followingsCountKey, 0);
		user.authentication = sharedPrefs.getInt(authenticationKey, 0);
		return user;
	}

	/**
	 * 保存用户登录信息
	 */
	public static void saveUserInfo(Context context, UserInfo2 user) {
		if (null == context) {
			return;
		}
		// user must be non-null, because its fields are dereferenced without a check.
		SharedPreferences.Editor editor = NamedPrefsUtils.getPreferences(context, userInfoPrefs)
				.edit();
		// The password is not part of this batch, so it keeps whatever setPassword last stored.
		editor.putString(idKey, user.id);
		editor.putString(noteIdKey, user.noteId);
		editor.putString(usernameKey, user.username);
		editor.putString(nameKey, user.name);
		editor.putString(introductionKey, user.introduction);
		editor.putInt(statusKey, user.status);
		editor.putInt(stateKey, user.state);
		editor.putInt(genderKey, user.gender);
		editor.putString(birthdayKey, user.birthday);
		editor.putString(schoolTimeKey, user.schoolTime);
		editor.putString(phoneKey, user.phone);
		editor.putString(avatarKey, user.avatar);
		// When a nested object is null its keys are not written, so values from an earlier save
		// stay in place.
		if (user.school != null) {
			editor.putString(schoolIdKey, user.school.id);
			editor.putString(schoolNameKey, user.school.name);
		}
		if (user.hospital != null) {
			editor.putString(hospitalIdKey, user.hospital.id);
			editor.putString(hospitalNameKey, user.hospital.name);
		}
		if (user.section != null) {
			editor.putInt(sectionIdKey, user.section.id);
			editor.putString(sectionNameKey, user.section.name);
		}
		if (user.title != null) {
			editor.putInt(titleIdKey, user.title.id);
			editor.putString(titleNameKey, user.title.name);
		}
		// identityName is written even when null, and a null value removes the key.
		editor.putString(identityNameKey, user.identityName);
		editor.putString(uidKey, user.uid);
		editor.putInt(experienceKey, user.experience);
		editor.putInt(userTypeKey, user.userType);
		editor.putInt(levelKey, user.level);
		editor.putBoolean(hideKey, user.hide);
		editor.putBoolean(canFollowKey, user.canFollow);
		editor.putBoolean(hasGroupKey, user.hasGroup);
		editor.putInt(dynamicsCountKey, user.dynamicsCount);
		editor.putInt(followedsCountKey, user.followedsCount);
		editor.putInt(followingsCountKey, user.followingsCount);
		editor.putInt(authenticationKey, user.authentication);
		editor.putString(createdAtKey, user.createdAt);
		editor.putString(updatedAtKey, user.updatedAt);

		// One synchronous commit applies the whole batch.
		editor.commit();

	}

	/**
	 * 得到群组中用户的id
	 */
	public static String getGroupUserIdValue(Context context) {
		if (null == context) {
			return "";
		}
		// Returns null when no id is stored.
		String groupUserId = (String) NamedPrefsUtils.get(context, groupInfoPrefs, groupUserIdKey,
				null);
		return groupUserId;
	}

	public static void setGroupUserId(Context context, String groupUserId) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, groupInfoPrefs, groupUserIdKey, groupUserId);

	}

	public static void syncCurrentGroup(Context context, List<GroupUser> groups) {
		if (null == context) {
			return;
		}

		// A null or empty list leaves every stored group value unchanged.
		int size = groups == null ? 0 : groups.size();
		if (size > 0) {
			// getUserId falls back to "" for a missing id, so this guard returns only when null
			// itself comes back. An empty id still enters the loop.
			String uid = getUserId(context);
			if (uid == null) {
				return;
			}
			for (int i = 0; i < size; i++) {
				if (groups.get(i) != null) {
					// Matching compares the user id with the department field. The matched entry
					// supplies phone as the group user id and enabled as the admin flag.
					if (uid.equals(groups.get(i).department)) {
						setGroupUserId(context, groups.get(i).phone);
						setGroupAdmin(context, groups.get(i).enabled);
						// Stops at the first match, so later entries with the same department are
						// ignored.
						break;
					}
				}
			}
		}
	}

	/**
	 * 本小组是否允许排班
	 */
	public static boolean isAllowsScheduling(Context context) {
		if (null == context) {
			return true;
		}
		// Defaults to true, the same value clearGroupInfo writes back.
		return (Boolean) NamedPrefsUtils.get(context, groupInfoPrefs, allowsSchedulingKey, true);
	}

	public static void setAllowsScheduling(Context context, boolean isAllowsScheduling) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, groupInfoPrefs, allowsSchedulingKey, isAllowsScheduling);

	}

	/**
	 * 群组中是否是管理员
	 */
	public static boolean isGroupAdmin(Context context) {
		if (null == context) {
			return false;
		}
		// Defaults to false, matching the value clearGroupInfo writes.
		return (Boolean) NamedPrefsUtils.get(context, groupInfoPrefs, isAdminKey, false);
	}

	public static void setGroupAdmin(Context context, boolean isAdmin) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, groupInfoPrefs, isAdminKey, isAdmin);

	}

	/**
	 * 得到当前用户的小组id
	 */
	public static String getGroupId(Context context) {
		if (null == context) {
			return "";
		}
		// Returns null when no group is stored. clearGroupInfo removes this key, so null is also
		// the value after clearing.
		String groupId = (String) NamedPrefsUtils.get(context, groupInfoPrefs, groupIdKey, null);

		return groupId;
	}

	public static String getGroupName(Context context) {
		if (null == context) {
			return "";
		}
		String groupName = (String) NamedPrefsUtils
				.get(context, groupInfoPrefs, groupNameKey, null);

		return groupName;
	}

	public static int getMembersCount(Context context) {
		if (context == null) {
			return 0;
		}
		// saveGroupInfo fills this from group.type.
		return (Integer) NamedPrefsUtils.get(context, groupInfoPrefs, membersCountKey, 0);
	}

	public static String getGroupSectionName(Context context) {
		if (null == context) {
			return "";
		}
		// Read from the group_info file, not from the user's own section in user_info.
		return (String) NamedPrefsUtils.get(context, groupInfoPrefs, groupSectionNameKey, null);
	}

	public static void setGroupName(Context context, String groupName) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, groupInfoPrefs, groupNameKey, groupName);

	}

	public static String getGroupShareUrl(Context context) {
		if (null == context) {
			return "";
		}
		// saveGroupInfo fills this from group.avatar.
		return (String) NamedPrefsUtils.get(context, groupInfoPrefs, shareUrlKey, null);
	}

	public static void setGroupId(Context context, String groupId) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, groupInfoPrefs, groupIdKey, groupId);
	}

	public static String getGroupJoinTime(Context context) {
		if (context == null) {
			return "";
		}
		// saveGroupInfo fills this from group.time. It reads "" after clearGroupInfo.
		return (String) NamedPrefsUtils.get(context, groupInfoPrefs, groupUserJoinTimeKey, null);
	}

	/**
	 * 保存的群组信息
	 */
	public static void saveGroupInfo(Context context, NoteDetail group) {
		// A null group returns without touching any stored values.
		if (null == context || null == group) {
			return;
		}
		SharedPreferences.Editor editor = NamedPrefsUtils.getPreferences(context, groupInfoPrefs)
				.edit();
		// Maps fields onto group keys as follows: id to id, avatar to share url, createTime to
		// name, anonymous to admin flag, type to member count, liked to scheduling flag, date to
		// group user id, title to creation time and time to join time.
		editor.putString(groupIdKey, group.id);
		editor.putString(shareUrlKey, group.avatar);
		editor.putString(groupNameKey, group.createTime);
		editor.putBoolean(isAdminKey, group.anonymous);
		editor.putInt(membersCountKey, group.type);
		editor.putBoolean(allowsSchedulingKey, group.liked);
		editor.putString(groupUserIdKey, group.date);
		editor.putString(groupCreateAtKey, group.title);
		editor.putString(groupUserJoinTimeKey, group.time);
		// The hospital and section pairs are written only when present. Otherwise the earlier
		// values stay.
		if (group.category != null) {
			editor.putString(groupHospitalIdKey, group.category.id);
			editor.putString(groupHospitalNameKey, group.category.name);
		}
		if (group.template != null) {
			editor.putInt(groupSectionIdKey, group.template.id);
			editor.putString(groupSectionNameKey, group.template.name);
		}
		editor.commit();
	}

	public static void clearGroupInfo(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor editor = NamedPrefsUtils.getPreferences(context, groupInfoPrefs)
				.edit();
		// Null strings remove their keys, while booleans and ints get fixed values.
		editor.putString(groupIdKey, null);
		editor.putString(shareUrlKey, null);
		editor.putString(groupNameKey, null);
		editor.putBoolean(isAdminKey, false);
		editor.putInt(membersCountKey, 0);
		editor.putString(groupHospitalIdKey, null);
		editor.putString(groupHospitalNameKey, null);
		editor.putInt(groupSectionIdKey, 0);
		editor.putString(groupSectionNameKey, null);
		// Scheduling resets to true, matching the default in isAllowsScheduling.
		editor.putBoolean(allowsSchedulingKey, true);

		// These three get "" instead of null, so the keys stay present with empty values.
		// getGroupUserIdValue and getGroupJoinTime then return "" rather than null.
		editor.putString(groupUserIdKey, "");
		editor.putString(groupCreateAtKey, "");
		editor.putString(groupUserJoinTimeKey, "");
		editor.commit();
	}

	public static void setSectionChecksum(Context context, String sectionChecksum) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, sectionInfoKey, sectionChecksumKey, sectionChecksum);
	}

	/**
	 * 设置应用程序的阅读模式
	 */
	public static void setReadMode(Context context, boolean isReadMode) {
		if (context == null)
			return;
		NamedPrefsUtils.put(context, readModeKey, readModeValueKey, isReadMode);
	}

	/**
	 * 获得应用程序是不是阅读模式
	 */
	public static boolean isReadMode(Context context) {
		if (context == null)
			return false;
		// Returns false when the flag was never set.
		return (Boolean) NamedPrefsUtils.get(context, readModeKey, readModeValueKey, false);
	}

	/**
	 * 设置字体的尺寸-显示到那个界面的
	 * 
	 * @param showNameKey
	 *            要显示的那个界面的
	 */
	public static void setFontSize(Context context, int fontSize, String showNameKey) {
		if (context == null)
			return;
		// Each screen key gets its own size entry in the fontsize file.
		NamedPrefsUtils.put(context, fontSizeKey, showNameKey, fontSize);
	}

	/**
	 * 得到应用程序的字体尺寸
	 * 
	 * @param showNameKey
	 *            要显示的那个界面的
	 */
	public static int getFontSize(Context context, String showNameKey) {
		if (context == null)
			return defaultFontSize;
		// Returns 14 for a screen key that was never set.
		return (Integer) NamedPrefsUtils.get(context, fontSizeKey, showNameKey, defaultFontSize);
	}

	/**
	 * 设置开发者模式本地切换的值
	 */
	public static void setLocalDevSwitchMode(Context context, boolean isLocalDevSwitchMode) {
		if (context == null)
			return;
		// This is a separate entry from the main developer switch in the same file.
		NamedPrefsUtils.put(context, devSwitchModeKey, localDevSwitchModeValueKey,
				isLocalDevSwitchMode);
	}

	/**
	 * 得到开发者模式本地切换的值
	 */
	public static boolean isLocalDevSwitchMode(Context context) {
		if (context == null)
			return false;
		return (Boolean) NamedPrefsUtils
				.get(context, devSwitchModeKey, localDevSwitchModeValueKey, false);
	}

	/**
	 * 设置开发者模式的值
	 */
	public static void setDevSwitchMode(Context context, boolean isDevSwitchMode) {
		if (context == null)
			return;
		NamedPrefsUtils.put(context, devSwitchModeKey, devSwitchModeValueKey, isDevSwitchMode);
	}

	/**
	 * 是不是开发者模式
	 */
	public static boolean isDevSwitchMode(Context context) {
		if (context == null)
			return true;
		// Unlike the local switch, both a null context and an unset value report true.
		return (Boolean) NamedPrefsUtils.get(context, devSwitchModeKey, devSwitchModeValueKey, true);
	}

	/**
	 * 设置推送的token是不是已经注册到服务器
	 */
	public static void setPushTokenRegistered(Context context, boolean isPushTokenRegistered) {
		if (null == context) {
			return;
		}
		// The push-token entries live in user_info. clearUserInfo does not list these keys, so
		// they survive it.
		NamedPrefsUtils.put(context, userInfoPrefs, "pushtoken", isPushTokenRegistered);

	}

	/**
	 * 设置推送的token
	 */
	public static void setPushToken(Context context, String token) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, userInfoPrefs, "pushtokenString", token);
	}

	/**
	 * 得到推送的token字符串，外部使用之前确保token字符串不为空
	 */
	public static String getPushToken(Context context) {
		if (null == context) {
			return "";
		}

		// Returns "" when unset, which is why callers must check for emptiness before use.
		return (String) NamedPrefsUtils.get(context, userInfoPrefs, "pushtokenString", "");
	}

	/**
	 * 设置推送的token的状态码是不是成功
	 */
	public static void setPushTokenStatus(Context context, boolean isOk) {
		if (null == context) {
			return;
		}
		NamedPrefsUtils.put(context, userInfoPrefs, "pushtokenStatus", isOk);
	}

	/**
	 * 得到推送的状态是不是可以允许
	 */
	public static boolean isPushTokenStatusOk(Context context) {
		if (null == context) {
			return true;
		}
		// Both a null context and an unset value report true.
		return (Boolean) NamedPrefsUtils.get(context, userInfoPrefs, "pushtokenStatus", true);
	}
	
	
	public static void setDiscoveryCheckSum(Context context,String checkSum,String userId){
		if(context==null){
			return;
		}
		// The key becomes discoveryExaminationCheckSum_ plus the user id. For example, user "42"
		// gives discoveryExaminationCheckSum_42, and a null id is concatenated as "null".
		NamedPrefsUtils.put(context, discoveryKey, discoveryExaminationCheckSumKey+"_"+userId, checkSum);
		
	}
	
	public static String getDiscoveryCheckSum(Context context,String userId){
		if(context==null){
			return "";
		}
		// Builds the same composed key as the setter, so the user id passed here must match the
		// one used when saving.
		String checkSum=(String)NamedPrefsUtils.get(context, discoveryKey, discoveryExaminationCheckSumKey+"_"+userId,"");
		
		return checkSum;
	}
	
	
	
	public static void setDiscoveryChapterLibraryId(Context context,String chapterId,String name){
		if(context==null){
			return;
		}
		// Stores the id and name joined by "_" in user_info. For example, "7" and "Basics" become
		// "7_Basics".
		NamedPrefsUtils.put(context, userInfoPrefs, discoveryExaminationChapterLibraryIdKey, chapterId+"_"+name);
		
	}
	
	public static String getDiscoveryChapterLibraryId(Context context){
		if(context==null){
			return "";
		}
		// Returns the joined id_name string, not the id alone, or "" when unset.
		String chapterId=(String)NamedPrefsUtils.get(context, userInfoPrefs, discoveryExaminationChapterLibraryIdKey,"");
		
		return chapterId;
	}
	
	/**
	 * 得到应用程序的颜色配置信息
	 */
	public static String getColorInfo(Context context) {
		if (context == null) {
			return null;
		}
		// Returns null both for a null context and when no color info is stored.
		return (String) NamedPrefsUtils.get(context, colorInfoKey, commonColorKey, null);
	}

	/**
	 * 设置应用程序的颜色资源
	 */
	public static void setCommonColor(Context context, String info) {
		// Writes to the same file and key that getColorInfo reads.
		NamedPrefsUtils.put(context, colorInfoKey, commonColorKey, info);
	}

	/**
	 * 得到考试练习的配置
	 */
	public static String getExamInfo(Context context, String id) {
		if (context == null)
			return null;

		// A null context gives null, while an id that was never stored gives "".
		return (String) NamedPrefsUtils.get(context, examInfoKey, id, "");
	}

	public static void setExamInfo(Context context, String id, String info) {
		// id is used directly as the key inside the exam file, alongside the auto-scroll flag key.
		NamedPrefsUtils.put(context, examInfoKey, id, info);
	}

	/**
	 * 得到是不是考试练习自动跳转
	 */
	public static boolean isExamAutoScroll(Context context) {
		if (null == context) {
			return false;
		}
		// Stored in the same file as the exam info keyed by id. Returns false when unset.
		return (Boolean) NamedPrefsUtils.get(context, examInfoKey, examAutoScrollKey, false);
	}

	public static void setExamAutoScroll(Context context, boolean isAutoScroll) {
		NamedPrefsUtils.put(context, examInfoKey, examAutoScrollKey, isAutoScroll);
	}
	
	/**
	 * 设置夜间模式的标记值
	 * @param id 页面的标识
	 */
	public static void  setNightMode(Context context,boolean value,String id){
		if (context == null) {
			return;
		}
		// id names the page, so each page keeps its own flag.
		NamedPrefsUtils.put(context, nightModeKey, id, value);
	}
	
	/**
	 * 获得当前页面在不在夜间模式
	 */
	public static boolean isNightMode(Context context,String id){
		if (context == null) {
			return false;
		}
		// Returns false for pages that were never set.
		return (Boolean) NamedPrefsUtils.get(context, nightModeKey, id, false);
	}

	// 调用方使用的其它名称

	public static boolean isFirstLaunch(Context context) {
		// Forwards to the first-install accessor and shares its storage and its true default.
		return isFirstInstall(context);
	}

	public static void setFirstLaunch(Context context, boolean isFirst) {
		setFirstInstall(context, isFirst);
	}

	/**
	 * 第三方登录的 openId
	 */
	public static String getOpenId(Context context) {
		// Returns the uid entry from user_info.
		return getUid(context);
	}

	public static String getWorkGroupID(Context context) {
		return getGroupId(context);
	}

	public static String getGroupTime(Context context) {
		return getGroupJoinTime(context);
	}

	public static boolean isGroupCreator(Context context) {
		return isGroupAdmin(context);
	}

	public static boolean canShare(Context context) {
		// Forwards to the scheduling flag, so it shares that flag's true default.
		return isAllowsScheduling(context);
	}

	public static void setCurrentGroup(Context context, NoteDetail group) {
		// Behaves exactly like saveGroupInfo, including doing nothing for a null group.
		saveGroupInfo(context, group);
	}

	public static void clearCurrentGroup(Context context) {
		clearGroupInfo(context);
	}

	public static int getInt(Context context, String fontSizeKey) {
		// Despite the generic name, this reads only the font-size file and falls back to 14.
		return getFontSize(context, fontSizeKey);
	}

	public static boolean getBoolean(Context context, String userHelpName) {
		// Reads the user-help file, where unset page keys return true.
		return isUserHelpShown(context, userHelpName);
	}

	public static void putBoolean(Context context, String userHelpName, boolean isShow) {
		// Writes to the user-help file under the given page key.
		setUserHelpShown(context, userHelpName, isShow);
	}
}
