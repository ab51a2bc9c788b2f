/*
 * Binds a user's own note into the main note card layout, which initViews reshapes once. The feed
 * header, share area and like area are hidden, the talk header with its time and delete icon is
 * shown, and the comments block is right-aligned. Each bind fills the optional image grid, the
 * time, the counter, the title and the circle label. setImageIndex and setRecycledPool configure
 * the nested grid in the same way as the feed card does.
 */
package com.melleno.android.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.at.TagTextView;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.data.RecyclerLayoutHelper;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ViewUtils;

public class UserTalkViewHolder extends BaseViewHolder<NoteItem2> {

    private RecyclerLayoutHelper imageAdapter;

    public TextView timeView;
    public ImageView deleteIcon;
    public TagTextView titleView;
    public ImageView commentsIcon;
    public TextView commentsCount;
    public RecyclerView imagesList;
    public TextView circleLabel;
    public UserTalkViewHolder(View itemView) {
        super(itemView);
    }



    @Override
    public void initViews(View itemView) {
        // The layout changes are made once per holder here, not on each bind, so every item bound
        // to this holder shares the same shape.
        findView(R.id.item_main_top).setVisibility(View.GONE);
        findView(R.id.item_user_talk_top).setVisibility(View.VISIBLE);
        timeView = findView(R.id.item_user_talk_top_time);
        deleteIcon = findView(R.id.item_user_talk_top_delete);

        circleLabel = findView(R.id.item_main_img_circle);

        titleView = findView(R.id.item_main_middle_title);
        titleView.setTagColor(TagTextView.getWhiteLightColor(itemView.getContext()));
        titleView.setMaxLines(4);
        findView(R.id.item_main_bottom_ll_share).setVisibility(View.GONE);
        findView(R.id.item_main_bottom_ll_zan).setVisibility(View.GONE);
        ((LinearLayout) findView(R.id.item_main_bottom_ll_comments)).setGravity(Gravity.RIGHT);
        commentsIcon = findView(R.id.item_main_bottom_iv_comments);
        commentsCount = findView(R.id.item_main_bottom_tv_comments);
        imagesList = findView(R.id.item_main_img_more_recyclerview);
        imagesList.setVisibility(View.GONE);
        imagesList.setFocusable(false);
        // The grid helper stays attached to this RecyclerView for the life of the holder.
        imageAdapter = new RecyclerLayoutHelper(itemView.getContext(), imagesList);

    }


    public void setRecycledPool(RecyclerView.RecycledViewPool pool){
        imagesList.setRecycledViewPool(pool);
    }

    public void setImageIndex(int index){
        imageAdapter.setContentWidth(index);
    }

    @Override
    public void bindData(NoteItem2 item, int position) {

        // A type of 0 hides the grid; any other type passes the media, the type and 2 to the
        // helper.
        if (item.type != 0) {
            imagesList.setVisibility(View.VISIBLE);
            imageAdapter.bindImages(item.medias, item.type,2);
        }
        else {
                imagesList.setVisibility(View.GONE);
            }

        timeView.setText(item.createdAt);
        // Unlike the feed card, a count of zero is still formatted as a number rather than
        // replaced by a label.
        commentsCount.setText(TextFormatUtil.formatCount(item.likeCount));

        ViewUtils.setNoteTitle(titleView, item);

        // Only the name is checked here, so an address with a name but no id still shows its
        // label.
        if (item.address == null || TextUtils.isEmpty(item.address.name))
            circleLabel.setVisibility(View.GONE);
        else {
            circleLabel.setVisibility(View.VISIBLE);
            circleLabel.setText(item.address.name);
        }

    }

}
