/*
 * Shows the device's launchable apps in a four-column grid and lets the user select them or act on
 * their APK files. On first view creation, lazyLoad runs loadApps on a background thread. loadApps
 * queries launcher activities and sorts them by label, then addRows builds the rows and the APK
 * paths in Path. The finished rows are then posted to the UI thread into fruitList. A tap toggles
 * a row's selection and adds or removes its APK path in the shared MainActivity.names list before
 * notifying the host activity. A long press offers send, backup or uninstall, and cancels clears
 * every selection.
 */
package com.garvilio.send.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvilio.send.Activity.MainActivity;
import com.garvilio.send.Adapter.ApkBackupTask;
import com.garvilio.send.Adapter.AppAdapter;
import com.garvilio.send.Adapter.CallBackValue;
import com.garvilio.send.Adapter.appMsg;
import com.garvilio.send.Data.ConstantData;
import com.garvilio.send.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListFragment extends Fragment {

    //应用程序实体
    private List<appMsg> fruitList = new ArrayList<>();

    //刷新控件
    private SwipeRefreshLayout refreshLayout;
    //FragmentV activity回调
    private CallBackValue listener;

    //适配器
    private AppAdapter adapter;
    //RecyclerView
    private RecyclerView rec;
    //管理者
    private GridLayoutManager mManagerLayout;
    //总数控件
    private TextView countText;
    //FragmentView
    private View view;
    //应用程序指针
    private PackageManager packageManager;
    //全局上下文
    private Context context;
    //标志位数据加载完成
    private boolean mHasLoadedOnce;
    //标志位视图是否已创建
    private boolean isPrepared;
    //路径桶
    private ArrayList<String> Path = new ArrayList<String>();
    /**
     * Launcher activities sorted by label. After addRows, index i here, Path.get(i) and row i of
     * the adapter describe the same app.
     */
    private ArrayList<ResolveInfo> mApps;
    private String placeholder = "";
    //后台加载的行，在 UI 线程加入 fruitList
    private List<appMsg> loaded = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * posted list update runs there instead of on the AsyncTask thread.
     */
    private Handler handler = new Handler();

    /*
   创建Fragment 视图  onCreateView
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The view is inflated once and reused on later onCreateView calls. A View can have only
        // one parent, so a reused view is first detached from its previous container before the
        // system attaches it again.
        if (view == null) {
            view = inflater.inflate(R.layout.a, null);
        }
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        rec = view.findViewById(R.id.a_revc);
        refreshLayout = view.findViewById(R.id.asl);
        countText = view.findViewById(R.id.aTextView1);
        //管理器
        mManagerLayout = new GridLayoutManager(getActivity(), 4);
        rec.setLayoutManager(mManagerLayout);
        //初始化适配器
        adapter = new AppAdapter(fruitList);
        //设置适配器
        rec.setAdapter(adapter);

        //初始化程序
        packageManager = context.getPackageManager();

        //标志位true
        isPrepared = true;
        //接口回调
        setItemListeners();

        //懒加载
        lazyLoad();
        return view;
    }

    private void lazyLoad() {
        // Skips the work before the views exist and after a load has completed.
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
                // Returns true after loadApps finishes, so onPostExecute takes its success branch.
                loadApps();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                // mApps.size() is read after addRows has dropped apps whose lookup failed, so the
                // count matches the rows built. The refresh control is then stopped and disabled,
                // so pull-to-refresh cannot start another load.
                if (isSuccess) {
                    //标志位数据完成
                    countText.setText(mApps.size() + "个应用");
                    //标志位属性
                    mHasLoadedOnce = true;
                }
                /*刷新图标*/
                refreshLayout.setRefreshing(false);
                /*关闭刷新控件*/
                refreshLayout.setEnabled(false);
            }
        }.execute();
    }

    /*创建Fragment
    回调 activity 控件
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects a host that does not implement CallBackValue, so listener can be used unchecked
        // in the click handlers.
        if (!(activity instanceof CallBackValue)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        this.listener = (CallBackValue) activity;
    }

    /*创建Fragment*/
    @Override
    public void onAttach(Context context) {
        // The support Fragment's onAttach(Context) calls onAttach(Activity) when hosted by an
        // activity, which is how the listener check above runs.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Looks up this context's own package through PackageManager and returns its packageName;
     * returns null if the lookup throws.
     */
    public static String getPackageName(Context context) {
        //返回包名
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            return info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loadApps() {

        // MAIN plus LAUNCHER matches activities shown in a launcher, so an app with two launcher
        // activities yields two entries.
        Intent t = new Intent(Intent.ACTION_MAIN);
        t.addCategory(Intent.CATEGORY_LAUNCHER);

        mApps = (ArrayList<ResolveInfo>) packageManager.queryIntentActivities(t, 0);

        // 根据名字排序
        Collections.sort(mApps, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                // Labels are reloaded on every comparison, so each app's label is loaded several
                // times during the sort.
                PackageManager pm = context.getPackageManager();
                return String.CASE_INSENSITIVE_ORDER.compare(a.loadLabel(pm).toString(), b.loadLabel(pm).toString());
            }
        });

        // addRows fills loaded completely before the post below, so the UI-thread runnable sees
        // every row at once.
        addRows();

        // This method runs on the background thread, so the rows join fruitList and the adapter is
        // notified on the UI thread, even once the screen is left.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Rows are appended rather than replacing existing ones.
                fruitList.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setItemListeners() {
        adapter.setOnItemClickLitener(new AppAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void OnItemClickLiteners(int position) {
                // position indexes isSelected, Path and the adapter rows alike. Each toggle
                // updates the shared names list and then tells the activity through
                // onSelectionChanged(0).
                if (adapter.isSelected.get(position) == false) {

                    // The stored flag drives the checked state that the adapter draws for this
                    // row.
                    adapter.isSelected.put(position, true);
                    adapter.notifyItemChanged(position);
                    MainActivity.names.add(Path.get(position));
                    listener.onSelectionChanged(0);
                } else {
                    adapter.isSelected.put(position, false);
                    adapter.notifyItemChanged(position);

                    MainActivity.names.remove(Path.get(position));
                    listener.onSelectionChanged(0);
                }
            }

            @Override
            public void onItemLongClick(final int position) {
                // Item indexes 0 to 3 map to the switch cases. Index 3 ("取消") has no case, so
                // choosing it only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择操作");
                String[] items = new String[]{"发送", "备份", "卸载", "取消"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // position indexes mApps directly, which holds because addRows removed the
                        // same apps from mApps that it left out of the rows.
                        ResolveInfo apps = mApps.get(position);
                        // Stays null when the lookup below throws, and that null is what gets
                        // passed on.
                        String s = null;
                        switch (arg1) {
                            case 0:

                                try {
                                    ApplicationInfo info = context.getPackageManager().
                                            getApplicationInfo(apps.activityInfo.packageName, 0);
                                    s = info.sourceDir;
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                                // The sent name is the label plus ".apk", e.g. label "Notes" gives
                                // "Notes.apk".
                                listener.sendFile(s, apps.loadLabel(packageManager).toString() + ".apk");
                                break;
                            case 1:
                                // Backup uses the same sourceDir lookup as send and hands the copy
                                // work to ApkBackupTask off the UI thread.
                                ResolveInfo app = mApps.get(position);
                                try {
                                    ApplicationInfo info = context.getPackageManager().
                                            getApplicationInfo(app.activityInfo.packageName, 0);
                                    s = info.sourceDir;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //异步线程 执行备份
                                new ApkBackupTask(context, s, app.loadLabel(packageManager).toString() + ".apk").execute(0);
                                break;
                            case 2:
                                try {
                                    // The lookup throws NameNotFoundException if the app was
                                    // removed after loading, in which case nothing is started.
                                    String appsd = context.getPackageManager().
                                            getApplicationInfo(apps.activityInfo.packageName, 0).packageName;
                                    // A "package:<name>" URI with ACTION_DELETE opens the system
                                    // uninstall prompt for that package.
                                    Uri packageURI = Uri.fromParts("package", appsd, null);
                                    Intent uninstallIntent = new Intent(
                                            Intent.ACTION_DELETE, packageURI);
                                    startActivity(uninstallIntent);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();

                                }
                                break;
                        }
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Deselects every selected row and removes its path from MainActivity.names, then redraws the
     * whole list; unlike a tap, it does not call the listener.
     */
    public void cancels() {

        for (int i = 0; i < Path.size(); i++) {
            if (adapter.isSelected.get(i) == true) {
                adapter.isSelected.put(i, false);
                MainActivity.names.remove(Path.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills isSelected, Path and the loaded rows in mApps order. An app whose lookup fails is
     * dropped from mApps.
     */
    public void addRows() {

        // On a failed lookup, mApps.remove(i--) steps back so the app that shifts into slot i is
        // processed next. For example, with [A, B, C] and B failing at i=1, B is removed and i
        // goes to 0 then 1. C is then handled at i=1, so Path gets C at index 1.
        for (int i = 0; i < mApps.size(); i++) {
            ResolveInfo app = mApps.get(i);
            // The flag is written before the lookup; if the lookup fails, the next app reuses this
            // same key.
            adapter.isSelected.put(i, false);
            try {
                ApplicationInfo info = context.getPackageManager().
                        getApplicationInfo(app.activityInfo.packageName, 0);
                String s = info.sourceDir;

                Path.add(s);


            } catch (Exception e) {
                e.printStackTrace();
                // Uninstalled meanwhile: the app is left out, so rows, Path and mApps stay aligned.
                mApps.remove(i--);
                continue;
            }

            String label = app.loadLabel(packageManager).toString();
            // The APK path that the lookup above put in Path.
            String s = Path.get(i);
            // The size shown is the length of the APK at sourceDir, formatted by
            // ConstantData.getFileSize; 0 when sourceDir is unset.
            File file = new File(s == null ? "" : s);
            // Rows go into loaded rather than fruitList because this runs on the background
            // thread.
            appMsg t = new appMsg(label, app.loadIcon(packageManager), ConstantData.getFileSize(file.length()));
            loaded.add(t);
        }
    }

    /*创建绝对目录 */
    public static boolean createDir(String destDirName) {

        // Returns false whenever something already exists at this path, file or directory, and
        // true only when mkdirs creates it.
        File dir = new File(destDirName);

        if (dir.exists()) {
            System.out.println("创建目录失败，目标目录已存在！");
            return false;
        }

        // The appended separator only affects the logged message; dir was built from the original
        // string.
        if (!destDirName.endsWith(File.separator)) {
            destDirName = destDirName + File.separator;
        }

        //创建目标目录
        if (dir.mkdirs()) {
            System.out.println("创建目录成功！" + destDirName);
            return true;
        } else {
            System.out.println("创建目录失败！");
            return false;
        }
    }
}
