/*
 * Declares three SmsWordingCode lookups by status code, one each for the Eluon, recharge and
 * deduct flows.
 */
package com.evnotec.tsel.recharge.persistence.common.service;

import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsWordingCode;

public interface SmsWordingCodeService {

    SmsWordingCode getEluonWordingText(String statusCode);

    SmsWordingCode getRechargeWordingText(String statusCode);

    SmsWordingCode getDeductWordingText(String statusCode);
}
