/*
 * Follows the drug-dictionary path from its Discover module to a drug's details. It builds the
 * ModuleItem that Discover would hand to ModularRoutes and lets the route start DrugMainActivity.
 * From there it searches with part of a drug's name, picks the result, and checks the details
 * screen; next() picks up each newly started screen in turn.
 */
package com.melleno.android.activity.discovery;

import static com.melleno.android.JobTestSupport.clickPart;
import static com.melleno.android.JobTestSupport.findPart;
import static com.melleno.android.JobTestSupport.next;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/**
 * The drug dictionary against the stand-in server: from Discover's drug module, look a drug up by
 * name and open its details.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryJobsTest {

    @Test
    public void drugFoundByNameOpensItsDetails() throws Exception {
        // Called only so the shared server is running; the returned instance is not needed here.
        StubServer.shared();
        ModuleItem module = new ModuleItem();
        module.type = 1;
        module.title = "权威药物";
        // Type 1 together with the DRUG link is the module that handleRoute turns into the drug
        // screen.
        module.linkType = ModularRoutes.DRUG;
        // A bare activity only serves as the context the route starts from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModularRoutes.handleRoute(host, module);
        Activity drugs = next(DrugMainActivity.class);
        drugs.findViewById(R.id.toolbar_iv_right).performClick();

        Activity search = next(SearchActivity.class);
        ((EditText) search.findViewById(R.id.item_search_top_et_search)).setText("阿莫");
        search.findViewById(R.id.item_search_top_iv_search_go).performClick();
        waitFor(() -> findPart(search, "阿莫西林") != null);
        clickPart(search, "阿莫西林");

        Activity details = next(DrugDetailsActivity.class);
        // Details load in the background, so the test waits for their text before checking the
        // name.
        waitFor(() -> findPart(details, "青霉素过敏者禁用") != null);
        assertTrue(((TextView) details.findViewById(R.id.fragment_drug_details_tv_name)).getText().toString().contains("阿莫西林"));
    }
}
