package com.melleno.android.activity.discovery;

import static com.melleno.android.activity.discovery.BookJobsTest.forgetEarlierApplication;
import static com.melleno.android.activity.discovery.BookJobsTest.toast;
import static com.melleno.android.activity.discovery.BookJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.melleno.android.R;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.offline.db.FileDao;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.SessionUtils;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Data downloads through their screens against the stand-in server (stubs/server/seed.json): two
 * files of a free folder download and are found in the finished list; a locked folder refuses an
 * unlock with too few credits.
 */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadJobsTest {
    private static int users;
    private StubServer server;
    private Context context;
    private String userId;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        forgetEarlierApplication();
        userId = "e5-data-" + (++users);
        server.store.insert("users", new JSONObject().put("id", userId).put("name", "下载者"));
        server.store.insert("integralRecords", new JSONObject().put("accountId", userId).put("action", 1).put("amount", 30));
        server.store.sessions.put(userId, userId);
        OrderInfo session = new OrderInfo();
        session.sessionToken = userId;
        SessionUtils.saveLoginSession(context, session);
        AppPreferences.setUserId(context, userId);
        // the host's part: the download engine's service, bound in this process
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends Service> engine = FileDownloadService.SeparateProcessService.class;
        Service service = Robolectric.buildService(engine).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, engine),
                service.onBind(new Intent(app, engine)));
    }

    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    @After
    public void tearDown() {
        // replies still on their way must not reach this test's screens in the next test
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void twoFilesOfAFolderDownloadAndAreInTheFinishedList() throws Exception {
        Activity detail = folder("1");
        RecyclerView files = detail.findViewById(R.id.fragment_list_recyclerView);
        waitFor(() -> files.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 2; i++) {
            row(files, i).performClick();
            Dialog choice = ShadowDialog.getLatestDialog();
            choice.findViewById(R.id.dialog_common_tip_right).performClick();
        }
        waitFor(() -> FileDao.getDownloadedFilesInFolder("1").size() == 2);

        Activity mine = open(Robolectric.buildActivity(UserDataDownloadListActivity.class));
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("护理常规资料"));
        Activity list = open(Robolectric.buildActivity(DataDownloadFileListActivity.class,
                new Intent(context, DataDownloadFileListActivity.class).putExtra("folderId", "1")
                        .putExtra("folderName", "护理常规资料")));
        RecyclerView downloaded = list.findViewById(R.id.fragment_list_recyclerView);
        waitFor(() -> downloaded.getAdapter().getItemCount() == 2);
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
        button.performClick();
        // credits come first; the folder costs 100 and the user has 30
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_credits_lock_right).performClick();
        waitFor(() -> "积分不足".equals(toast()));
        assertEquals("解锁下载", button.getText().toString());
        assertEquals(1, server.store.table("integralRecords").stream().filter(r -> r.optString("accountId").equals(userId)).count());
        assertTrue(server.store.table("folderUnlocks").stream().noneMatch(u -> u.optString("userId").equals(userId)));
    }

    private Activity folder(String id) {
        return open(Robolectric.buildActivity(DataDownloadDetailActivity.class,
                new Intent(context, DataDownloadDetailActivity.class).putExtra("id", id)));
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    private static List<String> texts(View view) {
        if (view instanceof RecyclerView) {
            layout(view);
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
