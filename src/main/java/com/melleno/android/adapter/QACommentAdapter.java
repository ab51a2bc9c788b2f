/*
 * Shows comments in QACommentListItemView rows and forwards each action inside a row (sub-reply,
 * reward, reply, praise, long press) to one CommentOperaListener, together with the row's data
 * position. Display settings live on the adapter and are copied into each holder by
 * setOnItemClickListener, which initListeners calls. bindItem then only hands the Comment to the
 * row view. Praise is gated on login, and the row is updated before the listener is told.
 */
package com.melleno.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.Comment;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.listener.FormListener;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.QACommentListItemView;
import com.melleno.android.view.SmallBang;

public class QACommentAdapter extends BaseRecyclerAdapter {

    /**
     * Each holder receives this as hideLastLine, so true hides the divider under the last comment.
     */
    private boolean showLine = false;
    private int curUi = 1;
    private CommentOperaListener listener;


    private String replyText;
    private String likeText;
    private String rewardText;
    private int screenWidth;
    private int screenHeight;

    public QACommentAdapter(Context context) {
        super(context);
        replyText = context.getResources().getString(R.string.reply);
        likeText = context.getResources().getString(R.string.give_a_like);
        rewardText = context.getResources().getString(R.string.reward);

        // These fields hold the results of ColorUtils.getCommonColor and getGreyNormalColor. They
        // are later passed to setPraiseColors as the praise color and the default color.
        screenWidth = ColorUtils.getCommonColor(context);
        screenHeight = ColorUtils.getGreyNormalColor(context);
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }


    public void setCurUi(int curUi) {
        this.curUi = curUi;
    }

    static class QACommentViewHolder extends BaseViewHolder<Comment> {

        private boolean hideLastLine = false;
        private int totalCount;

        private int curUi = 1;

        public QACommentListItemView commentView;
        public SmallBang bang;

        public QACommentViewHolder(View view) {
            super(view);
        }

        @Override
        public void initViews(View view) {
            commentView = (QACommentListItemView) view;
            // The cast requires the view's context to be an Activity.
            bang = SmallBang.attach((Activity) view.getContext());
        }

        /**
         * When hideLastLine is true and totalCount is 5, position 4 gets no divider and positions
         * 0 to 3 keep theirs. The divider is set in both branches so that a reused holder is
         * reset.
         */
        @Override
        public void bindData(Comment item, int position) {
            commentView.setData(item);
            if (hideLastLine && (position + 1 == totalCount)) {
                commentView.setDividerVisible(false);
            } else {
                commentView.setDividerVisible(true);
            }
        }

        public void setHideLastLine(boolean hideLastLine) {
            this.hideLastLine = hideLastLine;
        }

        public void setCurUi(int curUi) {
            this.curUi = curUi;
            commentView.setCurUI(this.curUi);
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setActionTexts(String reply, String praise, String reward) {
            commentView.setDefaultTexts(reply, praise, reward);
        }

        public void setCounts(int praiseColor, int defaultColor) {
            commentView.setPraiseColors(praiseColor, defaultColor);
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((QACommentViewHolder) holder, (Comment) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        setOnItemClickListener((QACommentViewHolder) holder);
    }

    @Override
    public QACommentViewHolder createViewHolder(View itemView, int viewType) {
        return new QACommentViewHolder(itemView);
    }

    /**
     * Copies showLine, the current item count, curUi, the action texts and the two colors into the
     * holder. These are snapshots, so a later setShowLine, setCurUi or change in item count does
     * not reach a holder already configured here. Each callback resolves the position at tap time
     * and does nothing when no listener is set.
     */
    public void setOnItemClickListener(final QACommentViewHolder holder) {
        holder.setHideLastLine(showLine);
        holder.setTotalCount(getItemCount());
        holder.setCurUi(curUi);
        holder.setActionTexts(replyText, likeText, rewardText);
        holder.setCounts(screenWidth, screenHeight);
        holder.commentView.setOnQACommentOperaListener(new FormListener() {
            @Override
            public void onRowClick(String topCheckSum, String subCheckSum, String mentionId, UserInfo currUser, UserInfo mentionUser) {
                if (null != listener) {
                    listener.onSubReplyClick(getDataPosition(holder), topCheckSum, subCheckSum, mentionId, currUser, mentionUser);
                }
            }

            @Override
            public void onRewardAreaClick(String sender, String receiver) {
                if (null != listener) {
                    listener.onRewardClick(getDataPosition(holder), sender, receiver);
                }
            }

            @Override
            public void onCommentsClick(String mentionName) {
                if (null != listener) {
                    listener.onReplyClick(getDataPosition(holder), mentionName);
                }
            }

            @Override
            public void onPraise(String topCheckSum, boolean like) {

                if (null != listener) {
                    // The login check comes first, so a logged-out user is sent to login and
                    // neither the row nor the listener sees the praise.
                    if (ToastUtils.needLogin(context)) {
                        ActivityNavigator.openLoginForResult(context, 28);
                        return;
                    }
                    int pos = getDataPosition(holder);
                    Comment comment = (Comment) getItem(pos);
                    // The row view is updated from the current Comment before the listener is
                    // called, so the row reflects the tap before the listener acts.
                    holder.commentView.setPraise(comment);
                    listener.onPraiseClick(pos, topCheckSum, like);
                }
            }

            @Override
            public void onRowLongClick(int index, int type, String sendId, String receiverId) {

                if (null != listener) {
                    listener.onSubItemAction(getDataPosition(holder), index, type, sendId, receiverId);
                }
            }
        });
    }

    public void bindItem(QACommentViewHolder holder, Comment item, int position) {
        holder.bindData(item, position);
    }


    public void setCommentListener(CommentOperaListener listener) {
        this.listener = listener;
    }

    public void addItem(int position, Comment comment) {
        insertItem(position, comment);
    }

    /**
     * An invalid position is ignored. Otherwise the item is dropped from data and every row is
     * rebound.
     */
    @Override
    public void removeItem(int pos) {
        if (isValidPosition(pos)) {
            data.remove(pos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_qa_comment_list;
    }

    /**
     * Each callback first receives the data position resolved when the row was tapped, followed by
     * the ids or users the row view reported.
     */
    public interface CommentOperaListener {

        void onSubItemAction(int position, int index, int type, String commentId, String replyId);

        void onReplyClick(int position, String mentionUserName);

        void onPraiseClick(int position, String checksum, boolean isPraised);

        void onRewardClick(int position, String sender, String receiver);

        void onSubReplyClick(int position, String topCkeckSum, String subCheckSum, String mentionId, UserInfo currUser, UserInfo mentionUser);
    }
}
