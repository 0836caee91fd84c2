/*
 * Hosts the game's main Cocos2d-x activity. Before the base activity is created it loads native
 * libraries: a copied update library from private storage when one exists, otherwise the bundled
 * one. It then sets up full-screen layout, letterbox background bars, screenshot watching and SDK
 * helpers. The static helpers for orientation, sleep and push messages depend on the statics
 * mContext, mView and mNotificationObj, which only onCreateView and onCreate fill in, so calls
 * made before then do nothing or fail. Push messages travel as serialized extras in AlarmManager
 * broadcasts to TFBroadcastReceiver. Screenshots reach ScreenShotActivity either from a watched
 * file path or, below Android Q, from a MediaProjection result. Every lifecycle callback is also
 * forwarded to SPluginWrapper.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.en.datealive.gp.R;
import com.getkeepsafe.relinker.ReLinker;
import com.zaltevel.framework.SPluginWrapper;
import com.s.core.notification.SNotification;
import com.s.core.notification.SNotificationCenter;
import com.s.core.notification.SNotificationListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.KeyboardHeight;
import org.cocos2dx.plugin.PluginWrapper;
import org.ixbetra.SDK.activity.BitmapUtil;
import org.ixbetra.SDK.share.SUserInfo;
import org.ixbetra.SDK.share.ScreenShotActivity;
import org.ixbetra.SDK.share.ScreenShotListenManager;

public class TerransForce extends Cocos2dxActivity {
    private static final String TAG = "[ixbetra]" + TerransForce.class.getSimpleName();

    /**
     * Window decor view, stored in onCreate; disableDeviceSleep toggles keep-screen-on through it.
     */
    private static View mView;
    /**
     * Activity taken from the GL view's context in onCreateView; the static helpers return early
     * while it is null.
     */
    protected static Activity mContext;
    /**
     * Language and country joined by a dash in onCreate, for example "en-US".
     */
    public static String DEVICE_LANGUAGE;
    public static TerransForce mNotificationObj;
    /**
     * Bundle key under which SerializeMethod stores the TFNotificationMessage for the broadcast
     * receiver.
     */
    public static final String SER_KEY = "org.cocos2dx.TerransForce.TerransForce.message";
    public static final int convert = 1000;
    /**
     * Directory prefix for MediaProjection captures; parseData appends "shareTex.jpg" to it
     * directly, so it must end with a path separator for the saved file and the intent path to
     * match.
     */
    public static String shootImagePath = "";
    /**
     * Wraps the library loader so a failure is logged and does not abort onCreate.
     */
    public static void LoadLibs(Context context)
    {
        try {
            LoadTerransforeceLib(context);
        }catch(Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }
    /**
     * The bundled library is loaded through ReLinker unless files/TFDebug/libTerransForceUpdate.so
     * exists. In that case the file is first copied into the private "libs" directory and loaded
     * from there with System.load. The helper libraries from LoadVlcLibs are loaded first in both
     * branches.
     */
    public static void LoadTerransforeceLib(Context context) {
        try{
        // Version check failures are only printed, so library loading still proceeds.
        Cocos2dxHelper.CheckVersion(context);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String TFDebugPath = context.getFilesDir().getAbsolutePath() + "/TFDebug/";
            File externalLib = new File(TFDebugPath + "libTerransForceUpdate.so");
            if (!externalLib.exists()) {
                TFDebugPath = context.getFilesDir().getAbsolutePath();
            }
            String soName = "libTerransForceUpdate.so";
            File libsDir = context.getDir("libs", Context.MODE_PRIVATE);
            File interLib = new File(libsDir, soName);
            if (externalLib.exists()) {
                // The whole source file is buffered in memory and then written in one call,
                // overwriting any earlier copy in the libs directory.
                FileInputStream inputStream = new FileInputStream(externalLib);
                FileOutputStream fos = new FileOutputStream(interLib);
                Log.v(TAG,"FileOutputStream:"+fos.toString()+",soName:"+soName);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int numBytesRead = 0;
                for (; (numBytesRead = inputStream.read(buf)) != -1; ) {
                    bos.write(buf, 0, numBytesRead);
                }
                fos.write(bos.toByteArray());
                bos.close();
                fos.close();
                inputStream.close();
              }
            // Fall back to the bundled library if either the debug source or its copy is absent.
            if (!interLib.exists()||!externalLib.exists()) {
              LoadVlcLibs(context);
              ReLinker.loadLibrary(context, "TerransForce");
            } else {
                LoadVlcLibs(context);
                System.load(interLib.getAbsolutePath());
              }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
    /**
     * Loads version-specific helper libraries only on API 10 through 22. Each family is picked by
     * the highest SDK bound the device does not exceed, so API 17 loads anw.14 and iomx.14. A
     * failure there is only logged. vlcjni and jniloader are then loaded on every version.
     */
    public static void LoadVlcLibs(Context context)
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1
        && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        try {
          if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
            System.loadLibrary("anw.10");
          } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            System.loadLibrary("anw.13");
          } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            System.loadLibrary("anw.14");
          } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            System.loadLibrary("anw.18");
          } else {
            System.loadLibrary("anw.21");
          }
        } catch (Throwable t) {
          Log.d(TAG, "anw library not loaded");
        }
        try {
          // API 20 through 22 match no branch here, so no iomx variant is loaded on them.
          if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            System.loadLibrary("iomx.10");
          } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            System.loadLibrary("iomx.13");
          } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            System.loadLibrary("iomx.14");
          } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            System.loadLibrary("iomx.18");
          } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            System.loadLibrary("iomx.19");
          }
        } catch (Throwable t) {
          if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) Log.w(TAG, "Unable to load the iomx library: " + t);
        }
      }
      try {
        System.loadLibrary("vlcjni");
        System.loadLibrary("jniloader");
      } catch (UnsatisfiedLinkError ule) {
        Log.e(TAG, "Can't load vlcjni library: " + ule);
        ule.printStackTrace();
      } catch (SecurityException se) {
        Log.e(TAG, "Encountered a security issue when loading vlcjni library: " + se);
        se.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    /**
     * Empty body: calls have no effect.
     */
    public static void enableScreenAutoRotate(boolean enable) {
    }

    /**
     * The float is truncated to an int. A value of 0 requests landscape and 1 requests reverse
     * portrait; any other value is ignored.
     */
    public static void setScreenOrientation(float orientation){
        if(mContext == null){
            return;
        }
        int mode = (int)orientation;

        if(mode == 0){
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if(mode == 1){
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }

    /**
     * 消息推送
     * @param message  消息内容
     * @param seconds  多少秒后弹出
     * @param repeatTimes  重复多少次
     */
    public static void pushMessage(String message, int seconds, int repeatTimes){
        System.out.println("TFNotification.passFromJni()"+seconds);
        TFNotificationMessage notificationMessage =new TFNotificationMessage();
        notificationMessage.setMessage(message);
        notificationMessage.setMark(seconds);
        notificationMessage.setId(repeatTimes);
        notificationMessage.setRepeatTimes(repeatTimes);
        // mNotificationObj is assigned only on the full onCreate path, so this needs an activity
        // that has completed that path.
        mNotificationObj.SerializeMethod(notificationMessage);
    }

    /**
     * Only prints a line; no alarm is cancelled.
     */
    public static void removeNotification(){
        System.out.println("TFNotification.removeNotification()");
    }

    /**
     * Schedules the broadcast with AlarmManager using the RTC clock, which does not wake the
     * device. The message text's hashCode is the request code, so a repeated text with
     * FLAG_UPDATE_CURRENT replaces the pending alarm, while a different text adds another one.
     */
    public void SerializeMethod(TFNotificationMessage message) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, TFBroadcastReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SER_KEY, message);
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, message.getMessage().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Delay in seconds becomes milliseconds: a mark of 60 fires 60000 ms from now.
        long triggerAt = System.currentTimeMillis() + message.getMark() * 1000L;
        // The repeat count only chooses the mode. Values of 1 or less give a one-shot alarm.
        // Larger values repeat at the same interval as the first delay, and the count is not
        // passed on.
        if (message.getRepeatTimes() <= 1) {
            Log.v("MyService", "alarmManager ");
            alarmManager.set(AlarmManager.RTC, triggerAt, pendingIntent);
        } else {
            Log.v("MyService", "alarmManager repeat");
            alarmManager.setRepeating(AlarmManager.RTC, triggerAt, message.getMark() * 1000L, pendingIntent);
        }
    }

    /**
     * Turns the screenshot watcher on when the notification's user object reads "1" and off for
     * any other value.
     */
    private SNotificationListener notificationListener = new SNotificationListener() {
        @Override
        public void onNotificationReceived(SNotification notification) {
            if (notification.key.equals("SCREEN_SHOT_NOTIFICATION")){
                if (notification.userObject.toString().equals("1")){
                    ScreenShotListenManager.getInstance().startWatching();
                }else{
                    ScreenShotListenManager.getInstance().stopWatching();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Libraries are loaded before the base class's onCreate so they are already present during
        // its setup.
        LoadLibs(this);
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setFullScreenByAndroidP();
        }

        ScreenShotListenManager manager = ScreenShotListenManager.getInstance();
        // mContext is the static set in onCreateView; it holds the activity here only if that ran
        // during super.onCreate.
        manager.init(mContext);
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {

            @Override
            public void onShot(String screenShotPath) {
                // Without role level and name the shot is dropped and SCREEN_SHOT_END is posted. A
                // path with no media content URI posts the same event and shows an unsupported
                // toast. Otherwise the path is handed to ScreenShotActivity.
                if (SUserInfo.getInstance().getRoleLevel() == null || SUserInfo.getInstance().getRoleName() == null){
                    SNotificationCenter.getInstance().post("SCREEN_SHOT_END");
                }else {
                    if (BitmapUtil.getImageContentUri(TerransForce.this, screenShotPath) == null) {
                        SNotificationCenter.getInstance().post("SCREEN_SHOT_END");
                        Toast.makeText(TerransForce.this, R.string.system_unsupported, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("screenShotImgPath", screenShotPath);
                        intent.setClass(TerransForce.this, ScreenShotActivity.class);
                        TerransForce.this.startActivity(intent);
                    }
                }
            }
        });
        // Registered before the early return below, so onDestroy's removal matches on both paths.
        SNotificationCenter.getInstance().add("SCREEN_SHOT_NOTIFICATION",notificationListener);

        // The early return skips window correction, mNotificationObj, the language value and SDK
        // initialization for this instance.
        if( !this.CallFromSplash && !this.isTaskRoot() ) {
            // Not launched from the splash screen and not the task root: skip initialization
            Log.w(TAG, "[Workaround] Ignore the activity started from icon!");
            return;
        } else {
            this.CallFromSplash = false;
        }

        correctWinSize();
        mView = this.getWindow().getDecorView();
        // Starts with the screen allowed to sleep; disableDeviceSleep changes this later.
        mView.setKeepScreenOn(false);

        TFWebView.setActivity(this,frameLayout);
        mNotificationObj = this;

        Locale locale = Locale.getDefault();
        DEVICE_LANGUAGE = locale.getLanguage() + "-" + locale.getCountry();
        ZaltevelSdkManager.init(this);
        CCPushHelper.init(this);
        CrashlyticsLuaManager.init(this);

        KeyboardHeight.assistActivity(this);
    }
    /**
     * Hides the status bar, lays content out behind it and lets content extend into short-edge
     * display cutouts.
     */
    public void setFullScreenByAndroidP(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        try {
            // Index 3 of the context attributes is treated as the alpha size; a nonzero value
            // makes the surface translucent before the EGL config is chosen.
            if (mGLContextAttrs[3] > 0)
                glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glSurfaceView.setEGLConfigChooser(new Cocos2dxEGLConfigChooser(mGLContextAttrs));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // This is where mContext is first filled; the plugin wrapper receives the same GL view.
        mContext = (Activity)glSurfaceView.getContext();

        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(glSurfaceView);

        return glSurfaceView;
    }
    /**
     * Builds a projection from the permission result and mirrors the real screen size into a
     * one-image RGBA reader. After 300 ms it grabs the latest frame, saves it as JPEG and opens
     * ScreenShotActivity. The delay gives the virtual display time to produce a frame. The
     * display, reader and projection are released whether or not an image arrived.
     */
    private void parseData(Intent data){

        MediaProjectionManager projectionManager =(MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        final MediaProjection mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
        final ImageReader imageReader = ImageReader.newInstance(getScreenWidth(), getScreenHeight(), PixelFormat.RGBA_8888,1);
        final VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                getScreenWidth(), getScreenHeight(), Resources.getSystem().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                Image image = imageReader.acquireLatestImage();
                if(image!=null){
                    Image.Plane[] planes = image.getPlanes();
                    if(planes.length>0){
                        ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // Rows can be wider than the visible width. For a width of 1080, pixel
                        // stride 4 and row stride 4352, the padding is 32 bytes, so the bitmap is
                        // 1088 pixels wide before being cropped back to 1080.
                        int rowPadding = rowStride - pixelStride * getScreenWidth();
                        // create bitmap
                        Bitmap bmp = Bitmap.createBitmap(getScreenWidth() + rowPadding / pixelStride, getScreenHeight(), Bitmap.Config.ARGB_8888);
                        bmp.copyPixelsFromBuffer(buffer);
                        Bitmap croppedBmp = Bitmap.createBitmap(bmp, 0, 0, getScreenWidth(), getScreenHeight());
                        saveBitmap(croppedBmp,shootImagePath,"shareTex.jpg");

                        Intent intent = new Intent();
                        intent.putExtra("screenShotImgPath", shootImagePath+"shareTex.jpg");
                        intent.setClass(mContext, ScreenShotActivity.class);
                        mContext.startActivity(intent);

                        if(croppedBmp != null) {
                            croppedBmp.recycle();
                        }
                        if(bmp != null) {
                            bmp.recycle();
                        }
                    }
                    image.close();
                }
                virtualDisplay.release();
                imageReader.close();
                mediaProjection.stop();
            }
        }, 300);
    }
    /**
     * Uses the real size, which includes system bars, so it matches the mirrored display.
     */
    private int getScreenWidth() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.x;
    }

    private int getScreenHeight() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.y;
    }

    /**
     * Creates only the last directory level if it is missing, then writes a JPEG at quality 100.
     * The File is returned even when writing failed, because exceptions are only printed.
     */
    public static File saveBitmap(Bitmap bitmap,String dir,String fileName) {
        File imgDir = new File(dir);
        if (!imgDir.exists()) {//先判断父目录是否存在，否则创建失败
            imgDir.mkdir();
        }
        File f = new File(imgDir, fileName);
        try (FileOutputStream os = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100
                    ,os);
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZaltevelSdkManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Request code 1 is treated as a screen-capture permission result and is handled only
        // below Android Q; every result is still forwarded to the plugin wrapper.
        if (requestCode == 1) {
            if (data != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    parseData(data);
                }
            }
        }
        SPluginWrapper.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        ScreenShotListenManager.getInstance().stopWatching();
        SNotificationCenter.getInstance().remove("SCREEN_SHOT_NOTIFICATION", notificationListener);
        TFWebView.onDestroy();
        SPluginWrapper.onDestroy();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        SPluginWrapper.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPluginWrapper.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        SPluginWrapper.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SPluginWrapper.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SPluginWrapper.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        SPluginWrapper.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SPluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        // When the new configuration reports landscape, the orientation is pinned to landscape.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        SPluginWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SPluginWrapper.onNewIntent(intent);
    }

    /**
     * Work is posted to the UI thread because the view flag must be changed there. Nothing happens
     * until both mView and mContext are set.
     */
    public static void disableDeviceSleep(final boolean disable) {

        if (mView != null && TerransForce.mContext != null)
        {
            TerransForce.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mView.setKeepScreenOn(disable);
                }
            });
        }
    }

    /**
     * Adds background image bars above and below the content when the screen is taller relative to
     * its width than 640 by 960. For 1080 by 2340 the ratio is 2.17, above 0.667. Each bar is then
     * 2340 minus 720, halved, giving 810 pixels.
     */
    private void correctWinSize() {

        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        float fWidth = width;
        float fHeight = height;

        float designW =	640;
        float designH =	960;

        if (fHeight / fWidth > designW / designH) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // Decoding fully also fills outWidth and outHeight, which the scale below reads.
            bitmapOptions.inJustDecodeBounds = false; //为true时不会生成位图，只是得到它的宽高
            Bitmap bitImage = BitmapFactory.decodeResource(getResources(), R.mipmap.img_bg, bitmapOptions);

            float actualH =	fHeight - (fWidth * designW / designH);
            actualH = actualH * 0.5f;

            float scale = fWidth/ bitmapOptions.outWidth;
            float scale2 = actualH/ bitmapOptions.outHeight;
            // The larger of the width-fit and bar-height-fit scales is used, so the image covers
            // the whole bar in both directions.
            float scaleF = Math.max(scale, scale2);

            int scalW =(int)Math.ceil(scaleF * bitmapOptions.outWidth);
            int scalH =(int)Math.ceil(scaleF * bitmapOptions.outHeight);
            int tempH =(int)Math.ceil(actualH);

            Bitmap flipped = convert(bitImage,scalW,scalH);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, tempH);
            params.height = scalH;
            params.width = scalW;
            // A negative top margin when the image is taller than the bar aligns the flipped
            // image's bottom edge with the bar's bottom edge.
            params.setMargins(0, tempH - scalH, 0, 0);
            ImageView view = new ImageView(this);
            view.setImageBitmap(flipped);
            addContentView(view, params);

            ImageView view2 = new ImageView(this);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, tempH);
            // The lower bar starts at height minus the bar height and uses the unflipped image,
            // mirroring the top one.
            params2.setMargins(0, height - tempH, 0, 0);
            params2.height = scalH;
            params2.width = scalW;
            view2.setImageResource(R.mipmap.img_bg);
            addContentView(view2, params2);
        }
    }

    /**
     * Returns a new w by h bitmap holding the source flipped vertically and stretched to fill it;
     * the source bitmap is left unchanged.
     */
    private Bitmap convert(Bitmap bitmap, int w, int h) { //需要转变的图
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        Bitmap bitmap_new =Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas =new Canvas(bitmap_new);
        // 垂直翻转
        Matrix matrix =new Matrix();
        matrix.postScale(1f, -1f);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH, matrix, true);
        Rect rect1 =new Rect(0, 0, flipped.getWidth(), flipped.getHeight());
        Rect rect2 =new Rect(0, 0, w, h);
        canvas.drawBitmap(flipped, rect1, rect2, null);
        return bitmap_new;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here and handed to the SDK manager instead of the default
            // key handling.
            case KeyEvent.KEYCODE_BACK:
                ZaltevelSdkManager.onKeyBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SPluginWrapper.onBackPressed();
    }
}
