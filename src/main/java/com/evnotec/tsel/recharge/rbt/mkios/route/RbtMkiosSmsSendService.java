/*
 * Declares one void operation, sendSms, that takes a single RbtMkiosTrx record.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route;

import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosTrx;

public interface RbtMkiosSmsSendService {

    void sendSms(RbtMkiosTrx rbtMkiosTrx);
}
