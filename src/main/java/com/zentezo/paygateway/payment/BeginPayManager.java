/*
 * Runs the begin-payment round trip. beginPay builds a SignedRequest and a QueryResponse and
 * passes them to runBegin, which sends the request to PayConfig's pay URL through HttpHandler and
 * then reads the response's message and code. runBegin writes a signature and a return URL into
 * the PaySession singleton, and beginPay then stores the whole response there. No request is made
 * when PayConfig.isEnabled() is true. The one shared instance comes from Holder.
 */
package com.zentezo.paygateway.payment;

import android.content.Context;

import com.zentezo.paygateway.d.PayConfig;
import com.zentezo.paygateway.d.StringLookup;
import com.zentezo.paygateway.http.HttpHandler;
import com.zentezo.paygateway.resolver.ConstantStrings;
import com.zentezo.paygateway.session.PaySession;
import com.zentezo.paygateway.ui.ViewFactory;
import com.zentezo.paygateway.util.Logger2;

/**
 * 开始支付
 * 
 */
public class BeginPayManager {

  /**
   * Package-private so that callers outside the package go through getInstance and share Holder's
   * single instance.
   */
  BeginPayManager() {
  }

  /**
   * 得到实例
   * 
   * @return BeginPayManager
   */
  public static BeginPayManager getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * 开始支付并保存结果
   * 
   * @param context context
   * @throws PayException PayException
   * @return 提交结果
   */
  public boolean beginPay(Context context) throws PayException {
    Logger2.info("BeginPayManager", ViewFactory.unmaskString(""));
    // A null context is only logged. It is still passed on to runBegin and HttpHandler.
    if (context == null) {
      Logger2.debug("BeginPayManager", ConstantStrings.decode(""));
    }
    // Starts as true, so when PayConfig.isEnabled() is true the method returns true without
    // sending anything.
    boolean ret = true;
    if (!PayConfig.isEnabled()) {
      SignedRequest request = new SignedRequest();
      QueryResponse response = new QueryResponse();
      if (runBegin(context, request, response)) {
        Logger2.info("BeginPayManager", ViewFactory.unmaskString(""));
        
        // applyResult runs in both branches, so the session holds the response whether runBegin
        // succeeded or not. Only the returned flag differs.
        PaySession.getInstance().applyResult(response);
      } else {
        Logger2.debug("BeginPayManager", ConstantStrings.decode(""));
        
        PaySession.getInstance().applyResult(response);
        ret = false;
      }
    }

    return ret;
  }

  /**
   * 开始支付
   * 
   * @param context context
   * @param request request
   * @param response response
   * @throws PayException PayException
   * @return 执行结果
   */
  public boolean runBegin(Context context, RequestBody2 request, ResponseChecker response) throws PayException {
    Logger2.info("BeginPayManager", ConstantStrings.decode(""));
    if (context == null) {
      Logger2.debug("BeginPayManager", ViewFactory.unmaskString(""));
    }
    boolean ret = false;
    // The response object's getters are read after this call, so the checks below see whatever
    // state this call left in it.
    String resp = HttpHandler.sendRequest(context, request, PayConfig.getPayUrl(), response);

    // A null or empty reply skips all session updates and the method returns false.
    if ((resp != null) && (resp.length() > 0)) {
      ConstantStrings.decode("");
      // A null message becomes "" so that the equals call below cannot throw.
      String xSignValue = (null == response.getReturnMessage()) ? "" : response.getReturnMessage();

      Logger2.info("BeginPayManager", ViewFactory.unmaskString("") + xSignValue);
      Logger2.info("BeginPayManager", ConstantStrings.decode("") + response.getReturnCode());
      
      // When the message matches the decoded constant, the method returns true and changes nothing
      // in the session. Any other message is stored as the signature and the method returns false.
      if (xSignValue.equals(ViewFactory.unmaskString(""))) {
        StringLookup.setPrefix("");
        ret = true;
      } else {
        PaySession.getInstance().setSignature(xSignValue);
        // A return code equal to "" stores a decoded default return URL. Any other code is stored
        // as the URL itself.
        if (response.getReturnCode().equals("")) {
          PaySession.getInstance().setReturnUrl(ConstantStrings.decode(""));
        } else {
          PaySession.getInstance().setReturnUrl(response.getReturnCode());
        }
      }
    }

    return ret;
  }

}
