/*
 * Browses the device file tree as a list, starting at external storage, and hands chosen files to
 * the host activity through CallBackValue.sendFile. initFileList fills the shared currentDirectory
 * and files fields and builds the adapter rows. Both click handlers then read files by list
 * position, shifted by one because row 0 is the go-up entry. A long press on a file opens a menu
 * to send, delete or open it, and opening goes through startActionFile and getUriForFile. Toasts
 * from alert are posted to the UI thread of the attached activity.
 */
package com.garvilio.send.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilio.send.Adapter.CallBackValue;
import com.garvilio.send.Data.ConstantData;
import com.garvilio.send.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileBrowserFragment extends Fragment {
    private View view;
    /**
     * Directory last listed successfully; the up row and the refresh after a delete both start
     * from it.
     */
    File currentDirectory;
    /**
     * Sorted children of currentDirectory; list row n shows files[n-1], since row 0 is the up
     * entry.
     */
    File files[];
    ListView fileListView;
    TextView currentPathTextView;
    Activity activity;
    Context context;
    CallBackValue listener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The host must implement CallBackValue, because clicks call sendFile on listener with no
        // null check.
        if (activity instanceof CallBackValue) {
            listener = (CallBackValue) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }
    @Override
    public void onAttach(Context context) {
        // Set before super.onAttach, which in the support Fragment goes on to call
        // onAttach(Activity) when there is a host activity.
        this.context=context;
        super.onAttach(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls reuse the same view object.
        if (view == null) {
            view = inflater.inflate(
                    R.layout.files, container, false);
        }
        if (view==null) {
            view = inflater.inflate(R.layout.a, container, false);
        }
        // A reused view may still belong to the container of an earlier call, and a view that has
        // a parent can't be added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        currentPathTextView = view.findViewById(R.id.textView1);
        fileListView = view.findViewById(R.id.listView1);
        // Each view creation restarts the listing at external storage, whatever directory was open
        // before.
        initFileList(Environment.getExternalStorageDirectory());
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Row 0 is the up entry. At "/" getParentFile returns null, which initFileList
                // turns back into "/", so the root is just listed again.
                if(arg2==0){
                    initFileList(currentDirectory.getParentFile());
                }else{
                    // Shift past the up row: list row 3 is files[2].
                    File f = files[arg2-1];
                    if(f.isDirectory()){
                        initFileList(f);
                    }else{
                       // A plain file goes straight to the host as full path and name.
                       listener.sendFile(f.toString(),f.getName());
                    }
                }
            }

        });

        fileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {

                // A long press on the up row only shows the root toast, whatever directory is
                // open.
                if(arg2==0){
                    exitAlert();
                }else{
                    final File f = files[arg2-1];
                    if(f.isFile()){
                        String[] item;
                        AlertDialog.Builder builder=new AlertDialog.Builder(context);
                        builder.setTitle("请选择操作");
                        // Only writable files get the full menu; for a read-only file the single
                        // item 0 is send.
                        if(f.canWrite()) {
                            item = new String[]{"发送", "删除", "打开", "取消"};
                        }
                        else
                        {
                            item = new String[]{"发送"};
                        }
                        builder.setItems(item, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            // Index 3, 取消, matches no case, so choosing it only closes the dialog.
                            switch (arg1)
                            {
                                case 0:
                                    listener.sendFile(f.toString(), f.getName());
                                    break;
                                case 1:
                                    // The result of delete is not checked; the directory is listed
                                    // again either way, so a failed delete leaves the row in
                                    // place.
                                    f.delete();
                                    initFileList(currentDirectory);
                                    break;
                                case 2:
                                    // No app may handle the type; opening then does nothing.
                                    try {
                                        startActionFile(context,f);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                            }
                        });
                        builder.show();
                    }else{
                        // Directories get no menu, only a toast.
                        alert("暂时只支持对文件进行操作");
                    }

                }

                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;

            }

        });
        return view;

    }
    /**
     * A null argument means "/". A non-directory is ignored. An unreadable directory, or one whose
     * listing fails, shows the alert and leaves currentDirectory unchanged.
     */
    void initFileList(File f){
        if(f==null){
            f = new File("/"); //parentFile是null
        }
        if (f.isDirectory()) {
            // listFiles is read once and that array becomes files, so the shown rows and the
            // indices used by the click handlers come from the same listing.
            File[] listed = f.listFiles();
            if(f.canRead() && listed != null){
                currentDirectory = f;
                currentPathTextView.setText("    "+f.getPath());
                List<Map<String,Object>> list = new ArrayList<>();
                // The go-up entry is placed before any file rows, which is why every file index is
                // offset by one.
                Map<String,Object> map = new HashMap<>();
                map.put("text", "返回上层目录");
                map.put("img", R.drawable.ic_folder_upload);
                list.add(map);

                files = listed;
                // Sorting uses File.compareTo, which orders by path name, so directories and files
                // are mixed in name order.
                Arrays.sort(files);
                for(File file : files){

                    Map<String,Object> map2 = new HashMap<>();
                    map2.put("text",file.getName());
                    if(file.isDirectory()){
                        map2.put("img", R.drawable.ic_folder);
                    }else if(file.isFile()){
                        String fileName=file.getName();
                        // The key is the text after the last dot, compared case-sensitively:
                        // "a.txt" gives "txt", "A.JPG" gives "JPG" and takes the default icon, and
                        // a name without a dot yields the whole name because lastIndexOf returns
                        // -1 and substring starts at 0.
                        switch (fileName.substring(fileName.lastIndexOf(".")+1)) {
                            case "txt":
                                map2.put("img", R.drawable.ic_comment_text_outline);
                                break;
                            case "jpg":
                                map2.put("img", R.drawable.ic_folder_image);
                                break;
                            // mp4 shares the image icon.
                            case "mp4":
                                map2.put("img", R.drawable.ic_folder_image);
                                break;
                            case "zip":
                                map2.put("img", R.drawable.ic_zip_box);
                                break;
                            default:
                                map2.put("img", R.drawable.ic_clipboard);
                                break;
                        }
                    }else{
                        // Entries that are neither a file nor a directory, such as a dangling
                        // link, get this icon.
                        map2.put("img", R.drawable.w2);
                    }
                    list.add(map2);
                }

                // SimpleAdapter puts "img" into imageView1 as a drawable resource id and "text"
                // into textView1 of each lists row.
                SimpleAdapter sa = new SimpleAdapter(context, list,
                        R.layout.lists, new String[]{"img", "text"},
                        new int[]{R.id.imageView1,R.id.textView1});
                fileListView.setAdapter(sa);
            }else{
                exitAlert();
            }
        }
    }

    private void openFile(String fileName) {
        try {
            Intent videoIntent = new Intent();
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            videoIntent.setAction(android.content.Intent.ACTION_VIEW);
            String type = ConstantData.getMIMEType(new File(fileName));
            videoIntent.setDataAndType(Uri.fromFile(new File(fileName)), type);
            startActivity(videoIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the file in another app. It returns without doing anything for a null context, and
     * throws ActivityNotFoundException when no app accepts the type, which the menu handler
     * catches.
     */
    public static void startActionFile(Context context, File file) throws ActivityNotFoundException {
        if (context == null) return;
        String type = ConstantData.getMIMEType(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(getUriForFile(context, file), type);
        // The grant lets the receiving app read the content URI that FileProvider hands out.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 根据SDK版本号返回文件的Uri
     * @param context Context
     * @param file File
     * @return uri
     */
    private static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        // From API 24 on, the URI comes from FileProvider. The authority string must match a
        // provider declared for the app, and FileProvider rejects files outside its configured
        // paths with IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.garvilio.sends.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
    void alert(Object msg){

        // A null message is shown as the text "null".
        if(msg==null)msg="null";

        final String text=msg.toString();
        // Posting through runOnUiThread lets callers show a toast from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
    void exitAlert(){
        alert("已经到达根目录");
    }
}
