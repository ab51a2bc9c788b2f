/*
 * Lists categories, each with an add or remove icon, and lets the user toggle them. Each item's
 * checked flag is recomputed on every bind from whether the categories list contains the item's
 * type as a string, so setCategories must be called before rows bind. A tap flips the item's flag,
 * swaps the icon and reports the new state to a CategoryCheckListener.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.CategorySubBean;

import java.util.List;

public class CategoryAdapter extends BaseRecyclerAdapter<CategorySubBean, CategoryAdapter.CategoryViewHolder> {
    private CategoryCheckListener checkListener;
    /**
     * Holds the selected category types as strings, matched against the decimal text of each
     * item's type, so type 7 matches "7".
     */
    private List<String> categories;

    public interface CategoryCheckListener {
        void onCheckChanged(boolean status, CategorySubBean bean);
    }

    public CategoryAdapter(Context context) {
        super(context);
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder createViewHolder(View rootView, int viewType) {
        return new CategoryViewHolder(rootView);
    }

    @Override
    public void initListeners(final CategoryViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategorySubBean bean = getItem(getDataPosition(holder));
                if (null == bean) {
                    return;
                }
                // The icon is drawn from the negated value before the flag itself is flipped two
                // lines below, so icon and flag end up in agreement.
                boolean checked = !bean.checked;
                updateCheckIcon(checked,context, holder.checkIcon);

                bean.checked = !bean.checked;
                if (null != checkListener) {
                    // A tap changes only the item, not categories. The next bind therefore resets
                    // checked from categories unless the listener has updated that list.
                    checkListener.onCheckChanged(bean.checked,bean);
                }
            }
        });

    }

    @Override
    public void bindItem(CategoryViewHolder holder, CategorySubBean item, int position) {
        // bindData first draws the icon from the item's old flag. checked is then recomputed from
        // categories and the icon is redrawn, so the final icon follows categories.
        holder.bindData(item, position);
        if(this.categories.contains(""+item.type)){
            item.checked = true;
        }else {
            item.checked = false;
        }
        updateCheckIcon(item.checked, context,holder.checkIcon);
    }

    @Override
    public int getLayoutId(int itemViewType) {
        return R.layout.item_category_list;
    }

    /**
     * 更新按钮图标
     */
    private void updateCheckIcon(boolean checked, Context context, ImageView checkIcon) {
        // Checked items show the remove icon and unchecked items the add icon.
        if (checked) {
            checkIcon.setImageResource(R.mipmap.ic_remove_category);
        } else {
            checkIcon.setImageResource(R.mipmap.ic_add_category);
        }
    }

    public void setOnItemClickListener(CategoryCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    class CategoryViewHolder extends BaseViewHolder<CategorySubBean> {
        public TextView nameText;
        public ImageView checkIcon;


        public CategoryViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            nameText = findView(R.id.item_category_list_name);
            checkIcon = findView(R.id.item_category_list_btn);

            // Cleared at creation. bindData later sets the item's code as the name.
            nameText.setText("");
        }

        @Override
        public void bindData(CategorySubBean item, int position) {

            nameText.setText(item.code);
            updateCheckIcon(item.checked,rootView.getContext(), checkIcon);
        }
    }

}
