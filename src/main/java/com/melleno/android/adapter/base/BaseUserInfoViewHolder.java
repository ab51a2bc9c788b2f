/*
 * Base holder for user rows: it looks up the shared user-info row views once and puts them in a
 * neutral state, and subclasses cast the bound Object and fill the views in. A subclass that
 * overrides initViews has to call super first, so these fields are set before its own work runs.
 */
package com.melleno.android.adapter.base;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.UserNameAndVerifyView;

public abstract  class BaseUserInfoViewHolder extends BaseViewHolder<Object> {
    public CircleImageView avatarView;
    public TextView descView;
    public UserNameAndVerifyView userNameView;
    public TextView idView;
    public TextView fromView;
    public TextView actionButton;
    public View lineView;
    public RelativeLayout contentLayout;

    public BaseUserInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        contentLayout = findView(R.id.item_user_info_rl_content);
        avatarView =  findView(R.id.item_user_info_icon);
        userNameView = findView(R.id.layout_user_name_and_verify);
        idView =  findView(R.id.item_user_info_tv_id);
        descView =  findView(R.id.item_user_info_tv_desc);
        fromView =  findView(R.id.item_user_info_tv_from);
        actionButton =  findView(R.id.item_user_info_tv_btn);
        lineView =  findView(R.id.item_user_info_line);

        // The action button starts blank, and the description, from and divider views start
        // hidden; a subclass bind has to make them visible again when it has content for them.
        actionButton.setText("");
        descView.setVisibility(View.GONE);
        fromView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);

    }

    /**
     * Static, so an adapter can inflate the matching layout before any holder exists.
     */
    public static int getLayoutResId(){
        return R.layout.item_user_info;
    }
}
