/*
 * Flattens groups and their children into one RecyclerView position range, where each group takes
 * one header position followed by its children. Three parallel arrays record, for each position,
 * whether it is a header and its group and child positions. The arrays are rebuilt on attach, on
 * each full data change, and lazily when first queried. View types, holder creation and binding
 * then go through the abstract hooks.
 */
package com.melleno.android.section.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * @{description 分组adapter RecyclerView
 */
public abstract class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The arrays are indexed by adapter position and all sized to itemCount.
     */
    private int[] groupOfPosition = null;
    private int[] childOfPosition = null;
    private boolean[] headerFlags = null;

    public SectionedAdapter() {
        // The observer rebuilds the index whenever notifyDataSetChanged runs.
        registerAdapterDataObserver(new DataChangeObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rebuildIndex();
    }

    @Override
    public int getItemCount() {
        // Returns the count cached at the last rebuild, which stays 0 until attach or a change
        // notification.
        return itemCount;
    }

    private int itemCount = 0;

    private void rebuildIndex() {
        itemCount = countItems();
        allocateIndex(itemCount);
        buildIndex();
    }

    private int countItems() {
        int itemCount = 0;
        int groupCount = getGroupCount();
        for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
            // Example: child counts {2,0,3} give (1+2)+(1+0)+(1+3)=8 positions.
            itemCount += (1 + getChildCount(groupPosition)); // 1 per group plus 1 for each child
        }
        return itemCount;
    }

    private void buildIndex() {
        int position = 0;
        int groupCount = getGroupCount();
        for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
            // The header entry stores child 0 as a placeholder. Example: counts {2,1} give
            // position 0 header g0, positions 1–2 children g0 c0 and c1, position 3 header g1, and
            // position 4 child g1 c0.
            setIndexEntry(position, true, groupPosition, 0);
            position++;
            for (int childPosition = 0; childPosition < getChildCount(groupPosition); childPosition++) {
                setIndexEntry(position, false, groupPosition, childPosition);
                position++;
            }
        }
    }

    private void allocateIndex(int itemCount) {
        groupOfPosition = new int[itemCount];
        childOfPosition = new int[itemCount];
        headerFlags = new boolean[itemCount];
    }

    private void setIndexEntry(int position, boolean isHeader, int groupPosition, int childPosition) {
        headerFlags[position] = isHeader;
        groupOfPosition[position] = groupPosition;
        childOfPosition[position] = childPosition;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type value alone decides header or child, so header and child types must not
        // overlap.
        return isHeaderViewType(viewType)
                ? createHeaderViewHolder(parent, viewType)
                : createChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the index directly, without the lazy rebuild done in getItemViewType and
        // isHeaderPosition.
        int groupPosition = groupOfPosition[position];
        int childPosition = childOfPosition[position];

        if (isHeaderPosition(position)) {
            bindHeader(holder, groupPosition);
        } else {
            bindChild(holder, groupPosition, childPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A lazy rebuild covers queries made before attach or any change notification.
        if (groupOfPosition == null) {
            rebuildIndex();
        }
        int groupPosition = groupOfPosition[position];
        int childPosition = childOfPosition[position];
        return isHeaderPosition(position)
                ? getHeaderViewType(groupPosition)
                : getChildViewType(groupPosition, childPosition);
    }

    public boolean isHeaderPosition(int position) {
        if (headerFlags == null) {
            rebuildIndex();
        }
        return headerFlags[position];
    }



    protected abstract int getChildViewType(int groupPosition, int childPosition);

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerViewType);

    protected abstract void bindHeader(RecyclerView.ViewHolder holder, int groupPosition);

    protected abstract void bindChild(RecyclerView.ViewHolder holder, int groupPosition, int childPosition);

    protected abstract int getGroupCount();

    protected abstract RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int childViewType);

    protected abstract int getChildCount(int sectionPosition);

    protected abstract int getHeaderViewType(int groupPosition);

    protected abstract boolean isHeaderViewType(int viewType);

    class DataChangeObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            // Only full changes rebuild the index; range notifications such as item inserts leave
            // it as it was.
            rebuildIndex();
        }
    }

}
