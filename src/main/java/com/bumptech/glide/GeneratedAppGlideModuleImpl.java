package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bratevel.imageloader.GlideRequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, in the place where Glide looks it up by name (what Glide's annotation
 * processor would generate). It makes every Glide.with() return a
 * com.bratevel.imageloader.GlideRequestManager, which GlideHelper casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide does not look for modules in AndroidManifest meta-data.
        return false;
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No library modules are excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Every RequestManager Glide hands out comes from here. Returning any other type
                // would break the cast GlideHelper makes.
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
