/*
 * A plain BaseAdapter for circles that, after setItems, always ends with a synthetic "add circle"
 * row. setItems copies the given circles and appends the placeholder built by createAddItem.
 * getView styles each row by whether its id equals addKey, showing either a loaded avatar with a
 * description or the add icon with grey text. Every row also carries an unread-activity count with
 * a red dot, and clearUnread zeroes that count for one row.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.CircleItem;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : NurseCircleSimpleAdapter
 */
public class NurseCircleSimpleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter and empty until setItems runs, so getCount returns 0 before the first
     * call.
     */
    private List<CircleItem> items;
    /**
     * id value marking the synthetic "add circle" entry; rows with this id get the add icon
     * and grey text instead of a loaded avatar.
     */
    public final String addKey = "add";

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public NurseCircleSimpleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * The adapter copies the caller's items into its own list, so later changes to the passed list
     * are not seen; the "add circle" entry follows them, and is the only row for null or empty input.
     */
    public void setItems(List<CircleItem> circleItems) {
        items.clear();
        if (ListUtil.isNotEmpty(circleItems)) {
            items.addAll(circleItems);
        }
        items.add(createAddItem());
        notifyDataSetChanged();
    }

    /**
     * Builds the "add circle" placeholder keyed by addKey.
     */
    private CircleItem createAddItem() {
        CircleItem addItem = new CircleItem();
        addItem.id = addKey;
        addItem.name = "添加圈子";
        return addItem;
    }

    @Override
    public int getCount() {
        return items == null ? 0: items.size();
    }

    public CircleItem getItemAt(int position) {
        // Indexes the list directly. After setItems the last valid index is always the add row.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an id follows the slot rather than the circle when
        // the list is replaced.
        return position;
    }

    class NurseCircleSimpleViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView descView;
        TextView focusView;
        TextView actCountView;
        View actLayout;
        TextView redDotView;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // A fresh row is inflated on every call and contentView is not reused. Each row therefore
        // starts from the layout's defaults before the settings below are applied.
        NurseCircleSimpleViewHolder viewHolder = new NurseCircleSimpleViewHolder();
        View itemView = inflater.inflate(R.layout.item_nurse_circle_small, parent, false);
        viewHolder.avatarView = itemView.findViewById(R.id.item_nurse_circle_icon);
        viewHolder.nameView = itemView.findViewById(R.id.item_nurse_circle_name);
        viewHolder.descView = itemView.findViewById(R.id.item_nurse_circle_desc);
        viewHolder.focusView = itemView.findViewById(R.id.item_nurse_circle_focus);

        viewHolder.actCountView = itemView.findViewById(R.id.item_nurse_circle_act_count);
        viewHolder.actLayout = itemView.findViewById(R.id.item_nurse_circle_ll_act_count);
        // The activity-count area is shown for every row. Its text is set further down, and it is
        // empty when nothing is unread.
        viewHolder.actLayout.setVisibility(View.VISIBLE);

        viewHolder.redDotView = itemView.findViewById(R.id.item_nurse_circle_act_count_red_circle);
        viewHolder.redDotView.setVisibility(View.GONE);

        itemView.setTag(viewHolder);
        viewHolder.focusView.setVisibility(View.GONE);
        viewHolder.descView.setVisibility(View.GONE);

        CircleItem item = items.get(position);
        viewHolder.nameView.setText(item.name);

        viewHolder.avatarView.setImageDrawable(null);
        // addKey is the receiver of equals, so an item with a null id takes the normal branch and
        // loads its icon and description.
        if (addKey.equals(item.id)) {
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.grey_normal_color));
            viewHolder.avatarView.setImageResource(R.mipmap.ic_add_circle_red);
            viewHolder.descView.setVisibility(View.GONE);
        } else {
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.black));
            ImageLoader.loadUserIcon(viewHolder.avatarView, item.icon);
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.descView.setText(item.description);
        }
        // The red dot follows unreadCount, while the shown number comes from unreadText. For
        // example, unreadCount 3 with unreadText "3" shows the dot and "3" followed by the fixed
        // suffix.
        if (item.unreadCount > 0) {
            viewHolder.redDotView.setVisibility(View.VISIBLE);
            viewHolder.actCountView.setText(item.unreadText + "条动态");
        } else {
            viewHolder.redDotView.setVisibility(View.GONE);
            viewHolder.actCountView.setText("");
        }
        return itemView;
    }

    /**
     * Only rows with a non-empty unreadText are reset: unreadCount becomes 0 and unreadText
     * becomes empty, so the next getView hides the dot and clears the count. A row with
     * unreadCount above 0 but empty unreadText is left as it is, and no refresh happens.
     */
    public void clearUnread(int position) {
        CircleItem item = items.get(position);
        if (item != null && !TextUtils.isEmpty(item.unreadText)) {
            item.unreadCount = 0;
            item.unreadText = "";
            notifyDataSetChanged();
        }
    }
}
