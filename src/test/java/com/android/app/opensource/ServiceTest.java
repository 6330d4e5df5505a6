/*
 * Drives HomeActivity and OpenService through the harness. Most tests write the server's messages,
 * fire alarm 0 to poll, and check the notices and alarms that follow. Others call the service's
 * notice container or the login request directly.
 */
package com.android.app.opensource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.android.app.canteen.HomeActivity;
import com.android.app.opensource.entity.AppMessage;
import com.android.app.opensource.entity.AppNoticeContainer;
import com.android.app.opensource.entity.JsonResponse;
import com.android.app.opensource.entity.RequestUri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import test.com.android.ni.opensource.util.RequestUtilsTest;

/**
 * The service that the home screen binds, and the pushed messages that it polls from the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends OpenServiceHarness {
    @Test
    public void homeBindsTheServiceWhichPollsAndUnbindsOnClose() {
        ActivityController<HomeActivity> home = openHome();
        // Setup leaves one bound connection and one alarm, the poll that the other tests fire as
        // index 0.
        assertEquals(1, shadowOf(app()).getBoundServiceConnections().size());
        assertEquals(1, alarms().getScheduledAlarms().size());
        home.destroy();
        // Destroying the activity unbinds that single connection.
        assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
    }

    @Test
    public void messagesBecomeNoticesOnceAndALinkOpensItsUrl() throws Exception {
        openHome();
        fire(0);
        // An empty messages file gives a list with count 0, so no notice is posted.
        assertEquals(0, notices().size());

        // The second object has id 0 and no title or URL; the count of 1 below shows only id 7
        // becomes a notice.
        putMessages(link(7, 0, "t1"), "{\"id\":0,\"msgType\":\"link\"}");
        fire(0);
        assertEquals(1, notices().size());
        // Notices are looked up by notification id, which here equals the message id.
        Notification notice = notices().getNotification(7);
        assertEquals(Notification.FLAG_AUTO_CANCEL, notice.flags & Notification.FLAG_AUTO_CANCEL);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://example.com/7", open.getDataString());

        fire(0);
        // A third poll sees the same message; assertSame shows id 7 still holds the first
        // Notification object rather than a new one.
        assertSame(notice, notices().getNotification(7));
    }

    @Test
    public void noticesTheUserCannotClearGoWhenTheirOnceAlarmsGoOff() throws Exception {
        openHome();
        putMessages(link(8, 1, "t1"), link(9, 1, "t1"));
        fire(0);
        Notification notice = notices().getNotification(8);
        assertEquals(Notification.FLAG_NO_CLEAR, notice.flags & Notification.FLAG_NO_CLEAR);
        // Each starred message adds one alarm to the polling one: 1 + 2 = 3.
        assertEquals(3, alarms().getScheduledAlarms().size());

        // Fired once-alarms leave the list, as the final count of 1 shows, so firing index 1 first
        // would shift the other down to index 1; firing 2 first keeps both indices valid.
        fire(2);
        fire(1);
        assertNull(notices().getNotification(8));
        assertNull(notices().getNotification(9));
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void theContainerKeepsNewRefreshesChangedAndLeavesUsedUnchanged() throws Exception {
        openHome();
        AppNoticeContainer container = service.getAppNoticeContainer();
        putMessages(link(3, 0, "t1"));
        // pushIn requests app_message.htm from StubServer and merges the returned list into the
        // container.
        container.pushIn(new JsonResponse(new RequestUri("app_message.htm")));
        AppMessage message = container.getAppMessage(3L);
        message.setUsageStatus(AppMessage.USAGE_STATUS_CLICK);

        container.pushIn(new JsonResponse(new RequestUri("app_message.htm")));
        // The updateTime is still "t1", so the stored message keeps its click status.
        assertEquals(AppMessage.USAGE_STATUS_CLICK, message.getUsageStatus());

        putMessages(link(3, 0, "t2"));
        container.pushIn(new JsonResponse(new RequestUri("app_message.htm")));
        // A new updateTime refreshes the same object in place: its status is cleared and its time
        // becomes "t2".
        assertNull(message.getUsageStatus());
        assertEquals("t2", message.getMsgUpdateTime());

        container.flushMessageStatus(3L, AppMessage.USAGE_STATUS_SHOW);
        assertTrue(container.getUnReadMessages().isEmpty());
        // A shown message stops counting as unread but stays in the container. Another poll with
        // the same updateTime doesn't make it unread again.
        assertNotNull(container.getAppMessage(3L));
        container.pushIn(new JsonResponse(new RequestUri("app_message.htm")));
        assertTrue(container.getUnReadMessages().isEmpty());
    }

    @Test
    public void loginRequestPrintsTheStatusOrFailsWithNoServer() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            RequestUtilsTest.main(new String[0]);
        } finally {
            // Restoring System.out in finally keeps output going even if main throws.
            System.setOut(out);
        }
        // StubServer answers 200 only when login.email and login.password are both non-empty, so
        // this shows main sent both.
        assertEquals("200", printed.toString().trim());

        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Closing the socket frees the port, so nothing listens there and the request below
            // fails to connect.
            freePort = socket.getLocalPort();
        }
        // The harness's @After clears this property again.
        System.setProperty("open.server.url", "http://localhost:" + freePort + "/");
        try {
            RequestUtilsTest.main(new String[0]);
            fail();
        } catch (IOException expected) {
        }
    }
}
