/*
 * Game activity that loads the TFNotification native library and accepts notification requests
 * through static calls. pushMessage builds a TFNotificationMessage holding text, due time and id.
 * It passes the message through the last created instance to SerializeMethod, which puts it in an
 * intent extra and starts TFNotifitionService. onCreate must have run before pushMessage, because
 * it stores that instance. The activity also keeps the screen on and renders through a GL surface
 * with a stencil buffer.
 */
package org.cocos2dx.TerransForce;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class TFNotification extends Cocos2dxActivity {
		
		static {
			 // Loaded once, when the class is initialized, before any instance runs onCreate.
			 System.loadLibrary("TFNotification");
		}
		
		/**
		 * Multiplier applied to pushMessage's time before it is stored as the mark; 5 becomes
		 * 5000.
		 */
		public static final int convert = 1000;
		public static final String SER_KEY = "org.cocos2dx.mangEngine.TFNotification.message";
		/**
		 * Null until the first onCreate, and pushMessage dereferences it.
		 */
		public static TFNotification mNotificationObj = null;
		
		/**
		 * time is scaled by convert, so time 30 gives mark 30000; TFNotifitionService compares
		 * marks with System.currentTimeMillis().
		 */
		public  static void pushMessage(String strMsg , long time,int id){
			System.out.println("TFNotification.passFromJni()" + time);
			TFNotificationMessage message = new TFNotificationMessage();
			message.setMessage(strMsg);
			message.setMark(time * convert);
			message.setId(id);
			mNotificationObj.SerializeMethod(message);
		}
		
		public static void removeNotification() {
			System.out.println("TFNotification.removeNotification()");
		}
		
		/**
		 * Starts the service on every call. The message travels as a Serializable extra under
		 * SER_KEY, so TFNotificationMessage has to stay Serializable.
		 */
		public void SerializeMethod(TFNotificationMessage message){
	        Intent intent=new Intent();
	        intent.setClass(this, TFNotifitionService.class);
	        Bundle bundle = new Bundle();
	        bundle.putSerializable(SER_KEY, message);
	        intent.putExtras(bundle);
	        startService(intent);
	        System.out.println("Push notify message.");
		}

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        Log.e("com.ea.product.TFNotification", "onCreate");

	        super.onCreate(savedInstanceState);
	        // Keeps the display on while this activity is visible.
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        mNotificationObj = this;
	    } 
	    @Override
	    public Cocos2dxGLSurfaceView onCreateView() {
	        Log.e("com.ea.product.TFNotification", "onCreateView");

	        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	        // create a stencil buffer
	        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
	        return glSurfaceView;
	    }
	    @Override
	    public void onStop(){
	    	 super.onStop();
	    }
	    @Override
	    public void onDestroy(){
	    	 super.onDestroy();
	    }
}
