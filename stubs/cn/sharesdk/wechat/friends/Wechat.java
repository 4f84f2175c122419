package cn.sharesdk.wechat.friends;

import android.content.Context;
import android.content.pm.PackageManager;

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

    /** Sharing to WeChat goes through the WeChat client; without it the SDK reports so. */
    @Override
    protected Throwable shareError() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return super.shareError();
        } catch (PackageManager.NameNotFoundException e) {
            return new WechatClientNotExistException();
        }
    }
}
