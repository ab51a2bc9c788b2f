/*
 * Shows exam subjects as a list of tree nodes and returns the tapped one to the calling activity.
 * initData calls loadChapters(true), which sets requestLocalCache and asks NoteRequests for the
 * exam categories through the shared callback. handleResult fills the adapter and, while
 * requestLocalCache is still true, loads again with false. A tap puts the node's id and analysis
 * into a RESULT_OK Intent and goes back. initViews must run before initData, because it creates
 * the loader and the adapter that the callback uses.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.ExamChapterAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.TreeNodeBean;
import com.melleno.android.bean.TreeResultBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.net.callback.TreeResultCallback;
import com.melleno.android.utils.ResponseChecker;

import java.io.File;

import okhttp3.Call;

public class SelectExamChapterFragment extends BaseNetFragment
{
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    private RecyclerView recyclerView;
    private ExamChapterAdapter adapter;
    private NoteRequests loader;
    TreeResultCallback callback = new TreeResultCallback()
    {

        @Override
        public String getKey()
        {
            return null;
        }

        @Override
        public void onResponse(Object response)
        {
            handleResult((TreeResultBean) response);
        }

        @Override
        public void writeToCache(String json)
        {
            // The response is cached under examCategoriesProduceUrl followed by the platform file
            // separator.
            String key = ApiUrls.examCategoriesProduceUrl + File.separator;
            getHttpManager().saveCache(key, json);
        }

        @Override
        public void onError(Call call, Exception e)
        {

        }

        public void handleResult(TreeResultBean result)
        {
            ResponseChecker.handleError(activity, result);
            // A failed or empty response leaves the adapter unchanged, so the items from the first
            // load stay when the reload fails.
            if (ResponseChecker.isSuccess(result) && ListUtil.isNotEmpty(result.nodes))
            {// show data in recyclerView
                adapter.setData(result.nodes);
            }

            // requestLocalCache is true only for the first load (from initData), so the network
            // reload after it runs once and the chain then stops.
            if (requestLocalCache)
            {
                loadChapters(false);
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_select_exam_chapter, container, false);
    }

    private void loadChapters(boolean isCache)
    {
        // requestLocalCache is written before the request so that handleResult can tell the first
        // load from the reload.
        requestLocalCache = isCache;
        loader.loadExamCategories(isCache, null, null, callback);
    }

    @Override
    public void initViews()
    {
        setTitle("选择科目", true);
        loader = new NoteRequests(getHttpManager());
        recyclerView = findView(R.id.fragment_select_exam_chapter_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ExamChapterAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                TreeNodeBean treeNodeBean = (TreeNodeBean) adapter.getItem(position);
                if (treeNodeBean == null)
                {
                    // When the position has no item, no result is set and the screen stays open.
                    return;
                }
                String id = treeNodeBean.id;
                String analysis = treeNodeBean.analysis;

                Intent intent = new Intent();
                intent.putExtra(EXTRA_ID, id);
                // EXTRA_NAME carries the node's analysis field.
                intent.putExtra(EXTRA_NAME, analysis);

                activity.setResult(Activity.RESULT_OK, intent);
                notifyBackClick();
            }
        });
    }

    @Override
    public void initData()
    {
        loadChapters(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null check covers a fragment destroyed before initViews created the loader.
        if (loader != null)
        {
            loader.flushPendingUrls();
        }
    }

    @Override
    public String getRequestUrl()
    {
        return null;
    }

    @Override
    public String getRequestTag()
    {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url)
    {

    }
}
