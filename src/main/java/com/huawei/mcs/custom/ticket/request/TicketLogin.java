/*
 * Sends a ticket login as a GET request and parses the XML reply into output. The caller fills the
 * public fields before sending. createHttpRequest turns those fields into query parameters and
 * reads mRequestMethod and mRequestURL from the McsRequest base. getRequestUrl appends
 * ticketLoginURLAction to the configured Info_cytxlurl and throws when that setting is missing.
 * onSuccess converts the reply text through TicketResultParser.
 */
package com.huawei.mcs.custom.ticket.request;

import com.chinamobile.mcloud.base.api.patch.HttpClient;
import com.chinamobile.mcloud.base.api.patch.Request;
import com.chinamobile.mcloud.base.api.patch.RequestParams;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.parser.TicketResultParser;
import com.huawei.mcs.custom.ticket.data.TicketResult;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import lombok.SneakyThrows;

public class TicketLogin extends McsRequest {

  private static final String TAG = "TicketLogin";

  public TicketResult output;

  public String appid;
  public String service;
  public String gateway;
  public String credential;
  public String type;
  public String once;

  /**
   * Path appended to the configured base URL in getRequestUrl, for example base plus "/login.xml";
   * it is public, so it can be changed before the URL is built.
   */
  public String ticketLoginURLAction = "/login.xml";

  public TicketLogin(Object tag, McsCallback callback) {
    super(tag, callback);
  }

  @Override
  protected int onSuccess() {
    try {
      output = new TicketResultParser().parseXmlString(mcsResponse);
    } catch (Exception e) {
      // A parse failure is reported through result rather than thrown, and output keeps its
      // earlier value, which is null on a fresh request.
      result.mcsError = McsError.IllegalOutputParam;
      result.mcsDesc = "Parsing xml to ticketResult failed";
      Logger.e(TAG, "parse(), exception = " + e);
    }
    // Returns 0 whether or not parsing succeeded; callers must check result.mcsError or output to
    // tell the cases apart.
    return 0;
  }

  @Override
  protected int onError() {
    return 0;
  }

  @SneakyThrows
  @Override
  protected Request createHttpRequest() {
    RequestParams params = new RequestParams();
    params.addRequestParam("appid", appid);
    params.addRequestParam("service", service);
    params.addRequestParam("gateway", gateway);
    try {
      // credential is stored URL-encoded and is decoded here. URLDecoder.decode throws on a null
      // credential. The checked UnsupportedEncodingException is wrapped in McsException, which
      // @SneakyThrows lets escape without a throws clause.
      params.addRequestParam("credential", URLDecoder.decode(credential, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new McsException(e);
    }
    params.addRequestParam("type", type);
    params.addRequestParam("once", once);
    Request req = new Request();
    req.setRequestMethod(mRequestMethod);
    req.setRequestParams(params);
    // Logs only whether a credential is present, masked as ***, never its value.
    Logger.d(TAG, "credential" + (credential == null ? "" : "***"));
    req.setRequestUrl(mRequestURL);
    String socketBufferSize = McsConfig.get("Mcs_Request_SocketBuffer");
    // Integer.valueOf throws NumberFormatException if Mcs_Request_SocketBuffer is unset or not a
    // whole number.
    req.setSocketBufferSize(Integer.valueOf(socketBufferSize));
    return req;
  }

  @Override
  protected String getRequestMethod() {
    return "GET";
  }

  @Override
  protected HttpClient getHttpClient() {
    return new HttpClient("");
  }

  @SneakyThrows
  @Override
  protected String getRequestUrl() {
    String cytxlUrl = McsConfig.get("Info_cytxlurl");
    if (StringUtil.isNullOrEmpty(cytxlUrl)) {
      // Fails before any request is built when the base URL is not configured, with
      // McsError.notConfiged.
      throw new McsException(McsError.notConfiged, "cytxlUrl is null or empty", 0);
    }
    return cytxlUrl + ticketLoginURLAction;
  }

  @Override
  protected String getRequestBody() {
    return "";
  }

}
