package com.evnotec.tsel.recharge.adapter.tmenu.ussd_push;

/**
 * Checked error for a failed USSD push, optionally wrapping the cause.
 */
public class UssdPushServiceException extends Exception {

    private static final long serialVersionUID = -4312092297430761158L;

    public UssdPushServiceException(String message) {
        super(message);
    }

    public UssdPushServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
