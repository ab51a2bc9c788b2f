/*
 * Gathers the app's screen launches into static methods, each of which builds an explicit Intent
 * for one activity class, adds its arguments as string-keyed extras and starts it. Most launches
 * go through four helpers near the top. startActivityWithAnim and startActivityWithAnimRes do
 * plain starts with a slide-in or a chosen enter animation. startActivityForResultWithAnim and
 * startActivityForResultWithOptions do starts whose result returns to the calling Activity under
 * the given request code. Some launches put an object into a static AppGlobals field instead of
 * the intent, so those fields are state shared with the opened screen and are overwritten by the
 * next such call. The push-prefixed methods add NEW_TASK and CLEAR_TOP and start with no
 * transition, and the methods at the end are other names that delegate to the ones above.
 */
package com.melleno.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.common.util.ContextUtil;
import com.bratevel.zxing.activity.CaptureActivity;
import com.melleno.android.R;
import com.melleno.android.Test1;
import com.melleno.android.activity.discovery.AnswerCardActivity;
import com.melleno.android.activity.discovery.BookBuyAndOrderActivity;
import com.melleno.android.activity.discovery.BookCommentListActivity;
import com.melleno.android.activity.discovery.BookDetailActivity;
import com.melleno.android.activity.discovery.BookMainActivity;
import com.melleno.android.activity.discovery.BookReadActivity;
import com.melleno.android.activity.discovery.DataDownloadDetailActivity;
import com.melleno.android.activity.discovery.DataDownloadFileListActivity;
import com.melleno.android.activity.discovery.DataDownloadListActivity;
import com.melleno.android.activity.discovery.DrugDetailsActivity;
import com.melleno.android.activity.discovery.DrugItemListActivity;
import com.melleno.android.activity.discovery.DrugMainActivity;
import com.melleno.android.activity.discovery.ExamClassCENActivity;
import com.melleno.android.activity.discovery.ExamClassChapterListActivity;
import com.melleno.android.activity.discovery.ExamClassListActivity;
import com.melleno.android.activity.discovery.ExamCollectSortActivity;
import com.melleno.android.activity.discovery.ExamCommentListActivity;
import com.melleno.android.activity.discovery.ExamContributeParseActivity;
import com.melleno.android.activity.discovery.ExamErrorCorrectionActivity;
import com.melleno.android.activity.discovery.ExamErrorSortActivity;
import com.melleno.android.activity.discovery.ExamNoteListActivity;
import com.melleno.android.activity.discovery.ExamNoteSortActivity;
import com.melleno.android.activity.discovery.ExamTestingMainActivity;
import com.melleno.android.activity.discovery.ExaminationMainActivity;
import com.melleno.android.activity.discovery.ExaminationMainNewActivity;
import com.melleno.android.activity.discovery.ExerciseReportActivity;
import com.melleno.android.activity.discovery.FocusRecommendActivity;
import com.melleno.android.activity.discovery.InputExamNoteActivity;
import com.melleno.android.activity.discovery.MainSquareActivity;
import com.melleno.android.activity.discovery.QADetailActivity;
import com.melleno.android.activity.discovery.QAListCateActivity;
import com.melleno.android.activity.discovery.QAMainListActivity;
import com.melleno.android.activity.discovery.QAPraiseListActivity;
import com.melleno.android.activity.discovery.QAPublishActivity;
import com.melleno.android.activity.discovery.QAReplyDetailActivity;
import com.melleno.android.activity.discovery.SelectExamChapterActivity;
import com.melleno.android.activity.discovery.SimulationReportActivity;
import com.melleno.android.activity.discovery.SimulationTestGridActivity;
import com.melleno.android.activity.discovery.StudyActivity;
import com.melleno.android.activity.discovery.TalkDetailActivity;
import com.melleno.android.activity.discovery.ToolboxActivity;
import com.melleno.android.activity.discovery.UserDataDownloadListActivity;
import com.melleno.android.activity.mine.AboutUsActivity;
import com.melleno.android.activity.mine.ChooseAreaActivity;
import com.melleno.android.activity.mine.ChooseHospitalOrSchoolActivity;
import com.melleno.android.activity.mine.FeedBackDetailActivity;
import com.melleno.android.activity.mine.FeedBackInputActivity;
import com.melleno.android.activity.mine.FeedBackListActivity;
import com.melleno.android.activity.mine.IdentityOrJobActivity;
import com.melleno.android.activity.mine.IdentityTagActivity;
import com.melleno.android.activity.mine.InputMsgActivity;
import com.melleno.android.activity.mine.SectionListActivity;
import com.melleno.android.activity.mine.SetActivity;
import com.melleno.android.activity.mine.UserBindPhoneActivity;
import com.melleno.android.activity.mine.UserChangePasswordActivity;
import com.melleno.android.activity.mine.UserChangePhoneActivity;
import com.melleno.android.activity.mine.UserCollectActivity;
import com.melleno.android.activity.mine.UserCollectNewsActivity;
import com.melleno.android.activity.mine.UserCollectQAActivity;
import com.melleno.android.activity.mine.UserCollectTopicActivity;
import com.melleno.android.activity.mine.UserFansActivity;
import com.melleno.android.activity.mine.UserForgetPwActivity;
import com.melleno.android.activity.mine.UserInfoActivity;
import com.melleno.android.activity.mine.UserIntegralDetailActivity;
import com.melleno.android.activity.mine.UserLoginActivity;
import com.melleno.android.activity.mine.UserMsgActivity;
import com.melleno.android.activity.mine.UserMsgNewActivity;
import com.melleno.android.activity.mine.UserMsgTypeCommentActivity;
import com.melleno.android.activity.mine.UserMsgTypeMsgActivity;
import com.melleno.android.activity.mine.UserMsgTypeNewsActivity;
import com.melleno.android.activity.mine.UserMsgTypeNotificationActivity;
import com.melleno.android.activity.mine.UserQAActivity;
import com.melleno.android.activity.mine.UserRegisterActivity;
import com.melleno.android.activity.mine.UserSignInActivity;
import com.melleno.android.activity.mine.UserSignatureActivity;
import com.melleno.android.activity.mine.UserTalkActivity;
import com.melleno.android.activity.mine.UserVerifyActivity;
import com.melleno.android.activity.mine.WebCommonActivity;
import com.melleno.android.activity.mine.WebExamActivity;
import com.melleno.android.activity.mine.WebIntegralActivity;
import com.melleno.android.activity.news.AdActivity;
import com.melleno.android.activity.news.BloodPressureActivity;
import com.melleno.android.activity.news.BloodPressureInputActivity;
import com.melleno.android.activity.news.ChannelMarketActivity;
import com.melleno.android.activity.news.GuideActivity;
import com.melleno.android.activity.news.InformationDetailsActivity;
import com.melleno.android.activity.news.InformationListActivity;
import com.melleno.android.activity.news.InformationTagsActivity;
import com.melleno.android.activity.news.MainActivity;
import com.melleno.android.activity.news.NewsMainActivity;
import com.melleno.android.activity.news.SpecialNewsActivity;
import com.melleno.android.activity.nursecircle.CreditsShowActivity;
import com.melleno.android.activity.nursecircle.FullScreenTextActivity;
import com.melleno.android.activity.nursecircle.NurseAllCircleActivity;
import com.melleno.android.activity.nursecircle.NurseCircleDetailActivity;
import com.melleno.android.activity.nursecircle.NurseCircleDetailInsideActivity;
import com.melleno.android.activity.nursecircle.PersonalDetailActivity;
import com.melleno.android.activity.nursecircle.PersonalDynamicActivity;
import com.melleno.android.activity.nursecircle.PersonalFansOrFocusActivity;
import com.melleno.android.activity.nursecircle.PraiseListActivity;
import com.melleno.android.activity.nursecircle.PublishTopicActivity;
import com.melleno.android.activity.nursecircle.SearchActivity;
import com.melleno.android.activity.nursecircle.TopicDetailActivity;
import com.melleno.android.activity.schedule.AddScheduleItemActivity;
import com.melleno.android.activity.schedule.CheckGroupExamEffectiveTimeActivity;
import com.melleno.android.activity.schedule.CodeActivity;
import com.melleno.android.activity.schedule.CreateGroupActivity;
import com.melleno.android.activity.schedule.CreateGroupScheduleItemActivity;
import com.melleno.android.activity.schedule.CreateGroupSuccessActivity;
import com.melleno.android.activity.schedule.GroupApplyInputTipActivity;
import com.melleno.android.activity.schedule.GroupApplyListActivity;
import com.melleno.android.activity.schedule.GroupDetailActivity;
import com.melleno.android.activity.schedule.GroupManagerActivity;
import com.melleno.android.activity.schedule.GroupMemberInfoActivity;
import com.melleno.android.activity.schedule.GroupMemberListActivity;
import com.melleno.android.activity.schedule.GroupNoticeDetailActivity;
import com.melleno.android.activity.schedule.GroupNoticeListActivity;
import com.melleno.android.activity.schedule.GroupPublishNoticeActivity;
import com.melleno.android.activity.schedule.GroupPublishTopicActivity;
import com.melleno.android.activity.schedule.GroupSelectActivity;
import com.melleno.android.activity.schedule.InviteColleaguesActivity;
import com.melleno.android.activity.schedule.InviteJoinGroupActivity;
import com.melleno.android.activity.schedule.JoinGroupActivity;
import com.melleno.android.activity.schedule.ManageScheduleItemActivity;
import com.melleno.android.activity.schedule.ScheduleEditActivity;
import com.melleno.android.activity.schedule.ScheduleExpModeActivity;
import com.melleno.android.activity.schedule.ScheduleManageActivity;
import com.melleno.android.activity.schedule.ScheduleModuleManagerActivity;
import com.melleno.android.activity.schedule.ScheduleStatisticsActivity;
import com.melleno.android.activity.schedule.WebShareScheduleActivity;
import com.melleno.android.bean.AnswerBean;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.bean.LoginBean;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.QuestionItem;
import com.melleno.android.bean.TextContent;
import com.melleno.android.img.NewImageReadActivity;
import com.melleno.android.img.NewImageReadLocalActivity;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.newschedule.fragment.ScheduleMonthActivity;
import com.melleno.android.push.PushNewsDetailsActivity;
import com.melleno.android.push.PushNurseCircleActivity;
import com.melleno.android.push.PushSpecialNewsActivity;
import com.melleno.android.push.PushTalkDetailActivity;
import com.melleno.android.push.PushTopicDetailActivity;
import com.melleno.android.push.PushWebCommonActivity;
import com.melleno.android.x5webview.OpenOfficeFileActivity;

import java.util.List;

/**
 * 活动导航类（Activity跳转代码统一类）
 */
public class ActivityNavigator {

    /**
     * Private constructor: the class only holds static methods and cannot be instantiated from
     * outside.
     */
    private ActivityNavigator() {
    }

    /**
     * Starts the intent, then sets the transition, but only when the context is an Activity. The
     * new screen slides in with right_in_anim while the current one uses fade_no.
     * overridePendingTransition is called straight after startActivity so that it applies to this
     * launch. With any other Context the start still happens, but with the default transition.
     */
    public static void startActivityWithAnim(Context context, Intent intent) {
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.right_in_anim, R.anim.fade_no);
        }
    }

    /**
     * Same as startActivityWithAnim except that the caller picks the enter animation. For example,
     * openImageReadList passes scale_in and openMainSquare passes bottom_in_anim. The exit
     * animation stays fade_no.
     */
    public static void startActivityWithAnimRes(Context context, Intent intent, int resId) {
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(resId, R.anim.fade_no);
        }
    }

    /**
     * The options bundle is used only when ContextUtil.isLollipopOrLater() holds and a bundle is
     * given. Otherwise this falls back to the slide-in start, so passing null is a normal way to
     * get the ordinary animation.
     */
    public static void startActivityWithOptions(Context context, Intent intent, Bundle optionsBundle) {
        if (ContextUtil.isLollipopOrLater() && optionsBundle != null) {
            context.startActivity(intent, optionsBundle);
        } else {
            startActivityWithAnim(context, intent);
        }
    }

    /**
     * Precondition: the context must be an Activity. The cast is unconditional and throws
     * ClassCastException for any other Context, and the result comes back to that Activity's
     * onActivityResult with requestCode. Unlike startActivityWithAnim, the slide-in transition is
     * always applied here.
     */
    public static void startActivityForResultWithAnim(Context context, Intent intent, int requestCode) {
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.right_in_anim, R.anim.fade_no);
    }

    /**
     * Makes the same choice as startActivityWithOptions, but for result starts. With a bundle on
     * Lollipop or later, the bundle's own transition is used; otherwise it goes through
     * startActivityForResultWithAnim. In both branches the context must be an Activity.
     */
    public static void startActivityForResultWithOptions(Context context, Intent intent, int requestCode, Bundle optionsBundle) {
        if (ContextUtil.isLollipopOrLater() && optionsBundle != null) {
            ((Activity) context).startActivityForResult(intent, requestCode, optionsBundle);
        } else {
            startActivityForResultWithAnim(context, intent, requestCode);
        }
    }

    /**
     * Sends action, target and checkLogin as extras. No task flags are set, so the main screen is
     * pushed on top of the current back stack.
     */
    public static void openMainActivity(Context context, int action, String target, boolean checkLogin) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("target", target);
        intent.putExtra("checkLogin", checkLogin);
        startActivityWithAnim(context, intent);
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the task before MainActivity starts. Pressing back
     * from it therefore does not return to the caller. navigateHome relies on this.
     */
    public static void openMainActivityClearTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithAnim(context, intent);
    }

    /**
     * Opens AdActivity on top of the current stack, with no extras.
     */
    public static void openAdActivity(Context context) {
        startActivityWithAnim(context, new Intent(context, AdActivity.class));
    }

    /**
     * Uses the same flags as openMainActivityClearTask, so AdActivity becomes the only activity in
     * its task. It differs from openAdActivityNewTask only in applying the slide-in transition
     * when the context is an Activity.
     */
    public static void openAdActivityClearTask(Context context) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithAnim(context, intent);
    }

    /**
     * Plain start, not a result start. Both searchType and key are sent, and key may be null, as
     * openSearchActivityByType passes it.
     */
    public static void openSearchActivity(Context context, int searchType, String key) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra("key", key);
        startActivityWithAnim(context, intent);
    }

    /**
     * Same as openSearchActivity with a null search key.
     */
    public static void openSearchActivityByType(Context context, int searchType) {
        openSearchActivity(context, searchType, null);
    }

    /**
     * Sends dictionaryType and dictionaryCategoryType instead of a key. These are the same two
     * extra names that openDrugMain sends to the drug screen.
     */
    public static void openDictionarySearch(Context context, int searchType, int dictionaryType, String dictionaryCategoryType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra("dictionaryType", dictionaryType);
        intent.putExtra("dictionaryCategoryType", dictionaryCategoryType);
        startActivityWithAnim(context, intent);
    }

    /**
     * Passes a null hint and a null circle filter, so this is still a result start, with
     * searchType as its request code.
     */
    public static void openSearchActivityDefault(Context context, int searchType) {
        openSearchActivityWithFilter(context, searchType, null, null);
    }

    /**
     * The request code is searchType itself, so the caller's onActivityResult must compare against
     * the same value; for example, searchType 3 comes back as requestCode 3. isOpenTalkDetail is
     * always false from here, and the context must be an Activity.
     */
    public static void openSearchActivityWithFilter(Context context, int searchType, String searchHintTip, String nurseCircleIdFilter) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra("searchHintTip", searchHintTip);
        intent.putExtra("nurseCircleIdFilter", nurseCircleIdFilter);
        intent.putExtra("isOpenTalkDetail", false);
        startActivityForResultWithAnim(context, intent, searchType);
    }

    /**
     * Also uses searchType as the request code. Only isOpenAttach is added, with no hint or
     * filter.
     */
    public static void openSearchWithAttach(Context context, int searchType, boolean isOpenAttach) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra("isOpenAttach", isOpenAttach);
        startActivityForResultWithAnim(context, intent, searchType);
    }

    /**
     * The three publish-topic launchers differ by openMode: 1 here with no other extras, 2 for a
     * circle and 3 for a talk. Each returns its result under the caller's requestCode.
     */
    public static void openPublishTopicNew(Context context, int requestCode) {
        Intent intent = new Intent(context, PublishTopicActivity.class);
        intent.putExtra("openMode", 1);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * openMode 2 carries the circle id and a separate filter id, and either may be null.
     */
    public static void openPublishTopicInCircle(Context context, String nurseCircleId, String nurseCircleIdFilter,
                                                int requestCode) {
        Intent intent = new Intent(context, PublishTopicActivity.class);
        intent.putExtra("nurseCircleId", nurseCircleId);
        intent.putExtra("nurseCircleIdFilter", nurseCircleIdFilter);
        intent.putExtra("openMode", 2);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * openMode 3 sends the talk's id, name and circle id under three separate keys.
     */
    public static void openPublishTopicFromTalk(Context context, String talkId, String talkName, String talkNurseCircleId, int requestCode) {
        Intent intent = new Intent(context, PublishTopicActivity.class);
        intent.putExtra("talkNurseCircleId", talkNurseCircleId);
        intent.putExtra("talkId", talkId);
        intent.putExtra("talkName", talkName);
        intent.putExtra("openMode", 3);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Takes an Activity rather than a Context, so the cast in startActivityForResultWithAnim
     * cannot fail. The caller supplies the target class. requestCode is sent both as an extra and
     * as the request code: requestCode 7 with maxSize 9 gives extras requestCode=7 and maxSize=9,
     * and the result comes back under 7.
     */
    public static void startPickerActivity(Activity context, Class activity, int requestCode, int maxSize) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("maxSize", maxSize);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openPersonalDetail(Context context, String userId) {
        // When ProfileViewUtils.isIncognitoUser reports the id as incognito, nothing opens and the
        // caller gets no signal.
        if (ProfileViewUtils.isIncognitoUser(userId)) {
            return;
        }
        Intent intent = new Intent(context, PersonalDetailActivity.class);
        intent.putExtra("userId", userId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Result start with no extras; the choice comes back under requestCode.
     */
    public static void openNurseAllCircleForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, NurseAllCircleActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openUserInfoForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Unlike openUserInfoForResult, this is a plain start, and it sends the is_complete_info flag.
     */
    public static void openUserInfoCompleteMode(Context context, boolean is_complete_info) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("is_complete_info", is_complete_info);
        startActivityWithAnim(context, intent);
    }

    /**
     * The request code is fixed at 11 rather than chosen by the caller, so the caller's
     * onActivityResult must test for 11. The current text goes under "introduce".
     */
    public static void openUserSignatureForResult(Context context, String introduce) {
        Intent intent = new Intent(context, UserSignatureActivity.class);
        intent.putExtra("introduce", introduce);
        startActivityForResultWithAnim(context, intent, 11);
    }

    /**
     * Result start with no extras.
     */
    public static void openChangePhoneForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, UserChangePhoneActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Plain start with no extras.
     */
    public static void openChangePassword(Context context) {
        Intent intent = new Intent(context, UserChangePasswordActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Result start with no extras.
     */
    public static void openVerifyForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, UserVerifyActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openUserTalk(Context context) {
        Intent intent = new Intent(context, UserTalkActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Result start under the caller's requestCode. openUserMsgNewForResult opens a different
     * message screen.
     */
    public static void openUserMsgForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, UserMsgActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openUserCollect(Context context) {
        Intent intent = new Intent(context, UserCollectActivity.class);
        startActivityWithAnim(context, intent);
    }

    public static void openUserFans(Context context) {
        Intent intent = new Intent(context, UserFansActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * selectMode is sent only here; openUserFans opens the same screen with no extras.
     */
    public static void openUserFansSelectMode(Context context, int selectMode) {
        Intent intent = new Intent(context, UserFansActivity.class);
        intent.putExtra("selectMode", selectMode);
        startActivityWithAnim(context, intent);
    }

    public static void openSetActivity(Context context) {
        Intent intent = new Intent(context, SetActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends parentId and returns a result under requestCode.
     */
    public static void openFeedBackInput(Context context, String parentId, int requestCode) {
        Intent intent = new Intent(context, FeedBackInputActivity.class);
        intent.putExtra("parentId", parentId);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openFeedBackListForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, FeedBackListActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * The newFeedBack parameter is stored under the key "isNewFeedBack", not under the parameter's
     * own name. status is sent as an int.
     */
    public static void openFeedBackDetail(Context context, boolean newFeedBack, String parentId, int status,
                                          int requestCode) {
        Intent intent = new Intent(context, FeedBackDetailActivity.class);
        intent.putExtra("isNewFeedBack", newFeedBack);
        intent.putExtra("parentId", parentId);
        intent.putExtra("status", status);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openAboutUs(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Carries the four values given by the caller under loginType, name, openId and headImgUrl.
     * This is a plain start, so nothing comes back to the caller.
     */
    public static void openBindPhone(Context context, int loginType, String name, String openId, String headImgUrl) {
        Intent intent = new Intent(context, UserBindPhoneActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("name", name);
        intent.putExtra("openId", openId);
        intent.putExtra("headImgUrl", headImgUrl);
        startActivityWithAnim(context, intent);
    }

    /**
     * requestCode is also sent as an extra. startActivityForResultWithAnim has already set
     * right_in_anim, and the overridePendingTransition call just after it replaces that with
     * bottom_in_anim, so the login screen enters from the bottom. The context must be an Activity.
     */
    public static void openLoginForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("requestCode", requestCode);
        startActivityForResultWithAnim(context, intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.bottom_in_anim, R.anim.fade_no);
    }

    /**
     * Result start with no extras and the usual slide-in.
     */
    public static void openRegisterForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, UserRegisterActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Result start with no extras.
     */
    public static void openForgetPasswordForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, UserForgetPwActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Uses context.startActivity directly, so no custom transition is set, unlike most launches
     * here.
     */
    public static void openScheduleMonth(Context context) {
        Intent intent = new Intent(context, ScheduleMonthActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends url and showTopBar but no title.
     */
    public static void openWebExam(Context context, String url, boolean showTopBar) {
        Intent intent = new Intent(context, WebExamActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showTopBar", showTopBar);
        startActivityWithAnim(context, intent);
    }

    /**
     * Shortcut: isFromNews false and the top bar shown.
     */
    public static void openWebCommon(Context context, String title, String url) {
        openWebCommonPage(context, title, url, false, true);
    }

    /**
     * isFromNews is false; the top bar follows the caller's flag.
     */
    public static void openWebCommonDefault(Context context, String title, String url, boolean showTopBar) {
        openWebCommonPage(context, title, url, false, showTopBar);
    }

    /**
     * Every web-page opener except the result variant ends here. For example, openWebCommon(ctx,
     * "Help", url) sends title "Help", the url, isFromNews=false and showTopBar=true.
     */
    public static void openWebCommonPage(Context context, String title, String url, boolean isFromNews, boolean showTopBar) {
        Intent intent = new Intent(context, WebCommonActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isFromNews", isFromNews);
        intent.putExtra("showTopBar", showTopBar);
        startActivityWithAnim(context, intent);
    }

    /**
     * Result variant that adds headRightText. It sends neither isFromNews nor showTopBar, so those
     * extras are absent for the page.
     */
    public static void openWebCommonForResult(Context context, String title, String url, String headRightText,
                                              int requestCode) {
        Intent intent = new Intent(context, WebCommonActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("headRightText", headRightText);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Sends title and id.
     */
    public static void openNurseCircleDetail(Context context, String title, String id) {
        Intent intent = new Intent(context, NurseCircleDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        startActivityWithAnim(context, intent);
    }

    /**
     * Plain start with topicId only. The result and group variants go through
     * openTopicDetailWithMode instead.
     */
    public static void openTopicDetail(Context context, String topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topicId", topicId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Trace: a null bundle goes to openTopicDetailWithOptions, then to openTopicDetailWithMode
     * with uiMode 1, then to startActivityForResultWithOptions. That method takes the slide-in
     * result start because the bundle is null.
     */
    public static void openTopicDetailForResult(Context context, String topicId, String groupId, int requestCode) {
        openTopicDetailWithOptions(context, topicId, groupId, requestCode, null);
    }

    /**
     * uiMode is fixed at 1 here; only openTopicDetailWithMode lets the caller choose it.
     */
    public static void openTopicDetailWithOptions(Context context, String topicId, String groupId, int requestCode, Bundle optionsBundle) {
        openTopicDetailWithMode(context, topicId, groupId, 1, requestCode, optionsBundle);
    }

    /**
     * groupId is stored under the key "checksum", the same key openQADetailForResult uses for its
     * group id. uiMode goes under "ui_mode", which openPraiseList also uses.
     */
    public static void openTopicDetailWithMode(Context context, String topicId, String groupId, int uiMode, int requestCode,
                                               Bundle optionsBundle) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("checksum", groupId);
        intent.putExtra("ui_mode", uiMode);
        startActivityForResultWithOptions(context, intent, requestCode, optionsBundle);
    }

    /**
     * tag is forwarded as an extra, and the result of the zxing CaptureActivity comes back under
     * requestCode.
     */
    public static void openCaptureForResult(Context context, int requestCode, int tag) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("tag", tag);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Same as openCodeActivityWithName with a null name.
     */
    public static void openCodeActivity(Context context, String code) {
        openCodeActivityWithName(context, code, null);
    }

    /**
     * The code parameter is stored under the "groupId" key.
     */
    public static void openCodeActivityWithName(Context context, String code, String name) {
        Intent intent = new Intent(context, CodeActivity.class);
        intent.putExtra("groupId", code);
        intent.putExtra("name", name);
        startActivityWithAnim(context, intent);
    }

    /**
     * Plain start with no extras; openGroupGuide also leads here.
     */
    public static void openCreateGroup(Context context) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * groupId may be null, as openScheduleManageDefault passes it.
     */
    public static void openScheduleManage(Context context, String groupId) {
        Intent intent = new Intent(context, ScheduleManageActivity.class);
        intent.putExtra("groupId", groupId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Opens the schedule manager with a null groupId.
     */
    public static void openScheduleManageDefault(Context context) {
        openScheduleManage(context, null);
    }

    public static void openGroupDetail(Context context, NoteDetail noteDetail) {
        // A null noteDetail returns without navigating.
        if (noteDetail == null) return;
        // The object travels in AppGlobals.currentCatalog rather than as an extra, and
        // GroupDetailActivity starts with no extras. A later call overwrites the field.
        AppGlobals.currentCatalog = noteDetail;
        startActivityWithAnim(context, new Intent(context, GroupDetailActivity.class));
    }

    /**
     * Add mode of AddScheduleItemActivity sends only groupId.
     */
    public static void openAddScheduleItemForResult(Context context, int requestCode, String groupId) {
        Intent intent = new Intent(context, AddScheduleItemActivity.class);
        intent.putExtra("groupId", groupId);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Edit mode of the same screen sends the item's id and all its current values as string
     * extras, plus the boolean isAdmin. The result comes back under requestCode.
     */
    public static void openEditScheduleItem(Context context, int requestCode, String groupId, String scheduleId,
                                            String name, String startTime, String endTime, String color, String remark,
                                            String hours, boolean isAdmin) {
        Intent intent = new Intent(context, AddScheduleItemActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("scheduleId", scheduleId);
        intent.putExtra("name", name);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("color", color);
        intent.putExtra("remark", remark);
        intent.putExtra("hours", hours);
        intent.putExtra("isAdmin", isAdmin);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Create-group mode sets isCreateGroup to true. The scheduleId depends on isNew: true sends an
     * empty string and false sends "createGroup". The groupId extra is the fixed text "groupId",
     * and no isAdmin extra is written.
     */
    public static void openCreateGroupScheduleItem(Context context, int requestCode, boolean isNew, String name,
                                                   String startTime, String endTime, String color, String remark, String hours) {
        Intent intent = new Intent(context, AddScheduleItemActivity.class);
        intent.putExtra("groupId", "groupId");
        if (isNew) {
            intent.putExtra("scheduleId", "");
        } else {
            intent.putExtra("scheduleId", "createGroup");
        }
        intent.putExtra("name", name);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("color", color);
        intent.putExtra("isCreateGroup", true);
        intent.putExtra("remark", remark);
        intent.putExtra("hours", hours);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Also reached through openManager and the three-argument openGroupManager.
     */
    public static void openManageScheduleItem(Context context, boolean isAdmin, String groupId) {
        Intent intent = new Intent(context, ManageScheduleItemActivity.class);
        intent.putExtra("isAdmin", isAdmin);
        intent.putExtra("groupId", groupId);
        startActivityWithAnim(context, intent);
    }

    public static void openInviteJoinGroup(Context context) {
        Intent intent = new Intent(context, InviteJoinGroupActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends cateId only.
     */
    public static void openGroupApplyList(Context context, String cateId) {
        Intent intent = new Intent(context, GroupApplyListActivity.class);
        intent.putExtra("cateId", cateId);
        startActivityWithAnim(context, intent);
    }

    public static void openScheduleStatistics(Context context) {
        Intent intent = new Intent(context, ScheduleStatisticsActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Opens the member list with a null groupId.
     */
    public static void openGroupMemberListDefault(Context context) {
        openGroupMemberList(context, null);
    }

    public static void openGroupMemberList(Context context, String groupId) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("groupId", groupId);
        startActivityWithAnim(context, intent);
    }

    /**
     * requestCode is sent as an extra as well as used as the request code, together with the title
     * and the current content.
     */
    public static void openInputMsgForResult(Context context, int requestCode, String title, String content) {
        Intent intent = new Intent(context, InputMsgActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("requestCode", requestCode);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Sends requestCode both as an extra and as the request code, as
     * openHospitalOrSchoolForResult, openSectionListForResult and openAreaForResult also do.
     */
    public static void openIdentityOrJobForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, IdentityOrJobActivity.class);
        intent.putExtra("requestCode", requestCode);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Result start with no extras.
     */
    public static void openIdentityTagForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, IdentityTagActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openHospitalOrSchoolForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, ChooseHospitalOrSchoolActivity.class);
        intent.putExtra("requestCode", requestCode);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openSectionListForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, SectionListActivity.class);
        intent.putExtra("requestCode", requestCode);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * type and userId are passed as given.
     */
    public static void openFansOrFocus(Context context, int type, String userId) {
        Intent intent = new Intent(context, PersonalFansOrFocusActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userId", userId);
        startActivityWithAnim(context, intent);
    }

    /**
     * openMode is stored under "ui_mode", the key openTopicDetailWithMode uses for its uiMode.
     */
    public static void openPraiseList(Context context, String topicId, int praiseCount, int openMode) {
        Intent intent = new Intent(context, PraiseListActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("praiseCount", praiseCount);
        intent.putExtra("ui_mode", openMode);
        startActivityWithAnim(context, intent);
    }

    public static void openAreaForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, ChooseAreaActivity.class);
        intent.putExtra("requestCode", requestCode);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openImageReadList(Context context, List<ImageItem> imageItems, int position) {
        // The list goes into AppGlobals.noteItems rather than the intent; only the start position
        // travels, under "index". A later call overwrites the list.
        AppGlobals.noteItems = imageItems;
        Intent intent = new Intent(context, NewImageReadActivity.class);
        intent.putExtra("index", position);
        // The viewer enters with scale_in instead of the slide-in.
        startActivityWithAnimRes(context, intent, R.anim.scale_in);
    }

    /**
     * Same as openLocalImageReadWithDownload with the download button off.
     */
    public static void openLocalImageRead(Context context, List<String> path, int position) {
        openLocalImageReadWithDownload(context, path, false, position);
    }

    public static void openLocalImageReadWithDownload(Context context, List<String> path, boolean isShowDownBtn, int position) {
        // Paths go into AppGlobals.pendingPaths, a different field from noteItems, so the two
        // image viewers do not overwrite each other's list. index and isShowDownBtn are extras.
        AppGlobals.pendingPaths = path;
        Intent intent = new Intent(context, NewImageReadLocalActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("isShowDownBtn", isShowDownBtn);
        startActivityWithAnimRes(context, intent, R.anim.scale_in);
    }

    /**
     * Sends userId.
     */
    public static void openPersonalDynamic(Context context, String userId) {
        Intent intent = new Intent(context, PersonalDynamicActivity.class);
        intent.putExtra("userId", userId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Result start with no extras.
     */
    public static void openChannelMarketForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, ChannelMarketActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * item must be non-null because its fields are read directly. The sub-category id is taken
     * from item.publishDate and its name from item.authorName, and fromChannelMarket goes under
     * "isSubscribe".
     */
    public static void openInformationList(Context context, NewsItem item, boolean fromChannelMarket, int requestCode) {
        Intent intent = new Intent(context, InformationListActivity.class);
        intent.putExtra("subCateId", item.publishDate);
        intent.putExtra("subCateName", item.authorName);
        intent.putExtra("isSubscribe", fromChannelMarket);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openInformationDetailsByCategory(Context context, NewsItem item) {
        // The item is passed through AppGlobals.currentNewsItem with no extras. This screen is also
        // opened by openInformationDetails using a "newId" extra, so the target has two ways to
        // find its item.
        AppGlobals.currentNewsItem = item;
        startActivityWithAnim(context, new Intent(context, InformationDetailsActivity.class));
    }

    /**
     * newsId is sent under the key "newId".
     */
    public static void openInformationDetails(Context context, String newsId) {
        Intent intent = new Intent(context, InformationDetailsActivity.class);
        intent.putExtra("newId", newsId);
        startActivityWithAnim(context, intent);
    }

    /**
     * NEW_TASK allows the start from a non-Activity context. CLEAR_TOP clears the activities above
     * an existing instance of this screen in the task. context.startActivity is called directly,
     * so no transition is set.
     */
    public static void pushOpenTalkDetail(Context context, String id) {
        Intent intent = new Intent(context, PushTalkDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Same push flags; sends id and title.
     */
    public static void pushOpenNurseCircle(Context context, String id, String title) {
        Intent intent = new Intent(context, PushNurseCircleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Same push flags; sends topicId only.
     */
    public static void pushOpenTopicDetail(Context context, String topicId) {
        Intent intent = new Intent(context, PushTopicDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    /**
     * Same push flags; sends newId and the int type.
     */
    public static void pushOpenNewsDetails(Context context, String newId, int type) {
        Intent intent = new Intent(context, PushNewsDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("newId", newId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Same flags as openAdActivityClearTask, but it calls context.startActivity directly, so no
     * transition is set and no Activity cast is involved.
     */
    public static void openAdActivityNewTask(Context context) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Plain start with no extras.
     */
    public static void openInformationTags(Context context) {
        Intent intent = new Intent(context, InformationTagsActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Plain start with no extras.
     */
    public static void openGuideActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        startActivityWithAnim(context, intent);
    }

    public static void openSpecialNewsByCategory(Context context, NewsItem item) {
        // Shares AppGlobals.currentNewsItem with openInformationDetailsByCategory. Opening either
        // screen replaces the item the other one last stored.
        AppGlobals.currentNewsItem = item;
        // SpecialNewsActivity starts with no extras, so the item is available only through the
        // shared field.
        startActivityWithAnim(context, new Intent(context, SpecialNewsActivity.class));
    }

    /**
     * newsId is sent under "id" here, while openInformationDetails uses "newId".
     */
    public static void openSpecialNews(Context context, String newsId) {
        Intent intent = new Intent(context, SpecialNewsActivity.class);
        intent.putExtra("id", newsId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Same push flags as the other push launches; sends id only.
     */
    public static void pushOpenSpecialNews(Context context, String id) {
        Intent intent = new Intent(context, PushSpecialNewsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Flags are set only when newTask is true. With false, the intent has no NEW_TASK, so the
     * platform accepts the start only from an Activity context. title and url are sent either way,
     * and no transition is set.
     */
    public static void pushOpenWebCommon(Context context, String title, String url, boolean newTask) {
        Intent intent = new Intent(context, PushWebCommonActivity.class);
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openGroupMemberInfoForResult(Context context, GroupUser groupUser, int requestCode) {
        // groupUser is written to AppGlobals.progressBean and the screen starts with no extras.
        // Its result comes back under requestCode, and the context must be an Activity.
        AppGlobals.progressBean = groupUser;
        startActivityForResultWithAnim(context, new Intent(context, GroupMemberInfoActivity.class), requestCode);
    }

    public static void openInviteColleagues(Context context) {
        Intent intent = new Intent(context, InviteColleaguesActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Adds groupId; openInviteColleagues opens the same screen with no extras.
     */
    public static void openInviteColleaguesForGroup(Context context, String groupId) {
        Intent intent = new Intent(context, InviteColleaguesActivity.class);
        intent.putExtra("groupId", groupId);
        startActivityWithAnim(context, intent);
    }

    /**
     * The JSON string is stored under the key "CreateGroupJson", which starts with a capital C.
     */
    public static void openCreateGroupScheduleItemJson(Context context, String createGroupJson) {
        Intent intent = new Intent(context, CreateGroupScheduleItemActivity.class);
        intent.putExtra("CreateGroupJson", createGroupJson);
        startActivityWithAnim(context, intent);
    }

    public static void openCreateGroupSuccess(Context context) {
        Intent intent = new Intent(context, CreateGroupSuccessActivity.class);
        startActivityWithAnim(context, intent);
    }

    public static void openNurseCircleDetailInside(Context context, LoginBean item) {
        // item replaces whatever AppGlobals.loginBean held, and the screen starts with no extras.
        AppGlobals.loginBean = item;
        startActivityWithAnim(context, new Intent(context, NurseCircleDetailInsideActivity.class));
    }

    public static void openCreditsShow(Context context, TextContent textContent) {
        // textContent is written to AppGlobals.examPaper. The screen is started with a plain
        // startActivity, then fade_in is applied. That cast is unconditional, so the context must
        // be an Activity.
        AppGlobals.examPaper = textContent;
        context.startActivity(new Intent(context, CreditsShowActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_no);
    }

    /**
     * Same as openWebIntegralTask with a null tag_task.
     */
    public static void openWebIntegral(Context context) {
        openWebIntegralTask(context, null);
    }

    public static void openWebIntegralTask(Context context, String tag_task) {
        Intent intent = new Intent(context, WebIntegralActivity.class);
        intent.putExtra("tag_task", tag_task);
        startActivityWithAnim(context, intent);
    }

    public static void openFullScreenText(Context context, String content) {
        // content travels as an extra. The start is the same fade-in one as in openCreditsShow,
        // with the same Activity precondition.
        Intent intent = new Intent(context, FullScreenTextActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_no);
    }

    /**
     * Sends only a title.
     */
    public static void openExaminationMain(Context context, String title) {
        Intent intent = new Intent(context, ExaminationMainActivity.class);
        intent.putExtra("title", title);
        startActivityWithAnim(context, intent);
    }

    /**
     * Opens the same ExaminationMainActivity as openExaminationMain, but sends the store id, store
     * name and isSpecifyId instead of a title.
     */
    public static void openExaminationStore(Context context, String mStoreId, String mStoreName, boolean isSpecifyId) {
        Intent intent = new Intent(context, ExaminationMainActivity.class);
        intent.putExtra("mStoreId", mStoreId);
        intent.putExtra("mStoreName", mStoreName);
        intent.putExtra("isSpecifyId", isSpecifyId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Result start with no extras.
     */
    public static void openSelectExamChapterForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, SelectExamChapterActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Add mode sends the store, section and exam ids; the edit variant below sends the note's id
     * and text instead. Both modes return their result under requestCode.
     */
    public static void openInputExamNoteForResult(Context context, int requestCode, String storeId, String sectionId,
                                                  String examId) {
        Intent intent = new Intent(context, InputExamNoteActivity.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("examId", examId);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("notesAction", 1); // 1新增笔记,2修改笔记
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openEditExamNoteForResult(Context context, int requestCode, String notesId, String notesContent) {
        Intent intent = new Intent(context, InputExamNoteActivity.class);
        intent.putExtra("notesId", notesId);
        intent.putExtra("notesContent", notesContent);
        intent.putExtra("notesAction", 2); // 1新增笔记,2修改笔记
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * mStoreId is stored under the key "storeId", with examId alongside.
     */
    public static void openExamErrorCorrection(Context context, String examId, String mStoreId) {
        Intent intent = new Intent(context, ExamErrorCorrectionActivity.class);
        intent.putExtra("examId", examId);
        intent.putExtra("storeId", mStoreId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Same two extras as openExamErrorCorrection, but sent to the contribute-parse screen.
     */
    public static void openExamContributeParse(Context context, String examId, String mStoreId) {
        Intent intent = new Intent(context, ExamContributeParseActivity.class);
        intent.putExtra("examId", examId);
        intent.putExtra("storeId", mStoreId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends storeId only; openSimulateExam leads here.
     */
    public static void openSimulationTestGrid(Context context, String storeId) {
        Intent intent = new Intent(context, SimulationTestGridActivity.class);
        intent.putExtra("storeId", storeId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Same as openSimulationTestGrid, plus groupId.
     */
    public static void openSimulationTestGridForGroup(Context context, String storeId, String groupId) {
        Intent intent = new Intent(context, SimulationTestGridActivity.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("groupId", groupId);
        startActivityWithAnim(context, intent);
    }

    public static void openSimulationReport(Context context, boolean isMainLookParsing) {
        Intent intent = new Intent(context, SimulationReportActivity.class);
        intent.putExtra("isMainLookParsing", isMainLookParsing);
        startActivityWithAnim(context, intent);
    }

    /**
     * correctRate is sent exactly as passed and is not derived here from the two counts.
     */
    public static void openExerciseReport(Context context, String title, int canScoringCount, int correctCount, double correctRate,
                                          boolean isMainLookParsing) {
        Intent intent = new Intent(context, ExerciseReportActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("canScoringCount", canScoringCount);
        intent.putExtra("correctCount", correctCount);
        intent.putExtra("correctRate", correctRate);
        intent.putExtra("isMainLookParsing", isMainLookParsing);
        startActivityWithAnim(context, intent);
    }

    /**
     * The state parameter is stored under "examWay". The three flags follow, and the result comes
     * back under requestCode.
     */
    public static void openAnswerCardForResult(Context context, int state, boolean isShowBottom, boolean isLookParsing
            , boolean isMainLookParsing, int requestCode) {
        Intent intent = new Intent(context, AnswerCardActivity.class);
        intent.putExtra("examWay", state);
        intent.putExtra("isShowBottom", isShowBottom);
        intent.putExtra("isLookParsing", isLookParsing);
        intent.putExtra("isMainLookParsing", isMainLookParsing);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Sends sectionId; openNotes leads here.
     */
    public static void openExamNoteList(Context context, String sectionId) {
        Intent intent = new Intent(context, ExamNoteListActivity.class);
        intent.putExtra("sectionId", sectionId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Stored under "storeId"; openErrorQuestions leads here.
     */
    public static void openExamErrorSort(Context context, String mStoreId) {
        Intent intent = new Intent(context, ExamErrorSortActivity.class);
        intent.putExtra("storeId", mStoreId);
        startActivityWithAnim(context, intent);
    }

    public static void openExamCollectSort(Context context, String mStoreId) {
        Intent intent = new Intent(context, ExamCollectSortActivity.class);
        intent.putExtra("storeId", mStoreId);
        startActivityWithAnim(context, intent);
    }

    public static void openExamNoteSort(Context context, String mStoreId) {
        Intent intent = new Intent(context, ExamNoteSortActivity.class);
        intent.putExtra("storeId", mStoreId);
        startActivityWithAnim(context, intent);
    }

    /**
     * First-open defaults: nextExamId is an empty string, isLookParsing is true, page is as given
     * and both parsing flags are false.
     */
    public static void openExamTesting(Context context, String title, String sectionId, int page, int examWay) {
        openExamTestingFull(context, title, sectionId, "", true, page, examWay, false, false);
    }

    /**
     * page is -1 and both special flags are false; the caller chooses nextExamId and
     * isLookParsing.
     */
    public static void openExamTestingWithNext(Context context, String title, String sectionId, String nextExamId, boolean
            isLookParsing, int examWay) {
        openExamTestingFull(context, title, sectionId, nextExamId, isLookParsing, -1, examWay, false, false);
    }

    /**
     * Like openExamTestingWithNext, but the caller also sets isMainLookParsing.
     */
    public static void openExamTestingLookParse(Context context, String title, String sectionId, String nextExamId, boolean
            isLookParsing, boolean isMainLookParsing, int examWay) {
        openExamTestingFull(context, title, sectionId, nextExamId, isLookParsing, -1, examWay, false, isMainLookParsing);
    }

    /**
     * Sends a null nextExamId, isLookParsing true, page -1 and isSimulationErrorParsing true.
     */
    public static void openExamTestingSimulationError(Context context, String title, String sectionId, int examWay) {
        openExamTestingFull(context, title, sectionId, null, true, -1, examWay, true, false);
    }

    /**
     * All exam-testing openers end here. Trace for openWrongQuestions(ctx, "s1"): it gives
     * nextExamId=null, isLookParsing=false, page=-1, examWay=3 and both flags false. nextExamId is
     * "" when it comes from openExamTesting and null from the other openers.
     */
    public static void openExamTestingFull(Context context, String title, String sectionId, String nextExamId,
                                           boolean isLookParsing, int page, int examWay, boolean isSimulationErrorParsing, boolean isMainLookParsing) {
        Intent intent = new Intent(context, ExamTestingMainActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("nextExamId", nextExamId);
        intent.putExtra("isLookParsing", isLookParsing);
        intent.putExtra("page", page);
        intent.putExtra("examWay", examWay);
        intent.putExtra("isSimulationErrorParsing", isSimulationErrorParsing);
        intent.putExtra("isMainLookParsing", isMainLookParsing);
        startActivityWithAnim(context, intent);
    }

    /**
     * examId goes as an extra; the result comes back under requestCode.
     */
    public static void openExamCommentListForResult(Context context, int requestCode, String examId) {
        Intent intent = new Intent(context, ExamCommentListActivity.class);
        intent.putExtra("examId", examId);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openDrugMainDefault(Context context, String title) {
        // Fills in dictionaryType 1 and a null category type.
        openDrugMain(context, title, 1, null);
    }

    /**
     * The same dictionaryType and dictionaryCategoryType keys are used by openDictionarySearch.
     */
    public static void openDrugMain(Context context, String title, int dictionaryType, String dictionaryCategoryType) {
        Intent intent = new Intent(context, DrugMainActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("dictionaryType", dictionaryType);
        intent.putExtra("dictionaryCategoryType", dictionaryCategoryType);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends id, name and dictionaryType.
     */
    public static void openDrugDetails(Context context, String id, String name, int dictionaryType) {
        Intent intent = new Intent(context, DrugDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("dictionaryType", dictionaryType);
        startActivityWithAnim(context, intent);
    }

    public static void openDrugItemListDefault(Context context, String id, String name, int dictionaryType) {
        // Sets isCollectSwitch to false.
        openDrugItemList(context, id, name, dictionaryType, false);
    }

    /**
     * isCollectSwitch is written alongside id, name and dictionaryType.
     */
    public static void openDrugItemList(Context context, String id, String name, int dictionaryType, boolean
            isCollectSwitch) {
        Intent intent = new Intent(context, DrugItemListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("isCollectSwitch", isCollectSwitch);
        intent.putExtra("dictionaryType", dictionaryType);
        startActivityWithAnim(context, intent);
    }

    /**
     * start, end and week are passed as strings, exactly as given.
     */
    public static void openWebShareSchedule(Context context, String start, String end, String week) {
        Intent intent = new Intent(context, WebShareScheduleActivity.class);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        intent.putExtra("week", week);
        startActivityWithAnim(context, intent);
    }

    /**
     * 调用系统browser浏览器打开URL
     */
    public static void openBrowser(Context context, String url) {
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        // Targets one browser package and class explicitly. When that component is not installed,
        // the start throws and the catch logs it, then falls back to openUri, which lets the system
        // pick an app and shows a toast on failure.
        browserIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");

        try {
            context.startActivity(browserIntent);
        } catch (Exception e) {
            // The stack trace is printed before the fallback, so a failed explicit start is logged
            // even when openUri then succeeds.
            e.printStackTrace();
            openUri(context, url);
        }
    }

    /**
     * Plain slide-in start with no extras.
     */
    public static void openTest1(Context context) {
        startActivityWithAnim(context, new Intent(context, Test1.class));
    }

    public static void openMainSquareDefault(Context context) {
        // -1 is the value meaning "no tab chosen".
        openMainSquare(context, -1);
    }


    public static void openMainSquare(Context context, int selectTabIndex) {
        Intent intent = new Intent(context, MainSquareActivity.class);
        // Only -1 skips the extra, so the selectTabIndex extra is absent. Any other value, for
        // example 2, is sent as selectTabIndex=2.
        if (selectTabIndex != -1) {
            intent.putExtra("selectTabIndex", selectTabIndex);
        }
        // Enters from the bottom instead of the right.
        startActivityWithAnimRes(context, intent, R.anim.bottom_in_anim);
    }

    /**
     * Sends id and nurseCircleId.
     */
    public static void openTalkDetail(Context context, String id, String nurseCircleId) {
        Intent intent = new Intent(context, TalkDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("nurseCircleId", nurseCircleId);
        startActivityWithAnim(context, intent);
    }

    public static void openFocusRecommend(Context context) {
        Intent intent = new Intent(context, FocusRecommendActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends title and parentId.
     */
    public static void openToolbox(Context context, String title, String parentId) {
        Intent intent = new Intent(context, ToolboxActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("parentId", parentId);
        startActivityWithAnim(context, intent);
    }

    public static void openUserCollectNews(Context context) {
        Intent intent = new Intent(context, UserCollectNewsActivity.class);
        startActivityWithAnim(context, intent);
    }

    public static void openUserCollectTopic(Context context) {
        Intent intent = new Intent(context, UserCollectTopicActivity.class);
        startActivityWithAnim(context, intent);
    }

    public static void openUserCollectQA(Context context) {
        Intent intent = new Intent(context, UserCollectQAActivity.class);
        startActivityWithAnim(context, intent);
    }

    public static void openQAMain(Context context) {
        Intent intent = new Intent(context, QAMainListActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * The title is stored under "cateName".
     */
    public static void openQAListCate(Context context, String cateId, String title) {
        Intent intent = new Intent(context, QAListCateActivity.class);
        intent.putExtra("cateId", cateId);
        intent.putExtra("cateName", title);
        startActivityWithAnim(context, intent);
    }

    /**
     * The group id is stored under "checksum", the same key the topic-detail launch uses.
     */
    public static void openQADetailForResult(Context context, String qaId, String groupId, int requestCode) {
        Intent intent = new Intent(context, QADetailActivity.class);
        intent.putExtra("qaId", qaId);
        intent.putExtra("checksum", groupId);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openQAReplyDetailShort(Context context, String qaId, String answerId, int requestCode) {
        // Both origin account ids are null.
        openQAReplyDetail(context, qaId, answerId, null, null, requestCode);
    }

    /**
     * The four ids are sent under their own names, and the result comes back under requestCode.
     */
    public static void openQAReplyDetail(Context context, String qaId, String answerId, String originAccountId, String
            originAccountIdOfAccount, int requestCode) {
        Intent intent = new Intent(context, QAReplyDetailActivity.class);
        intent.putExtra("qaId", qaId);
        intent.putExtra("answerId", answerId);
        intent.putExtra("originAccountId", originAccountId);
        intent.putExtra("originAccountIdOfAccount", originAccountIdOfAccount);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openQAPublishForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, QAPublishActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Sends qaId.
     */
    public static void openQAPraiseList(Context context, String qaId) {
        Intent intent = new Intent(context, QAPraiseListActivity.class);
        intent.putExtra("qaId", qaId);
        startActivityWithAnim(context, intent);
    }

    public static void openUserQA(Context context) {
        Intent intent = new Intent(context, UserQAActivity.class);
        startActivityWithAnim(context, intent);
    }

    public static void openBookMain(Context context) {
        Intent intent = new Intent(context, BookMainActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends id and name.
     */
    public static void openBookDetail(Context context, String id, String name) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        startActivityWithAnim(context, intent);
    }

    public static void openBookBuyAndOrder(Context context) {
        Intent intent = new Intent(context, BookBuyAndOrderActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends id; openBookReader leads here.
     */
    public static void openBookRead(Context context, String id) {
        Intent intent = new Intent(context, BookReadActivity.class);
        intent.putExtra("id", id);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends both id and ebookId.
     */
    public static void openBookCommentList(Context context, String id, String ebookId) {
        Intent intent = new Intent(context, BookCommentListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("ebookId", ebookId);
        startActivityWithAnim(context, intent);
    }

    public static void openUserMsgDefaultForResult(Context context, int requestCode) {
        // Passes a null groupId.
        openUserMsgNewForResult(context, null, requestCode);
    }

    /**
     * groupId may be null, as openUserMsgDefaultForResult passes it.
     */
    public static void openUserMsgNewForResult(Context context, String groupId, int requestCode) {
        Intent intent = new Intent(context, UserMsgNewActivity.class);
        intent.putExtra("groupId", groupId);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * The messages of a category in the user's current group.
     */
    public static void openUserMsgTypeMsg(Context context, String cateId, String cateTitle) {
        // The group id is read through AppPreferences.getGroupId each time this is called, not
        // stored ahead of time.
        openUserMsgTypeMsg(context, cateId, cateTitle, AppPreferences.getGroupId(context));
    }

    /**
     * The four message-category screens all fill their intent through putCategoryExtras, so each
     * gets the same keys.
     */
    public static void openUserMsgTypeMsg(Context context, String cateId, String cateTitle, String groupId) {
        Intent intent = new Intent(context, UserMsgTypeMsgActivity.class);
        putCategoryExtras(intent, cateId, cateTitle, groupId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Same three extras as openUserMsgTypeMsg, but sent to the notification screen.
     */
    public static void openUserMsgTypeNotification(Context context, String cateId, String cateTitle, String groupId) {
        Intent intent = new Intent(context, UserMsgTypeNotificationActivity.class);
        putCategoryExtras(intent, cateId, cateTitle, groupId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Same three extras, sent to the comment screen.
     */
    public static void openUserMsgTypeComment(Context context, String cateId, String cateTitle, String groupId) {
        Intent intent = new Intent(context, UserMsgTypeCommentActivity.class);
        putCategoryExtras(intent, cateId, cateTitle, groupId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Same three extras, sent to the news screen.
     */
    public static void openUserMsgTypeNews(Context context, String cateId, String cateTitle, String groupId) {
        Intent intent = new Intent(context, UserMsgTypeNewsActivity.class);
        putCategoryExtras(intent, cateId, cateTitle, groupId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Writes cateId, cateTitle and groupId into the given intent and returns that same intent, so
     * it can be used inline. A null value is stored as a null extra.
     */
    public static Intent putCategoryExtras(Intent intent, String cateId, String cateTitle, String groupId) {
        intent.putExtra("cateId", cateId);
        intent.putExtra("cateTitle", cateTitle);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    public static void openGroupSelectForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, GroupSelectActivity.class);
        // startActivityForResultWithAnim sets the slide-in, and the call just after it replaces
        // that with fade_in. The context must be an Activity.
        startActivityForResultWithAnim(context, intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_no);
    }

    /**
     * Passes is_edit through under the same name.
     */
    public static void openScheduleEdit(Context context, boolean is_edit) {
        Intent intent = new Intent(context, ScheduleEditActivity.class);
        intent.putExtra("is_edit", is_edit);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends groupId.
     */
    public static void openGroupNoticeList(Context context, String groupId) {
        Intent intent = new Intent(context, GroupNoticeListActivity.class);
        intent.putExtra("groupId", groupId);
        startActivityWithAnim(context, intent);
    }

    public static void openGroupNoticeDetailByText(Context context, String id) {
        // Builds a QuestionItem with only its id set; its other fields keep their defaults before
        // it goes through openGroupNoticeDetail.
        QuestionItem item = new QuestionItem();
        item.id = id;
        openGroupNoticeDetail(context, item);
    }

    public static void openGroupNoticeDetail(Context context, QuestionItem item) {
        // The item goes into AppGlobals.currentBookInfo and the screen starts with no extras.
        AppGlobals.currentBookInfo = item;
        startActivityWithAnim(context, new Intent(context, GroupNoticeDetailActivity.class));
    }

    /**
     * Sends groupId; this is a plain start, not a result start.
     */
    public static void openGroupPublishNotice(Context context, String groupId) {
        Intent intent = new Intent(context, GroupPublishNoticeActivity.class);
        intent.putExtra("groupId", groupId);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends groupId and returns the result under requestCode.
     */
    public static void openGroupPublishTopicForResult(Context context, String groupId, int requestCode) {
        Intent intent = new Intent(context, GroupPublishTopicActivity.class);
        intent.putExtra("groupId", groupId);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openScheduleExpMode(Context context) {
        Intent intent = new Intent(context, ScheduleExpModeActivity.class);
        startActivityWithAnim(context, intent);
    }

    public static void openCheckGroupExamTime(Context context, AnswerBean answerBean) {
        // answerBean is written to AppGlobals.answerBean.
        AppGlobals.answerBean = answerBean;
        // startActivityWithAnim sets the slide-in when the context is an Activity. The
        // unconditional cast that follows then sets fade_in instead, so a non-Activity context
        // throws after the screen has already started.
        startActivityWithAnim(context, new Intent(context, CheckGroupExamEffectiveTimeActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_no);
    }

    public static void openJoinGroup(Context context) {
        Intent intent = new Intent(context, JoinGroupActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Result start with no extras.
     */
    public static void openGroupApplyInputTipForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, GroupApplyInputTipActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openGroupManager(Context context) {
        Intent intent = new Intent(context, GroupManagerActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Enters from the bottom; startNewsList leads here.
     */
    public static void openNewsMain(Context context) {
        Intent intent = new Intent(context, NewsMainActivity.class);
        startActivityWithAnimRes(context, intent, R.anim.bottom_in_anim);
    }

    public static void openStudy(Context context) {
        Intent intent = new Intent(context, StudyActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends classId and title.
     */
    public static void openExamClassList(Context context, String classId, String title) {
        Intent intent = new Intent(context, ExamClassListActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("title", title);
        startActivityWithAnim(context, intent);
    }

    /**
     * Same two extras, sent to the chapter list.
     */
    public static void openExamClassChapterList(Context context, String classId, String title) {
        Intent intent = new Intent(context, ExamClassChapterListActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("title", title);
        startActivityWithAnim(context, intent);
    }

    /**
     * Sends only a title, to the newer examination screen.
     */
    public static void openExaminationMainNew(Context context, String title) {
        Intent intent = new Intent(context, ExaminationMainNewActivity.class);
        intent.putExtra("title", title);
        startActivityWithAnim(context, intent);
    }

    /**
     * examWay is stored under "ExamWay" with a capital E. The exam-testing and answer-card screens
     * use "examWay".
     */
    public static void openExamClassCEN(Context context, int examWay) {
        Intent intent = new Intent(context, ExamClassCENActivity.class);
        intent.putExtra("ExamWay", examWay);
        startActivityWithAnim(context, intent);
    }

    public static void openUri(Context context, String url) {
        // NEW_TASK lets any Context start the view. The system chooses the app for the URI, and
        // any exception from parsing or starting ends in the toast, so nothing is thrown to the
        // caller.
        try {
            //指定网址
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
            ToastUtils.show(context, "无法跳转");
        }

    }

    /**
     * Result start with no extras.
     */
    public static void openBloodPressureForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, BloodPressureActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Result start with no extras.
     */
    public static void openBloodPressureInputForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, BloodPressureInputActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Sends groupId.
     */
    public static void openScheduleModuleManager(Context context, String groupId) {
        Intent intent = new Intent(context, ScheduleModuleManagerActivity.class);
        intent.putExtra("groupId", groupId);
        startActivityWithAnim(context, intent);
    }

    public static void openDataDownloadList(Context context) {
        Intent intent = new Intent(context, DataDownloadListActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * keywordsId is stored under "id".
     */
    public static void openDataDownloadDetail(Context context, String keywordsId) {
        Intent intent = new Intent(context, DataDownloadDetailActivity.class);
        intent.putExtra("id", keywordsId);
        startActivityWithAnim(context, intent);
    }

    /**
     * parentId is stored under "folderId" and title under "folderName".
     */
    public static void openDataDownloadFileList(Context context, String parentId, String title) {
        Intent intent = new Intent(context, DataDownloadFileListActivity.class);
        intent.putExtra("folderId", parentId);
        intent.putExtra("folderName", title);
        startActivityWithAnim(context, intent);
    }

    /**
     * The path goes as the "filePath" extra.
     */
    public static void openOfficeFile(Context context, String filePath) {
        Intent intent = new Intent(context, OpenOfficeFileActivity.class);
        intent.putExtra("filePath", filePath);
        startActivityWithAnim(context, intent);
    }

    public static void openUserDataDownloadList(Context context) {
        Intent intent = new Intent(context, UserDataDownloadListActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * The value is passed as a string under "user_integral".
     */
    public static void openUserIntegralDetail(Context context, String user_integral) {
        Intent intent = new Intent(context, UserIntegralDetailActivity.class);
        intent.putExtra("user_integral", user_integral);
        startActivityWithAnim(context, intent);
    }

    public static void openUserSignIn(Context context) {
        Intent intent = new Intent(context, UserSignInActivity.class);
        startActivityWithAnim(context, intent);
    }

    public static void startSearch(Context context, int searchType) {
        // Leads to openSearchActivityByType and then openSearchActivity with a null key, so this
        // is a plain start, not a result start.
        openSearchActivityByType(context, searchType);
    }

    public static void startLogin(Context context, int requestCode) {
        // Same behaviour as openLoginForResult, including the bottom-in transition and the
        // Activity precondition.
        openLoginForResult(context, requestCode);
    }

    public static void startMsgCenter(Context context, int requestCode) {
        // Goes through openUserMsgDefaultForResult to openUserMsgNewForResult with a null groupId.
        openUserMsgDefaultForResult(context, requestCode);
    }

    public static void startNewsList(Context context) {
        // Opens the news main screen with the bottom-in transition.
        openNewsMain(context);
    }

    public static void startCircleList(Context context) {
        // MainSquareActivity.TAB_CIRCLE is passed as the tab and is written as selectTabIndex
        // unless its value is -1.
        openMainSquare(context, MainSquareActivity.TAB_CIRCLE);
    }

    /**
     * The complete-profile screen's skip: on to the main screen, with nothing left behind it.
     */
    public static void navigateHome(Context context) {
        // Same behaviour as openMainActivityClearTask.
        openMainActivityClearTask(context);
    }

    public static void openForResult(Activity context, Class activity, int requestCode, int maxSize) {
        // Same as startPickerActivity, with the same Activity parameter and requestCode extra.
        startPickerActivity(context, activity, requestCode, maxSize);
    }

    public static void openBookReader(Context context, String bookId) {
        // Forwards bookId as the "id" extra.
        openBookRead(context, bookId);
    }

    public static void openWebPage(Context context, String title, String url) {
        // Leads to openWebCommon: isFromNews false and the top bar shown.
        openWebCommon(context, title, url);
    }

    public static void openOutsideLink(Context context, String url) {
        // Uses openBrowser, including its fallback to openUri.
        openBrowser(context, url);
    }

    public static void openRelatedDetailForResult(Context context, String topicId, String groupId, int requestCode) {
        // Follows the same chain as openTopicDetailForResult: uiMode 1 and no options bundle.
        openTopicDetailForResult(context, topicId, groupId, requestCode);
    }

    // 题库首页：收藏、错题、笔记、模拟考试与切换题库
    public static void openCollectQuestions(Context context, String storeId) {
        // The store id reaches the screen as "storeId".
        openExamCollectSort(context, storeId);
    }

    public static void openErrorQuestions(Context context, String storeId) {
        // Leads to openExamErrorSort, which sends "storeId".
        openExamErrorSort(context, storeId);
    }

    public static void openNoteQuestions(Context context, String storeId) {
        // Leads to openExamNoteSort, which sends "storeId".
        openExamNoteSort(context, storeId);
    }

    public static void openSimulateExam(Context context, String storeId) {
        // Leads to openSimulationTestGrid without a groupId.
        openSimulationTestGrid(context, storeId);
    }

    public static void openQuestionLibraryChooser(Context context, int requestCode) {
        // Result start under the caller's requestCode.
        openSelectExamChapterForResult(context, requestCode);
    }

    /**
     * A chapter's wrong questions (exam way 3), as the error list opens them.
     */
    public static void openWrongQuestions(Context context, String sectionId) {
        // Sends a fixed title, a null nextExamId and isLookParsing false. openExamTestingFull adds
        // page -1 and both flags false.
        openExamTestingWithNext(context, "我的错题", sectionId, null, false, 3);
    }

    /**
     * A chapter's collected questions (exam way 4).
     */
    public static void openFavorites(Context context, String sectionId) {
        // The same values as openWrongQuestions except the title and examWay 4.
        openExamTestingWithNext(context, "我的收藏", sectionId, null, false, 4);
    }

    public static void openNotes(Context context, String sectionId) {
        // Leads to openExamNoteList with the section id.
        openExamNoteList(context, sectionId);
    }

    public static void toExerciseResult(Context context, String title, int canScoringCount, int correctCount,
                                        double correctRate, boolean isMainLookParsing) {
        // Passes all five values through unchanged.
        openExerciseReport(context, title, canScoringCount, correctCount, correctRate, isMainLookParsing);
    }

    public static void toExamResult(Context context, boolean isMainLookParsing) {
        // Leads to openSimulationReport.
        openSimulationReport(context, isMainLookParsing);
    }

    public static void toFeedback(Context context, String examId, String storeId) {
        // examId and storeId reach the error-correction screen under those names.
        openExamErrorCorrection(context, examId, storeId);
    }

    public static void toImagePreview(Context context, List<ImageItem> images, int position) {
        // The images go into AppGlobals.noteItems, as openImageReadList does.
        openImageReadList(context, images, position);
    }

    public static void toUserHome(Context context, String userId) {
        // The same incognito guard as openPersonalDetail applies.
        openPersonalDetail(context, userId);
    }

    /**
     * The question that an answer quotes.
     */
    public static void toOriginDetail(Context context, String qaId) {
        // groupId is fixed to an empty string and the request code to 25, so the caller's
        // onActivityResult must test for 25.
        openQADetailForResult(context, qaId, "", 25);
    }

    // 排班
    public static void openPaperSchedule(Context context, int requestCode) {
        // Opens the login screen for a result under requestCode, with the bottom-in transition.
        openLoginForResult(context, requestCode);
    }

    /**
     * Sharing, statistics and export need a group; without one the user is sent to create one.
     */
    public static void openGroupGuide(Context context) {
        // Leads to openCreateGroup with no extras.
        openCreateGroup(context);
    }

    public static void openFastMonth(Context context) {
        // Leads to openScheduleMonth, which sets no transition.
        openScheduleMonth(context);
    }

    public static void openShare(Context context, String start, String end, String week) {
        // Forwards start, end and week unchanged.
        openWebShareSchedule(context, start, end, week);
    }

    public static void openStatistics(Context context) {
        // Plain start with no extras.
        openScheduleStatistics(context);
    }

    public static void openManager(Context context, boolean isAdmin, String groupId) {
        // Opens ManageScheduleItemActivity with isAdmin and groupId.
        openManageScheduleItem(context, isAdmin, groupId);
    }

    public static void openGroupManager(Context context, boolean isAdmin, String groupId) {
        // This overload opens ManageScheduleItemActivity exactly as openManager does. The
        // one-argument openGroupManager opens GroupManagerActivity instead.
        openManageScheduleItem(context, isAdmin, groupId);
    }
}
