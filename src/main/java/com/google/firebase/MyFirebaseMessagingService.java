/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open the
 * TerransForce activity. onMessageReceived takes a title, a body and an optional channel from the
 * data payload, or a title and a body from the notification payload, and hands them to
 * sendNotification. sendNotification builds and posts the notification, and on Android O and later
 * it creates the channel first. A refreshed token is logged and passed to
 * sendRegistrationToServer.
 */
package com.google.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.s.core.common.SUtils;

import java.util.Map;

import org.cocos2dx.TerransForce.TerransForce;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = "MyFirebaseMsgService";

	public MyFirebaseMessagingService() {
	}

	@Override
	public void onDeletedMessages() {
		super.onDeletedMessages();
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d(TAG, "From: " + remoteMessage.getFrom());

		// A data message posts a notification only when it carries both a title and a body.
		if (remoteMessage.getData().size() > 0) {
			Log.d(TAG, "Message data payload: " + remoteMessage.getData());
			Map<String, String> data = remoteMessage.getData();
			// An empty string marks that no channel was given; sendNotification then falls back to
			// the default channel resource.
			String channelId = "";
			if (data.containsKey("channel")) {
				channelId = data.get("channel");
			}
			if (data.containsKey("title") && data.containsKey("body")) {
				sendNotification(data.get("title"), data.get("body"), channelId);
			}
		}
		// A message with both a data payload carrying title and body and a notification payload
		// posts twice, and because both posts use id 0 the second replaces the first.
		if (remoteMessage.getNotification() != null) {
			Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
			sendNotification(remoteMessage.getNotification().getTitle(),
					remoteMessage.getNotification().getBody(), "");
		}
	}


	@Override
	public void onNewToken(String token) {
		Log.d(TAG, "Refreshed token: " + token);
		sendRegistrationToServer(token);
	}

	private void sendRegistrationToServer(String token) {
	}

	private void sendNotification(String title, String messageBody, String channelId) {
		Intent intent = new Intent(this, TerransForce.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Clear-top brings an existing TerransForce instance forward instead of stacking a new
		// one; one-shot lets this pending intent be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);

		// An empty id is replaced by the string resource named default_notification_channel_id,
		// looked up by name at run time.
		if (channelId.equals("")) {
			channelId = SUtils.getStringByName(this, "default_notification_channel_id");
		}
		Uri defaultSoundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(this, channelId)
						.setSmallIcon(SUtils.getIDByName(this, "ic_launcher", "mipmap"))
						.setContentTitle(title)
						.setContentText(messageBody)
						.setAutoCancel(true)
						.setSound(defaultSoundUri)
						.setContentIntent(pendingIntent);

		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26. Creating a channel whose id already exists does not
		// reset the user's settings for it, so repeating this on every notification is harmless.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId,
					"Channel human readable title",
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}
		// The fixed id 0 means each new notification replaces the one currently shown instead of
		// adding another.
		notificationManager.notify(0, notificationBuilder.build());
	}

}
