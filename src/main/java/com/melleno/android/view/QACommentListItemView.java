/*
 * Renders one answer or comment row in a Q&A list and turns taps on it into callbacks on a
 * FormListener. After inflation, onFinishInflate looks up every child view and hides the optional
 * parts. setCurUI then picks which of two action bars is shown, and setData binds a Comment to all
 * views and installs fresh click handlers that capture it. Both the bottom praise bar and the
 * reward/comments/praise bar are filled on every setData. uiMode decides which bar is visible,
 * which one setPraise animates and which ids a row click reports. setPraise also changes the
 * Comment it is given, so when that is the instance bound here, later clicks on the row see it as
 * praised.
 */
package com.melleno.android.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.bean.Comment;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.listener.FormListener;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.NewsTextUtils;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;

public class QACommentListItemView extends LinearLayout {

    /**
     * blackColor and commonColor are read in init. praisedColor and normalColor hold whatever
     * setPraiseColors last stored, so it should run before setData or setPraise.
     */
    private int commonColor, blackColor, praisedColor, normalColor;

    public static final int STATE_REWARD = 1;
    public static final int STATE_BOTTOM_REPLY = 2;
    public static final int STATE_ORIGIN = 3;
    /**
     * Current layout mode, one of the STATE_ constants. It starts as STATE_REWARD, but no action
     * bar is shown until setCurUI calls refreshButtons.
     */
    private int uiMode = 1;

    private TextView hospitalText, contentText, originText, attachText, rewardText, commentsText, zanRewardText;
    private View bottomZanLayout, zanLayout, rewardZanLayout, rewardLayout, commentsLayout, zanRewardLayout, originLayout;
    private View divider;
    public TextView zanTextView, timeView;
    private TextView acceptText;
    private CircleImageView avatarImage;
    private UserNameAndVerifyView userNameView;

    public MyMaskImageView zanImageView;
    private MyMaskImageView rewardImage, commentsImage, zanRewardImage;
    private ImageView attachImage;

    private FormListener operaListener;

    public SmallBang smallBang;
    private Context context;
    /**
     * Texts shown in place of a zero count; they are set through setDefaultTexts before data is
     * bound.
     */
    private String defaultCommentText;
    private String defaultZanText;
    private String defaultRewardText;

    public QACommentListItemView(Context context) {
        this(context, null);
    }

    public QACommentListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QACommentListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        blackColor = ContextCompat.getColor(getContext(), R.color.black);
        commonColor = ContextCompat.getColor(getContext(), R.color.common_color);
        // The cast requires the view to be created with an Activity context; any other Context
        // type throws ClassCastException here.
        smallBang = SmallBang.attach((Activity) context);
    }

    public void setOnQACommentOperaListener(FormListener listener) {
        operaListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        divider = findViewById(R.id.item_comment_list_line);
        bottomZanLayout = findViewById(R.id.item_comment_bottom_reply_zan);
        // Both action bars start hidden; refreshButtons makes one of them visible once a mode is
        // set.
        bottomZanLayout.setVisibility(GONE);
        zanLayout = findViewById(R.id.item_comment_list_ll_zan);
        zanImageView = findViewById(R.id.item_comment_list_iv_zan);
        zanTextView = findViewById(R.id.item_comment_list_tv_zan);
        timeView = (TextView) findViewById(R.id.item_comment_list_tv_time);
        ColorUtils.applyCommonMask(getContext(), zanImageView);

        rewardZanLayout = findViewById(R.id.item_qa_comment_bottom_reward_zan);
        rewardZanLayout.setVisibility(GONE);
        acceptText = (MyNormalTextView) findViewById(R.id.item_qa_comment_bottom_reward_zan_tv_accept);
        rewardLayout = findViewById(R.id.item_qa_comment_bottom_reward_zan_ll_reward);
        rewardImage = findViewById(R.id.item_qa_comment_bottom_reward_zan_iv_reward);
        rewardText = (MyNormalTextView) findViewById(R.id.item_qa_comment_bottom_reward_zan_tv_reward);
        ColorUtils.applyCommonMask(getContext(), rewardImage);
        commentsLayout = findViewById(R.id.item_qa_comment_bottom_reward_zan_ll_comments);
        commentsImage = (MyMaskImageView) findViewById(R.id.item_qa_comment_bottom_reward_zan_iv_comments);
        commentsText = (MyNormalTextView) findViewById(R.id.item_qa_comment_bottom_reward_zan_tv_comments);
        zanRewardLayout = findViewById(R.id.item_qa_comment_bottom_reward_zan_ll_zan);
        zanRewardImage = (MyMaskImageView) findViewById(R.id.item_qa_comment_bottom_reward_zan_iv_zan);
        zanRewardText = (MyNormalTextView) findViewById(R.id.item_qa_comment_bottom_reward_zan_tv_zan);
        ColorUtils.applyCommonMask(getContext(), zanRewardImage);

        avatarImage = findViewById(R.id.item_qa_comment_list_iv_icon);
        userNameView = findViewById(R.id.layout_user_name_and_verify);
        userNameView.setNameTextSize(12.0F);
        hospitalText = findViewById(R.id.item_comment_list_tv_hospital);
        contentText = (TextView) findViewById(R.id.item_comment_list_tv_content);


        attachText = (TextView) findViewById(R.id.item_comment_list_tv_attach);
        attachImage = findViewById(R.id.item_comment_list_iv_attach);
        attachText.setVisibility(GONE);
        attachImage.setVisibility(GONE);
        originLayout = findViewById(R.id.item_comment_list_ll_origin_content);
        originText = (TextView) findViewById(R.id.item_comment_list_tv_origin_content);
        originLayout.setVisibility(GONE);

        // The attachment thumbnail is a square a third of the screen width, e.g. a width of 1080
        // px gives 360 x 360. The cast is to LinearLayout.LayoutParams, so the image's parent must
        // be a LinearLayout.
        int size = ScreenUtils.getScreenWidth(getContext()) / 3;
        LayoutParams lp = (LayoutParams) attachImage.getLayoutParams();
        lp.height = size;
        lp.width = size;
        attachImage.setLayoutParams(lp);
    }

    /**
     * Stores the mode and updates visibility at once. Calling this with STATE_REWARD after setData
     * hides the accepted label that setData may have shown.
     */
    public void setCurUI(int curUI) {
        uiMode = curUI;
        refreshButtons();
    }

    public void setDefaultTexts(String commentText, String zanText, String rewardText) {
        defaultCommentText = commentText;
        defaultZanText = zanText;
        defaultRewardText = rewardText;
    }

    public void setPraiseColors(int color, int array) {
        praisedColor = color;
        normalColor = array;
    }

    /**
     * A value other than the three constants matches no case and leaves all visibility unchanged.
     * Only STATE_ORIGIN touches timeView; the other cases leave its visibility as it was.
     */
    private void refreshButtons() {
        switch (uiMode) {
            case STATE_REWARD:
                bottomZanLayout.setVisibility(GONE);
                rewardZanLayout.setVisibility(VISIBLE);
                acceptText.setVisibility(GONE);
                break;
            case STATE_BOTTOM_REPLY:
                bottomZanLayout.setVisibility(VISIBLE);
                rewardZanLayout.setVisibility(GONE);
                break;
            case STATE_ORIGIN:
                bottomZanLayout.setVisibility(VISIBLE);
                rewardZanLayout.setVisibility(GONE);
                timeView.setVisibility(GONE);
                break;
        }
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAuthorNameColor(boolean iAuthored) {
        userNameView.setNameTextColor(iAuthored ? commonColor : blackColor);
    }

    /**
     * Rebinds every view and replaces every listener on each call, so a recycled row keeps no
     * content or handlers from the comment it showed before. A null comment returns at once and
     * leaves the old content in place.
     */
    public void setData(final Comment comment) {
        if (comment == null) {
            return;
        }
        // With no user, the avatar, name, verify icon and name color keep their previous values.
        if (comment.user != null) {
            com.melleno.android.utils.ImageLoader.loadUserIcon(avatarImage, comment.user.avatar);
            userNameView.setName(comment.user.name);
            userNameView.setVerifyIcon(comment.user.verifyType);
            setAuthorNameColor(comment.user.isAuthor);
        }

        hospitalText.setText(TextFormatUtil.formatWithFloor(comment.hospital, comment.floor));
        contentText.setText(comment.content);

        if (comment.hasOrigin) {
            originLayout.setVisibility(VISIBLE);
            originText.setText(comment.originContent);
            // Each optional block pairs showing with a new listener and hiding with a null
            // listener, so a hidden view holds no reference to an earlier comment.
            originLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.toOriginDetail(getContext(), comment.originId);
                }
            });
        } else {
            originLayout.setVisibility(GONE);
            originLayout.setOnClickListener(null);
        }

        if (comment.hasAttach) {
            attachText.setVisibility(VISIBLE);
            attachText.setText(comment.attach == null ? "" : comment.attach.title);
            attachText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsTextUtils.openAttachment(getContext(), comment.attach);
                }
            });
        } else {
            attachText.setVisibility(GONE);
            attachText.setOnClickListener(null);
        }
        if (comment.hasImage) {
            attachImage.setVisibility(VISIBLE);
            // Clearing first keeps the previous row's picture from showing while the new one
            // loads. Only the first entry of images is loaded, so hasImage must imply a non-empty
            // list.
            attachImage.setImageDrawable(null);
            ImageLoader.loadImage(attachImage, comment.images.get(0).url);
            attachImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.toImagePreview(getContext(), comment.images, 0);
                }
            });
        } else {
            attachImage.setVisibility(GONE);
            attachImage.setOnClickListener(null);
        }
        // Both action bars are filled whatever uiMode is, so switching modes shows current values.
        // A zero count shows the matching default text instead, e.g. praiseCount 0 gives
        // defaultZanText and praiseCount 12 gives praiseCountText.
        acceptText.setVisibility(comment.accepted ? VISIBLE : GONE);
        setRewardIcon(comment.rewarded);
        commentsText.setText(comment.commentCount > 0 ? comment.commentCountText : defaultCommentText);
        zanRewardText.setText(comment.praiseCount > 0 ? comment.praiseCountText : defaultZanText);
        rewardText.setText(comment.rewardCount > 0 ? TextFormatUtil.formatCount(comment.rewardCount) : defaultRewardText);
        zanRewardText.setTextColor(comment.praised ? praisedColor : normalColor);
        rewardText.setTextColor(comment.rewarded ? praisedColor : normalColor);
        ColorUtils.setZanChecked(zanRewardImage, comment.praised);
        zanTextView.setText(comment.praiseCount > 0 ? comment.praiseCountText : defaultZanText);
        zanTextView.setTextColor(comment.praised ? praisedColor : normalColor);
        ColorUtils.setZanChecked(zanImageView, comment.praised);


        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.user != null) {
                    ActivityNavigator.toUserHome(getContext(), comment.user.userId);
                }
            }
        });
        rewardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no user, the reward callback gets an empty user id.
                if (operaListener != null)
                    operaListener.onRewardAreaClick(comment.id, comment.user != null ? comment.user.userId : "");
            }
        });

        commentsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operaListener != null)
                    operaListener.onCommentsClick(comment.id);
            }
        });

        zanRewardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Praise fires only while the comment is not yet praised, so the second argument
                // is always true; this row offers no way to unpraise.
                if (operaListener != null && !comment.praised) {
                    operaListener.onPraise(comment.id, !comment.praised);
                }
            }
        });

        zanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the reward bar's praise button, applied to the bottom bar.
                if (operaListener != null && !comment.praised) {
                    operaListener.onPraise(comment.id, !comment.praised);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids sent depend on the mode at click time, not at bind time. In STATE_REWARD
                // or STATE_ORIGIN, targetId and targetCommentId come from the comment and
                // targetParentId stays empty. In STATE_BOTTOM_REPLY, targetId stays empty,
                // targetCommentId is replyCommentId and the parent is this comment's id. Any other
                // mode sends three empty strings.
                if (operaListener != null) {
                    String targetCommentId = "";
                    String targetId = "";
                    String targetParentId = "";
                    // The current user's id and name are read from preferences on each click and
                    // passed as the reviewer.
                    UserInfo reviewer = new UserInfo();
                    reviewer.userId = AppPreferences.getUserId(context);
                    reviewer.name = AppPreferences.getUserName(context);
                    switch (uiMode) {
                        case STATE_REWARD:
                        case STATE_ORIGIN:
                            targetId = comment.targetId;
                            targetCommentId = comment.id;
                            break;
                        case STATE_BOTTOM_REPLY:
                            targetCommentId = comment.replyCommentId;
                            targetParentId = comment.id;
                            break;
                    }
                    operaListener.onRowClick(targetId, targetCommentId, targetParentId, reviewer, comment.user);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (operaListener != null) {
                    String targetUserId = comment.user != null ? comment.user.userId : "";
                    boolean isCommentReviewed = ToastUtils.isCurrentUser(context, targetUserId);
                    // Type 1 when the comment's author is the current user, 2 otherwise; a comment
                    // with no user is checked against an empty id.
                    int type = isCommentReviewed ? 1 : 2;
                    operaListener.onRowLongClick(type, 5, comment.id, comment.rawText);
                }
                // Returning true consumes the long press so the row's click handler does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Returns the praise icon of the bar the mode shows: the reward bar in STATE_REWARD, the
     * bottom bar otherwise.
     */
    private MyMaskImageView getPraiseImageView() {
        if (uiMode == STATE_REWARD) {
            return zanRewardImage;
        } else {
            return zanImageView;
        }
    }

    private TextView getPraiseTextView() {
        if (uiMode == STATE_REWARD) {
            return zanRewardText;
        } else {
            return zanTextView;
        }
    }

    /**
     * Marks the comment as praised on screen. It plays the burst on the visible praise icon,
     * checks it, increments praiseCount, reformats the count text and colors it. Only the visible
     * bar is updated, so the hidden bar shows the old count until the next setData. For example,
     * praiseCount 9 becomes 10 and praiseCountText becomes formatCount(10). A null comment returns
     * before any animation.
     */
    public void setPraise(Comment c) {
        if (c == null) {
            return;
        }
        smallBang.bang(getPraiseImageView());
        ColorUtils.setZanChecked(getPraiseImageView(), true);
        c.praiseCount++;
        c.praiseCountText = TextFormatUtil.formatCount(c.praiseCount);
        c.praised = true;
        getPraiseTextView().setText(c.praiseCountText);
        getPraiseTextView().setTextColor(praisedColor);
    }


    /**
     * Passes the reward icon resource and the flag to the mask image; setData calls this with
     * comment.rewarded.
     */
    public void setRewardIcon(boolean isLight) {
        rewardImage.setMaskImageResource(R.mipmap.ic_credits_reward_light, isLight);
    }
}
