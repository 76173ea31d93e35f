/*
 * Relays Firebase Cloud Messaging pushes to the rest of the app as in-process local broadcasts, so
 * screens registered with LocalBroadcastManager for the matching action can refresh. The "type"
 * key of the data payload picks the broadcast action. Profile image and profile name updates also
 * carry the new path or name as an extra. A message with any other type, or none, is dropped
 * without a broadcast.
 */
package com.welrolor.maintenance.fcm

import android.content.Intent
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class FirebaseService : FirebaseMessagingService() {


    /**
     * A new registration token is only logged here; it is not stored or sent anywhere.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("FirebaseMessaging", "Refreshed token: $token")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Type matching is case-sensitive, so "task" would not match the "Task" branch and would
        // be ignored.
        if (message.data["type"] == "message") {
            val resultIntent = Intent("New Message")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(resultIntent)
        } else if (message.data["type"] == "notification") {
            val resultIntent = Intent("New Notification")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(resultIntent)
        } else if (message.data["type"] == "Task") {
            val resultIntent = Intent("Task")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(resultIntent)
        } else if (message.data["type"] == "profileimg") {
            val resultIntent = Intent("Profile")
            resultIntent.putExtra("IMAGE_PATH", message.data["path"])
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(resultIntent)
        } else if (message.data["type"] == "profilename") {
            val resultIntent = Intent("ProfileName")
            resultIntent.putExtra("USER_NAME", message.data["name"])
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(resultIntent)
        }


    }
}
