/*
 * Sends one file over TCP to a receiving WifiServers on its fixed PORT, working on a background
 * thread and reporting back on the main thread. doInBackground writes the FileST through an
 * ObjectOutputStream and then sends the raw file bytes on the same stream, which is the order
 * WifiServers.receive reads them in. onPostExecute shows a success or failure toast and then calls
 * activity.ok() in both cases, so a chain of sends moves on even when one file fails.
 */
package com.garvilio.send.Activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.garvilio.send.Adapter.FileST;
import com.garvilio.send.Send.WifiServers;
import com.garvilio.send.Toast.ToastS;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one file to the receiver's WifiServers: the FileST first, then the file's bytes. Run with
 * execute(address); afterwards the activity's ok() is called so that the next file can follow.
 */
public class WifiTaskSend extends AsyncTask<String, Integer, Boolean> {
    private AdapterAcitivity activity;
    private FileST fileST;

    public WifiTaskSend(AdapterAcitivity activity, FileST fileST) {
        this.activity = activity;
        this.fileST = fileST;
    }

    @Override
    protected Boolean doInBackground(String... address) {
        try (Socket socket = new Socket(); InputStream in = new FileInputStream(fileST.getFilePath())) {
            // The 10000 ms connect timeout limits the wait when nothing is listening at the
            // address; a timeout is an IOException, so the task returns false.
            socket.connect(new InetSocketAddress(address[0], WifiServers.PORT), 10000);
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(fileST);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e("WifiTaskSend", "发送失败", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        if (sent) {
            activity.showToast("发送成功:" + fileST.getFileName(), Toast.LENGTH_SHORT);
        } else {
            ToastS.error(activity, "发送失败:" + fileST.getFileName(), Toast.LENGTH_SHORT).show();
        }
        activity.ok();
    }
}
