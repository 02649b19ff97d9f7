/*
 * Lists the audio files in the shared MediaStore collection and plays them one at a time with a
 * single MediaPlayer. On first view creation, loading queries the audio file paths in the
 * background and keeps those that exist. It stores their paths in Path and posts one row per file
 * to fruitList on the UI thread, so Path, fruitList and the adapter's isSelected keys share
 * positions. Tapping an icon or choosing "open" replaces the current player through play and
 * records trackIndex, which Next and previous then step from. A self-reposting runnable drives the
 * seek bar, while row taps add or remove paths in the shared MainActivity.names list.
 */
package com.garvilio.send.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilio.send.Activity.MainActivity;
import com.garvilio.send.Adapter.CallBackValue;
import com.garvilio.send.Adapter.FileMsg;
import com.garvilio.send.Adapter.MYAdapter;
import com.garvilio.send.Data.ConstantData;
import com.garvilio.send.R;
import com.garvilio.send.Toast.ToastS;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayerFragment extends Fragment {
    private Context context;
    /**
     * Collection queried by loading: audio on shared external storage.
     */
    private Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private SwipeRefreshLayout refreshLayout;
    private boolean mHasLoadedOnce;
    private boolean isPrepared;
    private ImageButton playButton, nextButton, prevButton;
    private TextView nameText, positionText, durationText;
    /**
     * Current player, or null before the first track. play only adopts a new player while this is
     * null, so callers release and clear it first.
     */
    private MediaPlayer mediaPlayer;
    private SeekBar seekbar;
    private CallBackValue listener;
    private View view;
    /**
     * Position in Path of the track last started from a row, Next or previous.
     */
    private int trackIndex = 0;
    private RecyclerView recy;
    private MYAdapter mAdapter;
    /**
     * Runs the progress loop and receives the rows posted from the loading thread.
     */
    private Handler handler = new Handler();
    /**
     * File paths in row order, used for playback, sending and the shared selection list.
     */
    private ArrayList<String> Path = new ArrayList<>();
    /**
     * True while the user holds the seek bar thumb, so the progress loop does not move it under
     * their finger.
     */
    private boolean dragging = false;
    private List<FileMsg> fruitList = new ArrayList<>();

    /**
     * Each run posts itself again a second later until the track's end, so progress keeps
     * refreshing once started from play.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Removing pending copies first keeps a single loop alive even when play posts the
            // runnable again.
            handler.removeCallbacks(runnable);
            // Reposts while progress is below max. For example, with max 180000 ms and progress
            // 179000 it runs again a second later, but once progress reaches max the loop ends.
            if (seekbar.getProgress() < seekbar.getMax()) {
                handler.postDelayed(runnable, 1000);
            }
            if (dragging == false) {
                // getCurrentPosition is in milliseconds, the same unit play uses for the seek bar
                // max.
                int mCurrentPosition = mediaPlayer.getCurrentPosition();
                seekbar.setProgress(mCurrentPosition);
                positionText.setText(ConstantData.timeParse(mCurrentPosition));
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof CallBackValue)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        this.listener = (CallBackValue) activity;

    }

    /**
     * A null argument is shown as the text "null". The toast is posted with runOnUiThread, so this
     * can be called from a background thread.
     */
    public void showToast(final Object toast) {

        final String data;
        if (toast == null) {
            data = "null";
        } else {
            data = toast.toString();
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastS.info(context, data, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * <p>Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.</p>
     */
    @Override
    public void onAttach(Context context) {
        // The support Fragment's onAttach(Context) calls onAttach(Activity) when hosted by an
        // activity, which runs the listener check above.
        this.context = context;
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated once with attachToRoot false and reused afterwards. A reused view is first
        // removed from its old parent, since a View can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fs, container, false);
        }
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        refreshLayout = view.findViewById(R.id.fsvsl);
        positionText = view.findViewById(R.id.fsTextView2);
        durationText = view.findViewById(R.id.fsTextView3);
        nameText = view.findViewById(R.id.fsTextView1);
        seekbar = view.findViewById(R.id.fsSeekBar1);
        playButton = view.findViewById(R.id.fsImageButton2);
        nextButton = view.findViewById(R.id.fsImageButton3);
        prevButton = view.findViewById(R.id.fsImageButton1);

        recy = view.findViewById(R.id.fsliist);

        //线性管理器
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        //设定
        recy.setLayoutManager(llm);


        // The adapter takes the row layout and the IDs of its child views through fields, set
        // before setAdapter so the first bind can use them.
        mAdapter = new MYAdapter(fruitList, R.layout.file_title);
        mAdapter.name = R.id.titlrTextView1;
        mAdapter.drawable = R.id.filetitleImageView1;
        mAdapter.card = R.id.fileitemCardView1;
        mAdapter.checkBox = R.id.fileche;
        mAdapter.size = R.id.filesize;
        recy.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new MYAdapter.OnItemClickLitener() {
            @Override
            public void onIconClick(int position) {

                // trackIndex records the playing index so that Next and previous step from it.
                trackIndex = position;
                String paths = Path.get(position);
                nameText.setText(FileName(paths));
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // create parses the file path as a URI and returns an already prepared player, or
                // null if the file cannot be opened.
                MediaPlayer smediaPlayer = MediaPlayer.create(context, Uri.parse(paths));
                // mediaPlayer was cleared above, so play adopts this new player instead of
                // toggling the old one.
                play(smediaPlayer);
            }

            @Override
            public void OnItemClickLiteners(int position) {
                if (mAdapter.isSelected.get(position) == false) {

                    mAdapter.isSelected.put(position, true);
                    mAdapter.notifyItemChanged(position);
                    MainActivity.names.add(Path.get(position));
                    listener.onSelectionChanged(0);
                } else {
                    mAdapter.isSelected.put(position, false);
                    mAdapter.notifyItemChanged(position);

                    MainActivity.names.remove(Path.get(position));
                    listener.onSelectionChanged(0);

                }
            }

            @Override
            public void onItemLongClick(final int position) {

                AlertDialog.Builder builer = new AlertDialog.Builder(context);
                builer.setTitle("请选择操作");
                // The menu depends on write access: a writable file gets send, delete, open and
                // cancel, and any other file gets send only.
                final File file = new File(Path.get(position));
                if (file.canWrite()) {
                    String[] items = new String[]{"发送", "删除", "打开", "取消"};
                    builer.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            switch (arg1) {
                                case 0:
                                    listener.sendFile(file.getPath(), file.getName());
                                    break;
                                case 1:
                                    // After a successful delete, the row and its path are removed
                                    // together. A trackIndex past the deleted row shifts down,
                                    // e.g. playing index 5 and deleting 2 gives 4, so Next still
                                    // steps from the same track.
                                    boolean deleted = file.delete();
                                    if (deleted == true) {
                                        mAdapter.remove(position);
                                        Path.remove(position);
                                        if (trackIndex > position) {
                                            trackIndex--;
                                        }
                                    } else {
                                        ToastS.error(context, "删除失败", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 2:
                                    // Same steps as an icon tap: record the index, show the name,
                                    // replace the player.
                                    trackIndex = position;
                                    String paths = Path.get(position);
                                    nameText.setText(FileName(paths));
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                    MediaPlayer smediaPlayer = MediaPlayer.create(context, Uri.parse(paths));
                                    play(smediaPlayer);

                                    break;
                            }
                        }
                    });
                    builer.show();
                } else {
                    // With a single item the click index is always 0, so the handler sends without
                    // checking it.
                    String[] items = new String[]{"发送"};
                    builer.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            listener.sendFile(file.getPath(), file.getName());
                        }
                    });
                    builer.show();
                }
            }
        });

        // When the view is rebuilt while a player exists, the seek bar range, total time and
        // play/pause icon are restored from that player.
        if (mediaPlayer != null) {
            long duration = mediaPlayer.getDuration();
            seekbar.setMax((int) duration);
            String time = ConstantData.timeParse(duration);
            durationText.setText(time);
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_pulue_color);
            } else {
                playButton.setImageResource(R.drawable.ic_strat_color);

            }
        }
        //上一首
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                previous();
            }
        });
        //下一首
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                Next();
            }
        });
        //播放按钮
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {

                // With no player yet, the play button starts the first track in Path; with no
                // tracks it does nothing.
                if (mediaPlayer == null) {
                    if (Path.isEmpty()) {
                        return;
                    }
                    String paths = Path.get(0);
                    File file = new File(paths);
                    nameText.setText(file.getName());
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    MediaPlayer rmediaPlayer = MediaPlayer.create(context, Uri.parse(paths));
                    play(rmediaPlayer);
                } else {
                    // With an existing player, play(null) only toggles between pause and resume.
                    play(null);
                }
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and the progress loop's updates, so the position text
                // tracks the thumb either way.
                positionText.setText(ConstantData.timeParse(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The seek is applied once, when the thumb is released, and the progress loop
                // resumes updating from the new position.
                dragging = false;
                if (mediaPlayer != null) {
                    int mCurrentProgress = seekBar.getProgress();
                    mediaPlayer.seekTo(mCurrentProgress);
                }
            }
        });

        isPrepared = true;

        loading();
        return view;
    }

    /**
     * Deselects every selected row and removes its path from MainActivity.names, then redraws the
     * whole list; the listener is not called.
     */
    public void cancels() {

        for (int i = 0; i < Path.size(); i++) {
            if (mAdapter.isSelected.get(i) == true) {
                mAdapter.isSelected.put(i, false);
                MainActivity.names.remove(Path.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void loading() {
        // Skips the query before the views exist and after a load has completed.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                refreshLayout.setRefreshing(true);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                //内容Resolver
                ContentResolver mContentResover = context.getContentResolver();
                //projection：查询的字段
                String[] projection = {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.TITLE
                };
                //查询全部音频
                Cursor cursor = mContentResover.query(mediaUri, projection, null, null, null);
                // Counts only rows whose file exists, so isSelected keys match the positions in
                // Path and fruitList. The provider may give no cursor, e.g. without storage.
                int bitmapid = 0;
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // DATA holds the file's path, which is checked for existence and later
                        // played, sent or deleted.
                        String source = cursor.getString(cursor.getColumnIndex(
                                MediaStore.Audio.Media.DATA));
                        if (ConstantData.isFileExist(source)) {

                            Path.add(source);
                            // The same placeholder icon resource is decoded again for every row.
                            Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_music);

                            final FileMsg msg = new FileMsg(myBitmap, false, source);
                            // Written on the background thread, in step with Path.add above,
                            // before the row itself reaches fruitList.
                            mAdapter.isSelected.put(bitmapid, false);
                            bitmapid++;

                            // Each row is added and announced on the UI thread, so
                            // the list fills progressively, even once the screen is left.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fruitList.add(msg);
                                    mAdapter.notifyItemInserted(fruitList.size() - 1);
                                }
                            });

                        }
                    } while (cursor.moveToNext());

                }
                // Closes the cursor whether or not it held rows.
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                // doInBackground always returns true, so loading is marked done once the query has
                // run. The refresh control is then stopped and disabled, so pull-to-refresh cannot
                // start a second query.
                if (isSuccess) {

                    //标志位数据完成
                    mHasLoadedOnce = true;
                }
                /*刷新图标*/
                refreshLayout.setRefreshing(false);
                /*关闭刷新控件*/
                refreshLayout.setEnabled(false);
            }
        }.execute();
    }

    /**
     * Releases the player and stops the progress loop when the fragment goes away.
     */
    @Override
    public void onDestroy() {
        // The loop is stopped before the release, so the runnable never reads the position of a
        // released player.
        handler.removeCallbacks(runnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * With no current player, adopts the given one and starts it, sizing the seek bar and starting
     * the progress loop. With a current player, ignores the argument and toggles pause or resume.
     */
    public void play(MediaPlayer mediaPlayers) {

        if (mediaPlayer == null) {
            mediaPlayer = mediaPlayers;
            // The factory gives null for a file it cannot open: nothing plays, and the progress
            // loop of the released player stops.
            if (mediaPlayer == null) {
                handler.removeCallbacks(runnable);
                playButton.setImageResource(R.drawable.ic_strat_color);
                return;
            }
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.ic_pulue_color);
            // MediaPlayer.create returns a prepared player, so the seek bar is sized to the
            // duration, the progress loop starts and the total time is shown at once.
            long duration = mediaPlayer.getDuration();
            // Starts the bar at 0, so the last track's end does not stop the progress loop.
            seekbar.setProgress(0);
            seekbar.setMax((int) duration);
            handler.post(runnable);
            String time = ConstantData.timeParse(duration);
            durationText.setText(time);
        } else {
            // The button icon mirrors the new state: the pause image while playing, the start
            // image while paused.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.ic_strat_color);
            } else {
                mediaPlayer.start();
                playButton.setImageResource(R.drawable.ic_pulue_color);
            }

        }
    }

    /**
     * Only acts once something has played. Steps forward and wraps: with 3 tracks, index 2 becomes
     * 3 and then 0.
     */
    public void Next() {
        if (mediaPlayer != null) {
            trackIndex++;
            if (trackIndex > Path.size() - 1) {
                trackIndex = 0;
            }
            String paths = Path.get(trackIndex);
            nameText.setText(FileName(paths));
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            MediaPlayer rmediaPlayer = MediaPlayer.create(context, Uri.parse(paths));
            play(rmediaPlayer);
        }
    }

    /**
     * Only acts once something has played. Steps back and wraps: index 0 becomes -1 and then
     * Path.size() - 1, e.g. 2 for 3 tracks.
     */
    public void previous() {
        if (mediaPlayer != null) {
            trackIndex--;
            if (trackIndex < 0) {
                trackIndex = Path.size() - 1;
            }
            String paths = Path.get(trackIndex);
            nameText.setText(FileName(paths));
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            MediaPlayer rmediaPlayer = MediaPlayer.create(context, Uri.parse(paths));
            play(rmediaPlayer);
        }
    }

    /**
     * Returns the last path segment, e.g. "/music/a.mp3" gives "a.mp3".
     */
    private String FileName(String paths) {
        File file = new File(paths);
        return file.getName();

    }


}
