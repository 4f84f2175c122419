/*
 * Sends a combined register-and-login ticket request as a GET and parses the XML reply into
 * output. The caller fills the public fields before sending, including account, password and
 * verification code. createHttpRequest adds all of them as query parameters, decodes credential
 * first, and takes the method and URL from the McsRequest base. Unlike TicketLogin, the URL is the
 * fixed ticketRegLoginURL field rather than a configured value, and the reply is parsed by the
 * generic XmlParser.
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
import com.huawei.mcs.custom.ticket.data.TicketResult;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import lombok.SneakyThrows;

public class TicketRegLogin extends McsRequest {

  private static final String TAG = "TicketRegLogin";

  public TicketResult output;
  public String appid;
  public String service;
  public String account;
  public String password;
  public String code;
  public String gateway;
  public String credential;// URL-encoded (UTF-8)
  public String type;
  public String once;

  /**
   * Full request URL returned unchanged by getRequestUrl; it is public, so a caller may replace it
   * before the request is built.
   */
  public String ticketRegLoginURL = "http://auth.example/registerAndLogin.xml";

  public TicketRegLogin(Object tag, McsCallback callback) {
    super(tag, callback);
  }

  @Override
  protected int onSuccess() {
    try {
      // Logs only the reply length, 0 when the response is null, so the body itself never reaches
      // the log.
      Logger.d(TAG, "TicketRegLogin parse() packedString length "
          + (mcsResponse == null ? 0 : mcsResponse.length()));
      output = new XmlParser().parseXmlString(TicketResult.class, mcsResponse);
      Logger.i(TAG, "parse() success");
    } catch (Exception e) {
      // Parse errors land in result instead of propagating, and output keeps its earlier value,
      // null on a fresh request.
      result.mcsError = McsError.IllegalOutputParam;
      result.mcsDesc = "Parsing xml to TicketResult failed";
      Logger.e(TAG, "parse(), exception = " + e);
    }
    // Returns 0 in both outcomes; success must be judged from result.mcsError or output.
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
    params.addRequestParam("account", account);
    params.addRequestParam("password", password);
    params.addRequestParam("code", code);
    params.addRequestParam("gateway", gateway);

    try {
      // credential holds the URL-encoded form noted on its field, so it is decoded before being
      // added as a parameter. A null credential makes URLDecoder.decode throw. The encoding
      // exception is wrapped in McsException and passed on through @SneakyThrows.
      params.addRequestParam("credential", URLDecoder.decode(this.credential, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new McsException(e);
    }
    params.addRequestParam("type", type);
    params.addRequestParam("once", once);
    Request req = new Request();
    req.setRequestMethod(mRequestMethod);
    req.setRequestParams(params);
    req.setRequestUrl(mRequestURL);
    String socketBufferSize = McsConfig.get("Mcs_Request_SocketBuffer");
    // Integer.valueOf throws NumberFormatException when Mcs_Request_SocketBuffer is missing or not
    // numeric.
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

  @Override
  protected String getRequestUrl() {
    return this.ticketRegLoginURL;
  }

  @Override
  protected String getRequestBody() {
    return "";
  }

}
