/*
 * Service that turns a message from its start intent into a status-bar notification that opens
 * TerransForce as the launcher would. onStart reads the TFNotificationMessage extra, keeps its
 * text in mMessage and calls showNotification at once. A second path uses a static queue:
 * checkPushStatue pops the head once its mark has passed, and PushThread shows it. Every
 * notification uses the same fixed id, so a new one replaces the previous one.
 */
package org.cocos2dx.TerransForce;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.en.datealive.gp.R;

import java.util.ArrayList;
import java.util.List;

public class TFNotifitionService extends Service {
	/**
	 * Only the head is examined, so entries are expected in ascending mark order, and a head that
	 * is not yet due holds back everything behind it. For example, with marks [now-5, now+60000]
	 * the first call pops the first entry and returns true, and calls for the next minute return
	 * false.
	 */
	public boolean checkPushStatue()
	{
		long time = System.currentTimeMillis();
		if(mMessageList.size()>0)
		{
			if(mMessageList.get(0).getMark()<time)
			{
				mMessage = mMessageList.get(0).getMessage();
				mMessageList.remove(0);
				return true;
			}
		}
		return false;
	}
	public TFNotifitionService(Context context){
	}
	 public TFNotifitionService(){
		
		 System.out.println("TFNotifitionService.TFNotifitionService()");
	 }
	 /**
	  * Static, so every instance of the service shares it and it outlives any one of them.
	  */
	 static List<TFNotificationMessage> mMessageList = new ArrayList<TFNotificationMessage>();
	 
	 /**
	  * Text that the next showNotification posts; set by onStart or checkPushStatue.
	  */
	 String mMessage = "";
	 Context context = this;

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		@Override
		public void onCreate(){
			System.out.println("onCreate()"+mMessageList.size());
			super.onCreate();
		}
		@Override
		public void onDestroy(){
		    super.onDestroy();
		}
		@Override  
	    public void onStart(Intent intent, int startId) 
	    {
			// Skips a null intent, which the system can deliver when it recreates the service.
			if(intent!=null)
			{
				TFNotificationMessage message = (TFNotificationMessage)intent.getSerializableExtra(TerransForce.SER_KEY);
				mMessage = message.getMessage();
				showNotification();
			}
	    } 
	    public void showNotification()
	    {
	    	// Rebuilds the launcher intent for TerransForce by class name. NEW_TASK is needed
	    	// because a Service is not an activity context, and RESET_TASK_IF_NEEDED brings an
	    	// existing task forward the way a launcher tap does.
	    	Intent intent = new Intent(Intent.ACTION_MAIN);  
	        intent.setClassName(this,"org.cocos2dx.TerransForce.TerransForce");  
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
	        
	        PendingIntent contentIntent = PendingIntent.getActivity(this,0,intent,0);
	        Notification.Builder builder = new Notification.Builder(this)
	        .setContentTitle("")
	        .setContentText(mMessage)
	        .setSmallIcon(R.mipmap.ic_launcher)
	        .setAutoCancel(true)
	        .setOngoing(false)
	        .setWhen(System.currentTimeMillis())
	        .setContentIntent(contentIntent);
	        Notification notification;
	        // build() exists only from Jelly Bean (API 16); older versions use getNotification().
	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ){
	        	notification= builder.getNotification();
	        }
	        else{
	        	notification = builder.build();
	        }
	        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	        // The id is a fixed string resource id, so each notification replaces the previous one
	        // instead of stacking.
	        manager.notify(com.sy.platform.R.string.app_name, notification);
	    }
	    /**
	     * Polls the queue about every millisecond forever and shows each entry once
	     * checkPushStatue reports it due. An interrupt is only printed, and the loop continues.
	     */
	    public class PushThread implements Runnable  
	    {  
	    	 
	        public void run()  
	        {  
	        	System.out.println("TFNotifitionService.PushThread.run()"+mMessageList.size());
	        	while(true)
	        	{
	        		 try {  
	                     Thread.sleep(1);  
	                 } catch (InterruptedException e) {  
	                     e.printStackTrace();  
	                 }
	             	if(checkPushStatue())
	            	{
	            		showNotification();
	           	 	}
	         }  
	      }
	        
	   }
	}
