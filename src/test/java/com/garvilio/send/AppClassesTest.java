/*
 * Robolectric tests of the main screen that Host.start sets up. They cover the options menu, the
 * send/receive chooser dialog, a real loopback transfer into WifiServers that is then opened from
 * the received list, the two bubble sides of MsgAdapter, the formatting in ConstantData, and
 * getPath together with pickFile. Each test starts its own Strat through Host, which also binds
 * the real service and points MainActivity.IP at 127.0.0.1.
 */
package com.garvilio.send;

import static com.garvilio.send.Host.await;
import static com.garvilio.send.Host.idle;
import static com.garvilio.send.Host.lay;
import static com.garvilio.send.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvilio.send.Activity.About;
import com.garvilio.send.Activity.Help;
import com.garvilio.send.Activity.MainActivity;
import com.garvilio.send.Adapter.FileST;
import com.garvilio.send.Adapter.Msg;
import com.garvilio.send.Adapter.MsgAdapter;
import com.garvilio.send.CustomView.CustomDialog;
import com.garvilio.send.Data.ConstantData;
import com.garvilio.send.Send.WifiServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * Tests the menu, the send/receive chooser, opening a received file, MsgAdapter and the helpers they use.
 */
@RunWith(RobolectricTestRunner.class)
public class AppClassesTest {

    /**
     * Runs pending main-looper work and then lays the list out, so that row i has a view holder;
     * without the layout, findViewHolderForAdapterPosition would return null.
     */
    private static View row(RecyclerView rv, int i) {
        idle();
        return lay(rv).findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void menuOpensAboutAndHelp() {
        Strat strat = Host.start();
        // item0 starts About and item3 starts Help; getNextStartedActivity takes the started
        // intents in the order they were started.
        shadowOf(strat).clickMenuItem(R.id.item0);
        assertEquals(About.class.getName(),
                shadowOf(strat).getNextStartedActivity().getComponent().getClassName());
        shadowOf(strat).clickMenuItem(R.id.item3);
        assertEquals(Help.class.getName(),
                shadowOf(strat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendButtonOpensChooserAndTapClosesIt() {
        Strat strat = Host.start();
        strat.findViewById(R.id.bosend).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertTrue(dialog.isShowing());
        // Tapping the first choice must also dismiss the dialog.
        dialog.findViewById(R.id.chooseLinearLayout1).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tapOnReceivedRowOpensItWithItsType() throws Exception {
        Strat strat = Host.start();
        // Starting the service opens the real server socket on PORT. The onDestroy in the finally
        // block closes it, so later tests can bind the port again.
        Host.service.onStartCommand(new Intent(), 0, 1);
        try {
            byte[] data = new byte[20000];
            try (Socket socket = new Socket("127.0.0.1", WifiServers.PORT)) {
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                // This is the framing WifiTaskSend uses: the FileST object, then exactly its
                // length in raw bytes, here 20000 zeros.
                out.writeObject(new FileST("clip.mp4", data.length, "clip.mp4"));
                out.write(data);
                out.flush();
                final RecyclerView rv = strat.findViewById(R.id.fragm_rcy);
                // The server thread receives in the background while await keeps turning the main
                // looper, until the received list shows one row.
                await(() -> rv.getAdapter().getItemCount() == 1);
                assertEquals(data.length,
                        new File(Environment.getExternalStorageDirectory(), "闪件/clip.mp4").length());
                // The click is expected to start an ACTION_VIEW intent whose type comes from the
                // file extension, here video/mp4 for .mp4.
                row(rv, 0).performClick();
            }
        } finally {
            Host.service.onDestroy();
        }
        Intent intent = shadowOf(strat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/mp4", intent.getType());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "闪件/clip.mp4")), intent.getData());
    }

    @Test
    public void msgAdapterShowsLeftAndRightBubbles() {
        Strat strat = Host.start();
        RecyclerView rv = new RecyclerView(strat);
        rv.setLayoutManager(new LinearLayoutManager(strat));
        // Type 0 must show only the left bubble, and type 1 only the right one.
        rv.setAdapter(new MsgAdapter(Arrays.asList(new Msg("左", 0), new Msg("右", 1))));
        strat.addContentView(rv, new ViewGroup.LayoutParams(480, 800));
        View left = row(rv, 0);
        View right = row(rv, 1);
        assertEquals(View.VISIBLE, left.findViewById(R.id.msgLinearLayout1).getVisibility());
        assertEquals(View.GONE, left.findViewById(R.id.msgLinearLayout2).getVisibility());
        assertEquals("左", ((TextView) left.findViewById(R.id.msgTextView1)).getText().toString());
        assertEquals(View.GONE, right.findViewById(R.id.msgLinearLayout1).getVisibility());
        assertEquals(View.VISIBLE, right.findViewById(R.id.msgLinearLayout2).getVisibility());
        assertEquals("右", ((TextView) right.findViewById(R.id.msgTextView2)).getText().toString());
    }

    @Test
    public void constantDataFormatsSizesTypesNamesAndTimes() {
        assertEquals("1023B", ConstantData.getFileSize(1023));
        assertEquals("1.50KB", ConstantData.getFileSize(1536));
        // 3L << 19 is 1572864 bytes, or 1.5 × 1024 × 1024. 2L << 30 is exactly 2 × 1024³, so it
        // reaches the GB branch.
        assertEquals("1.50MB", ConstantData.getFileSize(3L << 19));
        assertEquals("2.00GB", ConstantData.getFileSize(2L << 30));
        assertEquals("video/mp4", ConstantData.getMIMEType(new File("a.MP4")));
        assertEquals("application/vnd.android.package-archive", ConstantData.getMIMEType(new File("b.apk")));
        assertEquals("*/*", ConstantData.getMIMEType(new File("c.xyz")));
        assertEquals("*/*", ConstantData.getMIMEType(new File("noext")));
        assertEquals("abcdef", ConstantData.StringSize("abcdef", 6));
        // With max 6 the cut keeps max-1 = 5 characters and adds two dots, so the result is 7
        // characters long.
        assertEquals("abcde..", ConstantData.StringSize("abcdefg", 6));
        // 999 ms truncates to 0 seconds; 65000 ms is 65 s, which is 1 minute and 5 seconds.
        assertEquals("00:00", ConstantData.timeParse(999));
        assertEquals("01:05", ConstantData.timeParse(65000));
    }

    @Test
    public void getPathReadsFileAndContentUrisAndPickFileWarnsInMode1() {
        Strat strat = Host.start();
        // A file: Uri gives back its path with no resolver query.
        assertEquals("/sdcard/a.txt", strat.getPath(strat, Uri.fromFile(new File("/sdcard/a.txt"))));
        Uri content = Uri.parse("content://com.example.picker/files/7");
        final MatrixCursor rows = new MatrixCursor(new String[]{"_data"});
        rows.addRow(new Object[]{"/sdcard/b.mp3"});
        // setCursor takes a BaseCursor, so it hands on the MatrixCursor's calls.
        shadowOf(strat.getContentResolver()).setCursor(content, new BaseCursor() {
            public int getColumnIndex(String name) { return rows.getColumnIndex(name); }
            public boolean moveToFirst() { return rows.moveToFirst(); }
            public String getString(int i) { return rows.getString(i); }
            public void close() { rows.close(); }
        });
        // The content: Uri goes through the resolver and returns the _data column of the first
        // row.
        assertEquals("/sdcard/b.mp3", strat.getPath(strat, content));
        // An http Uri matches neither scheme and gives null.
        assertNull(strat.getPath(strat, Uri.parse("http://example.com/c")));

        // Mode is static, but Host.start resets it to 0, so setting it to 1 here does not carry
        // into tests that start over.
        MainActivity.Mode = 1;
        strat.pickFile();
        assertEquals("当前处于服务端模式暂不支持向客客户端发送文件,下个版本将更新这一功能", toast());
    }
}
