/*
 * Manual-entry screen for a blood pressure reading, with three fields for systolic, diastolic and
 * pulse and an image grid handled through BasePublishImgGridFragment. On submit it checks that all
 * fields are filled and that at least one image is selected, then shows loading and uploads the
 * selected images. When the upload succeeds it returns the trimmed values and the comma-joined
 * image list with RESULT_OK. It uses the same extra keys that the Bluetooth screen reads in
 * onActivityResult.
 */
package com.melleno.android.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.base.BasePublishImgGridFragment;
import com.melleno.android.utils.BleBloodPressureManager;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

public class BloodPressureInputFragment extends BasePublishImgGridFragment {
    private EditText systolicInput;
    private EditText diastolicInput;
    private EditText pulseInput;

    private TextView systolicTip;
    private TextView diastolicTip;
    private TextView pulseTip;

    private TextView submitButton;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_blood_pressure_input, container, false);
    }

    @Override
    public void initViews() {
        setTitle("", true);
        super.initViews();

        systolicInput = findView(R.id.fg_blood_input_tv_has_data_1);
        diastolicInput = findView(R.id.fg_blood_input_tv_has_data_2);
        pulseInput = findView(R.id.fg_blood_input_tv_has_data_3);

        systolicTip = findView(R.id.fg_blood_input_tv_has_data_1_tip);
        diastolicTip = findView(R.id.fg_blood_input_tv_has_data_2_tip);
        pulseTip = findView(R.id.fg_blood_input_tv_has_data_3_tip);

        // Each watcher shows its field's tip only while the field's text is empty. The text is not
        // trimmed here, so a space hides the tip even though validation still rejects the field.
        systolicInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                systolicTip.setVisibility(TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });

        diastolicInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                diastolicTip.setVisibility(TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });

        pulseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pulseTip.setVisibility(TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });

        submitButton = findView(R.id.fg_blood_pressure_input_tv_btn);
        submitButton.setText("");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first failed check; validateInput has already shown that check's
                // toast.
                if (!validateInput()) return;

                showLoading();

                // With images selected, the result waits for onUploadSuccess; without images it
                // returns at once with no image extra.
                if (hasSelectedImages()) {
                    uploadImages(getImagePaths());
                } else {
                    returnResult(null);
                }
            }
        });
    }

    /**
     * Fills the first three slots in the order systolic, diastolic, pulse, the same order in which
     * the Bluetooth screen shows them.
     */
    private void returnResult(List<String> uploadUrls) {
        String[] resultDatas = new String[BleBloodPressureManager.DATA_COUNT];
        resultDatas[0] = systolicInput.getText().toString().trim();
        resultDatas[1] = diastolicInput.getText().toString().trim();
        resultDatas[2] = pulseInput.getText().toString().trim();

        Intent intent = new Intent();
        intent.putExtra("resultDatas", resultDatas);

        // Appends a comma after each entry and then deletes the last one; for example, [a, b]
        // becomes "a,b". The emptiness check keeps deleteCharAt away from an empty builder, and a
        // null or empty list sets no image extra.
        if (ListUtil.isNotEmpty(uploadUrls)) {
            StringBuilder sb = new StringBuilder();
            for (String url : uploadUrls) {
                sb.append(url);
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            intent.putExtra("resultImages", sb.toString());
        }

        activity.setResult(Activity.RESULT_OK, intent);
        notifyBackClick();
    }

    /**
     * Checks in this order: the three fields must not be blank after trimming, and then at least
     * one image must be selected. It returns false at the first failure.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(systolicInput.getText().toString().trim())) {
            ToastUtils.showShort(activity, "");
            return false;
        }

        if (TextUtils.isEmpty(diastolicInput.getText().toString().trim())) {
            ToastUtils.showShort(activity, "");
            return false;
        }

        if (TextUtils.isEmpty(pulseInput.getText().toString().trim())) {
            ToastUtils.showShort(activity, "");
            return false;
        }

        if(!hasSelectedImages()){
            ToastUtils.showShort(activity, "请至少上传一张图片");
            return false;
        }

        return true;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.fg_blood_pressure_input_recyclerView;
    }

    @Override
    public int getMaxImageCount() {
        // Limits the image grid to two images.
        return 2;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    /**
     * Passes the list reported by the upload to returnResult as the image entries.
     */
    @Override
    public void onUploadSuccess(List<String> paths) {
        returnResult(paths);
    }

    @Override
    public void onUploadFailed() {

    }
}
