/*
 * Lets the user pick videos from the MediaStore video table, preview one, or send, delete or open
 * it from a long-press menu. loading scans the provider once in an AsyncTask. Each file that still
 * exists gets a path in Path, a false flag in isSelected and a FileMsg that is posted to fruitList
 * on the UI thread, so a row's adapter position also indexes Path. Taps toggle selection and
 * report it through CallBackValue.onSelectionChanged, and cancels clears every selection.
 * addVideoFile and openImage append rows outside the scan and announce each one with the handler's
 * message 2.
 */
package com.garvilio.send.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garvilio.send.Activity.MainActivity;
import com.garvilio.send.Adapter.CallBackValue;
import com.garvilio.send.Adapter.FileMsg;
import com.garvilio.send.Adapter.MYAdapter;
import com.garvilio.send.CustomView.VideoViewShow;
import com.garvilio.send.Data.ConstantData;
import com.garvilio.send.R;
import com.garvilio.send.Toast.ToastS;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos in the MediaStore video table with thumbnails. Row selection lives in the
 * adapter's own isSelected map, keyed by row position, and the selected paths are mirrored into
 * MainActivity.names.
 */
public class VideoSelectFragment extends Fragment {
    Context context;
    CallBackValue listener;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private List<String> selectDatas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private MYAdapter mAdapter;
    private List<FileMsg> fruitList = new ArrayList<>();
    private View view;
    private SwipeRefreshLayout spr;
    /**
     * Next isSelected key for addVideoFile; it starts at 0 and counts only calls to that method.
     */
    int videoCount = 0;
    private Uri mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private ArrayList<String> Path = new ArrayList<String>();
    /**
     * Files appended by addVideoFile and openImage.
     */
    private List<File> imagePath = new ArrayList<File>();
    /**
     * Uses the looper of the thread that constructs the fragment. Message 1 redraws the row given
     * by the "pos" int in its data, and message 2 announces a row appended at the end of
     * fruitList.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int flag = msg.getData().getInt("pos");
                    mAdapter.notifyItemChanged(flag);
                    break;
                case 2:
                    mAdapter.notifyItemInserted(fruitList.size() - 1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).setOnItemClickLitener(new MainActivity.FileLiinear() {
            @Override
            public void ss(File file) {
                ToastS.error(context, file.getName(), Toast.LENGTH_SHORT).show();
            }

        });
        if (activity instanceof CallBackValue) {
            listener = (CallBackValue) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(
                    R.layout.v, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        mRecyclerView = view.findViewById(R.id.vrec);
        spr = view.findViewById(R.id.vsl);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(llm);
        // MYAdapter takes the row layout here, and the view id of each row part is set as a field
        // before the adapter is attached.
        mAdapter = new MYAdapter(fruitList, R.layout.file_title);
        mAdapter.name = R.id.titlrTextView1;
        mAdapter.drawable = R.id.filetitleImageView1;
        mAdapter.card = R.id.fileitemCardView1;
        mAdapter.checkBox = R.id.fileche;
        mAdapter.size = R.id.filesize;
        // With no item animator, notifyItemChanged redraws a toggled row without a change
        // animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new MYAdapter.OnItemClickLitener() {
            @Override
            public void onIconClick(int position) {
                // An icon tap previews the video; VideoViewShow receives its path as the "tn"
                // extra.
                File name = new File(Path.get(position));
                Intent intent = new Intent(context, VideoViewShow.class);
                intent.putExtra("tn", name.getPath());
                context.startActivity(intent);
            }

            @Override
            public void OnItemClickLiteners(int position) {
                // Toggles the row. Both branches redraw it, add or remove its path in
                // MainActivity.names and call onSelectionChanged(0).
                if (!mAdapter.isSelected.get(position)) {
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
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择操作");
                final File f=new File(Path.get(position));
                final String[] items;
                // Only writable files get the full menu; a read-only file offers send alone, as
                // item 0.
                if(f.canWrite())
                {
                    items = new String[]{"发送", "删除", "打开", "取消"};
                }
                else
                {
                    items = new String[]{"发送"};
                }
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Index 3, 取消, has no case, so choosing it only closes the dialog.
                        switch (arg1)
                        {
                            case 1:
                                // Only a successful delete removes the row, and Path loses the
                                // same position so that later positions still match their paths.
                                if(f.delete())
                                {
                                    mAdapter.remove(position);
                                    Path.remove(position);
                                }
                                else
                                {
                                    ToastS.error(context,"删除失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                File name = new File(Path.get(position));
                                Intent intent = new Intent(context, VideoViewShow.class);
                                intent.putExtra("tn", name.getPath());
                                context.startActivity(intent);
                                break;
                            case 0:
                                // Send passes the path first and the name second.
                                listener.sendFile(f.getPath(), f.getName());
                                break;
                        }
                    }
                });
                builder.show();
            }
        });
        isPrepared = true;
        loading();
        return view;

    }

    /**
     * Walks every Path index, clears each selected flag and drops that path from
     * MainActivity.names, then redraws all rows at once.
     */
    public void cancels() {
        for (int i = 0; i < Path.size(); i++) {
            if (mAdapter.isSelected.get(i)) {
                mAdapter.isSelected.put(i, false);
                MainActivity.names.remove(Path.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void loading() {
        // Skips until the views exist and after a load has finished. mHasLoadedOnce is set only in
        // onPostExecute, when the task ends, and not when it starts.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            String name = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                spr.setRefreshing(true);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                ContentResolver resolver = context.getContentResolver();
                // 需要加载的字段
                String[] colums = new String[]{
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATA
                };
                // 构造条件
                String where = null;
                // A null selection and null sort order return every video row in the provider's
                // default order. The provider may give no cursor, e.g. without storage.
                Cursor c = resolver.query(mediaUri, colums, where, null, null);
                if (c != null && c.moveToFirst()) {
                    // i counts only kept rows, so it equals the Path index of each kept row: if
                    // the second of three rows has no file, the third row gets key 1.
                    int i = 0;
                    do {
                        name = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                        // Rows whose file no longer exists are skipped entirely, so they get no
                        // path, no flag and no list row.
                        boolean exists = ConstantData.isFileExist(name);
                        if (exists) {
                            // 缩小的bitmap
                            Path.add(name);
                            // The thumbnail is 128x96, cut from a MINI_KIND frame: kind 0 throws
                            // "Unsupported kind" from API 29 on.
                            final FileMsg filemsg = new FileMsg(getVideoThumbnail(name, 128, 96, MediaStore.Video.Thumbnails.MINI_KIND), false, name);
                            mAdapter.isSelected.put(i, false);
                            i++;
                            // The row joins fruitList on the UI thread, where the adapter is
                            // notified, even once the screen is left.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fruitList.add(filemsg);
                                    mAdapter.notifyItemInserted(fruitList.size() - 1);
                                }
                            });
                        }

                    } while (c.moveToNext());
                }
                if (c != null) {
                    c.close();
                }
                // Always true, so onPostExecute always marks the load as done.
                return true;

            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                if (isSuccess) {
                    mHasLoadedOnce = true;
                }
                spr.setRefreshing(false);
                // Pull-to-refresh is switched off after the first load, so swiping never rescans
                // the list.
                spr.setEnabled(false);
            }
        }.execute();

    }

    /**
     * Null when no frame can be decoded. Otherwise the frame is centre-cropped and scaled to width
     * by height, and the full-size frame is recycled.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width,
                                           int height, int kind) {
        // 获取视频的缩略图
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap != null) {

            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Appends a row without a thumbnail for the given file. fruitList changes on the calling
     * thread, while the insertion notice is sent as message 2 and handled on the handler's thread.
     * The isSelected key comes from videoCount, not from the scan's counter.
     */
    public void addVideoFile(File videoFile) {
        imagePath.add(videoFile);
        String path = videoFile.getPath();
        mAdapter.isSelected.put(videoCount, false);
        videoCount++;
        FileMsg ds = new FileMsg(null, false, path);
        fruitList.add(ds);
        Message m = new Message();
        m.what = 2;
        handler.sendMessage(m);

    }

    /**
     * Walks dir depth-first and appends a row for each file whose extension is .mp4 in any case:
     * "CLIP.MP4" matches, "a.mp4.bak" does not, and a name without a dot is skipped. A null dir
     * means "/", and an argument that is unreadable or not a directory adds nothing.
     */
    void openImage(File dir) {
        if (dir == null) {
            dir = new File("/");
        }
        if (dir.isDirectory()) {
            if (dir.canRead()) {
                File[] files = dir.listFiles();
                int nos = 0;
                for (File f : files) {
                    String fname = f.getName();
                    int dot = fname.lastIndexOf(".");
                    if (f.isFile()) {
                        if (dot != -1) {
                            String ext = fname.substring(dot);
                            if (ext.equalsIgnoreCase(".mp4")) {
                                imagePath.add(f);
                                mAdapter.isSelected.put(nos, false);
                                nos++;
                                String path = f.getPath();
                                FileMsg ds = new FileMsg(null, false, path);
                                fruitList.add(ds);
                                // Each match sends its own message 2 after its row has been added.
                                Message m = new Message();
                                m.what = 2;
                                handler.sendMessage(m);
                            }
                        }
                    } else if (f.isDirectory()) {
                        openImage(f);
                    }
                }
            }
        }
    }
}
