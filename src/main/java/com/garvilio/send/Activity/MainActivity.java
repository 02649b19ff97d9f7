/*
 * Drives a Wi-Fi file transfer screen that both receives and sends files. For receiving, it binds
 * the WifiServers service, attaches a progress listener, and lists each received file in a
 * RecyclerView that opens the file on click. For sending, WifiTaskSend sends the file to IP, but
 * only when Mode is 2. Selected paths live in the static names list. onSelectionChanged slides a
 * bottom panel in, and its button starts a chain in which each ok callback posts sendTask for the
 * next path. Two bottom tabs switch between fragments by hiding and showing them in one container.
 */
package com.garvilio.send.Activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilio.send.Adapter.FileAdapter;
import com.garvilio.send.Adapter.FileMsg;
import com.garvilio.send.Adapter.FileST;
import com.garvilio.send.Adapter.NetWorkReceiver;
import com.garvilio.send.CustomView.CustomDialog;
import com.garvilio.send.Data.ConstantData;
import com.garvilio.send.Fragment.Fragment1;
import com.garvilio.send.Fragment.Fragment4;
import com.garvilio.send.R;
import com.garvilio.send.Send.WifiServers;
import com.garvilio.send.Toast.ToastS;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AdapterAcitivity {

    public FileLiinear mOnItemClickLitener;
    /**
     * Host passed to every WifiTaskSend execute call in this class; static, so every instance
     * shares it.
     */
    public static String IP = "192.168.43.1";
    /**
     * Paths of the selected files, shared statically with the file sources.
     */
    public static ArrayList<String> names = new ArrayList<>();
    /**
     * Connection state as this class reads it: 0 warns that nothing is connected, 1 is set by js
     * when the receive service starts and blocks sending, and 2 is the only value that lets
     * pickFile, sendFile, onActivityResult and the send button send.
     */
    public static int Mode = 0;
    /**
     * 上一次显示的Fragment
     */
    private Fragment currentFragment;
    private List<Fragment> fragmentList = new ArrayList<>();
    private Fragment4 fragment4;
    /**
     * Toggle for js: while true, the next press with the hotspot on starts the service; it turns
     * false once started and true again after tethering settings are opened.
     */
    private boolean hotspotOff = true;
    private CustomDialog mydialog;
    private View view;
    private LinearLayout progressPanel;
    private RecyclerView rec;
    private TextView receivedText;
    private Toolbar toolbar;
    /**
     * bottomHeight, rootHeight and buttonHeight are measured once in onSelectionChanged, guarded
     * by heightsRead, because views report no height before layout has run.
     */
    private int bottomHeight = 0;
    private int rootHeight = 0;
    private ImageView recordIcon;
    private ImageView fileIcon; //底下文件icon
    /**
     * Resting translationY of slideLayout while the panel shows: rootHeight minus bottomHeight
     * minus buttonHeight, e.g. 1800 - 150 - 120 = 1530; it stays 0 if the root is not taller than
     * the bottom bar.
     */
    private int slideOffset = 0;
    private int buttonHeight = 0;
    /**
     * Backing list handed to adapter in ListFile; onTransferFinished appends received files to it.
     */
    private List<FileMsg> fruitList = new ArrayList<>();
    private boolean heightsRead = false;
    private FileAdapter adapter;
    private TextView emptyHint;
    private TextView currentFileText;
    private TextView filesizes;
    private LinearLayout bottomLayout;
    private RelativeLayout rootRelativeLayout;
    private LinearLayout slideLayout;
    private Button bottomButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private NetWorkReceiver netWorkReceiver;
    private Handler mHandler = new Handler();
    /**
     * Sends names[sendIndex] and advances the index, posted by ok so one file goes out per ok
     * call. With three paths, the send button sends index 0 and sets sendIndex to 1, ok then posts
     * this for 1 and 2, and the next ok sees 3 and clears the selection.
     */
    private Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            File file = new File(names.get(sendIndex));
            FileST fileTransfer = new FileST(file.toString(), file.length(), file.getName());
            Log.e("主Activity", "待发送的文件：" + fileTransfer);
            new WifiTaskSend(MainActivity.this, fileTransfer).execute(IP);
            // Incremented after execute; ok compares this with names.size() to decide whether
            // another send is due.
            sendIndex++;
        }
    };
    private int sendIndex = 0;
    private WifiServers wifiServerService;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 服务绑定后设置进度监听
            WifiServers.MyBinder binder = (WifiServers.MyBinder) service;
            wifiServerService = binder.getService();
            // From here on the service's transfer events reach progressChangListener and update
            // this screen.
            wifiServerService.setProgressChangListener(progressChangListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 服务断开后重新绑定
            wifiServerService = null;
            // Rebinds at once; until onServiceConnected runs again wifiServerService stays null,
            // so js will not start the service meanwhile.
            bindFileService();
        }
    };
    /**
     * Transfer events from WifiServers; every callback except FileStart moves its view work onto
     * the UI thread with runOnUiThread.
     */
    private WifiServers.OnProgressChangListener progressChangListener = new WifiServers.OnProgressChangListener() {
        @Override
        public void FileStart() {
            emptyHint.setVisibility(View.GONE);
            rec.setVisibility(View.VISIBLE);
        }

        @Override
        public void FileError() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressPanel.setVisibility(View.GONE);
                    // Reset so the next transfer's bar starts from zero.
                    progressBar.setProgress(0);
                    showToast("文件接收异常,客户端断开连接或其他原因", Toast.LENGTH_SHORT);
                }
            });
        }

        @Override
        public void onFileInfo(final String fileName, final long filesize) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressPanel.setVisibility(View.VISIBLE);
                    // getFileSize turns the raw byte count into display text.
                    String fs = ConstantData.getFileSize(filesize);
                    filesizes.setText("文件大小" + fs);
                    currentFileText.setText("当前文件:" + fileName);
                }
            });
        }

        @Override
        public void onProgressChanged(final int progress, final long tras) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progress);
                    // Progress is shown out of 100, so 42 reads as 42/100.
                    progressText.setText(progress + "/100");
                    String tt = ConstantData.getFileSize(tras);
                    receivedText.setText("已接收" + tt);

                }
            });

        }

        @Override
        public void onTransferFinished(final File file) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or missing file adds nothing to the list and leaves the bar and panel
                    // as they are.
                    if (file != null && file.exists()) {
                        showToast("接收成功!", Toast.LENGTH_SHORT);
                        // The stored path is what item clicks in ListFile open.
                        FileMsg msg = new FileMsg(null, true, file.getPath());
                        fruitList.add(msg);
                        // Only the appended position is notified, so existing rows are not
                        // rebound.
                        adapter.notifyItemInserted(fruitList.size() - 1); //当有新消息时，刷新显示
                        progressBar.setProgress(0);
                        progressPanel.setVisibility(View.GONE);
                    }
                }
            });

        }
    };

    //发送后回调的，可做发送多个文件用
    @Override
    public void ok() {
        // Called after a send; while sendIndex is below the selection size the next file goes out
        // after a 1000 ms delay, otherwise the panel hides and both the static names and
        // fragment4's marks are cleared.
        if (sendIndex < names.size()) {
            mHandler.postDelayed(sendTask, 1000);
        } else {
            bottomLayout.setVisibility(View.GONE);
            names.clear();
            fragment4.clearSelections();
        }
    }

    //接口回调
    @Override
    public void onSelectionChanged(int appName) {
        // Heights are read on the first selection change, after layout has finished, and reused
        // for every later call.
        if (!heightsRead) {
            LinearLayout bottomf = MainActivity.this.findViewById(R.id.bottmf);
            bottomHeight = bottomf.getHeight();
            buttonHeight = bottomButton.getHeight();
            rootHeight = rootRelativeLayout.getHeight();
            if (rootHeight > bottomHeight)
                slideOffset = rootHeight - bottomHeight - buttonHeight;
            heightsRead = true;
        }

        TextView te = MainActivity.this.findViewById(R.id.mainTextView1);
        if (names.size() > 0) {
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                bottomLayout.setVisibility(View.VISIBLE);
                // Slides slideLayout from rootHeight up to slideOffset over 400 ms, and only when
                // the panel was hidden, so further selections do not replay the animation.
                ObjectAnimator.ofFloat(slideLayout, "translationY", new float[]{rootHeight, slideOffset}).setDuration(400L).start();
            }
        } else
            bottomLayout.setVisibility(View.GONE);
        // The count is read after the caller has already changed names.
        te.setText("已经选择" + names.size() + "个文件");
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        Uri uri;
        // Request code 1 matches the picker opened in pickFile.
        // Nothing is sent unless Mode is 2.
        if (resultCode == RESULT_OK && Mode == 2 && reqCode == 1) {
            // getPath resolves the picked content Uri to a file path; a null path or a missing
            // file sends nothing.
            uri = data.getData();
            String path = getPath(this, uri);
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    FileST fileTransfer = new FileST(path, file.length(), file.getName());
                    Log.e("主Activity", "待发送的文件：" + fileTransfer);
                    new WifiTaskSend(this, fileTransfer).execute(IP);
                }
            }
        }
    }

    //点击后弹出文件夹管理来选择文件
    @Override
    public void pickFile() {
        // Opens the system picker for any openable type with request code 1, which
        // onActivityResult checks for.
        if (Mode == 2) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1);
        } else if (Mode == 1) {
            ToastS.warning(this, "当前处于服务端模式暂不支持向客客户端发送文件,下个版本将更新这一功能", Toast.LENGTH_LONG).show();
        } else if (Mode == 0) {
            ToastS.warning(this, "未创建任何连接,请连接", Toast.LENGTH_LONG).show();
        }

    }

    //接口回调
    //发送文件
    @Override
    public void sendFile(String path, String FileName) {
        // Sends one file by path, with the display name taken from FileName rather than
        // file.getName().
        if (Mode == 2) {
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    FileST fileTransfer = new FileST(file.toString(), file.length(), FileName);
                    Log.e("主Activity", "待发送的文件：" + fileTransfer);
                    new WifiTaskSend(this, fileTransfer).execute(IP);
                }
            }
        } else if (Mode == 0) {
            ToastS.warning(this, "未连接", Toast.LENGTH_LONG).show();
        } else if (Mode == 1) {
            ToastS.warning(this, "当前处于服务端模式暂不支持向客客户端发送文件,下个版本将更新这一功能", Toast.LENGTH_LONG).show();
        }

    }

    //绑定服务
    private void bindFileService() {
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives in serviceConnection.
        Intent intent = new Intent(this, WifiServers.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = findViewById(R.id.mainToolbar1);
        setSupportActionBar(toolbar);
        // init must come first, since ListFile uses rec, which init looks up.
        init();
        ListFile();

    }

    //RecyclerView 形式
    public void ListFile() {
        // Items are laid out in a vertical list over fruitList; click and long click share the
        // same open action.
        LinearLayoutManager lay = new LinearLayoutManager(this);
        rec.setLayoutManager(lay);
        adapter = new FileAdapter(fruitList);
        rec.setAdapter(adapter);
        adapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                final FileMsg fis = fruitList.get(position);
                // Click and long click both open the file at the path it was saved to.
                openFile(fis.getpath());

            }

            @Override
            public void onLongClick(int position) {
                final FileMsg fis = fruitList.get(position);
                openFile(fis.getpath());
            }
        });
    }

    /**
     * Looks up the views, binds the service, creates the fragments and wires the bottom buttons;
     * no fragment is shown until a tab is clicked, because only the tab listeners call
     * switchFragment.
     */
    public void init() {
        bottomButton = this.findViewById(R.id.mainButton1);
        bottomLayout = this.findViewById(R.id.mainLinearLayout1);
        rootRelativeLayout = this.findViewById(R.id.mainRelativeLayout1);
        slideLayout = this.findViewById(R.id.mainLinearLayout2);
        rec = this.findViewById(R.id.fragm_rcy);
        progressBar = this.findViewById(R.id.progressBar);
        progressText = this.findViewById(R.id.fragmainTextView1);
        receivedText = this.findViewById(R.id.tratfile);
        filesizes = this.findViewById(R.id.filesizes);
        currentFileText = this.findViewById(R.id.thisfile);
        emptyHint = this.findViewById(R.id.fragmainTextView2);
        progressPanel = this.findViewById(R.id.fragmainLinearLayout1);
        recordIcon = this.findViewById(R.id.ima);
        fileIcon = this.findViewById(R.id.imb);
        LinearLayout choose = this.findViewById(R.id.bosend);
        Button arraylistcancel = this.findViewById(R.id.arraylistcancel);

        //绑定服务
        bindFileService();

        // Raises the selection panel above its siblings in z-order, so it draws over the rest of
        // the layout.
        bottomLayout.bringToFront();
        addFragment();
        InitBottm();
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog view is inflated on every click; tapping chooseLinearLayout1
                // inside it dismisses the dialog.
                view = getLayoutInflater().inflate(R.layout.choose, null);
                final LinearLayout choos = view.findViewById(R.id.chooseLinearLayout1);
                mydialog = new CustomDialog(MainActivity.this, view, R.style.DialogTheme, true);
                mydialog.setCancelable(true);
                mydialog.show();

                choos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog.dismiss();
                    }
                });
            }
        });


        bottomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1) {
                // Slides the panel back from slideOffset down to rootHeight, the reverse of the
                // show animation in onSelectionChanged.
                ObjectAnimator.ofFloat(slideLayout, "translationY", new float[]{slideOffset, rootHeight}).setDuration(400L).start();
                bottomLayout.setVisibility(View.GONE);
                if (Mode == 2) {
                    // Creates this folder under external storage before the first file is sent.
                    createDir(Environment.getExternalStorageDirectory() + "/闪件/备份/");
                    // Only names[0] is sent here, and setting sendIndex to 1 hands the rest to ok
                    // and sendTask. The button sits in the panel that onSelectionChanged shows
                    // only while names is non-empty.
                    File file = new File(names.get(0));
                    FileST fileTransfer = new FileST(file.toString(), file.length(), file.getName());
                    Log.e("MainActivity", "待发送的文件：" + fileTransfer);
                    new WifiTaskSend(MainActivity.this, fileTransfer).execute(IP);
                    sendIndex = 1;
                } else if (Mode == 0) {
                    ToastS.warning(MainActivity.this, "未连接", Toast.LENGTH_LONG).show();
                    // Clears both the static list and the fragment's marks, so the two stay in
                    // step.
                    names.clear();
                    fragment4.clearSelections();
                } else if (Mode == 1) {
                    ToastS.warning(MainActivity.this, "当前处于服务端模式暂不支持向客客户端发送文件,下个版本将更新这一功能", Toast.LENGTH_LONG).show();
                    names.clear();
                    fragment4.clearSelections();
                }
            }
        });

        // Dropping the selection also clears the marks in fragment4's lists.
        arraylistcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param1) {
                bottomLayout.setVisibility(View.GONE);
                names.clear();
                fragment4.clearSelections();
            }
        });

    }


    //打开WiFi设置或热点设置
    public void fs(View v) {
        // With the hotspot off, opens Wi-Fi settings so a network can be joined; with it on, opens
        // tethering settings so it can be turned off first.
        if (!isWifiApOpen(this)) {
            Intent ints = new Intent("android.settings.WIFI_SETTINGS");
            startActivity(ints);
            showToast("请手动连接WiFi", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Reaches the settings app's TetherSettings screen by naming its component directly.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
            startActivity(intent);
            showToast("请关闭热点", Toast.LENGTH_SHORT);
        }
    }

    //设置底部导航栏显示
    @SuppressLint("ResourceAsColor")
    public void InitBottm() {
        // Initial colours and icons mark the first tab as current. Each tab click switches
        // fragment and swaps the two text colours and icon pairs.
        LinearLayout fra = this.findViewById(R.id.bohome);
        LinearLayout frb = this.findViewById(R.id.bofile);
        final TextView record = this.findViewById(R.id.bottmrecordtext);
        final TextView filetext = this.findViewById(R.id.bottmfiletext);

        record.setTextColor(getResources().getColor(R.color.textfile));
        filetext.setTextColor(getResources().getColor(R.color.textfiles));

        ImageView reco = this.findViewById(R.id.ima);
        ImageView fils = this.findViewById(R.id.imb);

        reco.setImageResource(R.drawable.recordn);
        fils.setImageResource(R.drawable.filen);

        fra.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchFragment(0);
                record.setTextColor(getResources().getColor(R.color.textfile));
                filetext.setTextColor(getResources().getColor(R.color.textfiles));
                ImageView reco = MainActivity.this.findViewById(R.id.ima);
                ImageView fils = MainActivity.this.findViewById(R.id.imb);
                reco.setImageResource(R.drawable.recordn);
                fils.setImageResource(R.drawable.filen);

            }
        });


        frb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchFragment(1);
                record.setTextColor(getResources().getColor(R.color.textfiles));
                filetext.setTextColor(getResources().getColor(R.color.textfile));
                ImageView reco = MainActivity.this.findViewById(R.id.ima);
                ImageView fils = MainActivity.this.findViewById(R.id.imb);
                reco.setImageResource(R.drawable.recordc);
                fils.setImageResource(R.drawable.filec);
            }
        });

    }

    //开启接收服务，或跳转到热点设置
    public void js(View v) {
        // Receiving needs WiFi disabled and the hotspot on. The
        // first press starts the service and sets Mode 1; the next press opens tethering settings
        // and re-arms the first branch.
        if (isWifiDisabled(this)) {
            // Wi-Fi is off but no hotspot is up, so the user is sent to tethering settings.
            if (!isWifiApOpen(this)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
                startActivity(intent);
                showToast("请手动打开热点", Toast.LENGTH_SHORT);

            } else {
                if (hotspotOff) {
                    // Needs the binding from init; while wifiServerService is null nothing happens
                    // and hotspotOff stays true, so a later press retries.
                    if (wifiServerService != null) {
                        showToast("服务开启", Toast.LENGTH_SHORT);
                        hotspotOff = false;
                        Mode = 1;
                        Intent intents = new Intent(this, WifiServers.class);
                        // Starting the already bound service keeps it running as a started
                        // service, not only while this activity is bound.
                        startService(intents);
                    }

                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
                    startActivity(intent);
                    showToast("请关闭热点", Toast.LENGTH_SHORT);
                    hotspotOff = true;
                }
            }
        } else {
            Intent ints = new Intent("android.settings.WIFI_SETTINGS");
            startActivity(ints);
            showToast("请手动连接关闭WiFi", Toast.LENGTH_SHORT);
        }

    }

    //标题栏
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    /**
     * item0 opens About and item3 opens Help; every item, including home, is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item0:
                Intent intent = new Intent(this, About.class);
                startActivity(intent);
                break;
            case R.id.item3:
                Intent intet = new Intent(this, Help.class);
                startActivity(intet);
                break;
            case android.R.id.home:
                break;
            default:
                break;
        }
        return true;
    }

    //判断是否打开热点
    public static boolean isWifiApOpen(Context context) {
        // getWifiApState and WIFI_AP_STATE_ENABLED are looked up by reflection on the runtime
        // WifiManager class. Any lookup or invoke failure is logged and falls through to false,
        // which means hotspot off.
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method = manager.getClass().getDeclaredMethod("getWifiApState");

            // The state is compared with the class's own enabled constant, read from the same
            // object, rather than with a literal.
            int state = (Integer) method.invoke(manager);
            Field field = manager.getClass().getDeclaredField("WIFI_AP_STATE_ENABLED");
            int value = (Integer) field.get(manager);

            if (state == value) {
                return true;
            } else {
                return false;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return false;
    }

    //打开文件夹下文件的方法
    private void openFile(String filePath) {
        // Builds a VIEW intent with a file Uri and the MIME type from getMIMEType; if no app
        // handles that type, the exception is only logged.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = ConstantData.getMIMEType(new File(filePath));
            intent.setDataAndType(Uri.fromFile(new File(filePath)), type);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        //Wifi连接断开监听
        if (isWifiApOpen(this)) {
            if (hotspotOff) {
            }
        }
        // One receiver is created and reused. It is registered for connectivity changes on every
        // resume and unregistered in onPause, so the two calls stay paired.
        if (netWorkReceiver == null) {
            netWorkReceiver = new NetWorkReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(netWorkReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs the bindService call in bindFileService.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    //WiFi处于关闭状态时返回true（开热点前需要关闭WiFi）
    public static boolean isWifiDisabled(Context mContext) {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Only WIFI_STATE_DISABLED counts; transitional states such as disabling return false.
        if (wifi.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            return true;
        } else {
            return false;
        }
    }

    public void setWifiEnable(Context context, boolean enable) {
        // The WifiManager comes from the application context.
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiManager.setWifiEnabled(enable);
    }

    //底部导航栏的Fragment
    private void addFragment() {
        // Index 0 is Fragment1 and index 1 is fragment4, the order that switchFragment(0) and
        // switchFragment(1) in InitBottm rely on. fragment4 is also kept in a field so selections
        // can be cleared.
        Fragment1 f1 = new Fragment1();
        fragmentList.add(f1);
        fragment4 = new Fragment4();
        fragmentList.add(fragment4);
    }

    /**
     * 切换Tab显示的内容
     */
    private void switchFragment(int whichFragment) {
        // Each fragment is added to fl_container on first use and after that is only hidden or
        // shown, so its state survives tab switches; currentFragment records which fragment to
        // hide next time.
        Fragment fragment = fragmentList.get(whichFragment);
        int frameLayoutId = R.id.fl_container;
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment.isAdded()) {
                if (currentFragment != null) {
                    transaction.hide(currentFragment).show(fragment);
                } else {
                    transaction.show(fragment);
                }
            } else {
                if (currentFragment != null) {
                    transaction.hide(currentFragment).add(frameLayoutId, fragment);
                } else {
                    transaction.add(frameLayoutId, fragment);
                }
            }
            currentFragment = fragment;
            transaction.commit();
        }
    }

    public void setOnItemClickLitener(FileLiinear FileLiinear) {
        this.mOnItemClickLitener = FileLiinear;
    }

    /**
     * 点击选中回调接口
     */
    public interface FileLiinear {
        void ss(File file);
    }
}
