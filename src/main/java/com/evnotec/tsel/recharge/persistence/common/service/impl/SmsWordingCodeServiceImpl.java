/*
 * Looks up SMS wording through a single SmsWordingCodeDao query and fixes the status owner for
 * each flow: ELUON_STATUS for Eluon, MKIOS_STATUS for recharge and MKIOS_DEDUCT_STATUS for deduct.
 * The same status code can therefore give different text depending on which method is called.
 */
package com.evnotec.tsel.recharge.persistence.common.service.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.SmsWordingCodeDao;
import com.evnotec.tsel.recharge.persistence.common.service.SmsWordingCodeService;
import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsWordingCode;
import com.evnotec.tsel.recharge.rbt.mkios.domain.StatusOwnerConstant;

public class SmsWordingCodeServiceImpl implements SmsWordingCodeService {

    private final SmsWordingCodeDao smsWordingCodeDao;

    public SmsWordingCodeServiceImpl(SmsWordingCodeDao smsWordingCodeDao) {
        this.smsWordingCodeDao = smsWordingCodeDao;
    }

    @Override
    public SmsWordingCode getEluonWordingText(String statusCode) {
        return smsWordingCodeDao.getWordingText(statusCode, StatusOwnerConstant.ELUON_STATUS);
    }

    @Override
    public SmsWordingCode getRechargeWordingText(String statusCode) {
        // Recharge wording uses the same MKIOS_STATUS owner as
        // StatusCodeServiceImpl.getStatusCodeRef, so the two stay paired for one code.
        return smsWordingCodeDao.getWordingText(statusCode, StatusOwnerConstant.MKIOS_STATUS);
    }

    @Override
    public SmsWordingCode getDeductWordingText(String statusCode) {
        return smsWordingCodeDao.getWordingText(statusCode, StatusOwnerConstant.MKIOS_DEDUCT_STATUS);
    }
}
