package cn.sharesdk.wechat.utils;

/** Stand-in for ShareSDK's WechatTimelineNotSupportedException (not served). */
public class WechatTimelineNotSupportedException extends Exception {
}
