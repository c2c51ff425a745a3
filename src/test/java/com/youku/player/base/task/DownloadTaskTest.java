/*
 * Runs DownloadTask against a local HTTP server that serves one file. The tests check that a
 * successful fetch replaces any old file of the same name and reports status 0, and that a 404
 * reports status 1.
 */
package com.youku.player.base.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private static final byte[] BODY = "library bytes".getBytes();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final List<Integer> statuses = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which download() reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lib.so", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String path, String saveName) {
        // The task is given the save directory, the file name and the full URL.
        DownloadTask task = new DownloadTask(folder.getRoot().getPath(), saveName,
                "http://127.0.0.1:" + server.getAddress().getPort() + path);
        task.setTaskStatusListener(statuses::add);
        // run() is called directly on the test thread, so the statuses are already recorded when
        // it returns.
        task.run();
    }

    @Test
    public void fetchesTheFileAndReportsSuccess() throws Exception {
        File saved = new File(folder.getRoot(), "lib.so");
        // This old content has to be fully replaced, not added to, for the byte comparison to
        // pass.
        Files.write(saved.toPath(), "left over from an earlier try".getBytes());
        download("/lib.so", "lib.so");
        assertArrayEquals(BODY, Files.readAllBytes(saved.toPath()));
        assertEquals(List.of(0), statuses);
    }

    @Test
    public void reportsFailureOnA404() {
        // No context is registered for this path, so the server answers 404.
        download("/missing.so", "missing.so");
        assertEquals(List.of(1), statuses);
    }
}
