package com.garvilio.send;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvilio.send.Activity.MainActivity;
import com.garvilio.send.Send.WifiServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part of a start under Robolectric: binds the real WifiServers as a device would,
 * points MainActivity.IP at this machine, and starts Strat as the launcher does.
 */
public class Host {
    public static WifiServers service;
    public static ActivityController<Strat> controller;

    public static Strat start() {
        MainActivity.IP = "127.0.0.1";
        MainActivity.Mode = 0;
        MainActivity.names.clear();
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(WifiServers.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WifiServers.class), service.onBind(null));
        controller = Robolectric.buildActivity(Strat.class).setup();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the app's background threads run until done, up to 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    /** The text of the latest toast, once the main looper has run. */
    public static String toast() {
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Measures and lays a view out, so that a list creates its rows. */
    public static <T extends View> T lay(T v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 5000);
        return v;
    }
}
