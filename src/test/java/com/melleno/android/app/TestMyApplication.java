package com.melleno.android.app;

import com.melleno.android.data.CacheManager;
import com.melleno.android.exam.ExamDataManager;
import com.melleno.android.http.HttpManager;
import com.melleno.android.oss.OssUploader;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * The app's application under Robolectric (named in robolectric.properties). Each test runs with a
 * new application; the process-wide request helpers, the exam data and the picture uploader are
 * dropped before each test, so that they take that test's application (its preferences: the
 * session) and not an earlier test's.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    /**
     * Robolectric calls this before each test method, once that test's application exists, so the
     * next getInstance call on each helper binds to it.
     */
    @Override
    public void beforeTest(Method method) {
        CacheManager.INSTANCE = null;
        // These singletons sit in private static fields, so they are cleared by reflection under
        // the field names shown.
        ReflectionHelpers.setStaticField(HttpManager.class, "instance", null);
        ReflectionHelpers.setStaticField(OssUploader.class, "instance", null);
        ReflectionHelpers.setStaticField(ExamDataManager.class, "INSTANCE", null);
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
