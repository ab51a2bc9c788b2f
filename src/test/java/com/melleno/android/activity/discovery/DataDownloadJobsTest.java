/*
 * Runs the data-download screens under Robolectric against the shared StubServer and checks both
 * what the screens show and what ends up in the server's store or the local FileDao database.
 * setUp creates a new user, gives that user 30 credits and binds the FileDownloader service inside
 * the test process so real downloads can run. Each test opens a folder's detail screen through
 * folder(), waits for its file list to load, then clicks rows and dialog buttons. row() and
 * layout() measure and lay out a list at a fixed size so the RecyclerView creates its child views
 * before a test clicks or reads them.
 */
package com.melleno.android.activity.discovery;

import static com.melleno.android.JobTestSupport.closeScreens;
import static com.melleno.android.JobTestSupport.newUser;
import static com.melleno.android.JobTestSupport.open;
import static com.melleno.android.JobTestSupport.texts;
import static com.melleno.android.JobTestSupport.toast;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.melleno.android.R;
import com.melleno.android.adapter.DataDownAdapter;
import com.melleno.android.offline.db.FileDao;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Data downloads through their screens against the stand-in server (stubs/server/seed.json): two
 * files of a free folder download and are found in the finished list; a locked folder refuses an
 * unlock with too few credits, and one unlocked by its password holds its file's address.
 */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadJobsTest {
    /**
     * Kept so the tests can read the server's store tables directly in their assertions.
     */
    private StubServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        userId = newUser("下载者");
        // The only credit record for this user: 30 credits, which is below the locked folder's
        // price of 100.
        server.store.insert("integralRecords", new JSONObject().put("accountId", userId).put("action", 1).put("amount", 30));
        // the host's part: the download engine's service, bound in this process
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not bind services on its own, so the engine service is created here and
        // its binder registered; a bindService call for this component then receives that binder.
        Class<? extends Service> engine = FileDownloadService.SeparateProcessService.class;
        Service service = Robolectric.buildService(engine).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, engine),
                service.onBind(new Intent(app, engine)));
    }

    @After
    public void tearDown() {
        // Runs after every test, so screens opened by one test do not carry over into the next.
        closeScreens();
    }

    @Test
    public void twoFilesOfAFolderDownloadAndAreInTheFinishedList() throws Exception {
        Activity detail = folder("1");
        RecyclerView files = detail.findViewById(R.id.fragment_list_recyclerView);
        // Folder 1 lists three files; only the first two are clicked below.
        waitFor(() -> files.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 2; i++) {
            // Each row click opens a choice dialog, and its right-hand button starts that file's
            // download; the row is laid out again on each pass, so its view holder exists.
            row(files, i).performClick();
            Dialog choice = ShadowDialog.getLatestDialog();
            choice.findViewById(R.id.dialog_common_tip_right).performClick();
        }
        // Waits on the local database rather than the screen, because downloads finish in the
        // background; two rows means both clicked files completed.
        waitFor(() -> FileDao.getDownloadedFilesInFolder("1").size() == 2);

        // The user's download list must show the folder's name before its file list is opened.
        Activity mine = open(UserDataDownloadListActivity.class, null);
        waitFor(() -> texts(mine).contains("护理常规资料"));
        // The finished-files screen reads the folder from its "folderId" and "folderName" extras.
        Activity list = open(DataDownloadFileListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DataDownloadFileListActivity.class).putExtra("folderId", "1").putExtra("folderName", "护理常规资料"));
        RecyclerView downloaded = list.findViewById(R.id.fragment_list_recyclerView);
        waitFor(() -> downloaded.getAdapter().getItemCount() == 2);
        // Without this layout the RecyclerView has no child views, and texts() would find no file
        // names.
        layout(downloaded);
        List<String> names = texts(downloaded);
        assertTrue(names.contains("病区护理常规.txt"));
        assertTrue(names.contains("静脉输液操作指南.txt"));
    }

    @Test
    public void lockedFolderRefusesAnUnlockWithTooFewCredits() throws Exception {
        Activity detail = folder("2");
        RecyclerView files = detail.findViewById(R.id.fragment_list_recyclerView);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        TextView button = detail.findViewById(R.id.fragment_data_download_detail_tv_down_btn);
        // On a locked folder the download button opens the unlock dialog instead of downloading.
        button.performClick();
        // credits come first; the folder costs 100 and the user has 30
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_credits_lock_right).performClick();
        waitFor(() -> "积分不足".equals(toast()));
        assertEquals("解锁下载", button.getText().toString());
        // A count of 1 means only the grant from setUp remains, so no credits were spent.
        assertEquals(1, server.store.table("integralRecords").stream().filter(r -> r.optString("accountId").equals(userId)).count());
        // No unlock row was written for this user either.
        assertTrue(server.store.table("folderUnlocks").stream().noneMatch(u -> u.optString("userId").equals(userId)));
    }

    @Test
    public void aFolderUnlockedByItsPasswordHoldsItsFileAddress() throws Exception {
        Activity detail = folder("2");
        RecyclerView files = detail.findViewById(R.id.fragment_list_recyclerView);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        detail.findViewById(R.id.fragment_data_download_detail_tv_down_btn).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        // Switches the dialog from credits to password entry before the password is typed.
        unlock.findViewById(R.id.dialog_credits_lock_new_ll_pw).performClick();
        ((EditText) unlock.findViewById(R.id.dialog_credits_lock_new_et_edit)).setText("8866");
        unlock.findViewById(R.id.dialog_credits_lock_right).performClick();
        TextView button = detail.findViewById(R.id.fragment_data_download_detail_tv_down_btn);
        // The button's text changes to 全部下载 once the server accepts the password.
        waitFor(() -> "全部下载".equals(button.getText().toString()));
        // the unlocked file has the address it downloads from (downloading it here would leave
        // the engine bound to this test's application)
        assertTrue(((DataDownAdapter) files.getAdapter()).getItem(0).getFileUrl().startsWith("http"));
    }

    /**
     * Opens the detail screen of the folder with the given id, passed as the "id" extra.
     */
    private Activity folder(String id) {
        return open(DataDownloadDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DataDownloadDetailActivity.class).putExtra("id", id));
    }

    /**
     * The position must fall inside the 480 by 1600 layout; otherwise
     * findViewHolderForAdapterPosition has no holder to return.
     */
    private static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Measures exactly 480 by 1600 pixels and lays out at that size, so that enough rows get bound
     * to the screen.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
