/*
 * Guide dialog that reuses the confirm-dialog base with its own layout. It has a scrollable body
 * sized to part of the screen height, a guide text with its heading phrase highlighted, and its
 * own window animation.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;

/**
 * 描述：问答指引对话框
 */
public class QaGuideDialog extends DeleteConfirmDialog {

    private ScrollView rootView;
    /**
     * 禁止的提问
     */
    private TextView contentText;

    private static final String HIGHLIGHT_TEXT = "问答禁止这些提问：";

    public QaGuideDialog(Context context) {
        super(context, R.layout.dialog_qa_guide);
    }

    @Override
    public void initView(View view) {
        // The parent's view setup runs before this dialog's own additions.
        super.initView(view);
        rootView = view.findViewById(R.id.dialog_qa_guide_rootView);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // The division runs first, in integers, before multiplying by 2.5: a 1922-pixel screen
        // gives 1922 / 4 = 480, then 480 × 2.5 = 1200, about 62.5 percent of the height.
        layoutParams.height = (int) (ScreenUtils.getScreenHeight(context) / 4 * 2.5);
        rootView.setLayoutParams(layoutParams);
        contentText = view.findViewById(R.id.dialog_qa_guide_content);

        String guideText = context.getResources().getString(R.string.QA_guide_tip);
        // Highlights HIGHLIGHT_TEXT inside the guide string loaded from resources.
        SpannableString result = ToastUtils.highlightText(context, guideText, HIGHLIGHT_TEXT);
        contentText.setText(result);
    }

    @Override
    public int getWindowAnimations() {
        return R.style.popupSweetAnim;
    }

}
