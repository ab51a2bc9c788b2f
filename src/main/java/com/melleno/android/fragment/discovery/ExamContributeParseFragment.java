/*
 * Posts a user-written explanation for an exam question. The caller sets contributeId and sourceId
 * before submit. The toolbar submit button rejects empty or whitespace-only text; otherwise
 * onRequestResult builds the body through getRequestUrl and posts it to
 * examinationDevoteResolveUrl as request type 5. On success a toast shows and the screen closes
 * through notifyBackClick, which hides the keyboard first.
 */
package com.melleno.android.fragment.discovery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.data.CacheManager;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.KeyboardUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import okhttp3.Call;

/** 类说明：贡献解析
 */
public class ExamContributeParseFragment extends BaseNetFragment {

    private EditText contentInput;
    private String sourceId;
    private String contributeId;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_exam_contribute_parse, container, false);
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.examinationDevoteResolveUrl;
    }

    @Override
    public String getRequestUrl() {
        String content = contentInput.getText().toString().trim();
        return CacheManager.getInstance(activity).getParamBuilder().storeExamContentParams(contributeId, sourceId, content);
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        String body = getRequestUrl();
        // The tag serves as both URL and request key; the cache flag from the caller is passed
        // through, and submit passes false.
        request(5, cache, tag, tag, body, parseCallback);
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
    public void setContributeId(String contributeId) {
        this.contributeId = contributeId;
    }
    @Override
    public void initViews() {
        setTitle("贡献解析", true);
        setRightText("提交", submitClickListener);
        contentInput = findView(R.id.fragment_input_exam_contribute_parse_et);
    }

    @Override
    public void initData() {

    }

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.toolbar_tv_right) {
                // The text is trimmed first, so input made only of spaces counts as empty.
                if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                    ToastUtils.showToastResource(activity, R.string.contribution_parse_hint);
                } else {
                    onRequestResult(false, getRequestTag());
                }
            }
        }
    };

    BaseResponseCallback parseCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(BaseResponse baseResponse) {
            ResponseChecker.showMessage(activity, baseResponse);
            // On failure the server message shows and the screen stays open with the text kept.
            if (ResponseChecker.isSuccess(baseResponse)) {
                ToastUtils.showToastResource(activity, R.string.contribution_parse_success);
                notifyBackClick();
            }
        }
    };

    @Override
    public void notifyBackClick() {
        KeyboardUtils.hideKeyboard(activity, contentInput);
        super.notifyBackClick();
    }
}
