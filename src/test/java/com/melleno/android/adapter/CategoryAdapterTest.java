/*
 * Checks list adapters outside any screen. CategoryAdapter must mark rows checked from a list of
 * subscribed types and report taps with the new state. It must drop its rows when given null and
 * add a single loading row when load-more is on. CircleTextAdapter must show the rows it is
 * constructed with. Holders are created and bound by hand through bind, and a real laid-out
 * RecyclerView is used only where a tap needs an adapter position.
 */
package com.melleno.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.CategoryItem;
import com.melleno.android.bean.CategorySubBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest {

    /**
     * Builds a bean with just the two fields the adapter reads for its name and its checked state.
     */
    private static CategorySubBean category(String code, int type) {
        CategorySubBean bean = new CategorySubBean();
        bean.code = code;
        bean.type = type;
        return bean;
    }

    /**
     * Creates a holder of the item view type for the position, under a throwaway parent, and binds
     * it, as RecyclerView would.
     */
    private static RecyclerView.ViewHolder bind(CategoryAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(adapter.context);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void bindsSubscribedStateAndReportsToggles() {
        // The theme wrapper lets the inflated row layouts resolve theme attributes that the bare
        // application context might lack.
        CategoryAdapter adapter = new CategoryAdapter(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        final List<Object[]> changes = new ArrayList<>();
        adapter.setOnItemClickListener(new CategoryAdapter.CategoryCheckListener() {
            @Override
            public void onCheckChanged(boolean status, CategorySubBean bean) {
                changes.add(new Object[]{status, bean});
            }
        });
        // The subscribed list holds types as strings. With "2" here, the bean with type 2 is
        // checked and the bean with type 1 is not.
        adapter.setCategories(Arrays.asList("2"));
        CategorySubBean news = category("护理新闻", 1);
        CategorySubBean exam = category("考试", 2);
        adapter.setData(Arrays.asList(news, exam));
        assertEquals(2, adapter.getItemCount());

        RecyclerView.ViewHolder first = bind(adapter, 0);
        // Both rows are bound before any checked flag is asserted.
        bind(adapter, 1);
        assertEquals("护理新闻", ((TextView) first.itemView.findViewById(R.id.item_category_list_name)).getText().toString());
        assertEquals(false, news.checked);
        assertEquals("type 2 is in the subscribed list", true, exam.checked);

        // The tap is read through the holder's position in a list.
        RecyclerView list = new RecyclerView(adapter.context);
        list.setLayoutManager(new LinearLayoutManager(adapter.context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The first row was unchecked, so one tap must report one change with status true and the
        // same bean instance.
        list.getChildAt(0).performClick();
        assertEquals(1, changes.size());
        assertEquals(true, changes.get(0)[0]);
        assertSame(news, changes.get(0)[1]);
    }

    @Test
    public void emptyDataLeavesOnlyTheLoadingRow() {
        CategoryAdapter adapter = new CategoryAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(category("a", 1)));
        // Null must clear the earlier row rather than keep it.
        adapter.setData(null);
        assertEquals(0, adapter.getItemCount());

        // Turning load-more on with no data leaves exactly one row, the loading row at position 0.
        adapter.setLoadMoreEnabled(true);
        assertEquals(1, adapter.getItemCount());
        assertTrue(adapter.isLoadMorePosition(0));
        assertEquals(null, adapter.getItem(0));
        // Binding the loading row, which has no item, must not throw.
        bind(adapter, 0);
    }

    /** A list adapter built with its rows shows them without a later setItems. */
    @Test
    public void listAdapterShowsTheRowsItIsBuiltWith() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        CategoryItem first = new CategoryItem();
        first.name = "急诊科";
        CategoryItem second = new CategoryItem();
        second.name = "心内科";
        // The rows are passed to the constructor, and no setItems call follows.
        CircleTextAdapter adapter = new CircleTextAdapter(context, Arrays.asList(first, second), R.layout.item_nurse_circle_text);
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate a new row for position 1.
        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("心内科", ((TextView) row.findViewById(R.id.item_nurse_circle_text_tv)).getText().toString());
    }
}
