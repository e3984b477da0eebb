/*
 * Shows and hides one ongoing notification whose body is a custom layout and whose tap relaunches
 * the app, gated by a stored on/off flag. switchNotify saves the flag through
 * MultiChannelSharedUtil, then calls showNotification or cancleNotification. showNotification
 * reads the flag back and does nothing while it is off; isNotifyOpen reads the same key. Posting
 * and cancelling share one fixed id, so repeated posts replace the single notification instead of
 * stacking.
 */
package com.dranero.watermelon.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.dranero.watermelon.GameApplication
import com.dranero.watermelon.R
import com.zendera.module_base.utils.MultiChannelSharedUtil

class NotifycationUtil(private val mContext:Context) {

    private val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * 0x80000000 is a Long literal, so toInt() wraps it to -2147483648; show and cancel must use
     * the same value, and it doubles as the PendingIntent request code.
     */
    private val NOTIFICATION_ID = 0x80000000.toInt()
    private lateinit var notification: Notification

    fun switchNotify(open:Boolean){
        // The flag is saved first because showNotification reads it back and returns early when it
        // is false.
        MultiChannelSharedUtil.setParam(mContext,"Notify_Switch",open)
        if(open){
            showNotification()
        }else{
            cancleNotification()
        }
    }

    fun isNotifyOpen():Boolean{
        // With no saved value the switch counts as on.
        return MultiChannelSharedUtil.getParam(mContext,"Notify_Switch",true) as Boolean
    }

    fun showNotification(){
        val open = MultiChannelSharedUtil.getParam(mContext,"Notify_Switch",true) as Boolean
        if(!open){
            return
        }
        // On Android 8.0 and later a channel must exist before posting, and the channel rather
        // than the builder controls sound, lights and vibration, so they are all turned off here;
        // creating a channel with an id that already exists does not add a second one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("farm_game",mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = "通知栏"
            notificationChannel.enableLights(false)
            //如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
            notificationChannel.enableVibration(false)
            //是否应为此渠道的通知启用震动
            notificationChannel.setSound(null, null)
            //不设置声音
            notificationChannel.vibrationPattern = longArrayOf(0)
            //设置震动频率
            notificationManager.createNotificationChannel(notificationChannel)
            notification = NotificationCompat.Builder(mContext, "farm_game")
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentIntent(getDefaultIntent())
                .setCustomContentView(getContentViewSmall())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(System.currentTimeMillis()).setOngoing(true)
                .setChannelId(notificationChannel.id)
                .build()
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification = NotificationCompat.Builder(mContext,"farm_game")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentIntent(getDefaultIntent())
                .setCustomContentView(getContentViewSmall())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setSound(null)
                .build()
        } else {
            notification = NotificationCompat.Builder(mContext,"farm_game")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentIntent(getDefaultIntent())
                .setContent(getContentViewSmall())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setSound(null)
                .build()
        }
        notificationManager.notify(NOTIFICATION_ID,notification)
    }

    fun cancleNotification(){
        notificationManager.cancel(NOTIFICATION_ID)
    }

    private fun getDefaultIntent():PendingIntent{
        // Using the notification id as request code together with FLAG_UPDATE_CURRENT makes every
        // call reuse one PendingIntent and update it rather than create another.
        return PendingIntent.getActivity(GameApplication.getApplication(),
            NOTIFICATION_ID,
            GameApplication.getApplication().packageManager.getLaunchIntentForPackage(
                GameApplication.getApplication().packageName),
            PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getContentViewSmall():RemoteViews{
        return RemoteViews(mContext.packageName,R.layout.notify_game)
    }
}
