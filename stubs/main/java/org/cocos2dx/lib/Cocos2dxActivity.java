/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not part of this build). It lays out
 * a FrameLayout holding the GL view that the subclass makes in onCreateView; nothing is drawn.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class Cocos2dxActivity extends Activity {
    public static boolean CallFromSplash = false;
    private static Context sContext;

    protected FrameLayout frameLayout;
    public Cocos2dxGLSurfaceView mGLSurfaceView;
    protected int[] mGLContextAttrs = {8, 8, 8, 8, 24, 8};

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        frameLayout = new FrameLayout(this);
        // Unlike the engine's onCreate, no native library is loaded and no renderer is given to
        // the view, so mGLContextAttrs is never read here.
        mGLSurfaceView = onCreateView();
        frameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public static class Cocos2dxEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
        private final int[] attributes;

        public Cocos2dxEGLConfigChooser(int[] attributes) {
            this.attributes = attributes;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            int[] spec = {EGL10.EGL_RED_SIZE, attributes[0], EGL10.EGL_GREEN_SIZE, attributes[1],
                    EGL10.EGL_BLUE_SIZE, attributes[2], EGL10.EGL_ALPHA_SIZE, attributes[3],
                    EGL10.EGL_DEPTH_SIZE, attributes[4], EGL10.EGL_STENCIL_SIZE, attributes[5], EGL10.EGL_NONE};
            egl.eglChooseConfig(display, spec, configs, 1, count);
            return count[0] > 0 ? configs[0] : null;
        }
    }
}
