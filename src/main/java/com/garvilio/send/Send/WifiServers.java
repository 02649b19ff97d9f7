/*
 * Receiving end, run as a started Service. onStartCommand opens a ServerSocket on PORT once and
 * hands it to a background thread, which accepts connections one at a time. Each connection
 * carries a serialized FileST followed by exactly getFileLength bytes, and receive writes those
 * bytes to 闪件/<name> on external storage. While it works, receive reports start, file info,
 * whole-percent progress, finish or error to the listener set through the bound MyBinder. A
 * listener must be set before the first transfer arrives, because receive calls it without a null
 * check. onDestroy closes the socket, which ends the accept loop.
 */
package com.garvilio.send.Send;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.garvilio.send.Adapter.FileST;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Receiving side: once started, listens on PORT and takes one transfer after another, each a
 * FileST followed by the file's bytes, saving them under the 闪件 folder of external storage.
 */
public class WifiServers extends Service {
    /**
     * WifiTaskSend connects to this same port at the receiver's address.
     */
    public static final int PORT = 8988;
    private ServerSocket serverSocket;
    private OnProgressChangListener progressChangListener;
    /**
     * Used only to move FileStart onto the main thread; the other callbacks run on the accept
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnProgressChangListener {
        void FileStart();

        void FileError();

        void onFileInfo(String name, long size);

        //进度为百分比，tras 为已接收的字节数
        void onProgressChanged(int progress, long tras);

        void onTransferFinished(File file);
    }

    public class MyBinder extends Binder {
        public WifiServers getService() {
            return WifiServers.this;
        }
    }

    public void setProgressChangListener(OnProgressChangListener progressChangListener) {
        this.progressChangListener = progressChangListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start keeps the socket that is already open.
        if (serverSocket == null) {
            try {
                // Binding the port here, on the calling thread, means a port already in use fails
                // at once and no accept thread is started.
                serverSocket = new ServerSocket(PORT);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        accept();
                    }
                }).start();
            } catch (IOException e) {
                Log.e("WifiServers", "端口打开失败", e);
            }
        }
        // START_STICKY asks the system to restart the service after it is killed; the new instance
        // starts with a null socket and opens a fresh one.
        return START_STICKY;
    }

    private void accept() {
        // Connections are handled in turn on this one thread, so a second sender waits until the
        // current file is done. Once onDestroy closes the socket, accept throws, the exception is
        // logged and this loop test ends the thread.
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                receive(socket);
            } catch (IOException e) {
                Log.e("WifiServers", "连接结束", e);
            }
        }
    }

    private void receive(Socket socket) {
        File file = null;
        try {
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            FileST fileST = (FileST) in.readObject();
            // FileStart is posted to the main looper, so it may run after onFileInfo, which is
            // called directly on this thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressChangListener.FileStart();
                }
            });
            progressChangListener.onFileInfo(fileST.getFileName(), fileST.getFileLength());
            File dir = new File(Environment.getExternalStorageDirectory(), "闪件");
            dir.mkdirs();
            file = new File(dir, fileST.getFileName());
            long total = 0;
            int percent = -1;
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                while (total < fileST.getFileLength()) {
                    // Reads never go past the announced length, so any bytes after the file on the
                    // stream are left unread. For example, 20000 bytes arrive as two full
                    // 8192-byte blocks and a final 3616.
                    int len = in.read(buf, 0, (int) Math.min(buf.length, fileST.getFileLength() - total));
                    if (len == -1) {
                        throw new IOException("连接中断");
                    }
                    out.write(buf, 0, len);
                    total += len;
                    // Reported only when the whole percent changes.
                    int now = (int) (total * 100 / fileST.getFileLength());
                    if (now != percent) {
                        percent = now;
                        progressChangListener.onProgressChanged(percent, total);
                    }
                }
            }
            progressChangListener.onTransferFinished(file);
        } catch (IOException | ClassNotFoundException e) {
            Log.e("WifiServers", "文件接收异常", e);
            // The partly written file is deleted. file is still null if the failure came while
            // reading the FileST header, before any file was created.
            if (file != null) {
                file.delete();
            }
            progressChangListener.FileError();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            Log.e("WifiServers", "关闭失败", e);
        }
        super.onDestroy();
    }
}
