/*
 * Opens the study library and the toolbox through ModularRoutes, just as the Discover tab would,
 * with a new user signed in for each test. Each test waits for the module names to load, clicks
 * one of them, and checks that the next screen shows its own data.
 */
package com.melleno.android.activity.discovery;

import static com.melleno.android.JobTestSupport.click;
import static com.melleno.android.JobTestSupport.newUser;
import static com.melleno.android.JobTestSupport.next;
import static com.melleno.android.JobTestSupport.texts;
import static com.melleno.android.JobTestSupport.waitFor;

import android.app.Activity;

import com.melleno.android.account.ModularRoutes;
import com.melleno.android.bean.ModuleItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The study library and the toolbox, opened from their Discover modules against the stand-in
 * server: each lists its modules, and a module opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

    @Before
    public void signIn() throws Exception {
        // Creates and signs in a new user before every test.
        newUser("吴护士");
    }

    @Test
    public void studyLibraryOpensTheDrugDictionary() throws Exception {
        Activity study = module(ModularRoutes.STUDY, null, StudyActivity.class);
        // Waits because the module list loads from the server after the screen opens.
        waitFor(() -> texts(study).containsAll(List.of("考试中心", "权威药物", "护理词典", "工具箱")));
        click(study, "权威药物");
        Activity drugs = next(DrugMainActivity.class);
        waitFor(() -> texts(drugs).contains("抗感染药"));
    }

    @Test
    public void toolboxOpensTheNursingDictionary() throws Exception {
        // The toolbox route also takes the module key "tools".
        Activity toolbox = module(ModularRoutes.TOOLBOX, "tools", ToolboxActivity.class);
        waitFor(() -> texts(toolbox).containsAll(List.of("护理词典", "权威药物")));
        click(toolbox, "护理词典");
        // The nursing dictionary opens DrugMainActivity too, and its category list is what tells
        // it apart from the drug dictionary.
        Activity dictionary = next(DrugMainActivity.class);
        waitFor(() -> texts(dictionary).contains("基础护理"));
    }

    /** Discover's module of the given link, as the Discover tab hands it to the routes. */
    private static Activity module(String link, String key, Class<? extends Activity> screen) throws Exception {
        ModuleItem module = new ModuleItem();
        module.type = 1;
        module.linkType = link;
        module.key = key;
        Activity discover = Robolectric.buildActivity(Activity.class).setup().get();
        ModularRoutes.handleRoute(discover, module);
        return next(screen);
    }
}
