package cn.sharesdk.wechat.utils;

/** Stand-in for ShareSDK's WechatClientNotExistException (not served). */
public class WechatClientNotExistException extends Exception {
}
