/*
 * Asks the SDK server for information about a sender number and returns the raw JSON reply. While
 * an instance is alive, it is held in the static field current, and replies with Returncode "200"
 * are cached under the key address|type. Later queries for the same key are answered from memory.
 * Calling release clears the cache and, if this instance is still current, unregisters it.
 * Creating a new instance replaces current without clearing the old one.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 号码信息查询：向SDK服务器查发件号码的企业信息，应答如 {"Returncode":"200","ManuAlias":"<企业名称>"}。
 * 有实例存活时(SmsResponseService运行期间)，查到的号码记在它那里，同一号码不再查询；release后清空。
 */
class ServiceInfoQuery {
    private static ServiceInfoQuery current;
    private final Map<String, String> cache = new HashMap<>();

    ServiceInfoQuery(Context context) {
        current = this;
    }

    void release() {
        synchronized (this.cache) {
            this.cache.clear();
        }
        if (current == this) {
            current = null;
        }
    }

    /**
     * @param type 要查的信息，"all" 为全部
     */
    static String query(Context context, String address, String type) throws IOException, JSONException {
        // The instance is read into a local variable once, so a release during the network call
        // still leaves one instance used all the way through.
        ServiceInfoQuery holder = current;
        String key = address + "|" + type;
        if (holder != null) {
            synchronized (holder.cache) {
                if (holder.cache.containsKey(key)) {
                    return holder.cache.get(key);
                }
            }
        }
        // The network call happens outside the lock, so two threads can both miss the cache and
        // both query the server for the same key.
        String json = HttpRequester.post(ConstantsHolder.SERVER_URL + "serviceinfo", "number", address, "type", type, "app", context.getPackageName());
        // Only successful replies are cached, so a failed lookup is tried again next time. A reply
        // that is not valid JSON throws JSONException here.
        if (holder != null && "200".equals(new JSONObject(json).optString("Returncode"))) {
            synchronized (holder.cache) {
                holder.cache.put(key, json);
            }
        }
        return json;
    }
}
