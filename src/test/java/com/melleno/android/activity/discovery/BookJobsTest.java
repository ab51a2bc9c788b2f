/*
 * Runs book screens against StubServer. Each test starts with a new signed-in user. Screens are
 * opened through JobTestSupport.open, so tearDown can close them. waitFor runs the main looper
 * until a server answer or download shows on screen, in BookDao or in the server's tables. The
 * private helpers open a detail screen for an id, read a view's text, save shelf rows, and locate
 * the shelf list and a laid-out row.
 */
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
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.offline.OfflineBookPaths;
import com.melleno.android.offline.db.BookDao;
import com.melleno.android.view.BookDownLoadStatusView;
import com.melleno.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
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
 * whose file is gone shows its failed state; the library's next page adds the books after the first;
 * a shelf book shows its download after the book before it is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {
    /**
     * Server tables are read directly to check what the screens caused. Order counts are filtered
     * by this test's userId, so other users' rows are excluded.
     */
    private StubServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        // Each test gets a fresh user with no purchases or credits, signed in through
        // JobTestSupport.signIn.
        userId = newUser("读者");
    }

    @After
    public void tearDown() {
        // Destroys every screen that open() built during this test.
        closeScreens();
    }

    @Test
    public void freeBookDownloadsAndItsFirstChapterReads() throws Exception {
        Activity detail = detail("1");
        TextView button = detail.findViewById(R.id.layout_book_detail_head_view_tv_btn);
        // Tapping waits until the detail has loaded, which the title shows.
        waitFor(() -> text(detail, R.id.layout_book_detail_head_view_tv_name).equals("基础护理学"));
        button.performClick();
        // The download ends when the button's label turns to "阅读".
        waitFor(() -> "阅读".equals(button.getText().toString()));

        button.performClick();
        // The reader is built from the intent the detail screen started, through open(), so
        // tearDown closes it too.
        Activity reader = open(BookReadActivity.class, shadowOf(detail).getNextStartedActivity());
        waitFor(() -> {
            WebView page = reader.findViewById(R.id.fragment_book_read_webView);
            // The WebView may not exist until the reader's fragment is attached. The shadow's last
            // loadDataWithBaseURL call holds the chapter HTML.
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
        // The latest dialog is the payment dialog the tap just opened.
        Dialog pay = ShadowDialog.getLatestDialog();
        // WeChat Pay comes first; without a WeChat client the payment doesn't start
        pay.findViewById(R.id.dialog_pay_tv_pay).performClick();
        waitFor(() -> "请安装最新的微信客户端".equals(toast()));
        // credits: the new user has none
        button.performClick();
        pay = ShadowDialog.getLatestDialog();
        // The credits option is selected before paying again.
        pay.findViewById(R.id.dialog_pay_rb_credits).performClick();
        pay.findViewById(R.id.dialog_pay_tv_pay).performClick();
        waitFor(() -> "积分不足".equals(toast()));

        // Both failed payments leave the button at "购买".
        assertEquals("购买", button.getText().toString());
        // both orders stay waiting for payment
        assertEquals(2, server.store.table("ebookOrders").stream()
                .filter(o -> o.optString("userId").equals(userId) && o.optInt("status") == 1).count());
        // A second detail screen reloads the book from the server and still offers to buy it.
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
        // The label "已暂停" appears once the download fails.
        waitFor(() -> "已暂停".equals(button.getText().toString()));
        // The saved row holds status 4 while the label reads "已暂停".
        assertEquals(4, BookDao.findBook("3").getDownStatus());
        // No index file exists, so nothing was extracted.
        assertFalse(new File(OfflineBookPaths.getBookJsonPath("3", "index")).exists());
    }

    @Test
    public void theLibraryAddsItsNextPageWithoutItsRecommendsAgain() throws Exception {
        // The 25 extra books give the library more rows than its first page, which the wait for
        // more than 20 rows relies on.
        for (int i = 0; i < 25; i++) {
            server.store.insert("ebooks", new JSONObject().put("title", "分页书" + i).put("price", 0).put("chapters", new JSONArray()));
        }
        Activity main = open(BookMainActivity.class, null);
        RecyclerView rows = main.findViewById(R.id.fragment_list_recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > 20);
        int firstPage = rows.getAdapter().getItemCount();
        // Without a measured size and a layout, the list has no children, and scrollBy would not
        // reach the end that loads the next page.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() > firstPage);
        // the two section headers and the one recommended book, then every book once
        assertEquals(3 + server.store.table("ebooks").size(), rows.getAdapter().getItemCount());
    }

    @Test
    public void aShelfBookShowsItsDownloadAfterTheBookBeforeItIsDeleted() throws Exception {
        // Book 3 has the later buyDate, 2000 against 1000, which puts it first on the shelf.
        shelve("1", "基础护理学", 1000);
        shelve("3", "急救护理手册", 2000);
        Activity main = open(BookMainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.fragment_book_main_pager)).setCurrentItem(1);
        RecyclerView shelf = shelf(main);
        waitFor(() -> shelf.getAdapter().getItemCount() == 2);
        // the newest, 急救护理手册, comes first: delete it, then download the one left
        row(shelf, 0).performLongClick();
        row(shelf, 0).findViewById(R.id.item_book_shelf_iv_delete).performClick();
        // The right button of the confirmation dialog confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tip_right).performClick();
        // The deletion is checked right away, without a wait.
        assertEquals(1, shelf.getAdapter().getItemCount());
        // After the deletion, book 1 is the only row. Tapping it starts its download, which is
        // then awaited first in BookDao and then on the row's status view.
        row(shelf, 0).performClick();
        waitFor(() -> BookDao.findBook("1").getDownStatus() == 2);
        waitFor(() -> ((BookDownLoadStatusView) row(shelf, 0).findViewById(R.id.layout_book_download_status_view)).getDownStatus() == 2);
    }

    private static void shelve(String id, String name, long buyDate) {
        BookItemBean book = new BookItemBean();
        book.setBookId(id);
        book.setBookName(name);
        book.setBuyDate(buyDate);
        BookDao.saveOrUpdateBook(book);
    }

    /**
     * Both pages can hold a fragment_list_recyclerView, so the shelf page is told apart by its
     * fragment_book_shelf_top view. The result is null while no page holds it.
     */
    private static RecyclerView shelf(Activity main) {
        ViewGroup pages = main.findViewById(R.id.fragment_book_main_pager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.fragment_book_shelf_top) != null) {
                return pages.getChildAt(i).findViewById(R.id.fragment_list_recyclerView);
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition sees only laid-out rows, so the list gets a fixed
        // 480x800 size first. A position that is not on screen ends in a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Activity detail(String id) {
        // The book is passed to the detail screen as the "id" extra.
        return open(BookDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("id", id));
    }

    /**
     * The view with that id must be a TextView, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
