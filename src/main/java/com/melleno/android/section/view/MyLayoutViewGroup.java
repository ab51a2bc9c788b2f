package com.melleno.android.section.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.view.MyNormalTextView;

import java.util.List;

/**
 * @{description 自定义 适配 标签列表的ViewGroup
 */
public class MyLayoutViewGroup extends ViewGroup{
    private int  spacing    = 10;//子控件间距

    private OnItemClickListener     listener;

    public MyLayoutViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The field starts as a dp value and is converted to pixels once here, so after
        // construction it always holds pixels.
        spacing= ScreenUtils.dp2px(getContext(),spacing);
    }
    /*
     *测量子控件及自身大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*根据子控件的宽度计算行数，得出所需高度*/
        int lines = 1;//默认一行
        int lineWidth = 0;//已使用行宽
        int lineHeight = 0;
        int left = 0;

        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        //测量每个子控件
        for (int i = 0;i < getChildCount();i++){
            View child = getChildAt(i);
            measureChild(child,widthMeasureSpec,heightMeasureSpec);

            // Each child claims its width plus one spacing; when the running width passes the
            // parent width a new line is counted and the child starts it alone.
            left = child.getMeasuredWidth() + spacing;
            lineWidth += left;
            // Only the last child's height is kept, so the computed height assumes every tag has
            // the same height.
            lineHeight = child.getMeasuredHeight();
            if (lineWidth > totalWidth) {//换行
                lines ++;
                left =  child.getMeasuredWidth() + spacing;
                lineWidth = left;
            }
        }
        //所需要的高 = 行数 * (控件高 + 间距)
        int total_Height = (lineHeight + spacing) * lines;

        // The requested width is used as is, so the view always asks for the full available width.
        setMeasuredDimension(resolveSize(totalWidth,widthMeasureSpec),resolveSize(total_Height,heightMeasureSpec));
    }

    /*
     *给每个子控件设置布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int top = 0;

        int lineLeft = 0;//当前控件的右边界
        int lineTop;//当前控件的下边界

        int line = 0;//纵向行数

        View childView;

        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            int childMeasuredWidth = childView.getMeasuredWidth();
            int childMeasuredHeight = childView.getMeasuredHeight();

            // lineLeft is the right edge of the current child, with one spacing to its left.
            lineLeft += spacing + childMeasuredWidth;
            lineTop = line * (spacing + childMeasuredHeight) + spacing + childMeasuredHeight + top;//上 + 间距 + 控件高

            // A child that would pass the right edge moves to the next line and starts again at one
            // spacing from the left edge.
            if (lineLeft > r - l) {
                line++;

                lineLeft = spacing + childMeasuredWidth;
                lineTop = line * (spacing + childMeasuredHeight) + spacing + childMeasuredHeight + top;//上 + 间距 + 控件高
            }

            // Children are positioned by their right and bottom edges, so top-left is obtained by
            // subtracting the measured size.
            childView.layout(lineLeft - childMeasuredWidth,lineTop - childMeasuredHeight, lineLeft,lineTop);
        }
    }
    /*
     * 给子控件填充内容
     **/
    public void setItems(List<String> tagNames,OnItemClickListener listener) {
        // Old tags are removed and the listener is replaced before the null check, so passing null
        // clears the group.
        removeAllViews();
        this.listener = listener;
        if(tagNames==null){

            return;
        }
        TextView itemView = null;
        for (final String tag:tagNames) {
            itemView = createItemView(tag);
            addView(itemView);
        }
    }

    private TextView createItemView(final String tag) {
        LayoutInflater inflater= LayoutInflater.from(getContext());
        // Inflated without a parent, so the root layout params of the item layout are not applied
        // here.
        MyNormalTextView tv = (MyNormalTextView) inflater.inflate(R.layout.item_special_vg_text,null);

        tv.setText(tag);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The field is read at click time, so a later setItems call changes which
                    // listener older items would call.
                    if(listener!=null){
                        listener.onItemClick(tag);
                    }
            }
        });

        return tv;
    }
    public interface OnItemClickListener {
        void onItemClick(String tag);
    }
}
