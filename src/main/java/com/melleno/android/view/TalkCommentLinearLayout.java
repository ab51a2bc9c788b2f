/*
 * Builds the vertical list of reply lines under a talk comment. bindComment clears the children
 * and then either shows the first replies plus a "more" button (mode 1) or every given reply plus
 * an optional footer (mode 2). Each reply is a TextView inflated from a layout and filled with
 * nickname spans that are both clickable and colored, and it gets click and long-click helpers
 * that receive this layout and the reply. init, run from the constructors, sets the inflater and
 * colors that every builder method reads, so it must finish before any binding. onReplyClicked
 * turns a tapped reply into a reply request: the current device user is the sender and the reply's
 * author is the target.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.ReplyUser;
import com.melleno.android.bean.TalkComment;
import com.melleno.android.bean.TalkReply;
import com.melleno.android.util.AppUtils;
import com.melleno.android.util.DeviceUtils;

import java.util.List;

public class TalkCommentLinearLayout extends LinearLayout {
    public TalkCommentLinearLayout(Context context) {
        this(context, null);
    }

    public TalkCommentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Cap for mode 1: with 7 replies, 5 views and a "more" button are added, and because the check
     * is >=, exactly 5 replies also get the button.
     */
    private final int maxVisibleReplies = 5;
    private TalkComment comment;

    /**
     * 1 means truncated and 2 means full; bindComment adds nothing for any other value.
     */
    private int displayMode = 2;
    private int textColor;
    private int loadedColor;
    private int highlightColor;
    /**
     * When both users share a userId, this falls back to the single form. Otherwise it appends the
     * from nickname, a fixed separator, the to nickname, ": " and the content. createReplyView
     * only calls it with a toUser that has a non-empty userId.
     */
    private TextView appendReplyPair(TextView textView, ReplyUser from, ReplyUser to, String content) {
        if (from != null && to != null && from.userId.equals(to.userId)) {
            // single reply
            textView = appendSingleReply(textView, from, content);
        } else {
            // reply pair
            ForegroundColorSpan fromColorSpan =(from.highlighted) ?
                    new ForegroundColorSpan(highlightColor) : new ForegroundColorSpan(textColor);
            SpannableString fromPart = new SpannableString(from.nickname);
            // The whole nickname carries a user span and a color span, highlight or normal. The
            // exclusive end keeps the text appended after it outside the spans.
            fromPart.setSpan(new UserClickableSpan(this, context, from.userId), 0, fromPart.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            fromPart.setSpan(fromColorSpan, 0, fromPart.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(fromPart);
            textView.append(" \u56de\u590d ");

            ForegroundColorSpan toColorSpan =(to.highlighted) ?
                    new ForegroundColorSpan(highlightColor) : new ForegroundColorSpan(textColor);
            SpannableString toPart = new SpannableString(to.nickname);
            toPart.setSpan(new UserClickableSpan(this, context, to.userId), 0, toPart.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            toPart.setSpan(toColorSpan, 0, toPart.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(toPart);

            textView.append(": ");
            textView.append(content);
            // enable click event
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return textView;
    }

    private TextView appendSingleReply(TextView textView, ReplyUser from, String content) {
        // single reply
        SpannableString fromPart = new SpannableString(from.nickname);
        UserClickableSpan clickableSpan = new UserClickableSpan(this, context, from.userId);
        ForegroundColorSpan foregroundColorSpan = (from.highlighted) ?
                new ForegroundColorSpan(highlightColor) : new ForegroundColorSpan(textColor);
        fromPart.setSpan(clickableSpan, 0, fromPart.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        fromPart.setSpan(foregroundColorSpan, 0, fromPart.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.append(fromPart);
        textView.append(": ");
        textView.append(content);
        // enable click event
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    /**
     * Inflating with a null parent means layout params on the layout's root are not applied. A
     * reply with no toUser or an empty toUser id is shown in the single form.
     */
    private TextView createReplyView(TalkReply reply) {
        TextView textView = (TextView) inflater.inflate(R.layout.item_topic_reply, null);
        if (reply.toUser == null || TextUtils.isEmpty(reply.toUser.userId)) {
            // single
            textView = appendSingleReply(textView, reply.fromUser, reply.content);
        } else {
            // pair
            textView = appendReplyPair(textView, reply.fromUser, reply.toUser, reply.content);
        }
        // These handlers cover the whole line, while the nickname spans handle taps on the names
        // themselves.
        textView.setOnClickListener(new ReplyClickListener(this, reply));
        textView.setOnLongClickListener(new ReplyLongClickListener(this, reply));
        return textView;
    }

    ReplyOperaListener replyOperaListener;

    /**
     * The footer has no click handler and uses the muted loadedColor, while the "more" button uses
     * highlightColor.
     */
    private void addLoadedAllView() {
        TextView loadReplyCountView = (TextView) inflater.inflate(R.layout.item_topic_reply_more, null);
        loadReplyCountView.setText("\u5df2\u7ecf\u52a0\u8f7d\u5b8c\u5168\u90e8\u56de\u590d");
        loadReplyCountView.setTextColor(loadedColor);
        addView(loadReplyCountView);
    }
    private Context context;
    private LayoutInflater inflater;
    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color));

        inflater = LayoutInflater.from(getContext());
        textColor = ContextCompat.getColor(getContext(), R.color.txt);
        loadedColor = ContextCompat.getColor(getContext(), R.color.lightColor);
        highlightColor = ContextCompat.getColor(getContext(), R.color.theme_blue);
    }

    /**
     * Role is 1 when the given userId belongs to the current user and 2 otherwise. Nothing happens
     * if no listener is set.
     */
    private void notifyReplyOpera(String userId, String topicCommentReplyId, String replierId) {
        if (replyOperaListener != null) {
            int role = AppUtils.isCurrentUser(context, userId) ? 1 : 2;
            replyOperaListener.onReplyOpera(role, topicCommentReplyId, replierId);
        }
    }

    /**
     * For example, 3 replies give 3 views and no button, while 8 replies give views for indexes 0
     * to 4 and then the button.
     */
    private void addFirstReplies(List<TalkReply> replies) {
        if (replies.size() >= maxVisibleReplies) {
            for (int i = 0; i < maxVisibleReplies; i++) {
                TextView replyView = createReplyView(replies.get(i));
                addView(replyView);
            }
            addMoreRepliesButton();
        } else {
            for (int i = 0; i < replies.size(); i++) {
                TextView replyView = createReplyView(replies.get(i));
                addView(replyView);
            }
        }
    }

    /**
     * Adds every reply in order. The footer is added only when the caller says all replies are
     * loaded.
     */
    private void addReplies(List<TalkReply> replies, boolean loadedAll) {
        for (int i = 0; i < replies.size(); i++) {
            TextView replyView = createReplyView(replies.get(i));
            addView(replyView);
        }
        if (loadedAll) {
            addLoadedAllView();
        }
    }

    private void addMoreRepliesButton() {
        TextView loadMoreView = (TextView) inflater.inflate(R.layout.item_topic_reply_more, null);
        loadMoreView.setText("\u66f4\u591a\u56de\u590d");
        loadMoreView.setTextColor(highlightColor);
        loadMoreView.setOnClickListener(new MoreRepliesClickListener(this));
        addView(loadMoreView);
    }

    /**
     * Does nothing without a listener. It needs a non-null bound comment, since this.comment is
     * read directly.
     */
    final void onReplyClicked(TalkReply talkReply) {
        if (replyOperaListener != null) {
            // useAltCommentId picks which id identifies the comment to the listener.
            String talkCommentId = this.comment.useAltCommentId ? comment.altCommentId : comment.commentId;
            String talkCommentReplyId = talkReply.replyId;
            ReplyUser replyFrom = new ReplyUser();
            replyFrom.userId = DeviceUtils.getUserId(context);
            replyFrom.nickname = DeviceUtils.getNickname(context);
            // The sender is built from the device's stored user, with an empty avatar.
            replyFrom.avatar = "";
            ReplyUser replyTo = null;
            // The target stays null when the tapped reply's author is missing or has an empty id.
            if (talkReply.fromUser != null && !TextUtils.isEmpty(talkReply.fromUser.userId)) {
                replyTo = new ReplyUser();
                replyTo.userId = talkReply.fromUser.userId;
                replyTo.nickname = talkReply.fromUser.nickname;
                replyTo.avatar = talkReply.fromUser.avatar;
            }
            replyOperaListener.onReplyClick(talkCommentId, talkCommentReplyId, replyFrom, replyTo);
        }
    }

    /**
     * Clearing first means rebinding a recycled view never duplicates lines. Comment and mode are
     * stored even for a null or reply-less comment, so later callbacks see the latest binding, but
     * no footer is shown in that case.
     */
    public void bindComment(TalkComment comment, int displayMode, boolean loadedAll) {
        removeAllViews();
        this.comment = comment;
        this.displayMode = displayMode;
        if (comment == null) return;
        List<TalkReply> replies = comment.replies;
        int replySize = (replies == null) ? 0 : replies.size();
        if (replySize <= 0) {
            return;
        }
        switch (displayMode) {
            // Mode 1 ignores loadedAll and always relies on the "more" button instead.
            case 1:
                addFirstReplies(replies);
                break;
            case 2:
                addReplies(replies, loadedAll);
                break;
            default:
                break;
        }
    }

    public void setOnReplyOperaListener(ReplyOperaListener replyOperaListener) {
        this.replyOperaListener = replyOperaListener;
    }
}
