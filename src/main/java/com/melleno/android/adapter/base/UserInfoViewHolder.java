/*
 * Fills the shared user row from an ElementBean: the description, the verified name, the action
 * button from the relation, the avatar, and a gender line placed in the id slot.
 */
package com.melleno.android.adapter.base;

import android.text.TextUtils;
import android.view.View;

import com.melleno.android.bean.ElementBean;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ProfileViewUtils;
import com.melleno.android.utils.ToastUtils;

public class UserInfoViewHolder extends BaseUserInfoViewHolder {

    public UserInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        super.initViews(itemView);
    }


    @Override
    public void bindData(Object obj, int position) {
        // The base class binds Object, so any item that is not an ElementBean throws here.
        ElementBean item = (ElementBean)obj;


        // Visibility is set on both branches, so a recycled row never keeps a description from a
        // previous user.
        if (TextUtils.isEmpty(item.desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(item.desc);
        }

        userNameView.setName(item.name);
        userNameView.setVerifyIcon(item.verifyType);

        // The action button is configured from the item's relation value by the helper.
        ToastUtils.bindFollowButton(context, item.relation, actionButton);

        ImageLoader.loadUserIcon(avatarView, item.avatar);
        ProfileViewUtils.setGenderText(idView, item.gender);


    }


}
