/*
 * Startup screen that ensures storage permission before launching the TerransForce activity. Below
 * Android M, where permissions are granted at install, onCreate launches straight away. Otherwise
 * it checks storage, and a missing grant leads to an explanation dialog and then a runtime
 * request. A full grant launches after a 1.5 s delay. Any refusal shows a dialog whose only button
 * opens the app settings and ends the process. Back is ignored and neither dialog can be
 * cancelled, so the user can only move forward.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.en.datealive.gp.R;
import com.ixbetra.permissions.OnPermission;
import com.ixbetra.permissions.Permission;
import com.ixbetra.permissions.XXPermissions;

import java.util.List;

import uk.lgl.MainActivity;

public class SplashActivity extends Activity {
    private String[] permissions;

    private void checkPermission() {
        // When storage is already granted, launch without showing any dialog.
        if (XXPermissions.isHasPermission(this, Permission.Group.STORAGE, Permission.Group.STORAGE)) {
            gotoMainActivity();
        } else {
            showSetPermissionDialog(this,
                    getString(R.string.permissions_dialog_title),
                    getString(R.string.permissions_dialog_message) + getString(R.string.permissions_dialog_storage));

        }
    }
    /**
     * Not cancelable, so the confirm button is the only way out, and it starts the system
     * permission request.
     */
    private void showSetPermissionDialog(Context context, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions();

                    }

                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }
    private void requestPermissions() {
        XXPermissions.with(SplashActivity.this)
                .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // isAll false means only part of the storage group was granted, which is
                        // handled the same as a denial.
                        if (isAll) {
                            gotoMainActivity();

                        } else {
                            showMissingPermissionDialog();
                        }
                    }
                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        showMissingPermissionDialog();
                    }
                });

    }
    /**
     * Last step after a refusal: opens the app's permission settings, then finishes and exits the
     * process, so the next launch runs the check again from onCreate.
     */
    private void showMissingPermissionDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(getString(R.string.dialog_tip))
                .setMessage(getString(R.string.permissions_dialog_miss_msg))
                .setPositiveButton(getString(R.string.permissions_dialog_miss_reset_setting), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        XXPermissions.gotoPermissionSettings(SplashActivity.this);
                        finish();
                        System.exit(0);
                    }

                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    /**
     * The launch is posted on the main looper 1500 ms later, so the splash layout stays up about
     * 1.5 s. The intent that started this activity is forwarded as the otherIntent extra. The
     * static CallFromSplash flag is set before startActivity so TerransForce sees it, and finish()
     * drops the splash from the back stack.
     */
    private void gotoMainActivity() {
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, TerransForce.class);
                intent.putExtra("otherIntent", getIntent());
                TerransForce.CallFromSplash = true;
                startActivity(intent);
                finish();
            }
        },1500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MainActivity.Start(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        // Display-cutout mode exists only from Android P, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setFullScreenByAndroidP();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            gotoMainActivity();

        } else {
            checkPermission();
        }
    }
    /**
     * Hides the status bar, lets the layout extend under it, and lets content draw into the cutout
     * along the short edges.
     */
    public void setFullScreenByAndroidP(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
    @Override
    public void onBackPressed() {
        // back键不退出activity
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to landscape is acted on, by locking landscape; a portrait change leaves
        // the current orientation request as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
