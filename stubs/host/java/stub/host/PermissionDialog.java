/*
 * The host's part: the system's permission dialog. It answers the activity's last permission
 * request the way the system does, through the activity's result.
 */
package stub.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

public final class PermissionDialog {
    private PermissionDialog() {
    }

    /** Answers the pending request: every permission it names granted, or every one denied. */
    public static void answer(Activity activity, boolean allow) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        } else {
            // Allowed results stay 0, which is PackageManager.PERMISSION_GRANTED; unlike the
            // system, one answer covers every named permission.
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }
}
