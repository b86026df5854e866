/*
 * Declares one operation that accepts an RbtMkiosRequest and returns its reply as a String.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route;

import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosRequest;

public interface RbtMkiosRequestReceiver {

    String receiveRbtMkiosRequest(RbtMkiosRequest rbtMkiosRequest);
}
