/*
 * Sends an error report for one exam question. initData inflates four reason rows into
 * optionsContainer, giving them codes "1" to "4" by position. On submit, collectSelectedReasons
 * joins the ticked codes. The request goes out only if at least one reason is ticked. It is posted
 * with subjectId, questionId and the trimmed text as request type 5. initViews must run before
 * initData, because it sets inflater and optionsContainer.
 */
package com.melleno.android.fragment.discovery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.KeyboardUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.ChooseMultipleContentView;

import okhttp3.Call;

/** 类说明：题目纠错
 */
public class ExamErrorCorrectionFragment extends BaseNetFragment {

    private EditText contentInput;
    private LinearLayout optionsContainer;
    private StringBuilder reasonBuilder;
    /**
     * Comma-joined codes of the ticked rows, refreshed on every submit press before the request is
     * built.
     */
    private String reasonCodes;
    private String questionId;
    private String subjectId;
    /**
     * A row's code is its index plus one, so "其他问题" gets code "4".
     */
    private final String[] reasonTexts = {"答案不对", "解析不对", "选项不对", "其他问题"};
    private LayoutInflater inflater;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_exam_error_correction, container, false);
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.examinationCorrectionUrl;
    }

    @Override
    public String getRequestUrl() {
        String content = contentInput.getText().toString().trim();
        // The body is built by the API service from both ids, the trimmed text and reasonCodes;
        // the text may be empty.
        return getApiService().examContentParams(subjectId, questionId, content, reasonCodes);
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        String body = getRequestUrl();
        // An empty body stops the request without any message.
        if(TextUtils.isEmpty(body)) return ;
        request(5, cache, tag, tag, body, submitCallback);
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
    @Override
    public void initViews() {
        setTitle("题目纠错", true);
        setRightText("提交", submitClickListener);
        optionsContainer = findView(R.id.activity_input_exam_error_correction_ll);
        contentInput = findView(R.id.activity_input_exam_error_correction_et);
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) contentInput.getLayoutParams();
        // The division runs before the multiplication, in integers: a 1920-pixel screen gives
        // 480*3 = 1440, and 1922 also gives 1440.
        lParams.height = ScreenUtils.getScreenHeight(activity)/4*3;
        contentInput.setLayoutParams(lParams);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void initData() {
        addReasonViews();
    }

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.toolbar_tv_right) {
                // The reasons are read again on each press, so unticking everything before a
                // second press blocks the submit.
                reasonCodes = collectSelectedReasons();
                if(TextUtils.isEmpty(reasonCodes)){
                    ToastUtils.showToast(activity, "您还未选择错误原因");
                    return;
                }
                onRequestResult(false, getRequestTag());
            }
        }
    };

    BaseResponseCallback submitCallback = new BaseResponseCallback() {
        @Override
        public void onError(Call call, Exception e) {

        }
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse baseResponse) {
            ResponseChecker.showMessage(activity, baseResponse);
            if (ResponseChecker.isSuccess(baseResponse)) {
                ToastUtils.showToast(activity, "纠错意见反馈成功");
                KeyboardUtils.hideKeyboard(activity, contentInput);
                notifyBackClick();
            }
        }
    };
    /**
     * Reuses one builder, cleared on each call. If rows with codes 1 and 3 are ticked, it builds
     * "1,3," and then drops the last comma to return "1,3"; with nothing ticked it returns an
     * empty string.
     */
    private String collectSelectedReasons() {
        int childCount;
        ChooseMultipleContentView itemView;
        StringBuilder selectedReasons = this.reasonBuilder;
        if(selectedReasons==null){
            selectedReasons = new StringBuilder();
            this.reasonBuilder = selectedReasons;
        }else{
            selectedReasons.delete(0, selectedReasons.length());
        }
        childCount = optionsContainer.getChildCount();
        for(int i = 0; i < childCount; i++){
            itemView = (ChooseMultipleContentView) optionsContainer.getChildAt(i);
            // The cast assumes every child is a ChooseMultipleContentView, which holds while
            // addReasonViews is the only code filling the container.
            if(itemView!=null && itemView.isChecked()){
                selectedReasons.append(itemView.getType());
                selectedReasons.append(",");
            }
        }
        int len = selectedReasons.length();
        if(len>0){
            selectedReasons = selectedReasons.deleteCharAt(len-1);//delete the last comma
        }
        return selectedReasons.toString();
    }

    private void addReasonViews() {
        ChooseMultipleContentView view;
        for(int i = 0; i < reasonTexts.length; i++){
            view = (ChooseMultipleContentView) inflater.inflate(R.layout.item_choose_multiple_content, optionsContainer, false);
            view.setText(reasonTexts[i]);
            view.setType("" +(i + 1));
            // The last row hides its divider line.
            if(i==reasonTexts.length-1){
                view.setLineVisibility(View.GONE);
            }
            optionsContainer.addView(view);
        }
    }
}
