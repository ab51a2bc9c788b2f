package com.melleno.android.account;

import android.content.Context;
import android.text.TextUtils;

import com.melleno.android.log.Logger;
import com.melleno.android.utils.ActivityNavigator;

import java.util.Map;

/**
 * open internal modules
 *
 */
public class ContentActionHandler extends ActionHandler {

    /**
     * Passes the context up to ActionHandler; openContent navigates with the inherited context
     * field.
     */
    public ContentActionHandler(Context context) {
        super(context);
    }

    public boolean isContentUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(WebActionHandler.ACTION_DRUG) || url.startsWith(WebActionHandler.ACTION_KSBAO)
                || url.startsWith(WebActionHandler.ACTION_NEWS) || url.startsWith(WebActionHandler.ACTION_TOPIC)
                || url.startsWith(WebActionHandler.ACTION_THEMES) || url.startsWith(WebActionHandler.ACTION_TOOLBOX)
                || url.startsWith(WebActionHandler.ACTION_EXAMINATION)
                || url.startsWith(WebActionHandler.ACTION_NURSE_CIRCLES)
                || url.startsWith(WebActionHandler.ACTION_INTERLOCUTION)
                || url.startsWith(WebActionHandler.ACTION_EBOOK)) {
            return true;
        }
        return false;
    }

    public void openContent(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // These start as empty strings, so a URL without a query still reaches the dispatch below
        // with every value empty.
        String id = "";
        String pId = "";
        String name = "";
        String rawUrl = "";
        String showTopBar = "";

        // parseQuery returns null when the URL has no '?', which leaves all five values empty; a
        // key that is absent from the query comes back null.
        Map<String, String> params = UrlUtils.parseQuery(url);
        if (params != null) {
            id = params.get(WebActionHandler.KEY_ID);
            pId = params.get(WebActionHandler.KEY_PID);
            name = params.get(WebActionHandler.KEY_NAME);
            rawUrl = params.get(WebActionHandler.KEY_URL);
            showTopBar = params.get("showTopBar");
        }

        // decodeUrl maps null to "", so from here on every value is non-null. The isEmpty checks
        // below therefore treat a missing key and an empty value alike.
        id = UrlUtils.decodeUrl(id);
        pId = UrlUtils.decodeUrl(pId);
        name = UrlUtils.decodeUrl(name);
        rawUrl = UrlUtils.decodeUrl(rawUrl);
        showTopBar = UrlUtils.decodeUrl(showTopBar);

        Logger.logInfo("info", "id: " + id + "--name: " + name + "--url: " + rawUrl + "--pId: " + pId);

        // No prefix is a prefix of another, so the order of these branches never changes which one
        // runs. The drug screen opens even when name is empty.
        if (url.startsWith(WebActionHandler.ACTION_DRUG)) {
            ModularRoutes.openDictOrDrug(context, true, null, name);

        } else if (url.startsWith(WebActionHandler.ACTION_TOOLBOX)) {
            // pid takes precedence: with a pid the toolbox opens, and with only an id
            // openDictOrDrug is called with false and that id. With neither value, nothing opens.
            if (!TextUtils.isEmpty(pId)) {
                ActivityNavigator.openToolbox(context, name, pId);
            } else if (!TextUtils.isEmpty(id)) {
                ModularRoutes.openDictOrDrug(context, false, id, name);
            }

        } else if (url.startsWith(WebActionHandler.ACTION_NEWS)) { // 咨询
            if (!TextUtils.isEmpty(id)) {
                ActivityNavigator.openInformationDetails(context, id);
            }
        } else if (url.startsWith(WebActionHandler.ACTION_TOPIC)) { // 话题
            if (!TextUtils.isEmpty(id)) {
                ActivityNavigator.openTopicDetail(context, id);
            }
        } else if (url.startsWith(WebActionHandler.ACTION_EXAMINATION)) { // 考试
            // The store screen needs both id and name; if either one is missing, the examination
            // main screen opens instead.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
                ActivityNavigator.openExaminationMain(context, null);
            } else {
                ActivityNavigator.openExaminationStore(context, id, name, true);
            }
        } else if (url.startsWith(WebActionHandler.ACTION_KSBAO)) { // ksbao
            if (!TextUtils.isEmpty(rawUrl)) {
                // Only the exact decoded text "true" gives true; "1", "TRUE" or a missing
                // parameter all give false.
                boolean isShow = !TextUtils.isEmpty(showTopBar) && "true".equals(showTopBar);
                ActivityNavigator.openWebExam(context, rawUrl, isShow);
            }
        } else if (url.startsWith(WebActionHandler.ACTION_NURSE_CIRCLES)) { // 护士圈
            // An empty id opens the default square screen; otherwise the circle detail opens with
            // name and id.
            if (TextUtils.isEmpty(id)) {
                ActivityNavigator.openMainSquareDefault(context);
            } else {
                ActivityNavigator.openNurseCircleDetail(context, name, id);
            }
        } else if (url.startsWith(WebActionHandler.ACTION_INTERLOCUTION)) { // 问答
            if (TextUtils.isEmpty(id)) {
                ActivityNavigator.openQAMain(context);
            } else { // 问答详情
                ActivityNavigator.openQADetailForResult(context, id, null, 31);
            }
        } else if (url.startsWith(WebActionHandler.ACTION_THEMES)) { // 干货
            if (TextUtils.isEmpty(id)) {
                // An empty id opens the square with the argument 2; otherwise the detail opens for
                // that id.
                ActivityNavigator.openMainSquare(context, 2);
            } else {
                ActivityNavigator.openTalkDetail(context, id, null);
            }
        } else if (url.startsWith(WebActionHandler.ACTION_EBOOK)) {
            if (TextUtils.isEmpty(id)) { // 电子书首页
                ActivityNavigator.openBookMain(context);
            } else { // 电子书详情
                ActivityNavigator.openBookDetail(context, id, name);
            }
        }
    }

    /**
     * Left empty; WebActionHandler.release calls it before dropping its reference.
     */
    @Override
    public void release() {

    }
}
