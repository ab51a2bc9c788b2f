/*
 * Runs a feed of NoteItem2 entries with three row kinds chosen by each item's own viewType: a
 * horizontal user-focus strip (12), a talk entry (13) and the main topic card (any other).
 * Listeners are installed once per holder and look up the item at click time; like clicks change
 * the item in place and report to the MessageListener. When a card or its title opens a topic
 * detail, pendingPosition remembers that row, so removeCurrent, applyCommentCount and
 * toggleLikeAtPending can later act on it. A share dialog is built on first use and reused.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.adapter.base.MainItemViewHolder;
import com.melleno.android.adapter.base.TopicTalkHolder;
import com.melleno.android.adapter.base.UserFocusHolder;
import com.melleno.android.at.TagSpan;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.data.RecyclerLayoutHelper;
import com.melleno.android.listener.MessageListener;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ActivityTransitionHelper;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

public class TopicListAdapter extends BaseRecyclerAdapter<NoteItem2, BaseViewHolder> {

  private MessageListener callback;
  /**
   * Passed to each main-card holder once at creation, so changing it later would not reach
   * existing holders.
   */
  private int mode = MODE_NORMAL;
  public static final int MODE_NORMAL = 1;
  public static final int MODE_FOCUS = 2;
  public static final int MODE_COMPACT = 3;
  /**
   * -1 means no row is pending. Card, title and tag clicks set it; a talk content click,
   * applyCommentCount and toggleLikeAtPending clear it; removeCurrent leaves it unchanged.
   */
  private int pendingPosition = -1;
  private int itemWidth;
  private ShareActionController shareListener;
  private ShareChooseDialog shareDialog;
  private String shareKey;
  /**
   * One pool shared by every main-card holder, so their inner views can be recycled across cards.
   */
  private RecyclerView.RecycledViewPool viewPool;

  public TopicListAdapter(Context context, MessageListener callback) {
    this(context, callback, MODE_NORMAL);
  }

  public TopicListAdapter(Context context, MessageListener callback, int mode) {
    super(context);
    this.mode = mode;
    this.callback = callback;
    this.itemWidth = RecyclerLayoutHelper.getTopicImageWidth(context);
    viewPool = new RecyclerView.RecycledViewPool();
  }

  @Override
  public int getItemViewType(int position) {
    // A 10101 type from the base class is passed through before the item list is consulted; an
    // out-of-range position falls back to 11, which builds a main card.
    if (super.getItemViewType(position) == 10101) {
      return 10101;
    }
    if (isValidPosition(position)) {
      return data.get(position).viewType;
    }
    return 11;
  }

  public BaseViewHolder createViewHolder(View itemView, int viewType) {
    BaseViewHolder holder = null;
    switch (viewType) {
      // Must stay in step with getLayoutId: types 12 and 13 get their own holders, and every other
      // type, including 11, gets MainItemViewHolder with the main card layout.
      case 12:
        holder = new UserFocusHolder(itemView);
        break;
      case 13:
        holder = new TopicTalkHolder(itemView);
        break;
      default:
        holder = new MainItemViewHolder(itemView);
        break;
    }
    return holder;
  }

  public void initListeners(final BaseViewHolder baseHolder) {
    TopicTalkHolder talkHolder = null;
    UserFocusHolder focusHolder = null;
    MainItemViewHolder itemHolder = null;
    if (baseHolder instanceof TopicTalkHolder) {
      talkHolder = (TopicTalkHolder) baseHolder;
    } else if (baseHolder instanceof UserFocusHolder) {
      focusHolder = (UserFocusHolder) baseHolder;
    } else {
      itemHolder = (MainItemViewHolder) baseHolder;
    }
    if (talkHolder != null) {
      final TopicTalkHolder finalTalkHolder = talkHolder;
      // Tag and row clicks on a talk entry only navigate when the item's theme is a valid circle;
      // otherwise nothing happens.
      talkHolder.titleView.setCallback(new TagSpan.OnTagClickListener<String>() {
        @Override
        public void onTagClick(String value) {
          int position = getDataPosition(finalTalkHolder);
          NoteItem2 model = getItem(position);
          openLinkIfSpecial(model);
        }
      });
      talkHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = getDataPosition(finalTalkHolder);
          NoteItem2 model = getItem(position);
          openLinkIfSpecial(model);
        }
      });
      talkHolder.iconView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = getDataPosition(finalTalkHolder);
          NoteItem2 model = getItem(position);
          onAuthorClick(model);
        }
      });
      talkHolder.contentView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = getDataPosition(finalTalkHolder);
          NoteItem2 model = getItem(position);
          // Clears any earlier pending row and opens the detail without a shared-element
          // transition, since no icon view is passed.
          pendingPosition = -1;
          openTopicDetail(model, null);
        }
      });
    }
    if (itemHolder != null) {
      final MainItemViewHolder finalItemHolder = itemHolder;
      // Pool, image width and mode are set once per holder here rather than on each bind.
      itemHolder.setRecycledPool(viewPool);
      itemHolder.setImageIndex(itemWidth);
      itemHolder.setMode(mode);
      itemHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Experience mode stops the click first; a user who is not logged in is sent to login
          // with request code 28; only after both checks does the like state change.
          if (ExpModeConfig.checkExperienceMode(context)) {
            return;
          }
          if (ToastUtils.needLogin(context)) {
            ActivityNavigator.openLoginForResult(context, 28);
            return;
          }
          int position = getDataPosition(finalItemHolder);
          NoteItem2 model = getItem(position);
          if (model == null) {
            return;
          }
          // The like counter kept in commentCount is moved locally and the callback told at once.
          // Unliking at 0 gives -1, which is clamped back to 0.
          if (model.liked) {
            notifyLikeChanged(model.imageUrl, model.topicName, false);
            model.commentCount--;
            if (model.commentCount < 0) {
              model.commentCount = 0;
            }
            model.liked = false;
          } else {
            notifyLikeChanged(model.imageUrl, model.topicName, true);
            // The burst animation plays only when liking, not when unliking.
            finalItemHolder.bangAnimator.bang(finalItemHolder.zanButton);
            model.commentCount++;
            model.liked = true;
          }
          finalItemHolder.updateZan(model.liked, model.commentCount);
        }
      });
      itemHolder.shareLayout.setOnClickListener(new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
          int position = getDataPosition(finalItemHolder);
          NoteItem2 note = getItem(position);
          if (note != null) {
            // The callback hears of the share before the dialog opens, with the item's imageUrl as
            // its key.
            if (callback != null) {
              callback.onShareClick(note.imageUrl);
            }
            showShareDialog(position, note.imageUrl);
          }
        }
      });
      itemHolder.rootView.setOnClickListener(new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
          int position = getDataPosition(finalItemHolder);
          NoteItem2 model = getItem(position);
          // Remembered so a later removeCurrent, applyCommentCount or toggleLikeAtPending acts on
          // this row.
          pendingPosition = position;
          openTopicDetail(model, finalItemHolder.topIcon);
        }
      });
      // 用户头像点击
      itemHolder.topIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = getDataPosition(finalItemHolder);
          NoteItem2 model = getItem(position);
          onAuthorClick(model);
        }
      });

      itemHolder.circleLabel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = getDataPosition(finalItemHolder);
          NoteItem2 model = getItem(position);
          if (callback != null && model != null && model.address != null) {
            callback.onCircleClick(model.address.id, model.address.title);
          }
        }
      });
      itemHolder.titleView.setCallback(new TagSpan.OnTagClickListener<String>() {
        @Override
        public void onTagClick(String value) {
          int position = getDataPosition(finalItemHolder);
          NoteItem2 model = getItem(position);
          // If the tag opened a talk detail nothing else happens; otherwise the tag click behaves
          // like a card click and opens the topic.
          if (!openLinkIfSpecial(model)) {
            pendingPosition = getDataPosition(finalItemHolder);
            openTopicDetail(model, finalItemHolder.topIcon);
          }
        }
      });

      itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = getDataPosition(finalItemHolder);
          NoteItem2 model = getItem(position);
          pendingPosition = position;
          openTopicDetail(model, finalItemHolder.topIcon);
        }
      });
    }
  }

  /**
   * Returns true only when it navigated, so callers can fall back to their own action.
   */
  private boolean openLinkIfSpecial(NoteItem2 model) {
    if (model != null && NurseCircle.isValidCircle(model.theme)) {
      ActivityNavigator.openTalkDetail(context, model.theme.circleId, model.theme.nurseCircleId);
      return true;
    }
    return false;
  }

  private void onAuthorClick(NoteItem2 model) {
    if (callback != null && model != null && model.user != null) {
      callback.onUserClick(model.user.id);
    }
  }

  private void openTopicDetail(NoteItem2 model, View iconView) {
    if (callback != null && model != null) {
      Bundle bundle = null;
      // A transition bundle is built only when an icon view is given; with null the callback gets
      // a null bundle.
      if (iconView != null) {
        String transitionName = context.getString(R.string.transitionNameTopicUserIcon);
        bundle = ActivityTransitionHelper.makeTransitionBundle(context, iconView, transitionName);
      }
      // imageUrl is the key used for topics throughout this adapter, the same value
      // updateCommentCountByKey and toggleLikeByKey match on.
      callback.onOpenTopic(model.imageUrl,model.extra,bundle);
    }
  }

  public void bindItem(BaseViewHolder baseHolder, NoteItem2 model, int position) {
    baseHolder.bindData(model, position);
  }

  private void notifyLikeChanged(String key, String name, boolean liked) {
    if(callback != null) {
      callback.onLikeChanged(key, name, liked);
    }
  }

  public void removeCurrent() {
    // The row is removed and the whole list refreshed. pendingPosition is not reset, so it now
    // points at the row that moved into that slot.
    if (isValidPosition(pendingPosition)) {
      data.remove(pendingPosition);
      notifyDataSetChanged();
    }
  }

  public void applyCommentCount(int commentCount) {
    // Applies to the row remembered by pendingPosition, then clears it, so a second call does
    // nothing.
    updateItemCount(pendingPosition, commentCount);
    pendingPosition = -1;
  }

  private void updateItemCount(int position, int commentCount) {
    if (isValidPosition(position)) {
      NoteItem2 note = data.get(position);
      // The value is stored in likeCount, a different field from the commentCount that like clicks
      // change.
      note.likeCount = commentCount;
      notifyItemChanged(position);
    }
  }

  public void updateCommentCountByKey(String key, int commentCount) {
    // Only the first item with a matching key is updated.
    if (TextUtils.isEmpty(key) || !ListUtil.isNotEmpty(data)) {
      return;
    }
    for (int i = 0; i < data.size(); i++) {
      if (key.equals(data.get(i).imageUrl)) {
        updateItemCount(i, commentCount);
        break;
      }
    }
  }

  public void toggleLikeAtPending() {
    // Clearing pendingPosition afterwards makes a repeated call a no-op.
    toggleLike(pendingPosition);
    pendingPosition = -1;
  }

  /**
   * Unlike the card's like click, this neither clamps the count at 0 nor notifies the callback; it
   * only syncs the shown state.
   */
  private void toggleLike(int position) {
    if (isValidPosition(position)) {
      NoteItem2 note = data.get(position);
      if (note.liked) {
        note.commentCount--;
        note.liked = false;
      } else {
        note.commentCount++;
        note.liked = true;
      }
      notifyItemChanged(position);
    }
  }

  public void toggleLikeByKey(String key) {
    if (TextUtils.isEmpty(key) || !ListUtil.isNotEmpty(data)) {
      return;
    }
    for (int i = 0; i < data.size(); i++) {
      NoteItem2 item = data.get(i);
      // Matches on imageUrl; only the first matching item is toggled.
      if (key.equals(item.imageUrl)) {
        toggleLike(i);
        break;
      }
    }
  }

  private void showShareDialog(int position, final String key) {
    // The dialog is built once and reused; its listener reads the key of the topic shown last.
    shareKey = key;
    if (shareDialog == null) {
      shareDialog = new ShareChooseDialog(context, new ShareChooseNewView.ShareChooseListener() {
        @Override
        public void onShareChosen(String channel) {
          // The dialog closes on any choice; the controller is updated only when one is set and
          // the channel is non-empty, and it registers itself on first use.
          shareDialog.dismiss();
          if (shareListener != null && !TextUtils.isEmpty(channel)) {
            if (!shareListener.isRegistered()) {
              shareListener.register(context);
            }
            ShareActionController.currentClassName = context.getClass().getSimpleName();
            shareListener.actionId = "2";
            // Reads the field rather than the captured key, because this listener was created with
            // the first share and is reused for every later one.
            shareListener.actionKey = shareKey;
            shareListener.actionParam = channel;
          }
        }
      });
    }
    // The cover is the first media item's url, or null when the item has no media.
    String cover = null;
    List<ImageItem> list = data.get(position).medias;
    if (ListUtil.isNotEmpty(list)) {
      cover = list.get(0).url;
    }

    String title = data.get(position).content;//分享title等于话题内容
    String desc = data.get(position).summary;
    // The detail URL is normalized before being shared, and the topic content is used as the share
    // title.
    shareDialog.show(ShareChooseDialog.normalizeUrl(data.get(position).detailUrl), cover, desc, title);
  }

  /**
   * Each of the four setters stores the same controller field, so the last one called wins.
   */
  public void setOnItemClickListener(ShareActionController listener) {
    this.shareListener = listener;
  }

  public void setShareController(ShareActionController listener) {
    setOnItemClickListener(listener);
  }

  public void setShareHelper(ShareActionController listener) {
    setOnItemClickListener(listener);
  }

  public void setShareManager(ShareActionController listener) {
    setOnItemClickListener(listener);
  }

  public int getLayoutId(int viewType) {
    int layoutId;
    // Mirrors createViewHolder: any type other than 12 or 13 uses the main card layout.
    switch (viewType) {
      case 12:
        layoutId = R.layout.layout_user_focus_horizontal;
        break;
      case 13:
        layoutId = R.layout.layout_topic_talk;
        break;
      default:
        layoutId = R.layout.item_main_img_more_new;
        break;
    }
    return layoutId;
  }
}
