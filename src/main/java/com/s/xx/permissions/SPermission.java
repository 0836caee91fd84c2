/*
 * checkPermission collects the permissions the activity still lacks. With none lacking, it calls
 * onRequestSuccess at once, on the caller's thread. Otherwise it adds a RequestFragment that
 * carries the missing ones. The fragment asks for them in onStart, and in
 * onRequestPermissionsResult it removes itself, then either calls onRequestSuccess or, when the
 * permissions are required, shows the dialog. A refusal of permissions that are not required calls
 * nothing.
 */
package com.s.xx.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.s.core.language.SLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks for the missing ones through a fragment without a view,
 * which receives the answer. When all are granted the listener is told; when one is refused and
 * the permissions are required, a dialog gives the reason and opens the app's settings.
 */
@SuppressWarnings("deprecation")
public final class SPermission {
    private static final String TAG = "s_permission_request";
    private final Activity activity;

    public SPermission(Activity activity) {
        this.activity = activity;
    }

    public void checkPermission(String[] permissions, String message, boolean required, PermissionListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // Activity.checkSelfPermission exists only from API level 23 on.
            if (PackageManager.PERMISSION_GRANTED != activity.checkSelfPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onRequestSuccess();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // Only the missing permissions are asked for, so the grant results cover just those.
        fragment.permissions = missing.toArray(new String[0]);
        fragment.message = message;
        fragment.required = required;
        fragment.listener = listener;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state. The fragment has no view and is found by the fixed tag.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5e;
        String[] permissions;
        String message;
        boolean required;
        PermissionListener listener;

        @Override
        public void onStart() {
            super.onStart();
            // onStart runs again whenever the activity restarts, so permissions being non-null is
            // the guard against a second request once an answer has come. A fragment that the
            // system recreates has null fields and asks for nothing.
            if (null != permissions) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (REQUEST_CODE != requestCode) {
                return;
            }
            // Cleared first, so that a later onStart does not ask again.
            this.permissions = null;
            // The activity is taken before the removal is committed, so the dialog below can still
            // use it.
            final Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An empty result array, which Android gives when the request is interrupted, counts
            // as refused. Otherwise a single denial, for example one of three results, makes
            // granted false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= PackageManager.PERMISSION_GRANTED == result;
            }
            if (granted) {
                listener.onRequestSuccess();
            } else if (required && null != activity) {
                // The dialog cannot be cancelled by back or by a touch outside it. Its only button
                // opens this app's settings page, and the listener is not called.
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(SLanguage.getInstance().getLocalizedString("confirm"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", activity.getPackageName(), null)));
                                    }
                                })
                        .show();
            }
        }
    }
}
