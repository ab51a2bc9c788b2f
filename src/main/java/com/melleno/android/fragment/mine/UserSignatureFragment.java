/*
 * Edits the user's signature in an EditText that is half the screen tall, and hands the text back
 * when the toolbar's "保存" action is tapped. setSignature must be called before initViews for the
 * text to be prefilled; the cursor is placed at its end. Saving does nothing unless backListener
 * is set, and backListener is cast to TextListener.
 */
package com.melleno.android.fragment.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.listener.TextListener;
import com.melleno.android.utils.ScreenUtils;

public class UserSignatureFragment extends BaseNewFragment implements View.OnClickListener {
    private EditText signatureEdit;
    /**
     * Starts empty so that setSelection(signature.length()) places the cursor at 0 when
     * setSignature was never called.
     */
    private String signature ="";

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_user_signature,viewGroup,false);
    }

    @Override
    public void initViews() {
        setTitle("个性签名",true);
        setRightText("保存",this);
        signatureEdit = findView(R.id.fragment_user_signature_content);
        // Height is half of ScreenUtils.getScreenHeight; for example, a 1920-pixel screen gives
        // 960.
        signatureEdit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtils.getScreenHeight(activity)/2));
        signatureEdit.setText(signature);
        signatureEdit.setSelection(signature.length());

    }

    public void setSignature(String signature){
        this.signature = signature;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The right toolbar text was registered with this listener in initViews.
        if (id== R.id.toolbar_tv_right){
            submitSignature();
        }
    }
    //提交
    private void submitSignature(){
        if (backListener !=null){
            TextListener textListener = (TextListener) backListener;
            textListener.onText(signatureEdit.getText().toString());
        }
    }
}
