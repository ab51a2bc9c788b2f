/*
 * Shows NewsItem comments, each in a CommentListNewItemView, and turns the view's callbacks into
 * CommentActionListener calls with the holder's current data position. A like plays a burst
 * animation over the like icon, updates the item's count and liked flag in place, and redraws the
 * like state before the listener hears of it. Each holder also keeps the item count seen in
 * initListeners, which together with showExtra decides whether the divider under the last row is
 * hidden. The public wrappers pass paging, header and merge calls straight to the base adapter.
 */
package com.melleno.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.NewsItem;
import com.melleno.android.bean.Feed;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.listener.AnswerListener;
import com.melleno.android.view.CommentListNewItemView;
import com.melleno.android.view.SmallBang;

import java.util.List;

public class CommentListAdapter extends BaseRecyclerAdapter<NewsItem, CommentListAdapter.CommentViewHolder> {

    private boolean showExtra = false;
    private CommentActionListener listener;

    public CommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public CommentViewHolder createViewHolder(View itemView, int viewType) {
        return new CommentViewHolder(itemView);
    }

    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
    }

    @Override
    public void initListeners(final CommentViewHolder holder) {
        // Snapshot of the count at the time initListeners runs; later additions do not change it
        // for this holder.
        holder.setLastPosition(getItemCount());
        holder.setLastOnly(showExtra);
        holder.commentView.setTopicCommentOperaListener(new AnswerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLikeClick(String content) {
                if (listener != null) {
                    int position = getDataPosition(holder);
                    NewsItem topic = getItem(position);
                    // A null item means the position no longer maps to data, so neither the
                    // animation nor the callback runs.
                    if (null != topic) {
                        //+播放动画
                        holder.likeComment(topic);
                        listener.onPraiseClick(position, content);
                    }
                }
            }

            @Override
            public void onCommentLongClick(int itemType, int correct, String optionContent, String subTopic) {
                if (listener != null) {
                    int position = getDataPosition(holder);
                    listener.onSubCommentAction(position, itemType, correct, optionContent, subTopic);
                }
            }

            // Left empty; pair selection is not passed on.
            @Override
            public void onPairSelected(String optionA, String optionB, UserInfo userA, UserInfo userB) {

            }

            @Override
            public void onReplyClick(String topicId, String topicTitle, UserInfo userB, String coverUrl) {
                if (listener != null) {
                    int position = getDataPosition(holder);
                    listener.onCommentSend(position, topicId, topicTitle, userB, coverUrl);
                }
            }
        });
    }

    @Override
    public void bindItem(CommentViewHolder holder, NewsItem data, int position) {
        holder.bindData(data, position);
    }

    public void setHasMore(boolean hasMore) {
        setLoadMoreEnabled(hasMore);
    }

    public void setHeaderWrapper(int headerCount) {
        setHeaderCount(headerCount);
    }

    public void addData(List<NewsItem> list, boolean needMerge) {
        updateData(list, needMerge);
    }

    public boolean hasMore(String nextCursor, List<NewsItem> list) {
        return isValidData(nextCursor, list);
    }

    @Override
    public void removeItem(int position){
    	 // An out-of-range position is ignored; on success the whole list is redrawn rather than
    	 // one row.
    	 if (isValidPosition(position)) {
             data.remove(position);
             notifyDataSetChanged();
         }
    }
    
    /**
     * Static, so it touches adapter state only through the setters called from initListeners.
     */
    static class CommentViewHolder extends BaseViewHolder<NewsItem> {
        public CommentListNewItemView commentView;
        public SmallBang smallBang;
        
        private int lastPosition;//条目总数
        private boolean lastOnly = false;

        public CommentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View rootView) {
            commentView = (CommentListNewItemView)rootView;
            // The cast needs the row to be inflated with an Activity context; any other Context
            // throws ClassCastException.
            smallBang = SmallBang.attach((Activity)rootView.getContext());
        }

        @Override
        public void bindData(NewsItem data, int position) {
            commentView.setData(data);
            // Example: with lastOnly true and lastPosition 5, position 4 hides the line and
            // positions 0 to 3 show it; with lastOnly false every row shows it.
            if (lastOnly && (position + 1 == lastPosition)) {
                commentView.setLineVisible(false);
            } else {
                commentView.setLineVisible(true);
            }
        }
        
        public void setLastOnly(boolean lastOnly) {
            this.lastOnly = lastOnly;
        }

        public void setLastPosition(int lastPosition) {
            this.lastPosition = lastPosition;
        }

        public void likeComment(NewsItem item) {
            smallBang.bang(commentView.zanIconView);
            // Changes the item itself, so the new count survives rebinding without reloading.
            item.likeCount++;
            item.isLiked = true;
            commentView.setZanState(item.isLiked, item.likeCount);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_comment_list;
    }
    
    public static interface CommentActionListener {

        public abstract void onPraiseClick(int position, String content);

        public abstract void onSubCommentAction(int position, int itemType, int correct, String content, String answerSum);

        public abstract void onUserClick(int position, Feed curFeed);

        public abstract void onCommentReply(int position, String commentId, String feedId,
                                            UserInfo userA, UserInfo userB);

        public abstract void onCommentSend(int position, String messageId, String content,
                                           UserInfo userB, String feedId);
    }
    
    /**
     * Despite the name, this sets the CommentActionListener, not the base itemClickListener; with
     * none set, like, long-press and reply callbacks do nothing.
     */
    public void setOnItemClickListener(CommentActionListener listener) {
        this.listener = listener;
    }

}
