package com.garvilio.send.Activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.garvilio.send.Adapter.CallBackValue;
import com.garvilio.send.Fragment.AppListFragment;

/**
 * Base of MainActivity: the fragments' CallBackValue, the sender's ok() and the small helpers
 * MainActivity calls.
 */
public abstract class AdapterAcitivity extends AppCompatActivity implements CallBackValue {

    /**
     * Called by WifiTaskSend after each file, so that the next selected file can follow.
     */
    public abstract void ok();

    //短提示，duration 为 Toast 的时长
    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    //确保目录存在
    public void createDir(String folder) {
        AppListFragment.createDir(folder);
    }

    /**
     * The file path of a Uri from the system picker: a file: Uri's path, a content: Uri's _data
     * column, or null when there is none.
     */
    public String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index != -1 && cursor.moveToFirst()) {
                        return cursor.getString(index);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
