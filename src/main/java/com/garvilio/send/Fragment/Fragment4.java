/*
 * Hosts the 文件 tab. Four buttons swap child fragments in one container, and a fifth asks the
 * activity, through CallBackValue, to open the system picker. The four source fragments are
 * created together with this fragment and then reused, so their loaded lists and selections
 * survive switching. switchFragment hides the current child and shows or adds the new one in a
 * single transaction. clearSelections reaches into the sources that have been built and clears
 * their marks.
 */
package com.garvilio.send.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvilio.send.Adapter.CallBackValue;
import com.garvilio.send.R;

/**
 * The 文件 tab: hosts the four file sources (apps, music, videos, files) and the system picker.
 */
public class Fragment4 extends Fragment {
    /**
     * Field initializers run once per fragment instance, so a rebuilt view switches among these
     * same instances rather than new ones.
     */
    private AppListFragment appList = new AppListFragment();
    private MusicPlayerFragment music = new MusicPlayerFragment();
    private VideoSelectFragment video = new VideoSelectFragment();
    private FileBrowserFragment files = new FileBrowserFragment();
    private Fragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f4, container, false);
        tab(view, R.id.f4_app, appList);
        tab(view, R.id.f4_music, music);
        tab(view, R.id.f4_video, video);
        tab(view, R.id.f4_file, files);
        view.findViewById(R.id.f4_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CallBackValue) getActivity()).pickFile();
            }
        });
        // currentFragment outlives a view rebuild of the same instance, so the apps source is
        // added as the default only the first time.
        if (currentFragment == null) {
            switchFragment(appList);
        }
        return view;
    }

    private void tab(View view, int id, final Fragment fragment) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(fragment);
            }
        });
    }

    //同 MainActivity.switchFragment: 每个来源只添加一次，之后隐藏和显示
    private void switchFragment(Fragment fragment) {
        // The child manager is used because these fragments belong to this tab, not to the
        // activity.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.f4_container, fragment);
        }
        currentFragment = fragment;
        transaction.commit();
    }

    /**
     * Clears the selections of the sources whose views exist.
     */
    public void clearSelections() {
        // A source that has never been shown has no view and no rows, so it is skipped.
        if (appList.getView() != null) {
            appList.cancels();
        }
        if (music.getView() != null) {
            music.cancels();
        }
        if (video.getView() != null) {
            video.cancels();
        }
    }
}
