/*
 * A foreground service that shows a persistent notification and plays a sound at zero volume,
 * restarting it whenever it finishes. onCreate registers with EventBus, creates the
 * high-importance channel on Android O and later, and then calls startForeground. onStartCommand
 * lazily creates the player and starts it, and onCompletion restarts it. A STOP_ALIVE event posted
 * on EventBus stops and releases the player and stops the service. onDestroy unregisters from
 * EventBus.
 */
package com.brilarix.app.tps.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder

import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.constants.BroadcastAction

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationService : Service(), MediaPlayer.OnCompletionListener {
    private val channelId = "channelId"
    private val channelName = "channelName"
    private var mediaPlayer: MediaPlayer? = null

    private var notificationManager: NotificationManager? = null

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.createNotificationChannel(
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            )
        }
        // This call must come after the channel is created, because on O and later the
        // notification refers to channelId.
        startForeground(1, buildNotification())
    }

    private fun buildNotification(): Notification {
        val builder = Notification.Builder(this)
            .setSmallIcon(R.mipmap.icon_logo)
            .setContentTitle("鸿远请车")
            .setContentText("鸿远请车位置同步中")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId)
        }
        return builder.build()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (mediaPlayer == null) {
            // The player is created only once, and later start commands reuse it; volume 0 keeps
            // playback silent.
            mediaPlayer = MediaPlayer.create(this, R.raw.ding)
            mediaPlayer?.setVolume(0f, 0f)
            mediaPlayer?.setOnCompletionListener(this)
        }
        startPlayer()
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY
    }

    override fun onCompletion(mp: MediaPlayer) {
        // The restart on completion happens only on API 23 and above. On older versions, playback
        // stops after one pass until the next start command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startPlayer()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BroadcastAction) {
        when (event) {
            BroadcastAction.STOP_ALIVE -> releasePlayer()
            else -> {}
        }
    }

    private fun startPlayer() {
        if (mediaPlayer != null && mediaPlayer?.isPlaying == false) {
            mediaPlayer?.start()
        }
    }


    private fun releasePlayer() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        stopSelf()
    }
}
