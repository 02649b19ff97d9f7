/*
 * Copies an APK file, off the main thread, into the 闪件/备份 folder on external storage under a name
 * the caller gives, then shows an info or error toast. doInBackground creates the folder first,
 * streams the file in 8 KB blocks and returns whether the copy finished; onPostExecute turns that
 * result into the toast.
 */
package com.garvilio.send.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.garvilio.send.Fragment.AppListFragment;
import com.garvilio.send.Toast.ToastS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs up an APK: copies it into the 闪件/备份 folder of external storage under the given name.
 */
public class ApkBackupTask extends AsyncTask<Integer, Void, Boolean> {
    private Context context;
    private String apkPath;
    private String name;

    public ApkBackupTask(Context context, String apkPath, String name) {
        this.context = context;
        this.apkPath = apkPath;
        this.name = name;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        String folder = Environment.getExternalStorageDirectory() + "/闪件/备份/";
        AppListFragment.createDir(folder);
        try (InputStream in = new FileInputStream(apkPath);
             OutputStream out = new FileOutputStream(new File(folder, name))) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException | NullPointerException e) {
            // Each of these gives false and the error toast: a missing or unreadable source, a
            // target that cannot be written, or a null apkPath, for which FileInputStream throws
            // NullPointerException.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done) {
            ToastS.info(context, "备份成功:" + name, Toast.LENGTH_SHORT).show();
        } else {
            ToastS.error(context, "备份失败", Toast.LENGTH_SHORT).show();
        }
    }
}
