// Stand-in for blankj FragmentUtils (only AndroidX builds are served): add and show/hide support-library fragments.
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public final class FragmentUtils {
    private FragmentUtils() { }

    /** Adds every fragment to the container; only the one at showIndex stays visible. */
    public static void add(FragmentManager fm, List<Fragment> adds, int containerId, int showIndex) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < adds.size(); i++) {
            Fragment f = adds.get(i);
            ft.add(containerId, f, f.getClass().getName());
            if (i != showIndex) ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }

    public static void showHide(int showIndex, List<Fragment> fragments) {
        FragmentManager fm = null;
        for (Fragment f : fragments) {
            if (f.getFragmentManager() != null) {
                fm = f.getFragmentManager();
                break;
            }
        }
        if (fm == null) return;
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (i == showIndex) ft.show(f);
            else ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }
}
