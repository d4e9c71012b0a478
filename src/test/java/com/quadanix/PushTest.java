/*
 * Tests of MyReceiver, the push receiver. Broadcasts carrying JPush extras are sent to the app,
 * then the notification it posts is checked: its sound, the screen it opens, the wake lock it
 * takes and the BaseEvents it posts on the default EventBus. Events is registered before each test
 * and unregistered after, so each test's list holds only its own events. message() delivers a
 * custom message and fetches the single new notification by the id the receiver keeps in its
 * static jpushID.
 */
package com.quadanix;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.quadanix.activity.AllOrderActivity;
import com.quadanix.activity.chip.ChipOrderActivity;
import com.quadanix.jpush.receiver.MyReceiver;
import com.quadanix.moder.event.BaseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends BackendTest {
    /** The events the app posts. */
    public static class Events {
        /**
         * Each event posted on the default bus, as text, in arrival order.
         */
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void on(BaseEvent event) {
            // An event with a content string is kept as "msg:content", for example "12:3"; one
            // without is kept as its msg alone, for example "1".
            posted.add(event.getContentStr() == null ? event.getMsg() : event.getMsg() + ":" + event.getContentStr());
        }
    }

    final Events events = new Events();
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void listen() throws Exception {
        // Unregistering in @After keeps this instance from also receiving later tests' events from
        // the shared default bus.
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /** A broadcast as the push service delivers it to the app. */
    void deliver(String action, String extra) {
        // The category and package are the app's own, so the broadcast is aimed at it; every push
        // carries the same title, message, notification id 7 and the given extra JSON.
        Intent push = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_TITLE, "您有新的订单");
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "订单消息");
        push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        app.sendBroadcast(push);
        // Idling runs the receiver before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    /** The id of the receiver's last notification. */
    static int lastId() throws Exception {
        // Reads the receiver's private static jpushID by reflection.
        Field id = MyReceiver.class.getDeclaredField("jpushID");
        id.setAccessible(true);
        return id.getInt(null);
    }

    /** The notification a custom message gives. */
    Notification message(String extra) throws Exception {
        // Exactly one notification must be added per message; the new one is looked up by lastId,
        // not by the id 7 in the broadcast.
        int before = notifications().size();
        deliver(JPushInterface.ACTION_MESSAGE_RECEIVED, extra);
        assertEquals(before + 1, notifications().size());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(lastId());
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static String sound(Notification n) {
        // Strips the app's resource URI prefix, leaving the raw resource id as text, so a sound
        // URI ending in 2131099655 gives "2131099655".
        return n.sound == null ? null : n.sound.toString().replace("android.resource://com.quadanix/", "");
    }

    static Intent opens(Notification n) {
        // The intent saved in the notification's PendingIntent, which is the screen a tap opens.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void registrationAndNotificationBroadcastsPostNothing_forcedLogoutMessageOpensLogin() throws Exception {
        JPushInterface.init(app); // announces the new registration id
        ShadowLooper.idleMainLooper();
        // The id after init is the baseline for the count checked at the end.
        int id = lastId();
        deliver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}");
        deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
        // Neither notification broadcast posts a notification or an event.
        assertEquals(0, notifications().size());
        assertEquals(0, events.posted.size());

        Notification logout = message("{\"type\":\"0\",\"content\":\"您的账号在其他手机上登录\"}");
        assertEquals(app.getString(R.string.app_name), logout.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有新的订单", logout.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), opens(logout).getComponent().getClassName());
        // The forced logout plays no sound and posts event 100 with its content.
        assertNull(logout.sound);
        assertEquals("[100:您的账号在其他手机上登录]", events.posted.toString());
        assertEquals(id + 3, lastId()); // the two notification broadcasts count too
    }

    @Test
    public void messageKeepsTheScreenOnForAWhileOnly() throws Exception {
        // The lock is held right after the message and released within 11 seconds.
        message("{\"type\":\"3\",\"chipType\":\"2\"}");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertFalse(lock.isHeld());
    }

    @Test
    public void purchaseOrderPushOpensItsTabWithItsSound() throws Exception {
        String[][] cases = {
            // chipType, sound
            {"3", "" + R.raw.activity_chip_order_cancel},
            {"2", "" + R.raw.activity_chip_order_sure},
            {"1", null},
        };
        for (String[] c : cases) {
            Notification n = message("{\"type\":\"3\",\"chipType\":\"" + c[0] + "\"}");
            // c[0] is the assertion message, so a failure names the chipType; "1" gives no sound.
            assertEquals(c[0], c[1], sound(n));
            assertEquals(ChipOrderActivity.class.getName(), opens(n).getComponent().getClassName());
            assertEquals(c[0], opens(n).getStringExtra("chipType"));
        }
        // Each purchase push posts event 12 with its chipType.
        assertEquals("[12:3, 12:2, 12:1]", events.posted.toString());
    }

    @Test
    public void orderPushSoundsByOrderTypePayMethodAndDeletion() throws Exception {
        Object[][] cases = {
            // orderType, payMethod, is_delete, sound, events
            {"0", "5", "0", R.raw.huodao, "[1]"},
            {"0", "8", "0", R.raw.huodao, "[1]"},
            {"0", "7", "0", R.raw.jiaman, "[1]"},
            {"0", "1", "0", R.raw.huiyuan, "[1]"},
            {"1", "5", "0", R.raw.huodao, "[1]"},
            {"1", "8", "0", R.raw.huodao, "[1]"},
            {"1", "7", "0", R.raw.jiaman, "[1]"},
            {1, 1, 0, R.raw.putong, "[1]"}, // numbers as well as strings
            {"2", "1", "0", R.raw.qiye, "[1]"},
            {"3", "1", "0", null, "[1]"},
            {"0", "1", "4", R.raw.quxiao, "[1, Jpush]"},
            {"0", "1", "1", null, "[1]"},
        };
        for (Object[] c : cases) {
            events.posted.clear();
            // Quotes are added only for String cases, so the {1, 1, 0} row sends JSON numbers.
            String quote = c[0] instanceof String ? "\"" : "";
            Notification n = message("{\"type\":\"1\",\"orderType\":" + quote + c[0] + quote + ",\"payMethod\":" + quote + c[1]
                    + quote + ",\"is_delete\":" + quote + c[2] + quote + "}");
            String which = c[0] + "/" + c[1] + "/" + c[2];
            // Sounds compare as resource ids in text, the form sound(n) returns.
            assertEquals(which, c[3] == null ? null : c[3].toString(), sound(n));
            // Only the is_delete "4" case posts the extra Jpush event.
            assertEquals(which, c[4], events.posted.toString());
            assertEquals(AllOrderActivity.class.getName(), opens(n).getComponent().getClassName());
            // Every order notification is flagged to cancel itself when tapped.
            assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        }
        assertEquals(2131099648, R.raw.activity_chip_order_cancel); // the numbers the receiver plays
        assertEquals(2131099655, R.raw.quxiao);
    }
}
