/*
 * Creates and binds the group header holders for SectionAdapter. Group 0 gets the top
 * special-topic header and every other group a plain text header: getViewType picks the type,
 * createViewHolder inflates the matching layout, and bindViewHolder casts the holder back using
 * the same type. The tag click listener given to the constructor reaches the tags through
 * TopSpecialViewHolder.
 */
package com.melleno.android.section.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.news.fragment.model.NewsDetailResult;

import java.util.HashMap;
import java.util.Map;

public class ViewHolderFactory {
    private static final int TYPE_TOP=1001;//顶部专题头标
    private static final int TYPE_TEXT=2002;//纯文字头标

    /**
     * The map holds two entries, keyed 0 and 1, and its values define which types count as
     * headers.
     */
    private Map<Integer,Integer> viewTypes;//键为groupIndex(头标index),值为头标viewType

    private LayoutInflater inflater;
    private MyLayoutViewGroup.OnItemClickListener listener;
    public ViewHolderFactory(Context context, MyLayoutViewGroup.OnItemClickListener listener) {
        viewTypes= new HashMap<>();
        viewTypes.put(0,TYPE_TOP);// 第一个头标处理专题大图
        viewTypes.put(1,TYPE_TEXT);
        inflater= LayoutInflater.from(context);
        this.listener=listener;
    }
    /**
     * 根据组条目下标获取头标Type
     */
    protected int getViewType(final int groupIndex) {
        // Every index other than 0, negative ones included, maps to the text type.
        if(groupIndex==0){
            return viewTypes.get(0);
        }
        return viewTypes.get(1);
    }

    /**
     * 是否是已知类型
     */
    public boolean isKnownViewType(final int viewType) {
        // With the two entries set in the constructor, only 1001 and 2002 are known.
        return viewTypes.containsValue(viewType);
    }

    /**
     * 绑定头标
     */
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType, String title, NewsDetailResult data) {
        // The holder must have been created for the same type, or the cast fails. An unknown type
        // falls through to default and is treated as a text header.
        switch (viewType){
            case TYPE_TOP:
                ((TopSpecialViewHolder)viewHolder).bind(data);
                break;
            case TYPE_TEXT:
            default:
                ((TextViewHolder)viewHolder).setTopic(title);
                break;
        }
    }
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType){
            case TYPE_TOP:
                // With a null parent, the root's layout_ attributes from the XML are not applied.
                View topView = inflater.inflate(R.layout.item_special_top_layout,null);
                viewHolder= new TopSpecialViewHolder(topView);
                break;
            case TYPE_TEXT:
            default:
                View textView = inflater.inflate(R.layout.item_special_top_text,null);
                viewHolder = new TextViewHolder(textView);
                break;
        }
        return viewHolder;
    }
    public class TextViewHolder extends RecyclerView.ViewHolder{
        public final TextView topicView;

        public TextViewHolder(View itemView) {
            super(itemView);
            topicView = itemView.findViewById(R.id.list_topic_tv);
        }
        public void setTopic(String topic) {
            topicView.setText(topic);
        }
    }
    public class TopSpecialViewHolder extends RecyclerView.ViewHolder {
        /**
         * An inner class, so bind can pass the factory's listener through to the tag views.
         */
        public final TopSpecialView specialView;
        public TopSpecialViewHolder(View itemView) {
            super(itemView);
            specialView = itemView.findViewById(R.id.item_top_special_top_vg);
        }

        public void bind(NewsDetailResult specialItem) {
            specialView.setData(specialItem,listener);
        }
    }
}
