/*
 * A bound service that keeps the chat room manager running and becomes a foreground service while
 * the user is in a voice channel. onCreate initialises ChatRoomManager and registers a
 * ChannelListener. Joining a channel shows an ongoing notification that reopens the room; leaving
 * drops the foreground state. onDestroy removes the listener and destroys the manager, undoing
 * what onCreate set up.
 */
package com.sysanex.xsjyy.page.room;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.voice.AudioSettings;
import com.sysanex.xsjyy.voice.ChannelListener;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.StringUtils;

public class VoiceRoomService extends Service {

	/**
	 * LocalBinder adds no methods, so binding only connects the caller to the running service.
	 */
	private LocalBinder binder = new LocalBinder();

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ChatRoomManager.getInstance().init(getApplicationContext());
		AudioSettings.getInstance().setChannelListener(new ChannelListener() {
			@Override
			public void onJoined() {
				showForegroundNotification();
			}

			@Override
			public void onLeft() {
				// Passing true also removes the notification.
				stopForeground(true);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops later channel events from calling back into a destroyed
		// service.
		AudioSettings.getInstance().setChannelListener(null);
		ChatRoomManager.getInstance().destroy();
		stopForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the base Service restart behaviour; start commands carry no extra handling.
		return super.onStartCommand(intent, flags, startId);
	}

	private void showForegroundNotification() {
		RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();
		// With no cached room, this join shows no notification and the service does not enter the
		// foreground.
		if (roomInfo == null) {
			return;
		}
		Intent intent = new Intent(this, RoomDetailActivity.class);
		// The room travels as JSON under room_info so RoomDetailActivity can reopen it from the
		// notification. FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an earlier
		// matching pending intent.
		intent.putExtra("room_info", JsonUtils.toJson(roomInfo));
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder;
		NotificationManager nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		// Android O and later need a notification channel. Its id is the package name, and
		// creating an existing channel again does not add a second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(
					getPackageName(), VoiceRoomService.class.getSimpleName(), NotificationManager.IMPORTANCE_DEFAULT);
			nm.createNotificationChannel(channel);
			builder = new NotificationCompat.Builder(getApplicationContext(), channel.getId());
		} else {
			builder = new NotificationCompat.Builder(getApplicationContext());
		}
		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
		builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		builder.setContentIntent(pi);
		builder.setContentTitle(StringUtils.nullToEmpty(roomInfo.getRoom_name()));
		builder.setContentText("你正在房间中");
		Notification notification = builder.build();
		// Id 1 is reused on every join, so a new join replaces the previous notification rather
		// than stacking another.
		startForeground(1, notification);
	}

	public class LocalBinder extends Binder {

	}
}
