package com.garvilio.send;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.garvilio.send.Activity.MainActivity;
import com.garvilio.send.Send.WifiServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part of a start under Robolectric: binds the real WifiServers as a device would,
 * points MainActivity.IP at this machine, and starts Strat as the launcher does.
 */
public class Host {
    public static WifiServers service;

    public static Strat start() {
        MainActivity.IP = "127.0.0.1";
        MainActivity.Mode = 0;
        MainActivity.names.clear();
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(WifiServers.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WifiServers.class), service.onBind(null));
        return Robolectric.buildActivity(Strat.class).setup().get();
    }
}
