/*
 * Shows users as rows with an avatar, a nickname and a follow button. A follow click does not
 * change the row itself: it sends the user id, the row position and the requested new state to the
 * ProgressListener. toggleItemChecked is the separate step that flips the stored followed flag and
 * redraws that row. An avatar click opens the user's profile whether or not a listener is set.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.ElementBean;
import com.melleno.android.listener.ProgressListener;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CircleImageView;

public class UserInfoAdapter extends BaseRecyclerAdapter<ElementBean, UserInfoAdapter.UserInfoViewHolder> {

  /**
   * May be null; follow clicks are then ignored.
   */
  private ProgressListener listener;

  public UserInfoAdapter(Context context, ProgressListener listener) {
    super(context);
    this.listener = listener;
  }

  @Override
  public UserInfoViewHolder createViewHolder(View itemView, int viewType) {
    UserInfoViewHolder holder = new UserInfoViewHolder(itemView);
    return holder;
  }

  @Override
  public void initListeners(final UserInfoViewHolder holder) {
    holder.followButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          // Looked up at click time, so the reported position matches the item the recycled holder
          // currently shows.
          int position = getDataPosition(holder);
          ElementBean bean = getItem(position);
          if (bean != null) {
            // Sends the requested state, not the current one: a user with followed false produces
            // a request for true.
            listener.onUserToggled(bean.userId, position, !bean.followed);
          }
        }
      }
    });

    holder.avatarView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = getDataPosition(holder);
        ElementBean bean = getItem(position);
        if (bean != null) {
          // Navigation needs only the user id and does not depend on the listener.
          ActivityNavigator.openPersonalDetail(context, bean.userId);
        }
      }
    });
  }

  @Override
  public void bindItem(UserInfoViewHolder holder, ElementBean model, int position) {
    holder.bindData(model, position);
  }

  public void toggleItemChecked(int index) {
    // When getItem gives null the call does nothing; otherwise the flag is flipped in place and
    // only this row is refreshed.
    ElementBean bean = getItem(index);
    if (bean != null) {
      bean.followed = !bean.followed;
      refreshItem(index);
    }
  }

  public class UserInfoViewHolder extends BaseViewHolder<ElementBean> {

    public CircleImageView avatarView;
    public TextView nameView;
    public TextView followButton;

    public UserInfoViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void initViews(View itemView) {
      avatarView = findView(R.id.item_user_info_icon);
      nameView = findView(R.id.item_user_info_tv_name);
      followButton = findView(R.id.item_user_info_tv_btn);
    }

    @Override
    public void bindData(ElementBean data, int position) {
      ImageLoader.loadUserIcon(avatarView, data.avatar);
      nameView.setText(data.nickname);
      // The button's look is set from the followed flag on every bind, so after toggleItemChecked
      // the refreshed row shows the new state.
      ToastUtils.setFollowButton(context, data.followed, followButton);
    }
  }

  @Override
  public int getLayoutId(int viewType) {
    return R.layout.item_user_info_horizontal;
  }
}
