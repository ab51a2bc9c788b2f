package com.melleno.android.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.Notice;
import com.melleno.android.net.callback.NoticeListCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class CommentAdapterTest {

    @Test
    public void commentMessageShowsTheReplyAndItsOriginal() {
        String page = "{\"status\":1,\"data\":{\"list\":[{\"id\":\"7\",\"cateId\":\"3\",\"title\":\"评论\",\"content\":\"有新回复\","
                + "\"commentInfo\":{\"comment\":{\"content\":\"写得好\",\"isReply\":true},"
                + "\"originalText\":\"夜班护理要点\",\"originalLabel\":\"资讯\"}}]}}";
        ListResponse<Notice> notices = new NoticeListCallback<ListResponse<Notice>>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(ListResponse<Notice> response) {
            }
        }.parseBean(page);

        CommentAdapter adapter = new CommentAdapter(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        adapter.setData(notices.items);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(adapter.context), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals("回复了您：写得好", text(holder, R.id.item_comment_list_tv_content));
        assertEquals("原文: 夜班护理要点", text(holder, R.id.item_comment_list_original_text_tv_content));
        assertEquals("资讯", text(holder, R.id.item_comment_list_original_text_tv_label));
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
