/*
 * Maps vendor or response codes to StatusCodeRef through StatusCodeDao. The owner constant decides
 * which owner's codes are matched: MKIOS_STATUS for recharge and MKIOS_DEDUCT_STATUS for deduct.
 */
package com.evnotec.tsel.recharge.persistence.common.service.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.StatusCodeDao;
import com.evnotec.tsel.recharge.persistence.common.service.StatusCodeService;
import com.evnotec.tsel.recharge.rbt.mkios.domain.StatusCodeRef;
import com.evnotec.tsel.recharge.rbt.mkios.domain.StatusOwnerConstant;

public class StatusCodeServiceImpl implements StatusCodeService {
    private final StatusCodeDao statusCodeDao;

    public StatusCodeServiceImpl(StatusCodeDao statusCodeDao) {
        this.statusCodeDao = statusCodeDao;
    }

    @Override
    public StatusCodeRef getStatusCodeRef(String vendorStatusCode) {
        return statusCodeDao.getStatusCodeRef(vendorStatusCode, StatusOwnerConstant.MKIOS_STATUS);
    }

    @Override
    public StatusCodeRef getStatusCodeRefDeduct(String responseCode) {
        // This is the same DAO query as the recharge case with only the owner changed, so one code
        // string can map to two different refs.
        return statusCodeDao.getStatusCodeRef(responseCode, StatusOwnerConstant.MKIOS_DEDUCT_STATUS);
    }
}
