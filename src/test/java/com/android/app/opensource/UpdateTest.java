/*
 * Serves an array of seeded random bytes as /app.apk from a local HttpServer, answering each Range
 * request in two writes. While gate is closed, a part that doesn't start at byte 0 is held after
 * its first half. A test writes an "app" message pointing at that URL and polls through the
 * harness. It then taps the notice and waits for the install notice, whose file must match the
 * bytes served. ranges records every Range header, so tests can check which parts were fetched.
 */
package com.android.app.opensource;

import static com.android.app.canteen.SettingsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.android.ni.opensource.util.AndroidUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An "app" message offers the update, a tap downloads it in two ranged parts, then the install
 * is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends OpenServiceHarness {
    /**
     * Both the message id and the notification id the tests look up.
     */
    private static final int ID = 21;
    /**
     * Random(1) gives the same bytes each run; the field isn't final, so a test can swap in a
     * larger array before offer.
     */
    private byte[] apk = new byte[400000];
    /**
     * Handler threads add to this while the test thread reads it, hence a copy-on-write list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    /** Holds the second part after its first half until opened. */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    private HttpServer apkServer;

    @Before
    public void startApkServer() throws Exception {
        new Random(1).nextBytes(apk);
        apkServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // With a pool instead of one dispatcher thread, a part held at gate doesn't stop the other
        // part or later requests.
        apkServer.setExecutor(Executors.newCachedThreadPool());
        apkServer.createContext("/app.apk", this::serve);
        apkServer.start();
    }

    @After
    public void stopApkServer() {
        // Releases any handler still waiting on gate so its thread can finish.
        gate.countDown();
        apkServer.stop(0);
    }

    private void serve(HttpExchange exchange) {
        try {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // A request without Range gets only the full length in Content-Length, with no body
            // (-1).
            if (range == null) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(apk.length));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            ranges.add(range);
            // For example, "bytes=200000-399999" gives from 200000 and to 399999.
            String[] bounds = range.substring("bytes=".length()).split("-");
            int from = Integer.parseInt(bounds[0]);
            int to = Integer.parseInt(bounds[1]);
            exchange.sendResponseHeaders(206, to - from + 1);
            OutputStream out = exchange.getResponseBody();
            // With the example above, half = 200000 + 200000 / 2 = 300000, so 100,000 bytes go out
            // before any wait.
            int half = from + (to - from + 1) / 2;
            out.write(apk, from, half - from);
            out.flush();
            // The part from byte 0 is never held, so with gate closed the client has 200,000 +
            // 100,000 = 300,000 of 400,000 bytes: the 75.00% the tests wait for.
            if (from > 0) {
                gate.await();
            }
            out.write(apk, half, to + 1 - half);
        } catch (Exception e) {
            // the client hung up
        } finally {
            exchange.close();
        }
    }

    private void offer(String file) throws Exception {
        putMessages("{\"id\":" + ID + ",\"msgType\":\"app\",\"appName\":\"新版\",\"updateTime\":\"t1\",\"msgUrl\":\"http://localhost:"
                + apkServer.getAddress().getPort() + "/" + file + "\"}");
        openHome();
        // This poll reads the message and posts the update notice.
        fire(0);
    }

    /** The ranges asked for; the parts of one download ask in either order. */
    private List<String> sorted() {
        List<String> asked = new ArrayList<String>(ranges);
        // Plain string order is enough here: "bytes=0-…" sorts before "bytes=200000-…", and a
        // resumed range starting with 3 sorts after both.
        Collections.sort(asked);
        return asked;
    }

    private static void tap(Notification notice) throws Exception {
        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Notification notice) {
        // A missing notice gives "", so waitFor conditions can call contains before it exists.
        return notice == null ? "" : String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void assertInstallOffered(String ticker) throws Exception {
        waitFor(() -> notices().getNotification(ID) != null
                && String.valueOf(notices().getNotification(ID).tickerText).startsWith(ticker));
        Intent install = shadowOf(notices().getNotification(ID).contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data is a file path, and the file must hold exactly the served
        // bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void anAppMessageOffersTheUpdateWhichDownloadsInTwoPartsThenOffersTheInstall() throws Exception {
        offer("app.apk");
        Notification update = notices().getNotification(ID);
        assertEquals("新版 有新版本.", update.tickerText.toString());
        tap(update);
        assertInstallOffered("下载完成,安装新版");
        // 400,000 bytes split evenly: 0–199999 and 200000–399999.
        assertEquals(Arrays.asList("bytes=0-199999", "bytes=200000-399999"), sorted());
    }

    @Test
    public void aLostNetworkStopsTheDownloadAndATapFetchesOnlyTheRest() throws Exception {
        gate = new CountDownLatch(1);
        offer("app.apk");
        Notification update = notices().getNotification(ID);
        tap(update);
        waitFor(() -> text(notices().getNotification(ID)).contains("75.00%"));

        putMessages("{\"id\":22,\"msgType\":\"app\",\"appName\":\"另一个\",\"msgUrl\":\"http://localhost/b.apk\"}");
        fire(0);
        // While a download runs, the second app message (id 22) gets no notice.
        assertNull(notices().getNotification(22));

        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notices().getNotification(ID));
        gate.countDown();
        // Opening gate lets the held handler go on and end; the sleep gives it time before the
        // next tap.
        Thread.sleep(1000);

        tap(update);
        assertInstallOffered("下载完成,安装新版");
        List<String> asked = sorted();
        assertEquals(Arrays.asList("bytes=0-199999", "bytes=200000-399999"), asked.subList(0, 2));
        String rest = asked.get(2);
        // substring(6, …) skips "bytes=", so "bytes=300000-399999" gives 300000. The resumed
        // request starts at or after the 300,000 bytes already received and ends at the last byte.
        assertTrue(rest, rest.endsWith("-399999") && Integer.parseInt(rest.substring(6, rest.indexOf('-'))) >= 300000);
    }

    @Test
    public void theProgressOfAnUpdateOverTwentyOneMegabytesStaysRight() throws Exception {
        // 30,000,000 is above 21,474,836, the largest count that times 100 still fits in an int.
        // Here the held point is 15,000,000 + 7,500,000 = 22,500,000 bytes, still 75%.
        apk = new byte[30000000];
        gate = new CountDownLatch(1);
        offer("app.apk");
        tap(notices().getNotification(ID));
        waitFor(() -> text(notices().getNotification(ID)).contains("75.00%"));
    }

    @Test
    public void aCompleteApkGoesStraightToTheInstallNotice() throws Exception {
        File dir = new File(AndroidUtils.getAppUpdateDir());
        dir.mkdirs();
        // A complete file named "<id>_app.apk" in the update folder is found before any download.
        Files.write(new File(dir, ID + "_app.apk").toPath(), apk);
        offer("app.apk");
        assertInstallOffered("新版 有新版本");
        // No ranged request reached the server.
        assertEquals(0, ranges.size());
    }

    @Test
    public void aServerErrorLeavesNoNotice() throws Exception {
        // Only /app.apk has a context, so HttpServer answers /missing.apk with 404, and the notice
        // must go away.
        offer("missing.apk");
        tap(notices().getNotification(ID));
        waitFor(() -> notices().getNotification(ID) == null);
    }
}
