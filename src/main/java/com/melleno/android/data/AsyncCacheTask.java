/*
 * Runs cache loading and clearing on the shared thread pool and delivers the results to subclass
 * callbacks on the main thread. loadCache reads the string stored under the key taken at
 * construction. clearCache deletes that entry, clears the WebView cache and the exam user replies,
 * then calls onClearFinished.
 */
package com.melleno.android.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.util.FileUtils;
import com.common.util.ThreadPoolUtil;
import com.melleno.android.exam.ExamDataManager;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.WebViewUtils;

public abstract class AsyncCacheTask {
	private FileUtils cacheStore;
	private String cacheKey;
	private Handler mainHandler;
	private Context context;

	public AsyncCacheTask(Context context) {
		this.context = context;
		mainHandler = new Handler(Looper.getMainLooper());
		cacheStore = CacheManager.getInstance(context).getCache();
		cacheKey = ToastUtils.getCacheKey();
	}

	public void clearCache() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// If the cache manager returned no store, a new FileUtils is used in its place.
				if (cacheStore == null) {
					cacheStore = new FileUtils();
				}
				// Subclasses may override this hook; it runs on the pool thread, before anything
				// is deleted.
				onBeforeClear();
				cacheStore.delete(cacheKey);
				WebViewUtils.clearWebViewCache(context);

				ExamDataManager examManager = ExamDataManager.getInstance();
				examManager.clearUserReplies();
				postClearFinished();
			}
		});
	}

	public void onBeforeClear() {

	}

	public void loadCache() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				if (cacheStore == null) {
					cacheStore = new FileUtils();
				}
				String json = cacheStore.getAsString(cacheKey);
				postLoadFinished(json);
			}
		});
	}

	private void postClearFinished() {
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onClearFinished();
				}
			});
		}
	}

	private void postLoadFinished(final String cache) {
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onLoadFinished(cache);
				}
			});
		}
	}

	public abstract void onLoadFinished(String cache);

	public abstract void onClearFinished();
}
