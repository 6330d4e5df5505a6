/*
 * Runs a StubServer on a free port for each test, with its messages file in a fresh temporary
 * folder, and gives subclasses helpers to open the home screen together with the service it
 * starts. A test writes the server's messages with putMessages, runs an alarm and the main looper
 * with fire, then reads the result from notices() and alarms().
 */
package com.android.app.opensource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.app.canteen.HomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import server.StubServer;

/**
 * The server stand-in on a free port, and the home screen and service as the app joins them.
 */
public abstract class OpenServiceHarness {
    protected File dir;
    protected File messages;
    protected StubServer server;
    protected OpenService service;

    @Before
    public void startServer() throws Exception {
        dir = Files.createTempDirectory("stub").toFile();
        messages = new File(dir, "messages.txt");
        server = new StubServer(0, messages, dir);
        server.start();
        // The port is known only after start, since port 0 lets the system pick one.
        System.setProperty("open.server.url", "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties are JVM-wide, so clearing this keeps one test's URL, including one a
        // test set itself, from reaching the next.
        System.clearProperty("open.server.url");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the home screen, and the service with the intent that the home screen bound. */
    protected ActivityController<HomeActivity> openHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // HomeActivity's setup must have started the service. That same intent then builds it, so
        // the service gets exactly what the home screen sent.
        Intent bound = shadowOf(app()).getNextStartedService();
        assertEquals(OpenService.class.getName(), bound.getComponent().getClassName());
        service = Robolectric.buildService(OpenService.class, bound).create().bind().get();
        return home;
    }

    protected void putMessages(String... lines) throws Exception {
        // Files.write replaces the whole file, so each call sets the full message list; StubServer
        // rereads the file on every request.
        Files.write(messages.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    protected static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    protected static ShadowNotificationManager notices() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Fires the alarm set at the given place, as the alarm manager would when it is due. */
    protected static void fire(int alarm) {
        // Idling the main looper runs what the alarm's receiver posted, so notices are in place on
        // return.
        alarms().fireAlarm(alarms().getScheduledAlarms().get(alarm));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String link(long id, int star, String updateTime) {
        return "{\"id\":" + id + ",\"msgType\":\"link\",\"title\":\"标题" + id + "\",\"des\":\"内容\",\"star\":" + star
                + ",\"msgUrl\":\"http://example.com/" + id + "\",\"updateTime\":\"" + updateTime + "\"}";
    }
}
