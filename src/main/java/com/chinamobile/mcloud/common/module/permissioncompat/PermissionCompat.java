/*
 * Requests runtime permissions as one combined ask. requestEachCombined builds a Request, and
 * observeOn picks where the answer is delivered. requestPermissions answers at once when the
 * permissions are already granted or the API level is below 23; otherwise it adds a
 * RequestFragment that asks the system. That fragment folds the results into one Permission,
 * delivers it through the Request and removes itself.
 */
package com.chinamobile.mcloud.common.module.permissioncompat;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions and hands the outcome to a callback, on the scheduler chosen with
 * observeOn. The request runs on the activity's main thread through a headless fragment, which
 * receives the system's answer.
 */
public class PermissionCompat {

    private static final String FRAGMENT_TAG = "PermissionCompat";

    private final Activity activity;

    public PermissionCompat(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only if every named permission is granted; with no names at all the loop is
     * skipped and the result is true.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * One request for all the permissions, answered by one combined Permission.
     */
    public Request requestEachCombined(String... permissions) {
        return new Request(permissions);
    }

    public class Request {
        private final String[] permissions;
        private PermissionSchedulers observeOn = PermissionSchedulers.mainThread();

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        /**
         * The system's dialog always runs on the main thread, so this only names the caller's
         * intent.
         */
        public Request subscribeOn(PermissionSchedulers scheduler) {
            // The scheduler argument is not stored; returning this keeps calls chainable.
            return this;
        }

        public Request observeOn(PermissionSchedulers scheduler) {
            this.observeOn = scheduler;
            return this;
        }

        @SuppressWarnings("unchecked")
        public void requestPermissions(final PermissionCallback callback) {
            // Below API 23, permissions are granted at install, so no dialog is shown. The granted
            // answer still goes through deliver, so the callback runs on the observeOn scheduler.
            if (hasSelfPermissions(activity, permissions) || Build.VERSION.SDK_INT < 23) {
                deliver(callback, combine(permissions, true));
                return;
            }
            FragmentManager manager = activity.getFragmentManager();
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            fragment.callback = callback;
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state, and executePendingTransactions attaches the fragment now, before
            // requestPermissions is called on it.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
            fragment.requestPermissions(permissions, 42);
        }

        Permission combine(String[] names, boolean granted) {
            boolean rationale = false;
            // Rationale is checked only on denial and is true if any single name would get one;
            // one true among three names makes the whole result true.
            if (!granted) {
                for (String name : names) {
                    rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
                }
            }
            // Names are joined with commas, so a request for a and b yields the name a,b.
            return new Permission(android.text.TextUtils.join(",", names), granted, rationale);
        }

        @SuppressWarnings("unchecked")
        void deliver(final PermissionCallback callback, final Permission permission) {
            observeOn.schedule(new Runnable() {
                @Override
                public void run() {
                    callback.onNext(permission);
                }
            });
        }
    }

    /**
     * Receives the system's answer and removes itself.
     */
    public static class RequestFragment extends Fragment {
        Request request;
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, which the system sends when the request is interrupted,
            // counts as denied; otherwise any single denial makes the whole answer denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (request != null && callback != null) {
                request.deliver(callback, request.combine(permissions, granted));
            }
            // The fragment removes itself after each answer, so repeated requests do not pile up
            // headless fragments under the same tag.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
