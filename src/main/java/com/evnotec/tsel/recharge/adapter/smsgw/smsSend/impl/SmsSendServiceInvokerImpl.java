/*
 * Sends one SMS through an HTTP gateway by building a GET URL and returning the HTTP status code
 * as the result. The constructor reads the retry count, the retry delay and both timeouts from
 * ConfigService once, so changing them needs a new instance. The sender and the partner
 * credentials are read again on every call. smsSend audits the request and the response through
 * MessagesService, retries failed attempts after a fixed pause, and wraps the final failure in
 * SmsSendServiceException.
 */
package com.evnotec.tsel.recharge.adapter.smsgw.smsSend.impl;

import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.APP_ID_SMS;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_AUDIT;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_ERROR;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.SYSTEM_ID_SMS_GW;

import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.SmsSendServiceException;
import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.SmsSendServiceInvoker;
import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.model.SmsGwSmsSendRequest;
import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.model.SmsGwSmsSendResponse;
import com.evnotec.tsel.recharge.audit.MessagesService;
import com.evnotec.tsel.recharge.persistence.common.service.ConfigService;
import com.evnotec.tsel.recharge.persistence.common.service.SecurityConfigService;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsSendServiceInvokerImpl implements SmsSendServiceInvoker {

  private static final Logger LOGGER = LoggerFactory.getLogger(SmsSendServiceInvokerImpl.class);

  private final SecurityConfigService securityConfigService;
  private final MessagesService messagesService;
  private final ConfigService configService;
  private static final String USER_KEY = "user-id";
  private static final String PASSWORD_KEY = "password";
  private static final String PARTNER_ID = "smsgw";
  private static final String API_ID = "sms-send";

  /**
   * The parameters are appended after a "?", so an address that already has a query would get a
   * second "?".
   */
  private final String address;
  private final int connectTimeout;
  private final int socketTimeout;
  /**
   * Total attempts, not extra retries: with 3, a call makes up to three requests and sleeps twice;
   * with 1 or less, it makes a single request.
   */
  private final int retryNumber;
  /**
   * Pause between attempts in milliseconds, as passed to Thread.sleep.
   */
  private final long retryDelay;

  public SmsSendServiceInvokerImpl(SecurityConfigService securityConfigService,
      MessagesService messagesService, ConfigService configService, String address) {
    this.securityConfigService = securityConfigService;
    this.messagesService = messagesService;
    this.configService = configService;
    this.address = address;
    // Every value is parsed here, so a non-numeric setting throws NumberFormatException at
    // construction rather than on the first send.
    this.retryDelay =
        Long.parseLong(this.configService.getConfig("fer.sms.retry.delay").getValue());
    this.retryNumber =
        Integer.parseInt(this.configService.getConfig("fer.sms.retry.number").getValue());
    this.connectTimeout =
        Integer.parseInt(this.configService.getConfig("fer.sms.connect.timeout").getValue());
    this.socketTimeout =
        Integer.parseInt(this.configService.getConfig("fer.sms.socket.timeout").getValue());
  }

  @Override
  public SmsGwSmsSendResponse smsSend(SmsGwSmsSendRequest request)
      throws SmsSendServiceException, IOException {
    Properties apiConfig = this.securityConfigService.getPartnerApiProperties(PARTNER_ID, API_ID);
    String user = (String) apiConfig.get(USER_KEY);
    String password = (String) apiConfig.get(PASSWORD_KEY);
    String from = this.configService.getConfig("fer.sms.gw.from").getValue();
    String text = request.getText();
    // An unknown charset name would throw UnsupportedEncodingException here, before the try, so it
    // leaves as IOException and is not wrapped.
    String encodeText = URLEncoder.encode(text, "UTF8");
    String encodeFrom = URLEncoder.encode(from, "UTF8");
    String encodeTo = URLEncoder.encode(String.valueOf(request.getTo()), "UTF8");

    StringBuilder api = new StringBuilder();
    api.append(address).append("?");
    api.append("user=").append(user).append("&");
    api.append("pass=").append(password).append("&");
    api.append("from=").append(encodeFrom).append("&");
    api.append("to=").append(encodeTo).append("&");
    api.append("text=").append(encodeText);

    // A new client is built per call and shut down when the call ends. The connect timeout bounds
    // connection setup, and the socket timeout bounds each read.
    HttpClient httpClient = new DefaultHttpClient();
    HttpGet httpGet = new HttpGet(api.toString());
    // Both values are in milliseconds.
    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);

    SmsGwSmsSendResponse response = new SmsGwSmsSendResponse();
    try {
      int retry = 0;
      // Retry the request until it succeeds or the configured number of attempts is used up
      while (true) {
        try {
          // The same HttpGet is sent again on every attempt.
          HttpResponse httpResponse = httpClient.execute(httpGet);
          messagesService.insertLogMessage(request.getUmbTrxId(), APP_ID_SMS,
              SYSTEM_ID_SMS_GW, AUDIT_LEVEL_AUDIT,
              "Send Request for SMS Gateway with Transaction ID : " + request.getTrxId(), request);

          // Any status code, including 4xx or 5xx, ends the loop as a completed call, so a status
          // of 503 is returned as result "503" without a retry. Only exceptions, such as a timeout
          // or a failing audit insert, lead to another attempt. The body is read and discarded.
          int responseStatus = httpResponse.getStatusLine().getStatusCode();
          EntityUtils.consumeQuietly(httpResponse.getEntity());
          response.setResult(Integer.toString(responseStatus));

          messagesService.insertLogMessage(request.getUmbTrxId(), APP_ID_SMS,
              SYSTEM_ID_SMS_GW, AUDIT_LEVEL_AUDIT,
              "Receive Response for SMS Gateway with Transaction ID : " + request.getTrxId(),
              response);
          return response;
        } catch (Exception e) {
          // With retryNumber 3, the first failure sets retry to 1, then the code sleeps and sends
          // a second attempt. The second failure sets it to 2 and leads to a third attempt. The
          // third failure sets it to 3, and that exception is rethrown.
          ++retry;
          if (retry < this.retryNumber) {
            LOGGER.warn("Failed to sending SMS on {}", request);
            Thread.sleep(this.retryDelay);
            // The "retry 1 of 3" message is logged just before the second attempt.
            LOGGER.info("About to do retry {} of {}", retry, this.retryNumber);
            continue;
          }
          LOGGER.error(String.format("Unable to sending SMS after %d retry", this.retryNumber), e);
          // The rethrown exception goes to the outer catch, which audits it and wraps it.
          throw e;
        }
      }
    } catch (Exception e) {
      // Every failure, including an interrupt during the sleep, is logged against umbTrxId and
      // wrapped in SmsSendServiceException.
      messagesService.insertLogMessage(request.getUmbTrxId(), APP_ID_SMS, SYSTEM_ID_SMS_GW,
          AUDIT_LEVEL_ERROR,
          "Caught an Exception on SMS Gateway with Transaction ID " + request.getTrxId(), request,
          e);
      throw new SmsSendServiceException("Caught exception on sending SMS", e);
    } finally {
      // This runs after the return as well as after a failure, releasing the connections of this
      // call's client.
      httpClient.getConnectionManager().shutdown();
    }
  }
}
