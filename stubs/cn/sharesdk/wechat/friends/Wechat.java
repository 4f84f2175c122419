package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/** Stand-in for ShareSDK's Wechat platform (not served; a share service). */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** The WeChat client is what shares to WeChat; it is not installed here. */
    @Override
    protected Throwable shareError() {
        return new WechatClientNotExistException();
    }
}
