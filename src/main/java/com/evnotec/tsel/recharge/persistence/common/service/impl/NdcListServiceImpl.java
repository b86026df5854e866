/*
 * Hands the NDC check to NdcListDao and returns its Integer as it is, with no caching or checks of
 * its own.
 */
package com.evnotec.tsel.recharge.persistence.common.service.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.NdcListDao;
import com.evnotec.tsel.recharge.persistence.common.service.NdcListService;

public class NdcListServiceImpl implements NdcListService {
    private NdcListDao ndcListDao;

    public NdcListServiceImpl(NdcListDao ndcListDao) {
        this.ndcListDao = ndcListDao;
    }

    @Override
    public Integer checkCustomerNdc(String customerNdc) {
        return ndcListDao.checkCustomerNdc(customerNdc);
    }
}
