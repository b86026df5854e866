/*
 * Declares one operation that accepts a USSD reply callback request and returns a String reply.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route;

import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosUssdReplyCallbackRequest;

public interface RbtMkiosUssdReplyCallback {

    String receiveCallback(RbtMkiosUssdReplyCallbackRequest callbackRequest);
}
