package com.melleno.android.app;

import com.melleno.android.data.CacheManager;
import com.melleno.android.http.HttpManager;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app's application under Robolectric (named in robolectric.properties). Each test runs with a
 * new application; the process-wide request helpers are dropped before each test, so that they
 * take that test's application (its preferences: the session) and not an earlier test's.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        CacheManager.INSTANCE = null;
        try {
            Field http = HttpManager.class.getDeclaredField("instance");
            http.setAccessible(true);
            http.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
