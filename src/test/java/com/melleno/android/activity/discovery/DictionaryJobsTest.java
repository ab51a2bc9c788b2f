package com.melleno.android.activity.discovery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.account.ModularRoutes;
import com.melleno.android.activity.nursecircle.SearchActivity;
import com.melleno.android.bean.ModuleItem;
import com.melleno.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The drug dictionary against the stand-in server: from Discover's drug module, look a drug up by
 * name and open its details.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryJobsTest {

    @Test
    public void drugFoundByNameOpensItsDetails() throws Exception {
        StubServer.shared();
        ModuleItem module = new ModuleItem();
        module.type = 1;
        module.title = "权威药物";
        module.linkType = ModularRoutes.DRUG;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModularRoutes.handleRoute(host, module);
        Activity drugs = Robolectric.buildActivity(DrugMainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        drugs.findViewById(R.id.toolbar_iv_right).performClick();

        Activity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(drugs).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.item_search_top_et_search)).setText("阿莫");
        search.findViewById(R.id.item_search_top_iv_search_go).performClick();
        waitFor(() -> find(search.getWindow().getDecorView(), "阿莫西林") != null);
        View row = find(search.getWindow().getDecorView(), "阿莫西林");
        while (!row.performClick()) {
            row = (View) row.getParent();
        }

        Activity details = Robolectric.buildActivity(DrugDetailsActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(() -> find(details.getWindow().getDecorView(), "青霉素过敏者禁用") != null);
        assertTrue(((TextView) details.findViewById(R.id.fragment_drug_details_tv_name)).getText().toString().contains("阿莫西林"));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
