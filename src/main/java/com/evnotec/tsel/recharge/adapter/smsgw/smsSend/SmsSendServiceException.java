/*
 * Checked exception that SMS gateway calls use to report a failed send, with an optional
 * underlying cause.
 */
package com.evnotec.tsel.recharge.adapter.smsgw.smsSend;

public class SmsSendServiceException extends Exception {

  private static final long serialVersionUID = -2877780244620616630L;

  public SmsSendServiceException(String message) {
    super(message);
  }

  public SmsSendServiceException(String message, Throwable cause) {
    super(message, cause);
  }
}
