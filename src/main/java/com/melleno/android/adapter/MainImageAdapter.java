/*
 * Shows home-feed posts with images, each bound by UserTalkViewHolder. All holders share one
 * RecycledViewPool for their nested image lists and receive the same image width when created.
 * Taps on a post, its icon, its circle label or a tag in its title lead to detail screens or to an
 * ItemActionListener. A post tap also records its position, so refreshSelected can later write a
 * new like count into that item and redraw only that row.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.adapter.base.UserTalkViewHolder;
import com.melleno.android.at.TagSpan;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.data.RecyclerLayoutHelper;
import com.melleno.android.utils.ActivityNavigator;

/**
 * 主页有图列表
 */
public class MainImageAdapter extends BaseRecyclerAdapter<NoteItem2, UserTalkViewHolder> {

    // 图片统一宽度
    private int itemSpacing = RecyclerLayoutHelper.getTopicImageWidth(context);
    // 子列表共用的View池
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    // 点击图标的操作监听器
    private ItemActionListener itemActionListener;
    //点击后，对应的位置
    private int selectedPosition;

    /**
     * Receives icon taps with the data position and the item's imageUrl.
     */
    public interface ItemActionListener {
        void onAction(int position, String url);
    }

    public MainImageAdapter(Context context) {
        super(context);
    }

    @Override
    public UserTalkViewHolder createViewHolder(View rootView, int viewType) {
        return new UserTalkViewHolder(rootView);
    }

    @Override
    public void initListeners(final UserTalkViewHolder holder) {
        // 设置view池子
        holder.setRecycledPool(viewPool);
        // The width computed once for the adapter is handed to every holder, and the shared pool
        // lets nested lists reuse each other's views.
        holder.setImageIndex(itemSpacing);
        // 主题
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = getDataPosition(holder);
                // The position is recorded even if no item is found there, so refreshSelected
                // always targets the last tapped position.
                selectedPosition=pos;
                NoteItem2 item = getItem(pos);
                if (null != item) {
                    // openTopicDetail receives the item's imageUrl.
                    ActivityNavigator.openTopicDetail(context, item.imageUrl);
                }
            }
        });
        // 图标
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemActionListener) {
                    int pos = getDataPosition(holder);
                    NoteItem2 item = getItem(pos);
                    if (null != item) {
                        itemActionListener.onAction(pos, item.imageUrl);
                    }
                }
            }
        });
        // 圈子
        holder.circleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = getDataPosition(holder);
                NoteItem2 item = getItem(pos);
                if (null != item) {
                    // Posts without an address have no circle to open, so the tap is ignored.
                    if(item.address!=null){
                        ActivityNavigator.openNurseCircleDetail(context,item.address.id, item.address.name);
                    }
                }
            }
        });

        // set tag
        holder.titleView.setCallback(new TagSpan.OnTagClickListener<String>() {
            @Override
            public void onTagClick(String val) {
                int pos = getDataPosition(holder);
                NoteItem2 item = getItem(pos);
                // The tapped tag's value is not used. The post's theme decides where to go.
                openSpecial(item);
            }
        });
    }

    @Override
    public void bindItem(UserTalkViewHolder holder, NoteItem2 item, int position) {
        holder.bindData(item, position);
    }

    @Override
    public int getLayoutId(int itemViewType) {
        return R.layout.item_main_img_more_new;
    }

    private void openSpecial(NoteItem2 item) {
        // Navigates only when the item exists and NurseCircle.isValidCircle accepts its theme.
        if (null != item && NurseCircle.isValidCircle(item.theme)) {
            ActivityNavigator.openTalkDetail(context, item.theme.circleId,item.theme.nurseCircleId);
        }
    }


    //更新状态
    public void refreshSelected(int likeCount) {
        // Uses the position stored by the last post tap. Before any tap, that position is 0.
        updateItemField(selectedPosition, likeCount);
    }

    private void updateItemField(int index, int likeCount) {
        // An out-of-range index, for example after the list shrank, is ignored. Otherwise only
        // that single row is redrawn.
        if (index >= 0 && index < data.size()) {
            NoteItem2 bookItemBean = data.get(index);
            bookItemBean.likeCount =likeCount;
            notifyItemChanged(index);
        }

    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }
}
