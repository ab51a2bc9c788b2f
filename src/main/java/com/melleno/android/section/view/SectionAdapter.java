/*
 * Adapts a NewsDetailResult to the grouped list that SectionedAdapter lays out: group labels and
 * per-group counts come from the result's stats, and article rows come from its groups list.
 * Headers are created and bound through ViewHolderFactory, while article rows go to the
 * NewsListAdapter, which also holds the visited-record map. Each setter calls
 * notifyDataSetChanged, and the base class observer rebuilds the position index from the new
 * counts.
 */
package com.melleno.android.section.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melleno.android.news.fragment.model.ItemStats;
import com.melleno.android.news.fragment.model.NewsDetailResult;
import com.melleno.android.news.fragment.model.NewsGroup;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.news.fragment.viewholder.NewsListAdapter;

import java.util.List;
import java.util.Map;

public class SectionAdapter extends SectionedAdapter {

    protected Context context = null;


    private NewsDetailResult sectionData;

    private List<NewsGroup> sections;
    private ItemStats sectionIndex;


    private ViewHolderFactory viewHolderFactory;
    private NewsListAdapter readStore;

    public SectionAdapter(final Context context,ViewHolderFactory viewHolderFactory,
                          NewsListAdapter readStore) {
        super();

        this.context = context;
        this.viewHolderFactory=viewHolderFactory;
        this.readStore=readStore;
    }

    /**
     * 设置已读记录
     * @param records
     */
    public void setReadRecords(Map<String,Long> records) {
        // The map lives in the NewsListAdapter; the full refresh rebinds visible rows so bindChild
        // passes through it again.
        readStore.setVisitedMap(records);
        notifyDataSetChanged();
    }

    /**
     * 获取历史已读记录
     */
    public Map<String, Long> getReadRecords() {
        return readStore.getVisitedMap();
    }

    /**
     * 设置小节数据
     * @param sectionData
     */
    public void setSectionData(NewsDetailResult sectionData) {
            this.sectionData = sectionData;
            // A null result clears only sectionIndex, while sections keeps its old list; every
            // count then reads zero, so the base adapter has no positions to bind.
            if(sectionData == null) {
                this.sectionIndex = null;
            } else {
                sections = sectionData.groups;
                this.sectionIndex = sectionData.stats;
            }
            notifyDataSetChanged();
    }
    /**
     * Linear search of stats.labels that returns the first matching index, or 0 when no label
     * matches. Section data must be set first, because sectionIndex is read without a null check.
     */
    public int getGroupIndex(final String groupTitle){
        int index=0;
        for(String s:sectionIndex.labels){
            if(groupTitle.equals(s)){
                return index;
            }
            index++;
        }
        return 0;
    }
    /**
     * Adds the counts of the groups before groupIndex-1, then adds groupIndex-1 for their headers.
     * Example: counts {3,5,2} and groupIndex 3 sum 3+5=8, plus 2, giving 10; groupIndex 1 gives 0.
     */
    public int getGroupStartPosition(int groupIndex){
        if(sectionIndex==null){
            return 0;
        }
        int position=0;
        for(int index=0;index<groupIndex-1;index++){
            position+=sectionIndex.counts[index];
        }
        return position+=groupIndex-1;   //因为有Header,需要加头标题数量
    }


    public String getGroupTitle(final int groupPosition) {
        // The group position must be a valid index into labels.
        return sectionIndex==null?"":sectionIndex.labels[groupPosition];
    }


    @Override
    protected int getChildCount(final int groupPosition) {
        return sectionIndex==null?0:sectionIndex.counts[groupPosition];
    }

    @Override
    protected int getHeaderViewType(final int groupPosition) {
        // The header type depends only on the group position.
        return viewHolderFactory.getViewType(groupPosition);
    }

    @Override
    protected int getChildViewType(final int groupPosition, final int childPosition) {
        NewsItem item=getChild(groupPosition,childPosition);
        // The article's weight serves as the row view type, and createChildViewHolder passes it
        // unchanged to NewsListAdapter.
        return item.weight;
    }
    /**
     * 是否已知的 Type
     */
    @Override
    protected boolean isHeaderViewType(final int viewType) {
        // Only types registered in the factory count as headers; every other value goes to
        // createChildViewHolder.
        return viewHolderFactory.isKnownViewType(viewType);
    }

    @Override
    protected int getGroupCount() {
        // The group count comes from stats.total, not from the length of labels or groups, so
        // those arrays must hold at least total entries.
        return sectionIndex==null?0:sectionIndex.total;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(final ViewGroup parent, final int headerViewType) {
        return viewHolderFactory.createViewHolder(parent,headerViewType);
    }

    @Override
    protected RecyclerView.ViewHolder createChildViewHolder(final ViewGroup parent, final int childViewType) {
        //将NewsItem.weight,即子条目viewType,传给NewsListAdapter处理
        return readStore.onCreateViewHolder(parent,childViewType);
    }

    @Override
    protected void bindHeader(final RecyclerView.ViewHolder viewHolder, final int groupPosition) {
        int viewType=getHeaderViewType(groupPosition);
        // The type is recomputed from the group position so the factory casts the holder to the
        // class it created for that type.
        viewHolderFactory.bindViewHolder(viewHolder,viewType,getGroupTitle(groupPosition),sectionData);
    }
    @Override
    protected void bindChild(final RecyclerView.ViewHolder viewHolder, final int groupPosition, final int childPosition) {
        NewsItem item=getChild(groupPosition,childPosition);
        // Passes the position within the group, not the adapter position.
        readStore.bindItemAt(viewHolder,childPosition,item);
    }

    public NewsItem getChild(int groupPosition, int childPosition) {
        // Groups 0 and 1 both read sections[0]; any later group n reads sections[n-1]. For
        // example, groupPosition 3 reads sections.get(2).
        if(groupPosition==0){//第一个为头标, 返回第一个子条目文章实体
            groupPosition=1;
        }
        return sections.get(groupPosition-1).articles.get(childPosition);

    }
}
