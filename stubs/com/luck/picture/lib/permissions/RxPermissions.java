// Stand-in for PictureSelector 2.2's RxPermissions (library not served): asks for runtime permissions and answers true when all are granted.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) return Observable.just(true);
        if (Build.VERSION.SDK_INT < 23 || activity.isFinishing() || activity.isDestroyed()) return Observable.just(false);
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.answer = PublishSubject.create();
        activity.getFragmentManager().beginTransaction().add(fragment, "RxPermissions").commitAllowingStateLoss();
        return fragment.answer;
    }

    /** Headless fragment that shows the system permission dialog and reports its answer. */
    @SuppressWarnings("deprecation")
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PublishSubject<Boolean> answer;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            else requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            boolean all = results.length > 0;
            for (int r : results) all &= r == PackageManager.PERMISSION_GRANTED;
            if (answer != null) {
                answer.onNext(all);
                answer.onComplete();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
