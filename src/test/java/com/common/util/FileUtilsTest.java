/*
 * Uses FileUtils as a keyed store: a string per key, deletion of one key, a map written and read
 * back under a name, and a file path key whose directory is deleted along with its nested file.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FileUtilsTest {

    @Test
    public void keepsEachKeysValueUntilDeleted() throws Exception {
        FileUtils cache = new FileUtils();
        String url = "https://api.example/v1/topics?page=1";
        cache.put(url, "all");
        // A key that extends another key with a suffix holds its own value.
        cache.put(url + "/latest", "latest");
        assertEquals("all", cache.getAsString(url));
        assertEquals("latest", cache.getAsString(url + "/latest"));
        cache.delete(url);
        assertNull(cache.getAsString(url));

        Map<String, Long> visited = new HashMap<>();
        visited.put("42", 7L);
        cache.writeMap(visited, "visited");
        // The explicit type argument gives readMap the Long value type. HashMap equality then
        // compares the entries.
        assertEquals(visited, cache.<Long>readMap("visited"));

        // an absolute key is the file itself; a directory goes with its files
        File dir = Files.createTempDirectory("exam").toFile();
        // The key includes a subdirectory that does not exist yet, so the put creates it under the
        // temp directory.
        cache.put(new File(dir, "sub/reply.json").getPath(), "{}");
        cache.delete(dir.getPath());
        assertFalse(dir.exists());
    }
}
