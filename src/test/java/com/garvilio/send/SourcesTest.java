/*
 * Robolectric tests of the bottom tabs and of the 文件 tab's four sources, driven by real clicks on
 * a Strat started by Host. Fixture files of 3000 bytes are written to Robolectric's external
 * storage, apps are faked through the shadow PackageManager, and media lists come from cursors
 * registered on the shadow ContentResolver. The helpers find rows by their visible label after
 * laying out the list, and click always idles the main looper afterwards, so work that listeners
 * post has run before the asserts.
 */
package com.garvilio.send;

import static android.os.Looper.getMainLooper;
import static com.garvilio.send.Host.await;
import static com.garvilio.send.Host.idle;
import static com.garvilio.send.Host.lay;
import static com.garvilio.send.Host.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvilio.send.Activity.MainActivity;
import com.garvilio.send.CustomView.VideoViewShow;
import com.garvilio.send.Data.ConstantData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tests the 记录 / 文件 tabs and the 文件 tab's sources: apps, music, videos, files, selection bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SourcesTest {
    /**
     * Robolectric's external storage root; every fixture file and every expected output path is
     * built under it.
     */
    private final File ext = Environment.getExternalStorageDirectory();
    /**
     * Set by each test, directly or through installApp, before the view helpers are used; all of
     * them look up views in it.
     */
    private Strat strat;

    @Test
    public void tabsSwitchViewsIconsAndTextColours() {
        strat = Host.start();
        TextView record = view(R.id.bottmrecordtext);
        TextView files = view(R.id.bottmfiletext);
        // bofile opens 文件, whose container must then be shown, and bohome returns to 记录 and hides
        // it; each switch swaps both tab icons and both text colours.
        click(R.id.bofile);
        View sources = view(R.id.f4_container);
        assertTrue(sources.isShown());
        assertTabs(R.drawable.recordc, R.drawable.filec, files, record);
        click(R.id.bohome);
        assertFalse(sources.isShown());
        assertTabs(R.drawable.recordn, R.drawable.filen, record, files);
    }

    @Test
    public void appListShowsSelectsAndBacksUpALauncherApp() throws Exception {
        // installApp starts Strat and registers a launcher app labelled Zapp, whose APK is a
        // 3000-byte file.
        File apk = installApp();
        PackageManager pm = strat.getPackageManager();
        // The count is taken before the Gone entry is added, so the header must show one fewer app
        // than the launcher query will return.
        int apps = pm.queryIntentActivities(launcher(), 0).size();
        // An app that is uninstalled by the time the list looks it up is left out.
        ResolveInfo gone = new ResolveInfo();
        gone.nonLocalizedLabel = "Gone";
        gone.activityInfo = new ActivityInfo();
        gone.activityInfo.packageName = "com.example.gone";
        gone.activityInfo.name = "Main";
        shadowOf(pm).addResolveInfoForIntent(launcher(), gone);
        openFiles();
        // The app list loads in the background, so await turns the looper until the refresh
        // spinner stops.
        await(() -> !((SwipeRefreshLayout) view(R.id.asl)).isRefreshing());
        assertEquals(apps + "个应用", text(R.id.aTextView1));
        View card = row(R.id.a_revc, R.id.apptitleTextView, "Zapp");
        TextView size = card.findViewById(R.id.apptitlesize);
        // The size shown is the APK's length of 3000 bytes, which getFileSize gives as 2.93KB
        // (3000 / 1024 ≈ 2.93).
        assertEquals(ConstantData.getFileSize(3000), size.getText());
        // Tapping a card selects it: the selection bar appears with a count of 1, and
        // MainActivity.names holds the APK path.
        card.performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.mainLinearLayout1).getVisibility());
        assertEquals("已经选择1个文件", text(R.id.mainTextView1));
        assertTrue(MainActivity.names.contains(apk.getPath()));
        card.performLongClick();
        // Item 1 of the long-press menu backs up the app; the copy lands in 闪件/备份 under the label
        // plus .apk.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File backup = new File(ext, "闪件/备份/Zapp.apk");
        // ApkBackupTask works off the main thread, so the test polls the backup's length and then
        // compares the bytes.
        await(() -> backup.length() == 3000);
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void musicListsExistingTracksSelectsAndPlaysWithWrapping() throws Exception {
        strat = Host.start();
        String a = file("Music/a.mp3").getPath();
        String b = file("Music/b.mp3").getPath();
        String c = file("Music/c.mp3").getPath();
        // gone.mp3 is in the cursor but has no file on disk, so it must be left out, leaving three
        // rows.
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, a, ext + "/Music/gone.mp3", b, c);
        // Durations for the shadow player: 61000 ms shows as 01:01, 122000 ms as 02:02 and 3000 ms
        // as 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a), new MediaInfo(61000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b), new MediaInfo(122000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c), new MediaInfo(3000, 0));
        openSource(R.id.f4_music, R.id.fsvsl);
        assertEquals(3, ((ViewGroup) lay(view(R.id.fsliist))).getChildCount());
        // Tapping the row selects b.mp3, checks its radio button and counts it in the bar.
        row(R.id.fsliist, R.id.titlrTextView1, "b.mp3").performClick();
        idle();
        assertEquals("已经选择1个文件", text(R.id.mainTextView1));
        assertTrue(checked(row(R.id.fsliist, R.id.titlrTextView1, "b.mp3")));
        // fsImageButton2 is play and pause; with nothing loaded it starts the first row, a.mp3,
        // even though b.mp3 is the selected one.
        click(R.id.fsImageButton2);
        assertTrack("a.mp3", "01:01", 61000);
        // Two seconds of looper time move the shadow player on, so the elapsed label reads 00:02.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("00:02", text(R.id.fsTextView2));
        // A second press pauses and swaps the icon back to ic_strat_color.
        click(R.id.fsImageButton2);
        assertEquals(R.drawable.ic_strat_color, resId(view(R.id.fsImageButton2)));
        // fsImageButton1 steps back from the first track and wraps to the last, c.mp3.
        // fsImageButton3 steps forward, wrapping from c to a and then moving on to b.
        click(R.id.fsImageButton1);
        assertTrack("c.mp3", "00:03", 3000);
        click(R.id.fsImageButton3);
        assertTrack("a.mp3", "01:01", 61000);
        click(R.id.fsImageButton3);
        assertTrack("b.mp3", "02:02", 122000);
        // 125 s is past b's 122 s, so the seek bar must sit at its maximum.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(125000));
        SeekBar seek = view(R.id.fsSeekBar1);
        assertEquals(seek.getMax(), seek.getProgress());
        // At the end of the track the progress runnable stops posting itself.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());

        // After a delete each row acts on its own file, and the player steps past the deleted one.
        row(R.id.fsliist, R.id.titlrTextView1, "a.mp3").performLongClick();
        // Item 1 of the track menu deletes the track, and the file must then be gone from disk.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertFalse(new File(a).exists());
        // With a.mp3 removed, tapping the c.mp3 row must select c itself, and b must stay selected
        // from before.
        row(R.id.fsliist, R.id.titlrTextView1, "c.mp3").performClick();
        idle();
        assertTrue(checked(row(R.id.fsliist, R.id.titlrTextView1, "b.mp3")));
        assertTrue(checked(row(R.id.fsliist, R.id.titlrTextView1, "c.mp3")));
        assertTrue(MainActivity.names.contains(c));
        // The list is now b, c and b is playing, so stepping back wraps to c.mp3.
        click(R.id.fsImageButton1);
        assertTrack("c.mp3", "00:03", 3000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("00:02", text(R.id.fsTextView2));

        // A track the player cannot open plays nothing, and the progress loop stops.
        ShadowMediaPlayer.addException(DataSource.toDataSource(b), new IOException("unreadable"));
        // The row icon plays its own track directly; because opening b fails, the button is still
        // on the ic_strat_color drawable two seconds later.
        icon(R.id.fsliist, "b.mp3").performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(R.drawable.ic_strat_color, resId(view(R.id.fsImageButton2)));
        // Leaving the screen while a track plays releases the player and its progress loop.
        icon(R.id.fsliist, "c.mp3").performClick();
        // Destroying the activity while c.mp3 plays must leave no progress task queued on the main
        // looper.
        Host.controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void videoListsExistingFilesAndThumbnailOpensPlayer() throws Exception {
        strat = Host.start();
        String v = file("Movies/v.mp4").getPath();
        String w = file("Movies/w.mp4").getPath();
        // gone.mp4 has no file, so two rows remain, and every row shows the size of the 3000-byte
        // fixture.
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ext + "/Movies/gone.mp4", v, w);
        openSource(R.id.f4_video, R.id.vsl);
        assertEquals(2, ((ViewGroup) lay(view(R.id.vrec))).getChildCount());
        View row = row(R.id.vrec, R.id.titlrTextView1, "v.mp4");
        assertEquals(ConstantData.getFileSize(3000), ((TextView) row.findViewById(R.id.filesize)).getText());
        // Tapping the thumbnail starts VideoViewShow with the file path in the tn extra.
        icon(R.id.vrec, "v.mp4").performClick();
        Intent started = shadowOf(strat).getNextStartedActivity();
        assertEquals(VideoViewShow.class.getName(), started.getComponent().getClassName());
        assertEquals(v, started.getStringExtra("tn"));
        // After a delete, the row below plays its own file.
        row.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        icon(R.id.vrec, "w.mp4").performClick();
        assertEquals(w, shadowOf(strat).getNextStartedActivity().getStringExtra("tn"));
    }

    @Test
    public void fileBrowserEntersFoldersGoesUpAndSendsFiles() throws Exception {
        strat = Host.start();
        // docs/n.txt gives the browser a folder to enter under the storage root.
        file("docs/n.txt");
        openSource(R.id.f4_file, 0);
        ListView list = view(R.id.listView1);
        // Row 0 is the go-up entry; the path label above the list is indented by four spaces.
        assertEquals("返回上层目录", item(list, 0));
        list.performItemClick(null, position(list, "docs"), 0);
        assertEquals("    " + ext + "/docs", path(list));
        // With no connection, tapping a file, and also item 0 of its long-press menu, shows 未连接
        // instead of sending; the toast is reset so that the second check sees a fresh toast.
        list.performItemClick(null, position(list, "n.txt"), 0);
        idle();
        assertEquals("未连接", toast());
        ShadowToast.reset();
        lay(list).getChildAt(position(list, "n.txt")).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("未连接", toast());
        lay(list).getChildAt(position(list, "n.txt")).performLongClick();
        // Item 2 opens the file with ACTION_VIEW and grants read permission on the URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent open = shadowOf(strat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // With no app for the type, 打开 does nothing.
        shadowOf(strat.getApplication()).checkActivities(true);
        lay(list).getChildAt(position(list, "n.txt")).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // With checkActivities(true), an intent that no activity resolves is not recorded as
        // started.
        assertNull(shadowOf(strat).getNextStartedActivity());
        // Tapping row 0 goes back up to the storage root.
        list.performItemClick(null, 0, 0);
        assertEquals("    " + ext, path(list));
    }

    @Test
    public void selectionBarCountsAcrossSourcesAndCancelClearsThemAll() throws Exception {
        // Each source gets one item: the Zapp app, one track and one video.
        installApp();
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file("Music/a.mp3").getPath());
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file("Movies/v.mp4").getPath());
        openFiles();
        await(() -> !((SwipeRefreshLayout) view(R.id.asl)).isRefreshing());
        openSource(R.id.f4_music, R.id.fsvsl);
        openSource(R.id.f4_video, R.id.vsl);
        // Each list keeps its own marks: music is tapped after the video list was built.
        click(R.id.f4_music);
        // The source tab is tapped before each row tap, so the row being found belongs to the list
        // that is showing.
        row(R.id.fsliist, R.id.titlrTextView1, "a.mp3").performClick();
        click(R.id.f4_video);
        row(R.id.vrec, R.id.titlrTextView1, "v.mp4").performClick();
        click(R.id.f4_app);
        row(R.id.a_revc, R.id.apptitleTextView, "Zapp").performClick();
        idle();
        assertEquals("已经选择3个文件", text(R.id.mainTextView1));
        assertEquals(3, MainActivity.names.size());
        // The bar slides up to end just above the bottom bar.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The 500 ms of looper time let the bar's slide-in finish before its bottom edge is
        // compared with the top of the bottom bar.
        View bar = view(R.id.mainLinearLayout2);
        assertTrue(bar.getHeight() > 0 && bar.getY() + bar.getHeight() <= view(R.id.bottmf).getTop());
        assertTrue(checked(row(R.id.vrec, R.id.titlrTextView1, "v.mp4")));
        // Cancel must empty names, hide the bar and uncheck the selected row in every source.
        click(R.id.arraylistcancel);
        assertTrue(MainActivity.names.isEmpty());
        assertEquals(View.GONE, view(R.id.mainLinearLayout1).getVisibility());
        assertFalse(checked(row(R.id.fsliist, R.id.titlrTextView1, "a.mp3")));
        assertFalse(checked(row(R.id.vrec, R.id.titlrTextView1, "v.mp4")));
        assertFalse(checked(row(R.id.a_revc, R.id.apptitleTextView, "Zapp")));
    }

    @Test
    public void listsStillLoadingWhenTheScreenIsLeftEndQuietly() throws Exception {
        // The loads are held until the activity is gone, as when the user leaves during them.
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is added to loads instead of being run, so the list loads wait until
        // after the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        installApp();
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file("Music/a.mp3").getPath());
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file("Movies/v.mp4").getPath());
        openFiles();
        click(R.id.f4_music);
        click(R.id.f4_video);
        Host.controller.pause().stop().destroy();
        // One load each for apps, music and videos; running them after destroy must not throw, and
        // that is all this test checks.
        assertEquals(3, loads.size());
        for (Runnable load : loads) {
            load.run();
        }
        idle();
    }

    @Test
    public void rootAlertsAndFailedDeleteKeepsTheRow() throws Exception {
        strat = Host.start();
        File stuck = new File(ext, "Music/x.mp3");
        // Writing a file inside x.mp3 makes x.mp3 a non-empty folder, so File.delete fails on it.
        file("Music/x.mp3/inside");
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, stuck.getPath());
        openSource(R.id.f4_music, R.id.fsvsl);
        row(R.id.fsliist, R.id.titlrTextView1, "x.mp3").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The failed delete must show 删除失败 and keep both the file and the row.
        idle();
        assertEquals("删除失败", toast());
        assertTrue(stuck.exists());
        assertEquals(1, ((ViewGroup) lay(view(R.id.fsliist))).getChildCount());

        click(R.id.f4_file);
        ListView list = view(R.id.listView1);
        // Goes up at most 30 times until the path label reads the root /, then once more, which
        // must stay at /.
        for (int i = 0; i < 30 && !path(list).equals("    /"); i++) {
            list.performItemClick(null, 0, 0);
        }
        list.performItemClick(null, 0, 0);
        assertEquals("    /", path(list));
        // Long-pressing the go-up row at / shows 已经到达根目录.
        lay(list).getChildAt(0).performLongClick();
        idle();
        assertEquals("已经到达根目录", ShadowToast.getTextOfLatestToast());

        // With no tracks, play does nothing.
        strat = Host.start();
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        openSource(R.id.f4_music, R.id.fsvsl);
        click(R.id.fsImageButton2);
        assertEquals("", text(R.id.fsTextView1));
    }

    /**
     * Starts Strat and registers a launcher app labelled Zapp whose sourceDir points at a
     * 3000-byte z.apk, so the app list shows it with that size.
     */
    private File installApp() throws Exception {
        strat = Host.start();
        File apk = file("z.apk");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.zapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(strat.getPackageManager()).installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.nonLocalizedLabel = "Zapp";
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = info.packageName;
        ri.activityInfo.name = "Main";
        ri.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(strat.getPackageManager()).addResolveInfoForIntent(launcher(), ri);
        return apk;
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Makes uri return a cursor with one row per path, taking _display_name from the file name;
     * with no paths the list is empty.
     */
    private void media(Uri uri, String... paths) {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "_data", "title"});
        for (int i = 0; i < paths.length; i++) {
            c.addRow(new Object[]{i, new File(paths[i]).getName(), paths[i], "t" + i});
        }
        // Robolectric's FakeMediaProvider lists every medium under each uri, so it is put aside and
        // the cursor stands in for the media database; the shadow resolver takes a BaseCursor.
        ShadowContentResolver.registerProviderInternal("media", null);
        // Only these five cursor calls are passed on to the MatrixCursor.
        shadowOf(strat.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return c.moveToFirst();
            }

            @Override
            public boolean moveToNext() {
                return c.moveToNext();
            }

            @Override
            public int getColumnIndex(String column) {
                return c.getColumnIndex(column);
            }

            @Override
            public String getString(int column) {
                return c.getString(column);
            }

            @Override
            public void close() {
                c.close();
            }
        });
    }

    /**
     * Writes 3000 zero bytes and creates the parent folders; every size assertion in these tests
     * relies on this length.
     */
    private File file(String name) throws Exception {
        File f = new File(ext, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[3000]);
        }
        return f;
    }

    private void openFiles() {
        click(R.id.bofile);
    }

    /**
     * refresh is the source's SwipeRefreshLayout id, or 0 for the file browser, which has no
     * spinner to wait for.
     */
    private void openSource(int tab, int refresh) throws Exception {
        openFiles();
        click(tab);
        if (refresh != 0) {
            await(() -> !((SwipeRefreshLayout) view(refresh)).isRefreshing());
        }
    }

    /**
     * record and files are the drawables expected on the two tab icons; active must have the
     * textfile colour and other the textfiles colour.
     */
    private void assertTabs(int record, int files, TextView active, TextView other) {
        assertEquals(record, resId(view(R.id.ima)));
        assertEquals(files, resId(view(R.id.imb)));
        assertEquals(strat.getResources().getColor(R.color.textfile), active.getCurrentTextColor());
        assertEquals(strat.getResources().getColor(R.color.textfiles), other.getCurrentTextColor());
    }

    /**
     * Checks the title, the mm:ss total, the seek bar maximum in ms, and that the button shows
     * ic_pulue_color.
     */
    private void assertTrack(String name, String total, int max) {
        assertEquals(name, text(R.id.fsTextView1));
        assertEquals(total, text(R.id.fsTextView3));
        assertEquals(max, ((SeekBar) view(R.id.fsSeekBar1)).getMax());
        assertEquals(R.drawable.ic_pulue_color, resId(view(R.id.fsImageButton2)));
    }

    /**
     * Reads, through Robolectric's shadow, which drawable resource the image was created from.
     */
    private static int resId(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Media and video rows use fileche for their radio button, and app cards use apptitlero.
     */
    private static boolean checked(View row) {
        View radio = row.findViewById(R.id.fileche);
        return ((RadioButton) (radio != null ? radio : row.findViewById(R.id.apptitlero))).isChecked();
    }

    private View icon(int list, String name) {
        return row(list, R.id.titlrTextView1, name).findViewById(R.id.filetitleImageView1);
    }

    /**
     * Lays the list out first so its rows exist, then returns the first laid-out row whose label
     * view reads name.
     */
    private View row(int list, int label, String name) {
        ViewGroup rows = (ViewGroup) lay(view(list));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(label)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * File-browser items are maps, with the shown name under the key text.
     */
    private static String item(ListView list, int i) {
        return (String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("text");
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(item(list, i))) {
                return i;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /**
     * The path label is a sibling of the list under the same parent.
     */
    private static String path(ListView list) {
        return ((TextView) ((View) list.getParent()).findViewById(R.id.textView1)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private <T extends View> T view(int id) {
        return strat.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }
}
