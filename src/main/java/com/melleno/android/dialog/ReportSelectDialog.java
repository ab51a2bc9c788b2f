/*
 * Bottom sheet for reporting a target, with six preset reason rows, an 'other' row and cancel.
 * showReport stores the target ID and type, then shows the sheet. A preset row uses its own text
 * as the reason, while 'other' opens a ReportInputDialog for typed text. Both paths end in
 * submitReport, which posts the target ID, type and reason through a CourseRequests instance and
 * shows a toast on success. showReport must run before any option is clicked, because these shared
 * fields are read when the request is built.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;
import com.zhy.http.okhttp.HttpMethodInterface;

import okhttp3.Call;

public class ReportSelectDialog extends BaseDialog {

    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView option5;
    private TextView option6;
    private TextView optionOther;
    private TextView cancelButton;
    private ReportInputDialog reportInputDialog;
    private String reportTargetId;
    private int reportTargetType;
    private String reportContent;
    /**
     * Assigned in initView during the base constructor; it must keep having no initializer, or
     * Java would reset it afterwards.
     */
    private CourseRequests requestManager;


    public ReportSelectDialog(Context context) {
        super(context, R.layout.dialog_report_select, R.style.bottomPopDialog);
    }

    @Override
    public void initView(View contentView) {
        option1 = ((TextView) contentView.findViewById(R.id.dialog_report_select_report_1));
        option2 = ((TextView) contentView.findViewById(R.id.dialog_report_select_report_2));
        option3 = ((TextView) contentView.findViewById(R.id.dialog_report_select_report_3));
        option4 = ((TextView) contentView.findViewById(R.id.dialog_report_select_report_4));
        option5 = ((TextView) contentView.findViewById(R.id.dialog_report_select_report_5));
        option6 = ((TextView) contentView.findViewById(R.id.dialog_report_select_report_6));
        optionOther = ((TextView) contentView.findViewById(R.id.dialog_report_select_report_other));
        cancelButton = ((TextView) contentView.findViewById(R.id.dialog_select_img_cancel));
        option1.setOnClickListener(new ReportSelectClickListener());
        option2.setOnClickListener(new ReportSelectClickListener());
        option3.setOnClickListener(new ReportSelectClickListener());
        option4.setOnClickListener(new ReportSelectClickListener());
        option5.setOnClickListener(new ReportSelectClickListener());
        option6.setOnClickListener(new ReportSelectClickListener());
        optionOther.setOnClickListener(new ReportSelectClickListener());
        cancelButton.setOnClickListener(new ReportSelectClickListener());
        requestManager = new CourseRequests(CacheManager.getInstance(context));
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(layoutParams);
    }

    class ReportSelectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The sheet closes first, so cancel, which has no case, just closes it.
            hide();
            switch (v.getId()) {
                case R.id.dialog_report_select_report_1:
                case R.id.dialog_report_select_report_2:
                case R.id.dialog_report_select_report_3:
                case R.id.dialog_report_select_report_4:
                case R.id.dialog_report_select_report_5:
                case R.id.dialog_report_select_report_6:
                    TextView tv = (TextView) v;
                    // The reason sent is the label text shown on the row.
                    reportContent = tv.getText().toString();
                    submitReport();
                    break;
                case R.id.dialog_report_select_report_other:
                    // Creates the input dialog only if none is kept, then shows it;
                    // ReportInputDialog.show clears its box each time.
                    createReportInputDialog();
                    reportInputDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    private void createReportInputDialog() {
        if (reportInputDialog == null) {
            // An anonymous subclass sends the typed text back into this sheet's shared report
            // fields.
            reportInputDialog = new ReportInputDialog(context) {
                @Override
                public void onReportSubmit(String content) {
                    reportContent = content;
                    submitReport();
                    // Dropping the instance after a submit makes the next 'other' tap build a
                    // fresh one, while a cancelled input dialog is kept and reused. The input
                    // dialog's own hide still runs after this returns, since it holds its own
                    // reference.
                    reportInputDialog = null;
                }
            };
        }
    }

    /**
     * Target ID and type persist until the next call, so a later report without showReport reuses
     * them.
     */
    public void showReport(String targetId, int type) {
        reportTargetId = targetId;
        reportTargetType = type;
        show();
    }

    /**
     * Overrides the base release without calling it. The hide and the clearing of fields happen
     * only while dialog is non-null, whereas the flush of pending request URLs runs on every call.
     */
    @Override
    public void release() {
        if (dialog != null) {
            hide();
            dialog = null;
            reportInputDialog = null;
        }
        if (requestManager != null) {
            requestManager.flushPendingUrls();
        }
    }

    private void submitReport() {
        // The request parameters come from the three shared fields, and reportCallback receives
        // the response.
        String reportUrl = ApiUrls.reportsUrl;
        requestManager.send(HttpMethodInterface.METHOD_POST, false, reportUrl, reportUrl,
                requestManager.paramBuilder.resourceRemarkParams(reportTargetId, reportTargetType, reportContent),
                reportCallback);
    }


    /**
     * As a field initializer this is set only after the base constructor finishes, which is early
     * enough because it is used only on clicks.
     */
    BaseResponseCallback reportCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            // ResponseChecker gets the response first, and the confirmation toast appears only on
            // success.
            ResponseChecker.handle(context, response);
            if (ResponseChecker.isSuccess(response)) {
                ToastUtils.showToast(context, "已举报");
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };


}
