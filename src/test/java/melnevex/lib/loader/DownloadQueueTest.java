/*
 * Tests DownloadQueue running FileDownloader items against a local HTTP server that answers any
 * path with "content of <path>", or with a 404 when the path contains "missing". The queue fetches
 * its files in list order, each FileDownloader writes the file named by its id into the given
 * folder and reports through its AuthResponseCallback, and the queue's completion listener fires
 * when the run ends. Each test waits on a CountDownLatch for at most 10 seconds. One test stops
 * the queue from a file's callback and starts it again to show that it resumes with the files it
 * had left.
 */
package melnevex.lib.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Synchronized because the server thread appends paths while the test thread reads the list.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body = ("content of " + path).getBytes(StandardCharsets.UTF_8);
            int status = path.contains("missing") ? 404 : 200;
            // A length of -1 tells HttpServer the 404 reply has no body.
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status == 200) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void await(CountDownLatch latch) throws InterruptedException {
        // The timeout turns a queue that never finishes into a failed test instead of a hang.
        assertTrue("the queue did not finish", latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void eachFileLandsUnderItsIdInTheGivenFolder() throws Exception {
        // This folder is not created here, so the downloads must create it themselves.
        File dir = new File(folder.getRoot(), "issue/ISSUE1");
        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        List<FileDownloader> files = new ArrayList<>();
        for (String id : new String[]{"0", "1", "missing"}) {
            FileDownloader file = new FileDownloader(url("/pages/" + id), dir, id, null, true);
            file.setListener(new AuthResponseCallback<File>() {
                @Override
                public void onResult(ApiResponse<File> result) {
                    // A success records the saved file's name, which equals its id, and any
                    // failure records "failed".
                    results.add(result.isSuccess() ? result.getData().getName() : "failed");
                }
            });
            files.add(file);
        }
        final CountDownLatch done = new CountDownLatch(1);
        DownloadQueue queue = new DownloadQueue(files);
        queue.setCompletionListener(done::countDown);

        queue.start(null);
        await(done);

        // The requests come in the same order as the list, one per file, including the one that
        // fails.
        assertEquals(List.of("/pages/0", "/pages/1", "/pages/missing"), requested);
        assertEquals(List.of("0", "1", "failed"), results);
        assertArrayEquals("content of /pages/0".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dir, "0").toPath()));
        assertArrayEquals("content of /pages/1".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dir, "1").toPath()));
        // The 404 leaves neither the final file nor its ".part" file behind.
        assertFalse(new File(dir, "missing").exists());
        assertFalse(new File(dir, "missing.part").exists());
        assertFalse(queue.hasMoreDownloads());
    }

    @Test
    public void aStoppedQueueResumesWithTheFilesItHadLeft() throws Exception {
        File dir = folder.newFolder("audio");
        // One-element arrays let the callbacks read a queue and latch that are assigned or
        // replaced after the callbacks are created.
        final CountDownLatch[] done = {new CountDownLatch(1)};
        final DownloadQueue[] queue = new DownloadQueue[1];
        List<FileDownloader> files = new ArrayList<>();
        for (String id : new String[]{"chapter_1.ob", "chapter_2.ob", "chapter_3.ob"}) {
            FileDownloader file = new FileDownloader(url("/audio/" + id), dir, id, null, true);
            if (id.equals("chapter_1.ob")) {
                // Stopping while the first file downloads lets that file finish and keeps the rest.
                file.setListener(new AuthResponseCallback<File>() {
                    @Override
                    public void onResult(ApiResponse<File> result) {
                        // queue[0] is assigned before start, so it is set by the time this
                        // callback runs.
                        queue[0].stop();
                    }
                });
            }
            files.add(file);
        }
        queue[0] = new DownloadQueue(files);
        queue[0].setCompletionListener(() -> done[0].countDown());

        queue[0].start(null);
        await(done[0]);

        // Only the first file was fetched; the stop came from its own callback, so that file
        // completed while the other two were kept.
        assertEquals(List.of("/audio/chapter_1.ob"), requested);
        assertTrue(new File(dir, "chapter_1.ob").isFile());
        assertTrue(queue[0].hasMoreDownloads());

        // A new latch is needed because the first one has already counted down.
        done[0] = new CountDownLatch(1);
        queue[0].start(null);
        await(done[0]);

        // The resumed run fetches chapters 2 and 3 and does not request chapter 1 again.
        assertEquals(List.of("/audio/chapter_1.ob", "/audio/chapter_2.ob", "/audio/chapter_3.ob"), requested);
        assertTrue(new File(dir, "chapter_3.ob").isFile());
        assertFalse(queue[0].hasMoreDownloads());
    }
}
