/*
 * Lets the user write a new note on an exam or edit an existing one, then returns the saved text
 * to the caller. initViews reads the ids, the action and any existing text from the launching
 * intent, and pre-fills the field when editing. The toolbar save click rejects blank input and
 * calls submitNote, which sends a POST for an add or a PUT for an edit. On success, saveCallback
 * shows a toast, hides the keyboard and finishes with RESULT_OK. The action field decides the URL,
 * the parameters, the HTTP method and the toast text.
 */
package com.melleno.android.activity.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.KeyboardUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.zhy.http.okhttp.HttpMethodInterface;

import okhttp3.Call;

public class InputExamNoteActivity extends BaseNewSwipeActivity {

    /**
     * Intent keys: callers put the ids, the action and the existing content under these, and read
     * the saved text back under EXTRA_NOTES_RESULT.
     */
    public static final String EXTRA_EXAM_ID = "examId",
    EXTRA_STORE_ID="storeId",EXTRA_SECTION_ID="sectionId",
    EXTRA_NOTES_RESULT="notesResult",EXTRA_NOTES_ID="notesId",
    EXTRA_NOTES_ACTION="notesAction",EXTRA_NOTES_CONTENT="notesContent";

    private static final int MAX_CONTENT_LENGTH = 150;

    private EditText contentEditText;
    /**
     * Filled from the intent in initViews. storeId, sectionId and examId are used only for an add,
     * and notesId only for an edit.
     */
    private String storeId,sectionId,examId,notesId,notesContent;

    /**
     * Overwritten in initViews from EXTRA_NOTES_ACTION, which falls back to ACTION_ADD when the
     * extra is absent.
     */
    private int action=ACTION_ADD;
    public static final int ACTION_ADD=1,ACTION_EDIT=2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_exma_note);
    }


    @Override
    public void initData() {

    }


    @Override
    public boolean shouldAttachFragment() {
        return false;
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    /**
     * The list URL is used for an add and the alt URL for an edit; any other action value returns
     * an empty string.
     */
    private String getActionUrl()
    {
        String url="";
        switch (action)
        {
            case ACTION_ADD:
                url= ApiUrls.examinationNotesListUrl;
                break;
            case ACTION_EDIT:
                url= ApiUrls.examinationNotesAltUrl;
                break;
        }

        return url;
    }


    /**
     * The text is trimmed first, so "  abc " is sent as "abc". An action other than ACTION_ADD or
     * ACTION_EDIT leaves the result as an empty string.
     */
    private String buildRequestParams()
    {
        String params="";
        String content=contentEditText.getText().toString().trim();

        switch (action)
        {
            case ACTION_ADD:
                params= getSettings().storeSectionExamParams(storeId,sectionId,examId,content);
                break;
            case ACTION_EDIT:
                params= getSettings().notesParams(notesId,content);
                break;
        }
        return params;
    }


    private void submitNote()
    {
        String params=buildRequestParams();
        // An empty params string, for example from an unknown action value, means no request is
        // sent.
        if(TextUtils.isEmpty(params)) return;

        switch (action)
        {
            case ACTION_ADD:
                // The url is passed twice; an add is a POST and an edit a PUT.
                request(HttpMethodInterface.METHOD_POST,false,getActionUrl(),getActionUrl(),params,saveCallback);
                break;
            case ACTION_EDIT:
                request(HttpMethodInterface.METHOD_PUT,false,getActionUrl(),getActionUrl(),params,saveCallback);
                break;
        }
    }


    /**
     * The field is read again when the response arrives, and trimmed the same way as the text that
     * was sent.
     */
    private void finishWithResult()
    {
        String text=contentEditText.getText().toString().trim();

        Intent intent=new Intent();
        intent.putExtra(EXTRA_NOTES_RESULT,text);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void initViews() {
        setToolbarTitle("笔记",true);
        setRightText("保存",saveClickListener);

        if(getIntent()!=null)
        {
            storeId=getIntent().getStringExtra(EXTRA_STORE_ID);
            sectionId=getIntent().getStringExtra(EXTRA_SECTION_ID);
            examId=getIntent().getStringExtra(EXTRA_EXAM_ID);
            notesId=getIntent().getStringExtra(EXTRA_NOTES_ID);
            action=getIntent().getIntExtra(EXTRA_NOTES_ACTION,ACTION_ADD);
            notesContent= getIntent().getStringExtra(EXTRA_NOTES_CONTENT);
        }

        View rootView= findView(R.id.activity_input_exam_note_rootView);
        rootView.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));

        contentEditText= findView(R.id.activity_input_exam_note_et);

        // Pre-fills only in edit mode when there is text. Moving the selection to the text length
        // puts the cursor at the end, so 12 characters put it at position 12.
        if(action==ACTION_EDIT&&!TextUtils.isEmpty(notesContent))
        {
            contentEditText.setText(notesContent);
            contentEditText.setSelection(notesContent.length());
        }

    }

    View.OnClickListener saveClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only clicks on the toolbar's right-hand text view lead to a save.
            if(v.getId()==R.id.toolbar_tv_right)
            {
                String content=contentEditText.getText().toString().trim();
                // Because the text is trimmed, input made only of spaces counts as empty and shows
                // the prompt instead of being sent.
                if(TextUtils.isEmpty(content))
                {
                    ToastUtils.showToast(activity,"请输入笔记内容");
                    return;
                }

                submitNote();
            }
        }
    };


    /**
     * Handles the response to both the add and the edit request.
     */
    BaseResponseCallback saveCallback=new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(BaseResponse response)
        {
            // The server's message is shown before the success check, so it also appears when the
            // request fails.
            ResponseChecker.showResponseMessage(activity,response);

            if (ResponseChecker.isSuccess(response))
            {
                String msg=action==ACTION_ADD?"已增加笔记":"已修改笔记";
                ToastUtils.showToast(activity,msg);

                // The keyboard is hidden while the field is still attached, before finish() closes
                // the screen.
                KeyboardUtils.hideKeyboard(activity,contentEditText);
                finishWithResult();
            }
        }
    };



}
