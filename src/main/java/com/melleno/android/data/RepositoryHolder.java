/*
 * Lazily creates one shared holder whose two parsers are built once in the constructor, so every
 * caller of getNoteRepo or getNewsRepo gets the same parser instances.
 */
package com.melleno.android.data;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.news.fragment.data.NewsJsonParser;

public class RepositoryHolder {

    private static RepositoryHolder instance;

    public static RepositoryHolder getInstance() {
        if (instance == null) {
            instance = new RepositoryHolder();
        }
        return instance;
    }

    // Repository

    private ResponseParser noteRepo;
    private NewsJsonParser newsRepo;

    private RepositoryHolder() {
        noteRepo = new ResponseParser();
        newsRepo = new NewsJsonParser();
    }

    public ResponseParser getNoteRepo() {
        return noteRepo;
    }

    public NewsJsonParser getNewsRepo() {
        return newsRepo;
    }

}
