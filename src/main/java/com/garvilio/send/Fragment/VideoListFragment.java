/*
 * Shows every row of the MediaStore video table in a RecyclerView with a thumbnail, and sends a
 * tapped video to the host through CallBackValue.sendFile. onCreateView builds the list and then
 * calls loading, which queries the provider in an AsyncTask. The worker thread adds each row's
 * path to Path and posts its FileMsg to fruitList on the UI thread. The click handler looks up
 * Path by adapter position, so both lists have to grow in the same order.
 */
package com.garvilio.send.Fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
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

import com.garvilio.send.Adapter.CallBackValue;
import com.garvilio.send.Adapter.FileAdapter;
import com.garvilio.send.Adapter.FileMsg;
import com.garvilio.send.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment {
    Context context;
    /**
     * True once onCreateView has set up rec, spr and adapter, which loading needs.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private CallBackValue listener;
    private RecyclerView rec;
    private FileAdapter adapter;
    /**
     * Backing list of the adapter; only the posted runnables on the UI thread add to it.
     */
    private List<FileMsg> fruitList = new ArrayList<>();
    private View view;
    private SwipeRefreshLayout spr;
    private Uri mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Video paths in query order, filled on the worker thread; index i matches row i of fruitList.
     */
    private ArrayList<String> Path = new ArrayList<String>();
    /**
     * Uses the looper of the thread that constructs the fragment, so runnables posted from the
     * worker thread run there.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement CallBackValue, because item clicks call sendFile on listener.
        if (activity instanceof CallBackValue) {
            listener = (CallBackValue) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call. A reused view may still have the parent of an earlier
        // call and is detached from it before being returned.
        if (view == null) {
            view = inflater.inflate(
                    R.layout.v, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        rec = view.findViewById(R.id.vrec);
        spr = view.findViewById(R.id.vsl);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rec.setLayoutManager(llm);
        // A new adapter wraps the same fruitList each time, so rows that are already loaded
        // reappear when the view is created again.
        adapter = new FileAdapter(fruitList);
        rec.setAdapter(adapter);
        adapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The position indexes Path directly, which depends on Path and fruitList holding
                // the same rows in the same order.
                File name = new File(Path.get(position));
                listener.sendFile(name.getName(), name.getPath());

            }

            @Override
            public void onLongClick(int position) {
            }

        });
        // The views must be marked ready before loading checks the flag.
        isPrepared = true;
        loading();
        return view;

    }

    private void loading() {
        // Runs once per fragment instance, and only after the views exist. The flag is set at the
        // start, so a view created again during the load starts no second scan.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        mHasLoadedOnce = true;
        new AsyncTask<Void, Void, Boolean>() {
            String name = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the query and shows the refresh spinner until
                // onPostExecute hides it.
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
                // Querying with no selection and no sort order reads every video row in the
                // provider's default order.
                Cursor c = resolver.query(mediaUri, colums, where, null, null);
                // There is no existence check, so every row is kept and Path, fruitList and
                // adapter positions stay aligned. The provider may give no cursor.
                if (c != null && c.moveToFirst()) {
                    do {
                        // DATA holds the file path. It is read into name for the thumbnail and
                        // read again for Path.
                        name = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                        String disname = c.getString(c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        Path.add(c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA)));
                        // Makes a 96x96 thumbnail from a MINI_KIND frame.
                        final FileMsg filemsg = new FileMsg(getVideoThumbnail(name, 96, 96, MediaStore.Video.Thumbnails.MINI_KIND), false, name);
                        // The row joins fruitList on the UI thread, where the adapter is notified,
                        // even once the screen is left.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fruitList.add(filemsg);
                                adapter.notifyItemInserted(fruitList.size() - 1);
                            }
                        });
                    } while (c.moveToNext());
                }
                if (c != null) {
                    c.close();
                }
                // Always reports success; a missing cursor just ends the load with no rows.
                return true;

            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                // Hides the spinner once the worker has finished.
                spr.setRefreshing(false);
            }
        }.execute();


    }

    /**
     * Returns null when the platform can't decode a frame from the path. Otherwise
     * extractThumbnail centre-crops and scales the frame to exactly width by height, and
     * OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the returned bitmap may be used.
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


}
