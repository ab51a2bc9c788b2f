/*
 * Binds one comment, a NewsItem, into a list row: avatar, name with verify icon, hospital/floor
 * line, content, optional quoted origin, attachment title, first image and like counter.
 * onFinishInflate finds the children, caches colours and sizes the image to a square a third of
 * the screen wide. setData then fills the children and installs click handlers that capture the
 * item. The row tap, the long press and the like tap each first check experience mode and, when a
 * listener is set, login, before they call the AnswerListener from setTopicCommentOperaListener.
 * Every optional section is shown or hidden, and its handler set or cleared, on each bind.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.bean.NewsItem;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.listener.AnswerListener;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.NewsTextUtils;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;

/**
 * 全部评论的item视图
 */

public class CommentListNewItemView extends LinearLayout {
    private Context context;
    private MyLineView lineView;
    private CircleImageView avatarView;
    private UserNameAndVerifyView userNameView;
    private TextView hospitalView;
    private TextView contentView;
    private View originContentLayout;
    private TextView originContentView;
    private ImageView attachImageView;
    private TextView attachTextView;
    private View zanLayout;
    /**
     * Public fields; setZanState is the method that updates the icon and the count together.
     */
    public TextView zanCountView;
    public MyMaskImageView zanIconView;

    private String giveALikeText;

    private AnswerListener operaListener;

    private NewsItem data;
    /**
     * Resolved once in onFinishInflate and reused on every bind and like update.
     */
    private int blackColor, greyColor, commonColor;
    /**
     * Both sizes equal a third of the screen width, so the attached image is square.
     */
    private int imageHeight;
    private int itemSize;

    public CommentListNewItemView(Context context) {
        this(context, null);
    }

    public CommentListNewItemView(Context context, AttributeSet attrs) {
        super( context, attrs );
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);

        // Shown in place of a number whenever the like count is zero or below.
        giveALikeText = context.getString(R.string.give_a_like);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        lineView = findViewById(R.id.item_comment_list_line);
        avatarView = findViewById(R.id.item_comment_list_iv_icon);
        userNameView = findViewById(R.id.layout_user_name_and_verify);
        userNameView.setNameTextSize(12);
        hospitalView = findViewById(R.id.item_comment_list_tv_hospital);
        contentView = findViewById(R.id.item_comment_list_tv_content);
        originContentLayout = findViewById(R.id.item_comment_list_ll_origin_content);
        originContentView = findViewById(R.id.item_comment_list_tv_origin_content);
        // Hidden until setData sees hasOrigin.
        originContentLayout.setVisibility(GONE);

        attachTextView = findViewById(R.id.item_comment_list_tv_attach);
        attachImageView = findViewById(R.id.item_comment_list_iv_attach);
        attachTextView.setVisibility(GONE);
        attachImageView.setVisibility(GONE);

        blackColor = ContextCompat.getColor(getContext(), R.color.black);
        commonColor = ContextCompat.getColor(getContext(), R.color.common_color);
        greyColor = ContextCompat.getColor(getContext(), R.color.grey_normal_color);
        // Integer division of the screen width. For example, a 1080 px screen gives 360, and the
        // image becomes 360 x 360 px.
        itemSize = ScreenUtils.getScreenWidth(context)/3;
        imageHeight = itemSize;
        // LayoutParams here resolves to LinearLayout.LayoutParams, so the image must sit directly
        // inside a LinearLayout or this cast throws.
        LayoutParams layoutParams = (LayoutParams) attachImageView.getLayoutParams();
        layoutParams.height = imageHeight;
        layoutParams.width = itemSize;
        attachImageView.setLayoutParams(layoutParams);

        zanLayout = findViewById(R.id.item_comment_list_ll_zan);
        zanCountView = findViewById(R.id.item_comment_list_tv_zan);
        zanIconView = findViewById(R.id.item_comment_list_iv_zan);

        ColorUtils.applyCommonMask(getContext(), zanIconView);
    }

    public void setTopicCommentOperaListener(AnswerListener listener){
        this.operaListener = listener;
    }

    public void setLineVisible(boolean visible){
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }

    public NewsItem getData() {
        return data;
    }

    /**
     * A null item returns at once and leaves the earlier binding and data untouched. When
     * item.user is null, the avatar and name block is skipped, so those views keep what an earlier
     * bind set.
     */
    public void setData(final NewsItem item){
        if(item == null){
            return;
        }

        this.data = item;
        if(item.user != null){
            ImageLoader.loadUserIcon(avatarView, item.user.avatar);
            userNameView.setName(item.user.userName);
            userNameView.setNameTextColor(item.user.isOfficial ? commonColor : blackColor);
            userNameView.setVerifyIcon(item.user.verifyType);
        }

        hospitalView.setText(TextFormatUtil.formatWithFloor(item.hospital, item.floor));
        contentView.setText(item.content);
        if(item.hasOrigin){
            originContentLayout.setVisibility(VISIBLE);
            originContentView.setText(item.originContent);
            // The listener captures the final item, so a tap opens this comment's originId even
            // after the row is bound again.
            originContentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openFullScreenText(context, item.originId);
                }
            });
        }else{
            originContentLayout.setVisibility(GONE);
            // Clearing the listener stops a row that is rebound to a comment without an origin
            // from keeping the old comment's click target.
            originContentLayout.setOnClickListener( null );
        }

        if(item.hasAttach){
            attachTextView.setVisibility(VISIBLE);
            // The title falls back to an empty string when attach is null; the click handler
            // passes item.attach as it is.
            attachTextView.setText(item.attach == null ? "" : item.attach.title);
            attachTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsTextUtils.openAttachment(context, item.attach);
                }
            });
        }else{
            attachTextView.setVisibility(GONE);
            attachTextView.setOnClickListener( null );
        }

        if(item.hasImage){
            attachImageView.setVisibility(VISIBLE);
            // The old drawable is cleared first, so the row does not show the previous item's
            // picture while the new one loads.
            attachImageView.setImageDrawable(null);
            // hasImage is taken to mean that images holds at least one entry; only the first one
            // is shown here.
            com.bratevel.imageloader.ImageLoader.loadImage(attachImageView, item.images.get(0).url);
            attachImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full image list starting at index 0, so every image of the comment
                    // can be browsed, not only the one shown.
                    ActivityNavigator.openImageReadList(context, item.images, 0);
                }
            });
        }else{
            attachImageView.setVisibility(GONE);
            attachImageView.setOnClickListener(null);
        }

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkExperienceMode returns true, the tap stops here and opens no profile.
                if (ExpModeConfig.checkExperienceMode(getContext())) {
                    return;
                }

                if(item.user != null){
                    ActivityNavigator.openPersonalDetail(getContext(), item.user.userId);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExpModeConfig.checkExperienceMode(getContext())) {
                    return;
                }

                if(operaListener != null){
                    // A user who is not logged in gets the login screen with request code 28
                    // instead of the reply action.
                    if(ToastUtils.needsLogin(context)){
                        ActivityNavigator.openLoginForResult(context, 28);
                        return;
                    }

                    // ansType receives an id: parentCommentId for a sub-comment, targetId
                    // otherwise. ansId is always this comment's own id.
                    String ansType = item.isSubComment ? item.parentCommentId : item.targetId;
                    String ansId = item.commentId;
                    // Describes the current user from stored preferences; the avatar is left as an
                    // empty string.
                    UserInfo userInfo = new UserInfo();
                    userInfo.userId = AppPreferences.getUserId(context);
                    userInfo.userName = AppPreferences.getUserName(context);
                    userInfo.avatar = "";

                    // An empty name is sent when the comment has no user.
                    String replyUserName = item.user != null ? item.user.userName : "";

                    operaListener.onReplyClick(ansType, ansId, userInfo, replyUserName);
                }
            }
        });
        // Every path returns true, which marks the long press as handled, whether or not a
        // listener acted on it.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (ExpModeConfig.checkExperienceMode(getContext())) {
                    return true;
                }

                if(operaListener != null){
                    if(ToastUtils.needsLogin(context)){
                        ActivityNavigator.openLoginForResult(context, 28);
                        return true;
                    }

                    // Reads item.user with the same null check used elsewhere in this method.
                    String userId = item.user != null ? item.user.userId : null;
                    // myType is 1 when isSelf matches the comment's author to the current user,
                    // and 2 otherwise; userId is null when the comment has no user.
                    int myType = ToastUtils.isSelf(context, userId) ? 1 : 2;

                    // typeEnum is 3 for a comment with a non-empty voiceUrl, and 2 otherwise.
                    // rawContent, not the displayed content, goes to the listener.
                    int typeEnum = !TextUtils.isEmpty(item.voiceUrl) ? 3 : 2;

                    operaListener.onCommentLongClick(myType, typeEnum, item.commentId, item.rawContent);
                }

                return true;
            }
        });

        // The counter is drawn from the item's stored like state each time the row is bound.
        setZanState(item.isLiked, item.likeCount);
        zanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExpModeConfig.checkExperienceMode(getContext())) {
                    return;
                }

                if(operaListener != null){
                    if(ToastUtils.needsLogin(context)){
                        ActivityNavigator.openLoginForResult(context, 28);
                        return;
                    }

                    // Only a comment that is not yet liked sends onLikeClick. This view never sets
                    // item.isLiked, so the counter changes only when setZanState or setData is
                    // called again.
                    if(!item.isLiked) {
                        operaListener.onLikeClick(item.commentId);
                    }
                }
            }
        });

    }

    /**
     * The icon always follows isZaned. A positive count shows the formatted number, in the common
     * colour when liked and grey otherwise. A count of zero or less shows the give-a-like text in
     * grey, even when liked.
     */
    public void setZanState(boolean isZaned, int count){
        ColorUtils.setZanChecked(zanIconView, isZaned);
        if(count > 0){
            zanCountView.setText(TextFormatUtil.formatCount(count));
            zanCountView.setTextColor(isZaned ? commonColor : greyColor);
        }else{
            zanCountView.setText(giveALikeText);
            zanCountView.setTextColor(greyColor);
        }
    }

}
