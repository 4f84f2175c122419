/*
 * Singleton that decides whether the confirm-pay screen may open. It needs a connected active
 * network and at least one channel to offer.
 */
package com.zentezo.paygateway.payment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zentezo.paygateway.d.PayConfig;
import com.zentezo.paygateway.session.PaySession;

/**
 * 支付环境：网络与支付通道
 */
public class PayEnvironment {
  private static final PayEnvironment INSTANCE = new PayEnvironment();

  public static PayEnvironment getInstance() {
    return INSTANCE;
  }

  /**
   * 校验支付通道：网络可用，且有可选的支付通道（默认通道或订单带来的通道）
   *
   * @param activity 当前界面
   * @return 是否可以弹出确认支付界面
   */
  public boolean checkChannels(Activity activity) throws PayException {
    if (activity == null) {
      throw new PayException("");
    }
    ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing ConnectivityManager counts as no active network, so the check returns false
    // instead of throwing.
    NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
    if (network == null || !network.isConnected()) {
      return false;
    }
    // When default channels are off, PaySession's channel list must be non-empty. An empty list
    // makes this false even on a good network.
    return PayConfig.useDefaultChannels() || !PaySession.getInstance().getItems().isEmpty();
  }
}
