/*
 * Handles Firebase Cloud Messaging events. A received message may first trigger wallet and balance
 * broadcasts to WannaReceiver. It is then shown as a notification that opens HomeActivity with the
 * message extras passed as JSON. The notification path creates the channel before posting, so the
 * channel and the builder must share one id. New tokens are only logged, and MyWorker succeeds at
 * once without doing any work.
 */
package com.evrerio.us.di.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evrerio.us.R
import com.evrerio.us.core.utils.toMap
import com.evrerio.us.ui.home.HomeActivity
import com.evrerio.us.ui.wallet.WannaReceiver
import org.json.JSONObject

class WannaMessagingService : FirebaseMessagingService() {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.notification != null) {
            println("Message Notification Body: ${remoteMessage.notification!!.body}")
            // Lowercasing lets the substring checks below match any case, so a body such as
            // "Deposit received" triggers both broadcasts.
            val mText = remoteMessage.notification!!.body?.lowercase()
            // Wallet-related messages also refresh the wallet and balance views
            if (mText?.contains("debi") == true || mText?.contains("credi") == true || mText?.contains("withdra") == true || mText?.contains(
                    "deposit"
                ) == true
            ) {
                // Both intents carry only their action string and no extras.
                sendBroadcast(Intent(WannaReceiver.WALLET_ACTION))
                sendBroadcast(Intent(WannaReceiver.BALANCE_ACTION))
            }
        }
        // Runs for every message, including data-only ones, where the notification title and body
        // are null.
        sendNotification(remoteMessage)
    }

    private fun sendNotification(remoteMessage: RemoteMessage) {
        val intent = Intent(this, HomeActivity::class.java)
        // All message extras are flattened with toMap and stored as one JSON string under
        // "notif_data" for HomeActivity to read.
        intent.putExtra("notif_data", JSONObject(remoteMessage.toIntent().extras?.toMap()).toString())
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer
        // notification replaces the extras an older one would deliver.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Must match the id given to the NotificationChannel below, or the notification would be
        // posted to a channel that does not exist.
        val channelId = "fcm_default_channel"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.pirate_notification)
                .setContentTitle(remoteMessage.notification?.title)
                .setContentText(remoteMessage.notification?.body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)



        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        val channel = NotificationChannel(
            channelId,
            "Channel human readable title",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.setShowBadge(false)
        notificationManager.createNotificationChannel(channel)

        // The fixed id 0 means each new notification replaces the one still shown rather than
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        // Only logs the token; nothing sends it elsewhere.
        sendRegistrationToServer(token)
    }

    /**
     * Schedule async work using WorkManager.
     */
    private fun scheduleJob() {
        val work = OneTimeWorkRequest.Builder(MyWorker::class.java).build()
        WorkManager.getInstance(this).beginWith(work).enqueue()
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * Logs the new FCM registration token.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String) {
        Log.d(TAG, "sendRegistrationTokenToServer($token)")
    }

    /**
     * Determine if the message needs to be processed by a long-running job.
     */
    private fun needsToBeScheduled() = true

    /**
     * doWork returns success immediately, so a request enqueued by scheduleJob finishes without
     * doing anything.
     */
    class MyWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {

        override fun doWork(): Result {
            return Result.success()
        }
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
