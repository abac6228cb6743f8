// Stand-in for the RxPermissions library (written for this app): runtime permission requests as an
// Observable<Boolean>.
//
// request(perms) does its work when subscribed (on the main thread): when every permission is
// already granted it emits true and completes at once. Otherwise it asks through a headless support
// Fragment tagged "RxPermissions" (RxPermissions.TAG) that it adds to the activity, which calls
// Fragment.requestPermissions(perms, code) with its own request code (1, 2, ...). The Observable
// emits once, from that fragment's onRequestPermissionsResult, then completes: true when each asked
// permission is granted (per the result array, or already granted per checkSelfPermission), else
// false. A result for an unknown code is ignored.
//
// How the result comes back (a real device: the system dialog does it). Under Robolectric the caller
// plays the user: grant with ShadowApplication.grantPermissions(...) (or not), then either
//   activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
//           permissions, grantResults)
// (FragmentActivity routes the encoded code to the fragment), or directly
//   activity.getSupportFragmentManager().findFragmentByTag("RxPermissions")
//           .onRequestPermissionsResult(code & 0xffff, permissions, grantResults).
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {
    public static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits one Boolean (true when all are granted), then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            if (allGranted(activity, permissions, null, null)) return Observable.just(true);
            // an AsyncSubject keeps the answer for a subscriber that comes after it
            AsyncSubject<Boolean> result = AsyncSubject.create();
            permissionsFragment().ask(new Pending(activity.getApplicationContext(), permissions, result));
            return result;
        });
    }

    private PermissionsFragment permissionsFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag(TAG);
        if (existing instanceof PermissionsFragment) return (PermissionsFragment) existing;
        PermissionsFragment f = new PermissionsFragment();
        try {
            fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        } catch (IllegalStateException busy) {
            // the FragmentManager is executing transactions: the fragment asks once it is attached
            fm.beginTransaction().add(f, TAG).commitAllowingStateLoss();
        }
        return f;
    }

    static boolean allGranted(Context context, String[] permissions, String[] resultNames, int[] results) {
        for (String p : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
            if (!granted && resultNames != null && results != null) {
                for (int i = 0; i < resultNames.length && i < results.length; i++) {
                    if (p.equals(resultNames[i]) && results[i] == PackageManager.PERMISSION_GRANTED) granted = true;
                }
            }
            if (!granted) return false;
        }
        return true;
    }

    static final class Pending {
        final Context context;
        final String[] permissions;
        final AsyncSubject<Boolean> result;

        Pending(Context context, String[] permissions, AsyncSubject<Boolean> result) {
            this.context = context;
            this.permissions = permissions;
            this.result = result;
        }
    }

    /** The headless fragment that asks and receives the results. */
    public static class PermissionsFragment extends Fragment {
        private final SparseArray<Pending> asked = new SparseArray<>();
        private final List<Pending> waiting = new ArrayList<>();
        private int nextCode = 1;

        void ask(Pending pending) {
            if (getHost() == null) {
                waiting.add(pending);
                return;
            }
            // Each request gets its own code, counting from 1 to 0xffff and then from 1 again, so
            // answers to overlapping requests stay apart. The library's fragment uses one fixed
            // code for every request.
            int code = nextCode;
            nextCode = nextCode >= 0xffff ? 1 : nextCode + 1;
            asked.put(code, pending);
            requestPermissions(pending.permissions, code);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            List<Pending> list = new ArrayList<>(waiting);
            waiting.clear();
            for (Pending p : list) ask(p);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Pending pending = asked.get(requestCode);
            if (pending == null) return;
            asked.remove(requestCode);
            pending.result.onNext(allGranted(pending.context, pending.permissions, permissions, grantResults));
            pending.result.onComplete();
        }
    }
}
