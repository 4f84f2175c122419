package com.melrolix.gxmobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.melrolix.gxmobile.dao.PushMessageDao;
import com.melrolix.gxmobile.entity.OrderInfo;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.receiver.UpdateNavibarBroadCastReciver;
import com.melrolix.gxmobile.ui.PublicNoticeActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.App;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息通知服务：主界面的闹钟每20分钟启动一次。向服务端取当前用户（未登录为"0"）的新消息
 * （请求1501，应答 response.messages），存入本地消息库（PushMessageDao），
 * 接收通知开关（isreceive_notify）打开时发一条通知（notificationId，消息中心打开时取消），
 * 并发广播让主界面刷新未读数。
 */
public class NoticeService extends Service {
    public static int notificationId = 1501;
    private static final String CHANNEL_ID = "gxmobile_notice";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String user = App.getLoginState();
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("0".equals(json.optString("statusCode"))) {
                        JSONArray messages = json.optJSONObject("response").optJSONArray("messages");
                        int saved = saveMessages(messages, user);
                        if (saved > 0) {
                            notifyNewMessages(messages.optJSONObject(messages.length() - 1), saved);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopSelf(startId);
            }

            @Override
            public void onFailure(String message) {
                stopSelf(startId);
            }
        }).sendRequest(new SignedRequest("1501", body.toString()), this);
        return START_NOT_STICKY;
    }

    /** 逐条存入消息库（写入的字段见 PushMessageDao.insertMessage），返回存入条数 */
    private int saveMessages(JSONArray messages, String user) {
        if (messages == null) {
            return 0;
        }
        int saved = 0;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject msg = messages.optJSONObject(i);
            OrderInfo message = new OrderInfo();
            message.setOrderPayType(msg.optString("title"));
            message.setOrderTime(msg.optString("content"));
            message.setOrderUser(msg.optString("url"));
            message.setOrderAmount(msg.optString("imgurl"));
            message.setOrderRemark(msg.optString("type"));
            // 群发消息的接收人为"0"，登录前后都算作当前用户的消息
            message.setOrderStatus(TextUtils.isEmpty(msg.optString("usermobile")) ? user : msg.optString("usermobile"));
            message.setOrderAddress(msg.optString("date"));
            message.setOrderPhone("N");
            message.setOrderTitle(msg.optString("msgname"));
            PushMessageDao.getInstance().insertMessage(message);
            saved++;
        }
        return saved;
    }

    private void notifyNewMessages(JSONObject last, int count) {
        sendBroadcast(new Intent(UpdateNavibarBroadCastReciver.ACTION).setPackage(getPackageName()));
        if (!App.getPrefs().getBoolean("isreceive_notify")) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent open = new Intent(this, PublicNoticeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.icon_default)
                .setContentTitle(count > 1 ? count + "条新消息" : last.optString("title"))
                .setContentText(last.optString("content"))
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }
}
