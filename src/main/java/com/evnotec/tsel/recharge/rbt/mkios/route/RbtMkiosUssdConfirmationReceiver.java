/*
 * Declares one operation that accepts a UssdConfirmationRequest and returns the receiver's reply
 * as a String.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route;

import com.evnotec.tsel.recharge.rbt.mkios.route.model.UssdConfirmationRequest;

public interface RbtMkiosUssdConfirmationReceiver {

    String receiveUssdConfirmationRequest(UssdConfirmationRequest ussdConfirmationRequest);
}
