/*
 * Sends a broadcast, limited to this app's own package, with the id of a message that has been
 * handled.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.content.Intent;

/**
 * 服务端口回复短信处理完后，向本应用广播该短信的id。
 */
class ResponseNotifier {
    static final String ACTION_RESPONSE_HANDLED = ".cn.cydatix.online.smsapi.action.RESPONSE_HANDLED";

    static void notifyHandled(Context context, int smsId) {
        // The action starts with the package name, so apps using the same SDK have different
        // actions.
        Intent intent = new Intent(context.getPackageName() + ACTION_RESPONSE_HANDLED);
        // With setPackage, only receivers inside this app get the broadcast.
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", smsId);
        context.sendBroadcast(intent);
    }
}
