package com.melleno.android.activity.discovery;

import static com.melleno.android.JobTestSupport.closeScreens;
import static com.melleno.android.JobTestSupport.newUser;
import static com.melleno.android.JobTestSupport.open;
import static com.melleno.android.JobTestSupport.toast;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.offline.OfflineBookPaths;
import com.melleno.android.offline.db.BookDao;
import com.melleno.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/**
 * E-books through their screens against the stand-in server (stubs/server/seed.json): a free book
 * downloads and its first chapter reads; buying ends unpaid and the book stays locked; a download
 * whose file is gone shows its failed state.
 */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {
    private StubServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        userId = newUser("读者");
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void freeBookDownloadsAndItsFirstChapterReads() throws Exception {
        Activity detail = detail("1");
        TextView button = detail.findViewById(R.id.layout_book_detail_head_view_tv_btn);
        waitFor(() -> text(detail, R.id.layout_book_detail_head_view_tv_name).equals("基础护理学"));
        button.performClick();
        waitFor(() -> "阅读".equals(button.getText().toString()));

        button.performClick();
        Activity reader = open(BookReadActivity.class, shadowOf(detail).getNextStartedActivity());
        waitFor(() -> {
            WebView page = reader.findViewById(R.id.fragment_book_read_webView);
            ShadowWebView.LoadDataWithBaseURL loaded = page == null ? null : shadowOf(page).getLastLoadDataWithBaseURL();
            return loaded != null && loaded.data.contains("护理学是以维护和促进健康为目标的一门科学");
        });
    }

    @Test
    public void buyingEndsUnpaidAndTheBookStaysLocked() throws Exception {
        Activity detail = detail("2");
        TextView button = detail.findViewById(R.id.layout_book_detail_head_view_tv_btn);
        waitFor(() -> "购买".equals(button.getText().toString()));
        button.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // WeChat Pay comes first; without a WeChat client the payment doesn't start
        pay.findViewById(R.id.dialog_pay_tv_pay).performClick();
        waitFor(() -> "请安装最新的微信客户端".equals(toast()));
        // credits: the new user has none
        button.performClick();
        pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.dialog_pay_rb_credits).performClick();
        pay.findViewById(R.id.dialog_pay_tv_pay).performClick();
        waitFor(() -> "积分不足".equals(toast()));

        assertEquals("购买", button.getText().toString());
        // both orders stay waiting for payment
        assertEquals(2, server.store.table("ebookOrders").stream()
                .filter(o -> o.optString("userId").equals(userId) && o.optInt("status") == 1).count());
        Activity again = detail("2");
        waitFor(() -> text(again, R.id.layout_book_detail_head_view_tv_name).equals("内科护理学"));
        assertEquals("购买", text(again, R.id.layout_book_detail_head_view_tv_btn));
    }

    @Test
    public void downloadWhoseFileIsGoneShowsItsFailedState() throws Exception {
        Activity detail = detail("3");
        TextView button = detail.findViewById(R.id.layout_book_detail_head_view_tv_btn);
        waitFor(() -> text(detail, R.id.layout_book_detail_head_view_tv_name).equals("急救护理手册"));
        button.performClick();
        waitFor(() -> "已暂停".equals(button.getText().toString()));
        assertEquals(4, BookDao.findBook("3").getDownStatus());
        assertFalse(new File(OfflineBookPaths.getBookJsonPath("3", "index")).exists());
    }

    private Activity detail(String id) {
        return open(BookDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("id", id));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
