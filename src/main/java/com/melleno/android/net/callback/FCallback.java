package com.melleno.android.net.callback;

import com.zhy.http.okhttp.callback.Callback;

/**
 * The type under which BookDownloadHandler hands on the FileInfoCallback of a book download.
 */
public abstract class FCallback<T> extends Callback<T> {
}
