package com.melleno.android.adapter;

import android.content.Context;

/**
 * The data-download lists' name for DataDownAdapter: the same rows and modes (1 folders with
 * icons, 5 downloaded files, ...).
 */
public class DataDownloadAdapter extends DataDownAdapter {

    public DataDownloadAdapter(Context context, int mode) {
        super(context, mode);
    }

    /**
     * Declares nothing of its own; it only gives DataDownClickListener this adapter's name.
     */
    public interface DataDownloadClickListener extends DataDownClickListener {
    }
}
