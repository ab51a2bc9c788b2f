/*
 * Runs the daily sign-in screen. It shows a calendar of signed days, the point balance, the
 * sign-in button, a consecutive-days tip and three lists of point tasks. initViews wires the
 * views, and initData sets the calendar to the current month before calling refreshData.
 * refreshData fetches the summary, and signInDataCallback passes a successful SignInData to
 * bindSignInData, which updates every one of those views. Tapping sign-in posts to the sign-in
 * endpoint; a successful reply saves its generated text and calls refreshData again. Task rows are
 * inflated once per taskKey and rebound on later refreshes, and both tip dialogs are created
 * lazily and released in onDestroy.
 */
package com.melleno.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.TextContent;
import com.melleno.android.calendar.model.DayRange;
import com.melleno.android.calendar.util.DateUtils;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.dialog.OneButtonTipDialog;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.SigninCallback;
import com.melleno.android.signin.IntegralTask;
import com.melleno.android.signin.MonthCalendarData;
import com.melleno.android.signin.SignInCellMonthLinearLayout;
import com.melleno.android.signin.SignInData;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignInFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Styling shared by both tip dialogs: the title text size, the value passed to
     * setTitleGravity, and the title line spacing.
     */
    private int dialogTextSize =14;
    private int dialogMaxLines =3;
    private float dialogLineSpacing =1.2f;
    /**
     * Resolved once in initViews. White is the enabled button's text, grey is the signed-in button
     * and any result-dialog button that only closes, and highlight is a result-dialog button that
     * navigates.
     */
    private int whiteColor,greyColor,highlightColor;
    /**
     * Maps each taskKey to its inflated row, so a refresh rebinds the existing row instead of
     * adding a second copy to the layout.
     */
    private HashMap<String,View> itemViewCache;//任务列表缓存
    /**
     * Holds signInDetail from the last successful summary; the detail button shows it as the tip
     * dialog's text, and it is null before the first load.
     */
    private String detailUrl;
    private OneButtonTipDialog integralTipDialog;
    private OneButtonTipDialog signInResultDialog;
    private TextView signInDetailText,signInButton,monthText;
    private LinearLayout taskDayLayout;
    private LinearLayout taskNewLayout;
    private LinearLayout taskOtherLayout;
    private SignInCellMonthLinearLayout cellMonthLayout;
    private SwipeRefreshColorLayout swipeRefreshLayout;
    private TextView integralText;
    private TextView integralTipText;//已连续签到……
    /**
     * Kept from createContentView because bindSignInData inflates task rows long after the view
     * was created.
     */
    private LayoutInflater layoutInflater;
    /**
     * Written by every showSignInResultDialog call and read by that dialog's button handler when
     * it decides whether to navigate.
     */
    private boolean pendingAction;//是否即将执行行动,如发布话题
    private String pendingActionUrl;


    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.layoutInflater = layoutInflater;
        return layoutInflater.inflate(R.layout.fragment_user_sign_in,viewGroup,false);
    }

    @Override
    public String getRequestTag() {
        // This URL is also the base that refreshData signs and requests, so the tag and the
        // summary endpoint are the same string.
        return ApiUrls.integralSummaryUrl;
    }

    @Override
    public String getRequestUrl() {
        // No URL is given to the base class; the summary is requested through refreshData instead.
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    @Override
    public void initViews() {
        setTitle("每日签到",true);
        whiteColor = ContextCompat.getColor(activity,R.color.white);
        greyColor = ColorUtils.getGreyNormalColor(activity);
        highlightColor = ColorUtils.getCommonColor(activity);
        itemViewCache = new HashMap<>();
        cellMonthLayout = findView(R.id.fg_user_sign_in_cellMonthLayout);
        swipeRefreshLayout = findView(R.id.fg_user_sign_in_swipeLayout);
        // A pull calls onRefresh and then refreshData; the spinner is stopped in
        // signInDataCallback.onAfter.
        swipeRefreshLayout.setOnRefreshListener(this);
        //积分
        findView(R.id.fg_user_sign_in_ll_integral).setOnClickListener(signInClickListener);
        integralText = findView(R.id.fg_user_sign_in_tv_integral);
        integralTipText =findView(R.id.fg_user_sign_in_tv_integral_tip);

        //签到按钮
        signInButton = (TextView) findView(R.id.fg_user_sign_in_tv_sign_in);
        // The balance area, the sign-in button and the detail text all share signInClickListener,
        // which switches on the view id.
        signInButton.setOnClickListener(signInClickListener);
        //月份
        monthText = (TextView) findView(R.id.fg_user_sign_in_tv_month);

        //签到详情按钮
        signInDetailText = findView(R.id.fg_user_sign_in_tv_sign_in_detail);
        signInDetailText.setOnClickListener(signInClickListener);
        taskDayLayout = findView(R.id.fg_user_sign_in_ll_task_day);
        taskNewLayout = findView(R.id.fg_user_sign_in_ll_task_new);
        taskOtherLayout = findView(R.id.fg_user_sign_in_ll_task_other);
    }

    @Override
    public void initData() {
        MonthCalendarData monthCalendarData = new MonthCalendarData();
        int year = DateUtils.getCurrentYear();
        int month = DateUtils.getCurrentMonth();
        monthCalendarData.setMonth(new DayRange(year,month));
        cellMonthLayout.setValues(monthCalendarData);
        // The month is shown as month+1, so a value of 0 from DateUtils is displayed as 1月.
        monthText.setText(year+"年"+(month+1)+"月");
        // The empty month grid is set first so that bindSignInData can later mark signed days on
        // it with setTodaySignIn.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each dialog is released and nulled; a later show call would build a new one.
        if (integralTipDialog!=null){
            integralTipDialog.release();
            integralTipDialog =null;
        }
        if (signInResultDialog!=null){
            signInResultDialog.release();
            signInResultDialog =null;
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /* 刷新数据 */
    private void refreshData() {
        // The signed common parameters are appended to the summary URL, and the same string serves
        // as both the request tag and the URL.
        final String sigInUrl = buildUrl(getRequestTag(),getApiService().signedCommonParams());
        request(3,false,sigInUrl,sigInUrl,null,signInDataCallback);
    }

    /**
     * 显示积分说明
     */
    private void showIntegralTip(String tipText){
        // Built on the first call and reused; later calls only change the title text.
        if (integralTipDialog ==null){
            integralTipDialog = new OneButtonTipDialog(activity,"") {
                @Override
                public void onButtonClick() {
                    // Only hides, so the same instance can be shown again until onDestroy releases
                    // it.
                    integralTipDialog.hide();
                }
            };
            integralTipDialog.setButtonText("知道了");
            integralTipDialog.setTitleSize((float) dialogTextSize);
            integralTipDialog.setTitleGravity(dialogMaxLines);
            integralTipDialog.setTitleLineSpacing(dialogLineSpacing);
        }
        integralTipDialog.setTitle(tipText);
        integralTipDialog.show();
    }
    /* 显示签到结果 */
    private void showSignInResultDialog(String title,String btnText,boolean pendingAction,String pendingActionUrl){
        // Stored in fields because the button handler below is created only on the first call;
        // parameters captured there would keep their first values for every later task.
        this.pendingAction = pendingAction;
        this.pendingActionUrl = pendingActionUrl;
        if(signInResultDialog ==null){
            signInResultDialog = new OneButtonTipDialog(activity,"") {
                @Override
                public void onButtonClick() {
                    signInResultDialog.hide();
                    // Only the two known action strings navigate, both with request code 115,
                    // which onActivityResult turns into a refresh. Any other URL, or pendingAction
                    // false, just closes the dialog.
                    if (UserSignInFragment.this.pendingAction){
                        if ("action://publishtopic".equals(UserSignInFragment.this.pendingActionUrl)){
                            ActivityNavigator.openPublishTopicNew(context,115);
                        }else if ("action://useraccount".equals(UserSignInFragment.this.pendingActionUrl)){
                            ActivityNavigator.openUserInfoForResult(context,115);
                        }
                    }
                }
            };
            signInResultDialog.setTitleSize((float) dialogTextSize);
            signInResultDialog.setTitleGravity(dialogMaxLines);
            signInResultDialog.setTitleLineSpacing(dialogLineSpacing);
        }
        signInResultDialog.setTitle(title);
        signInResultDialog.setButtonText(btnText);
        // The button is highlighted only when pressing it will navigate.
        signInResultDialog.setButtonColor(pendingAction?highlightColor:greyColor);
        signInResultDialog.show();
    }

    View.OnClickListener signInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.fg_user_sign_in_tv_sign_in:
                    requestSignIn();
                    break;
                case R.id.fg_user_sign_in_tv_sign_in_detail:
                    showIntegralTip(detailUrl);
                    break;
                case R.id.fg_user_sign_in_ll_integral:
                    // Passes the balance currently displayed, not a freshly fetched value.
                    ActivityNavigator.openUserIntegralDetail(activity,integralText.getText().toString());
                    break;
            }
        }
    };
    /**
     * 更新签到信息
     */
    private void updateSignInButton(boolean signInFlag,int integral){
        // Once signed in, the button is disabled so it cannot send a second request. Otherwise it
        // shows today's reward; for example, integral 5 gives "签到5积分".
        if (signInFlag ==true){
            signInButton.setText("已签到");
            signInButton.setEnabled(false);
            signInButton.setTextColor(greyColor);
            signInButton.setBackgroundResource(R.drawable.bg_grey_light_solid_corner_20dp_shape);

        }else {
            signInButton.setText("签到"+integral+"积分");
            signInButton.setEnabled(true);
            signInButton.setTextColor(whiteColor);
            signInButton.setBackgroundResource(R.drawable.bg_red_solid_corner_20dp_shape);
        }
    }
    //更新积分
    private void updateIntegral(int integral){
        // Zero or negative balances display as 0; for example, -3 shows "0".
        integralText.setText(""+(integral<=0?0:integral));
    }
    //连续签到
    private void updateContinuousDays(int days,int nextIntegral){
        // For example, days 3 and nextIntegral 10 give "已连续签到3天，明日可得10积分".
        final String tip = "已连续签到"+days+"天，明日可得"+nextIntegral+"积分";
        integralTipText.setText(tip);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 115 is the request code used when the result dialog opens a screen, so a successful
        // return reloads the summary.
        if (requestCode == 115 && resultCode == Activity.RESULT_OK){
            refreshData();
        }
    }

    /* 请求签到 */
    private void requestSignIn(){
        final String signInIIntegralUrl = ApiUrls.integralSigninUrl;
       // The body comes from commonJson, and the reply is handled by signInCallback.
       request(5,false,signInIIntegralUrl,signInIIntegralUrl,getApiService().commonJson(),signInCallback);
    }

    BaseResponseCallback signInCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public Object parseResponse2Bean(String response) {
            // Goes through fromJson so that the reward text is attached to the parsed response.
            return fromJson(response);
        }

        @Override
        public BaseResponse fromJson(String json) {
            // Stays "0" when the reply has no data object or fails to parse; parse errors are only
            // printed, and the base parse below still runs.
            String amount="0";
            try {
                JSONObject jsonObject = new JSONObject(json);
                if(jsonObject!=null){
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    if(dataJson!=null)
                    amount = dataJson.optInt("amount")+"";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The base parse runs first, then a TextContent is attached. The amount is its only
            // imageUrls entry and is passed with the raw text to ResponseParser.highlightText to
            // build spannedText.
            BaseResponse response= super.fromJson(json);
            TextContent textContent = new TextContent();
            textContent.index =1;
            textContent.text ="成功签到";
            textContent.rawText ="您已获得<hushibiji:amount>积分";
            textContent.imageUrls = Arrays.asList(amount);
            textContent.spannedText = ResponseParser.highlightText(textContent.imageUrls,textContent.rawText);
            response.textContent =textContent;
            return response;
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showNetworkError(activity);
        }

        public void handleResponse(BaseResponse response){
            // The check runs on every reply, but only a success saves the text content and reloads
            // the summary, which disables the button and updates the balance.
            ResponseChecker.check(activity,response);
            if (ResponseChecker.isSuccess(response)){
                ContentSaver.saveIfValid(activity,response.textContent);
                //当签到成功后刷新数据
                refreshData();
            }
        }

    };

    View.OnClickListener taskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the IntegralTask set in bindTaskItem.
            IntegralTask bean = (IntegralTask) v.getTag();
            if (bean !=null){
                // A task without an action shows only its detail text. Otherwise the result dialog
                // opens, and bean.finished sets both the label and whether the button navigates.
                // For example, finished true with the publish-topic action gives "去发布" and a
                // navigating button, while finished false gives "已完成" and a grey button that only
                // closes.
                if (TextUtils.isEmpty(bean.action)){
                    showIntegralTip(bean.detailText);
                }else {
                    // Stays "去完成" when finished is true but the action matches neither known
                    // string.
                    String text ="去完成";
                    if (bean.finished){
                        if("action://publishtopic".equals(bean.action)){
                            text ="去发布";
                        }else if("action://useraccount".equals(bean.action)){
                            text ="去完善";
                        }
                    }else {
                        text ="已完成";
                    }
                    showSignInResultDialog(bean.detailText,text,bean.finished,bean.action);
                }
            }
        }
    };
    /* 刷新签到界面数据 */
    SigninCallback signInDataCallback = new SigninCallback() {

        @Override
        public void onResponse(Object integral) {
            handleSignInData((SignInData) integral);
        }

        // Failures of the summary load are not reported to the user.
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Stops the pull spinner after the summary request, whether it was started by a pull
            // or by initData.
            swipeRefreshLayout.setRefreshing(false);
        }

        public void handleSignInData(SignInData data){
            ResponseChecker.check(activity,data);
            // Only a successful summary is bound; otherwise the views keep their previous values.
            if (ResponseChecker.isSuccess(data)){
                bindSignInData(data);
            }
        }
    };
    //绑定任务项
    private void bindTaskItem(View itemView,IntegralTask bean){
        //绑定数据
        ImageView imageView = itemView.findViewById(R.id.item_sign_in_list_iv_icon);
        TextView titleText = itemView.findViewById(R.id.item_sign_in_list_tv_title);
        TextView contentText = itemView.findViewById(R.id.item_sign_in_list_tv_content);
        TextView integralText = itemView.findViewById(R.id.item_sign_in_list_tv_integral);
        ImageLoader.loadGreyImage(imageView,bean.icon);
        titleText.setText(bean.title);
        contentText.setText(bean.subTitle);
        integralText.setText("+"+bean.integral);
        // The tag and listener let taskClickListener recover this task when the row is tapped.
        itemView.setTag(bean);
        itemView.setOnClickListener(taskClickListener);
    }
    //添加Task
    private void addTaskView(int type,View itemView){
        // Type 1 goes to the daily list, 2 to the new-user list and 3 to the other list. A row of
        // any other type is cached but added to no layout.
        switch (type){
            case 1:
                //每日
                taskDayLayout.addView(itemView);
                break;
            case 2:
                taskNewLayout.addView(itemView);
                break;
            case 3:
                taskOtherLayout.addView(itemView);
                break;
        }
    }
    /**
     * 更新详情
     */
    private void bindSignInData(SignInData signInData){
        if (signInData ==null)return;
        // 签到统计信息
        detailUrl = signInData.signInDetail;
        // Marks the signed days on the month grid that initData set up.
        cellMonthLayout.setTodaySignIn(signInData.signInDates);
        // When account is null, the balance, button and streak tip keep their previous values.
        if (signInData.account !=null){
            updateIntegral(signInData.account.accountIntegral);//更新积分
            updateSignInButton(signInData.account.todaySignedIn, signInData.account.todayCanReceive);//更新签到按钮
            updateContinuousDays(signInData.account.continueDays,signInData.account.tomorrowCanReceive);
        }
        // A null or empty task list changes nothing, so rows bound earlier stay as they were.
        int size = ListUtil.isNotEmpty(signInData.tasks)?signInData.tasks.size():0;
        if (size>0){
            //绑定任务item
            for(IntegralTask bean:signInData.tasks){
                //复用View
                View itemView = itemViewCache.get(bean.taskKey);
                // A cached row is rebound in place and keeps its position in its list.
                if (itemView !=null){
                    //复用
                    bindTaskItem(itemView,bean);
                }else {
                    //添加View
                    itemView = layoutInflater.inflate(R.layout.item_sign_in_list,null);
                    //绑定
                    bindTaskItem(itemView,bean);
                    //添加到布局并缓存
                    addTaskView(bean.type,itemView);
                    // Cached only after it is added, so the next refresh finds it and does not add
                    // a duplicate.
                    itemViewCache.put(bean.taskKey,itemView);
                }
            }

        }
    }

}
