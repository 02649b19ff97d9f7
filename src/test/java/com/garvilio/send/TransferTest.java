/*
 * Drives the app's Wi-Fi file transfer end to end in Robolectric: each test starts Strat through
 * Host, starts the WifiServers service by calling onStartCommand on Host.service itself, sets
 * MainActivity.Mode and then sends through one of the activity's ways in (sendFile, the send
 * button, pickFile). Sources are written under src/ on external storage and the received copies
 * are looked up under 闪件/ and compared byte for byte. MainActivity.Mode, MainActivity.names and
 * HotspotShadow.state are static, so tests set them explicitly. Results arrive later than the call
 * that sends, so tests poll with Host.await rather than checking at once.
 */
package com.garvilio.send;

import static com.garvilio.send.Host.await;
import static com.garvilio.send.Host.idle;
import static com.garvilio.send.Host.lay;
import static com.garvilio.send.Host.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvilio.send.Activity.MainActivity;
import com.garvilio.send.Adapter.FileST;
import com.garvilio.send.Data.ConstantData;
import com.garvilio.send.Send.WifiServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

/** Wi-Fi transfer: WifiTaskSend to the app's own WifiServers over 127.0.0.1, and the ways into it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransferTest.HotspotShadow.class)
public class TransferTest {

    /** Gives WifiManager the device's hidden hotspot state that MainActivity reads by reflection. */
    @Implements(WifiManager.class)
    public static class HotspotShadow extends ShadowWifiManager {
        /**
         * Static so tests can set it with no handle on the shadow; it is not reset between tests,
         * so each test that depends on it sets it first.
         */
        static int state;

        @Implementation
        protected int getWifiApState() {
            return state;
        }
    }

    /**
     * The same toast is expected from sendFile, pickFile and the send button while Mode is 1.
     */
    private static final String SERVER_MODE = "当前处于服务端模式暂不支持向客客户端发送文件,下个版本将更新这一功能";

    /**
     * Every test opens the server through onStartCommand, so destroying the shared service here
     * keeps WifiServers.PORT from still being held when the next test opens it again.
     */
    @After
    public void closePort() {
        Host.service.onDestroy();
    }

    @Test
    public void fileSentToServiceStartedByJsArrivesWhole() throws Exception {
        Strat a = Host.start();
        // Wi-Fi off with hotspot state 13 is the case in which js switches to Mode 1 and starts
        // the server instead of opening settings.
        wifi(a, WifiManager.WIFI_STATE_DISABLED, 13);
        // Drops earlier service starts so getNextStartedService returns the one js asked for.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        a.js(null);
        assertEquals(1, MainActivity.Mode);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WifiServers.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start request, so the recorded Intent is handed to the
        // service by hand to open the server.
        Host.service.onStartCommand(started, 0, 1);

        // Mode 1 only warns when sending, so Mode is switched to 2 before sendFile can reach the
        // server.
        MainActivity.Mode = 2;
        File src = file("a.bin", 100_000);
        // The second argument is the name the receiver saves under, so the copy is found as
        // 收到.bin, not a.bin.
        a.sendFile(src.getPath(), "收到.bin");
        // A row appears only after a whole file is received (the cut-short test gets none), so one
        // row means the transfer is done.
        await(() -> rows(a) == 1);
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(got("收到.bin").toPath()));
        assertEquals("当前文件:收到.bin", text(a, R.id.thisfile));
        assertEquals("文件大小" + ConstantData.getFileSize(100_000), text(a, R.id.filesizes));
        assertEquals("100/100", text(a, R.id.fragmainTextView1));
        assertEquals("已接收" + ConstantData.getFileSize(100_000), text(a, R.id.tratfile));
        assertEquals(View.GONE, a.findViewById(R.id.fragmainLinearLayout1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fragmainTextView2).getVisibility());
        assertEquals("收到.bin", rowName(a, 0));
    }

    @Test
    public void sendButtonSendsEverySelectedFileAndClearsBar() throws Exception {
        Strat a = Host.start();
        // A null Intent still opens the server; tests that skip js use this shortcut.
        Host.service.onStartCommand(null, 0, 1);
        MainActivity.Mode = 2;
        File one = file("one.bin", 20_000);
        File two = file("two.bin", 30_000);
        // The selection is filled directly, and onSelectionChanged then makes the activity show
        // the send bar for it.
        MainActivity.names.add(one.getPath());
        MainActivity.names.add(two.getPath());
        a.onSelectionChanged(0);
        // Runs pending main-looper work so the bar's visibility is applied before it is checked.
        idle();
        View bar = a.findViewById(R.id.mainLinearLayout1);
        assertEquals(View.VISIBLE, bar.getVisibility());

        a.findViewById(R.id.mainButton1).performClick();
        // The wait covers both files arriving and the selection being emptied, after which the bar
        // is expected hidden.
        await(() -> rows(a) == 2 && MainActivity.names.isEmpty());
        // Files sent from the selection keep their own names on the receiving side.
        assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(got("one.bin").toPath()));
        assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(got("two.bin").toPath()));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pickFileSendsThePickedFile() throws Exception {
        Strat a = Host.start();
        Host.service.onStartCommand(null, 0, 1);
        MainActivity.Mode = 2;
        File src = file("picked.bin", 5_000);
        // pickFile launches an ACTION_GET_CONTENT request; the test answers it with a file Uri to
        // the source, and the activity sends that file.
        a.pickFile();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        await(() -> rows(a) == 1);
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(got("picked.bin").toPath()));
    }

    @Test
    public void connectivityChangeSetsModeFromRssi() {
        Strat a = Host.start();
        // Each pair is {rssi, expected Mode}: -60 and -1 give Mode 2, while -100 and 0 give Mode
        // 0, the mode in which sendFile toasts 未连接.
        int[][] cases = {{-60, 2}, {-100, 0}, {-1, 2}, {0, 0}};
        for (int[] c : cases) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setRssi(c[0]);
            shadowOf(wifiManager(a)).setConnectionInfo(info);
            // The activity reacts to this broadcast by reading the connection info set just above;
            // idle delivers it before Mode is checked.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            idle();
            assertEquals("rssi " + c[0], c[1], MainActivity.Mode);
        }
    }

    @Test
    public void jsAndFsOpenTheMatchingSettings() {
        Strat a = Host.start();
        // Wi-Fi off and hotspot state 11: js opens tether settings and leaves Mode at 0.
        wifi(a, WifiManager.WIFI_STATE_DISABLED, 11);
        a.js(null);
        assertTether(a);
        assertEquals(0, MainActivity.Mode);

        // With state 13 the first js switches to Mode 1; a second js while in Mode 1 opens tether
        // settings, and so does fs.
        HotspotShadow.state = 13;
        a.js(null);
        assertEquals(1, MainActivity.Mode);
        a.js(null);
        assertTether(a);
        a.fs(null);
        assertTether(a);

        // With Wi-Fi enabled and hotspot state 11, js and fs both open Wi-Fi settings instead.
        wifi(a, WifiManager.WIFI_STATE_ENABLED, 11);
        a.js(null);
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        a.fs(null);
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void cutShortTransferReportsFileErrorAndAddsNoRow() throws Exception {
        Strat a = Host.start();
        Host.service.onStartCommand(null, 0, 1);
        // Writes by hand a FileST for cut.bin carrying 1000, then only 10 bytes, and closes the
        // socket, so the server sees the stream end early.
        try (Socket s = new Socket("127.0.0.1", WifiServers.PORT)) {
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.writeObject(new FileST("x", 1000, "cut.bin"));
            out.write(new byte[10]);
            out.flush();
        }
        // The failure surfaces only as this toast; after it no row is added and no partial cut.bin
        // is kept.
        await(() -> "文件接收异常,客户端断开连接或其他原因".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.fragmainLinearLayout1).getVisibility());
        assertEquals(0, rows(a));
        assertFalse(got("cut.bin").exists());
    }

    @Test
    public void modes0And1WarnAndMissingFileSendsNothing() throws Exception {
        Strat a = Host.start();
        Host.service.onStartCommand(null, 0, 1);
        File src = file("w.bin", 1_000);
        // Before Mode is set, sendFile toasts 未连接 and pickFile toasts a request to connect.
        a.sendFile(src.getPath(), "w0.bin");
        assertEquals("未连接", toast());
        a.pickFile();
        assertEquals("未创建任何连接,请连接", toast());
        MainActivity.Mode = 1;
        a.sendFile(src.getPath(), "w1.bin");
        assertEquals(SERVER_MODE, toast());
        a.pickFile();
        assertEquals(SERVER_MODE, toast());
        // In Mode 1 the send button also only warns, yet still empties names; no pickFile call
        // launched a picker.
        MainActivity.names.add(src.getPath());
        a.onSelectionChanged(0);
        a.findViewById(R.id.mainButton1).performClick();
        assertEquals(SERVER_MODE, toast());
        assertTrue(MainActivity.names.isEmpty());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        MainActivity.Mode = 2;
        // A missing path sends nothing, and marker.bin being the single row shows it neither added
        // a row nor blocked the next send.
        a.sendFile(src.getPath() + ".missing", "missing.bin");
        a.sendFile(src.getPath(), "marker.bin");
        await(() -> rows(a) == 1);
        assertEquals("marker.bin", rowName(a, 0));
        // None of the warned sends reached the server under the target name or the source's own
        // name.
        assertFalse(got("w0.bin").exists() || got("w1.bin").exists() || got("w.bin").exists());
        assertFalse(got("missing.bin").exists());
    }

    private static WifiManager wifiManager(Context c) {
        return (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Sets the two inputs that decide what js and fs do: the shadowed Wi-Fi state and the hotspot
     * state.
     */
    private static void wifi(Activity a, int wifiState, int apState) {
        shadowOf(wifiManager(a)).setWifiState(wifiState);
        HotspotShadow.state = apState;
    }

    private static void assertTether(Activity a) {
        // Pops the next recorded launch, so successive calls check launches in the order they
        // happened.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.settings.TetherSettings", i.getComponent().getClassName());
    }

    private static File file(String name, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "src/" + name);
        f.getParentFile().mkdirs();
        byte[] b = new byte[size];
        // Seeding with size makes the content repeatable for a given size; mkdirs creates src/ on
        // first use.
        new Random(size).nextBytes(b);
        Files.write(f.toPath(), b);
        return f;
    }

    private static File got(String name) {
        // Where the receiver stores each file, under the name it was sent as.
        return new File(Environment.getExternalStorageDirectory(), "闪件/" + name);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a) {
        // Reads the adapter count, so no layout pass is needed.
        return ((RecyclerView) a.findViewById(R.id.fragm_rcy)).getAdapter().getItemCount();
    }

    private static String rowName(Activity a, int i) {
        // Host.lay runs first because findViewHolderForAdapterPosition finds only rows the
        // RecyclerView has laid out.
        RecyclerView rec = lay((RecyclerView) a.findViewById(R.id.fragm_rcy));
        return ((TextView) rec.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.filename)).getText().toString();
    }
}
