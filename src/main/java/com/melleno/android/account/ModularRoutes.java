package com.melleno.android.account;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.bean.ModuleItem;
import com.melleno.android.data.DrugInfo;
import com.melleno.android.fragment.mine.UserCollectFragment;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModularRoutes {
    //发现接口数据线
    public static final String EXAMINATION = "modular://examination";//考试中心
    public static final String DRUG = "modular://drug";//权威药物
    public static final String NURSE_CIRCLES = "modular://nursecircles";//置顶的社区
    public static final String TOOLBOX = "modular://toolbox";//工具箱
    public static final String MEDICAL_DICT_PREFIX = "modular://medicaldict/";//护理文档
    public static final String MEDICAL_DICT_3 = "modular://medicaldict/3";//护理文档详情
    public static final String MEDICAL_DICT_2 = "modular://medicaldict/2";//护理文档详情
    public static final String MEDICAL_DICT_1 = "modular://medicaldict/1";//护理文档详情
    public static final String INTERLOCUTION = "modular://interlocution";//问答
    public static final String EBOOK = "modular://ebook";//教材
    public static final String STUDY = "modular://study";//我的学习库
    public static final String NEWS = "modular://news";//其他页面入口
    public static final String EXPLORER = "modular://explorer";//其他页面入口

    public static final Map<String, String> routeMap = new HashMap<String, String>() {
        {
            put(EXAMINATION, EXAMINATION);
            put(DRUG, DRUG);
            put(NURSE_CIRCLES, NURSE_CIRCLES);
            put(TOOLBOX, TOOLBOX);
            put(MEDICAL_DICT_PREFIX, MEDICAL_DICT_PREFIX);
            put(MEDICAL_DICT_3, MEDICAL_DICT_3);
            put(MEDICAL_DICT_2, MEDICAL_DICT_2);
            put(MEDICAL_DICT_1, MEDICAL_DICT_1);
            put(INTERLOCUTION, INTERLOCUTION);
            put(EBOOK, EBOOK);
            put(STUDY, STUDY);
            put(NEWS, NEWS);
            put(EXPLORER, EXPLORER);
        }
    };

    public static boolean canOpen(String linkType, int type) {
        if (!ModuleItem.isValidType(type)) {
            return false;
        }
        if (TextUtils.isEmpty(linkType)) {
            return false;
        }
        String route = routeMap.get(linkType);
        // 支持的linkType并且类型为原生页面(1)，扩展的linkType不处理
        if (!TextUtils.isEmpty(route) && type == 1) {
            return true;
        }
        // 非支持的linkType并且类型不为原生页面
        if (TextUtils.isEmpty(route) && type != 1) {
            return true;
        }
        return false;
    }

    /**
     * An item is visible when its remark, read as a long, exceeds the stored checksum for its
     * linkType, and empty values count as "0". Remark "20" against stored "15" gives true; remark
     * "15" against an empty store also gives true. The try wraps the whole loop, so a non-numeric
     * value stops processing and that item and every later one keep their old visible value.
     */
    public static void refreshNewFlags(Context context, List<ModuleItem> items) {
        if (ListUtil.isNotEmpty(items)) {
            try {
                for (ModuleItem item : items) {
                    String remarkString = item.remark;
                    String visitedFlag = AppPreferences.getDiscoveryCheckSum(context, item.linkType);
                    if (TextUtils.isEmpty(remarkString)) {
                        remarkString = "0";
                    }
                    if (TextUtils.isEmpty(visitedFlag)) {
                        visitedFlag = "0";
                    }
                    if (Long.valueOf(remarkString) > Long.valueOf(visitedFlag)) {
                        item.visible = true;
                    } else {
                        item.visible = false;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Items with an empty linkType or title are skipped. Titles are matched by route: drug to
     * TYPE_DRUG, medicaldict/1 to TYPE_MEDICAL_DICT, medicaldict/2 to TYPE_COMPATIBILITY_TABOO and
     * medicaldict/3 to TYPE_EXAM. These are static fields, so the change is seen wherever they are
     * read.
     */
    public static void cacheCollectIds(List<ModuleItem> items) {
        if (ListUtil.isNotEmpty(items)) {
            for (ModuleItem item : items) {
                if (TextUtils.isEmpty(item.linkType) || TextUtils.isEmpty(item.title)) {
                    continue;
                } else {
                    if (ModularRoutes.DRUG.equals(item.linkType) && !UserCollectFragment.TYPE_DRUG.equals(item.title)) {
                        UserCollectFragment.TYPE_DRUG = item.title;
                    } else if (ModularRoutes.MEDICAL_DICT_1.equals(item.linkType) && !UserCollectFragment.TYPE_MEDICAL_DICT.equals(item.title)) {
                        UserCollectFragment.TYPE_MEDICAL_DICT = item.title;
                    } else if (ModularRoutes.MEDICAL_DICT_2.equals(item.linkType) && !UserCollectFragment.TYPE_COMPATIBILITY_TABOO.equals(item.title)) {
                        UserCollectFragment.TYPE_COMPATIBILITY_TABOO = item.title;
                    } else if (ModularRoutes.MEDICAL_DICT_3.equals(item.linkType) && !UserCollectFragment.TYPE_EXAM.equals(item.title)) {
                        UserCollectFragment.TYPE_EXAM = item.title;
                    }
                }
            }
        }
    }

    /**
     * Returns false for a null item or context, or when login is required, in which case the login
     * screen opens with request code 31. Every other path returns true, even when no screen was
     * opened.
     */
    public static boolean handleRoute(Context context, ModuleItem item) {
        if (item == null || context == null) {
            return false;
        }
        if (ModularRoutes.EXAMINATION.equals(item.linkType) && item.type == 1) { // 考试
            if (ToastUtils.isLoginRequired(context)) {
                ActivityNavigator.openLoginForResult(context, 31);
                return false;
            }
            ActivityNavigator.openExaminationMainNew(context, item.title);
        } else if (ModularRoutes.STUDY.equals(item.linkType) && item.type == 1) {// 我的学习库
            if (ToastUtils.isLoginRequired(context)) {
                ActivityNavigator.openLoginForResult(context, 31);
                return false;
            }
            ActivityNavigator.openStudy(context);
        } else if (ModularRoutes.NEWS.equals(item.linkType) && item.type == 1) {// 护理资讯
            ActivityNavigator.openNewsMain(context);
        } else if (ModularRoutes.DRUG.equals(item.linkType) && item.type == 1) {// 权威药物
            openDictOrDrug(context, true, null, item.title);
        } else if (ModularRoutes.NURSE_CIRCLES.equals(item.linkType) && item.type == 1) {// 置顶的社区
            ActivityNavigator.openMainSquareDefault(context);
        } else if (ModularRoutes.TOOLBOX.equals(item.linkType) && item.type == 1) {//工具箱
            ActivityNavigator.openToolbox(context, item.title, item.key);
        } else if (ModularRoutes.INTERLOCUTION.equals(item.linkType) && item.type == 1) {//问答
            ActivityNavigator.openQAMain(context);
        } else if (!TextUtils.isEmpty(item.linkType) && item.linkType.startsWith(ModularRoutes.MEDICAL_DICT_PREFIX)
                && item.type == 1) {//护理词典&护理文档
            openDictOrDrug(context, false, item.linkType.replace(ModularRoutes.MEDICAL_DICT_PREFIX, ""), item.title);
        } else if (ModularRoutes.EBOOK.equals(item.linkType) && item.type == 1) {//教材
            ActivityNavigator.openBookMain(context);
        } else if (ModularRoutes.EXPLORER.equals(item.linkType) && item.type == 1) {//下载
            if (ToastUtils.isLoginRequired(context)) {
                ActivityNavigator.openLoginForResult(context, 31);
                return false;
            }
            ActivityNavigator.openDataDownloadList(context);
        } else {//H5页面
            if (ToastUtils.isLoginRequired(context)) {
                ActivityNavigator.openLoginForResult(context, 31);
                return false;
            }
            // Type 2 opens a general web page with the title and type 3 an exam page. Other types
            // open nothing but still fall through to the timestamp and return true.
            String url = item.linkType;
            if (!TextUtils.isEmpty(item.linkType)) {
                switch (item.type) {
                    case 2:
                        ActivityNavigator.openWebCommonDefault(context, item.title, url, item.editable);
                        break;
                    case 3:
                        ActivityNavigator.openWebExam(context, url, item.editable);
                        break;
                    default:
                        //do nothing
                        break;
                }
            }
        }
        // Runs on every path that did not return early, including those that opened nothing.
        AppPreferences.setDiscoveryChapterLibraryId(context, String.valueOf(TimeUtils2.getTimestamp()), item.linkType);
        return true;
    }

    /**
     * The AppGlobals fields are set before navigating. A drug item uses the type code of "" and an
     * empty title. A dictionary item uses key for both globals, which are set even when an empty
     * key means no screen opens.
     */
    public static void openDictOrDrug(Context context, boolean isDrug, String key, String title) {
        if (isDrug) {
            AppGlobals.selectedIndex = DrugInfo.toTypeCode("");
            AppGlobals.currentTitle = "";

            ActivityNavigator.openDrugMainDefault(context, title);
        } else {
            AppGlobals.selectedIndex = DrugInfo.toTypeCode(key);
            AppGlobals.currentTitle = key;

            if (!TextUtils.isEmpty(key)) {
                ActivityNavigator.openDrugMain(context, title, 2, key);
            }
        }
    }
}
