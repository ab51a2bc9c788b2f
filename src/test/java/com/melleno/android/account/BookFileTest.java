/*
 * Fetches the download details of book "1" from StubServer over HTTP, downloads the zip with
 * DownloadTask and unzips it. The index is then read with BookIndexLoader, and decrypting the
 * index with a different key is shown to yield no list.
 */
package com.melleno.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melleno.android.bean.ArticleSummary;
import com.melleno.android.download.DownloadTask;
import com.melleno.android.offline.OfflineBookPaths;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The downloaded book format (ZipUtils, BookIndexLoader): a book from the stand-in server reads
 * its table of contents under its own id once unzipped, and not under another id.
 */
@RunWith(RobolectricTestRunner.class)
public class BookFileTest {

    @Test
    public void downloadedBookReadsOnlyUnderItsOwnId() throws Exception {
        StubServer server = StubServer.shared();
        server.store.insert("users", new JSONObject().put("id", "e5-file").put("name", "读者"));
        server.store.sessions.put("e5-file", "e5-file");
        JSONObject file;
        // The stream closes with the try block. The body's "data" object supplies the path and
        // size that DownloadTask is given.
        try (InputStream in = new URL(server.url() + "/v3/ebook/download/1?sessionToken=e5-file").openStream()) {
            file = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
        String zip = OfflineBookPaths.getBookZipPath("1");
        // run() is called directly, not scheduled, so the test carries on only after it returns.
        new DownloadTask(RuntimeEnvironment.getApplication(), "1", file.getString("path"), zip, file.getLong("size")).run();

        BookIndexLoader loader = new BookIndexLoader();
        // Before unzipping, no index loads for the book.
        assertNull(loader.loadIndex("1"));
        // The unzip is expected to return 1 for this book.
        assertEquals(1, ZipUtils.unzipFile(zip, OfflineBookPaths.getBookDir("1"), "1"));
        List<ArticleSummary> chapters = loader.loadIndex("1");
        assertEquals("第一章 护理学概述", chapters.get(0).title);
        assertEquals(2, chapters.size());

        String index = OfflineBookPaths.getBookJsonPath("1", "index");
        // Decrypting with "e5-file" instead of the book id gives text that parseList turns into
        // null.
        assertNull(ArticleSummary.parseList(ZipUtils.decryptFile("e5-file", index)));
    }
}
