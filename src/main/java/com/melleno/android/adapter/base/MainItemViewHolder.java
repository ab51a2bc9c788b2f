/*
 * Binds a feed note into its card: a header with avatar and verified name, an optional circle
 * label, the title, an image grid, two counters and topic tags. Strings and colours are read once
 * in initViews, so each bind only sets text, colour and visibility. An adapter can call setMode
 * before binding to choose the talk-header and share-area variant. setImageIndex and
 * setRecycledPool configure the nested image grid. updateZan can also be called on its own to
 * refresh the like icon and counter without a full rebind.
 */
package com.melleno.android.adapter.base;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.at.TagTextView;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.data.RecyclerLayoutHelper;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ViewUtils;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.MyMaskImageView;
import com.melleno.android.view.SmallBang;
import com.melleno.android.view.TopicTagsLayout;
import com.melleno.android.view.UserNameAndVerifyView;

public class MainItemViewHolder extends BaseViewHolder<NoteItem2> {
    private final int maxRows = 3;
    /**
     * Selects the variant in updateTalkHeader: 1 hides the talk header, 2 shows it with the time,
     * and 3 makes the share area invisible. Any other value leaves those views as they were.
     */
    private int talkMode = 1;
    private String commentLabel;
    private String likeLabel;
    private int accentColor;
    private int greyColor;
    private RecyclerLayoutHelper imageAdapter;
    public TextView circleLabel;
    public View topView;
    public UserNameAndVerifyView userNameView;
    public CircleImageView topIcon;
    public TextView hospitalView;
    public TextView timestampView;
    public TagTextView titleView;
    public LinearLayout shareLayout;
    public MyMaskImageView shareButton;
    public MyMaskImageView commentsButton;
    public MyMaskImageView zanButton;
    public TextView commentsCount;
    public TextView zanCount;
    public LinearLayout zanLayout;
    public TextView talkTimeView;
    public RecyclerView moreImagesList;
    public SmallBang bangAnimator;
    public TopicTagsLayout tagsLayout;

    public MainItemViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void initViews(View itemView) {
        commentLabel = context.getString(R.string.comment);
        likeLabel = context.getString(R.string.give_a_like);
        accentColor = ContextCompat.getColor(context, R.color.common_color);
        greyColor = ContextCompat.getColor(context, R.color.grey_normal_color);

        tagsLayout = findView(R.id.item_main_img_more_topicTas);
        tagsLayout.setVisibility(View.GONE);

        circleLabel = findView(R.id.item_main_img_circle);
        topView = findView(R.id.item_main_top);
        topIcon = findView(R.id.item_main_img_top_icon);
        userNameView = findView(R.id.layout_user_name_and_verify);
        hospitalView = findView(R.id.item_main_img_top_hospital);
        timestampView = findView(R.id.item_main_img_top_timestamp);
        titleView = findView(R.id.item_main_middle_title);
        titleView.setTagColor(TagTextView.getWhiteLightColor(itemView.getContext()));
        titleView.setMaxLines(4);

        shareLayout = findView(R.id.item_main_bottom_ll_share);
        shareButton = findView(R.id.item_main_bottom_share);
        commentsButton = findView(R.id.item_main_bottom_iv_comments);
        zanButton = findView(R.id.item_main_bottom_iv_zan);
        ColorUtils.applyCommonMask(context, zanButton);

        commentsCount = findView(R.id.item_main_bottom_tv_comments);
        zanCount = findView(R.id.item_main_bottom_tv_zan);
        zanLayout = findView(R.id.item_main_bottom_ll_zan);
        talkTimeView = findView(R.id.item_user_talk_top_time);
        findView(R.id.item_user_talk_top_delete).setVisibility(View.GONE);

        // Casts the item view's context to Activity, so this holder must be created with a view
        // inflated from an Activity context or the cast throws.
        bangAnimator = SmallBang.attach((Activity) itemView.getContext());
        moreImagesList = findView(R.id.item_main_img_more_recyclerview);
        moreImagesList.setVisibility(View.GONE);
        moreImagesList.setFocusable(false);
        // The grid helper is tied to the nested RecyclerView once here and refilled with media on
        // each bind.
        imageAdapter = new RecyclerLayoutHelper(itemView.getContext(), moreImagesList);

    }

    public void setMode(int mode) {
        this.talkMode = mode;
    }

    public void setImageIndex(int index) {
        // Forwards the value unchanged to the grid helper.
        imageAdapter.setContentWidth(index);
    }

    /**
     * Passing one shared pool lets the nested image lists of many cards reuse each other's item
     * views.
     */
    public void setRecycledPool(RecyclerView.RecycledViewPool pool){
        moreImagesList.setRecycledViewPool(pool);
    }

    @Override
    public void bindData(NoteItem2 item, int position) {

        // A type of 0 hides the grid; any other type shows it and passes the media, the type and 2
        // to the helper.
        if (item.type != 0) {
            moreImagesList.setVisibility(View.VISIBLE);
            imageAdapter.bindImages(item.medias, item.type, 2);
        } else {
            moreImagesList.setVisibility(View.GONE);
        }

        // The label needs a non-null address with both an id and a name. A missing id hides it
        // even when a name is present.
        if (item.address == null || TextUtils.isEmpty(item.address.id) || TextUtils.isEmpty(item.address.name))
            circleLabel.setVisibility(View.GONE);
        else {
            circleLabel.setVisibility(View.VISIBLE);
            circleLabel.setText(item.address.name);
        }


        // Without a user the whole header row is hidden, so a recycled card never shows a previous
        // avatar and name.
        if (item.user != null) {
            topView.setVisibility(View.VISIBLE);
            ImageLoader.loadUserIcon(topIcon, item.user.avatar);
            userNameView.setName(item.user.name);
            userNameView.setVerifyIcon(item.user.verifyType);
        } else {
            topView.setVisibility(View.GONE);
        }


        timestampView.setText(item.timeText);
        ViewUtils.setNoteTitle(titleView, item);
        // A count of zero or below shows the word label instead of a number.
        if (item.likeCount > 0)
            commentsCount.setText(TextFormatUtil.formatCount(item.likeCount));
        else
            commentsCount.setText(commentLabel);

        updateZan(item.liked, item.commentCount);

        // Both branches set visibility explicitly because the holder is reused across items.
        if (com.common.util.ListUtil.isNotEmpty(item.items)) {
            tagsLayout.setVisibility(View.VISIBLE);
            tagsLayout.setData(item.items);
        } else {
            tagsLayout.setVisibility(View.GONE);
        }

        // Receives createdAt, which is shown only in mode 2, while timeText always fills the main
        // timestamp.
        updateTalkHeader(item.createdAt);
    }

    private void updateTalkHeader(String time) {
        switch (talkMode) {
            case 1:
                findView(R.id.item_user_talk_top).setVisibility(View.GONE);
                break;
            case 2:
                findView(R.id.item_user_talk_top).setVisibility(View.VISIBLE);
                talkTimeView.setText(time);
                break;
            case 3:
                // Nothing in this class makes the share area visible again. Once a holder binds in
                // mode 3, the share area stays invisible if the holder is later rebound in another
                // mode.
                this.shareLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The icon always follows liked, but the accent colour on the number appears only when the
     * count is above zero. For example, liked with 5 shows the formatted 5 in accent, while liked
     * with 0 shows the like label in grey.
     */
    public void updateZan(boolean liked, int likeCount) {
        ColorUtils.setZanChecked(zanButton, liked);
        if (likeCount > 0) {
            zanCount.setText(TextFormatUtil.formatCount(likeCount));
            zanCount.setTextColor(liked ? accentColor : greyColor);

        } else {
            zanCount.setText(likeLabel);
            zanCount.setTextColor(greyColor);
        }

    }

    public SmallBang.SmallBangListener bangListener=new SmallBang.SmallBangListener(){

        @Override
        public void onBangStart() {

        }

        @Override
        public void onBangEnd() {

        }
    };
}
