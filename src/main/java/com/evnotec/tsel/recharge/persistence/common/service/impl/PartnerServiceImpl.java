/*
 * Forwards partner resolution to PartnerDao with the same three arguments and returns its string
 * unchanged.
 */
package com.evnotec.tsel.recharge.persistence.common.service.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.PartnerDao;
import com.evnotec.tsel.recharge.persistence.common.service.PartnerService;

public class PartnerServiceImpl implements PartnerService {
    private PartnerDao dao;

    public PartnerServiceImpl(PartnerDao dao) {
        this.dao = dao;
    }

    @Override
    public String resolveConnectingPartner(String dstApiId, String keyName, String keyValue) {
        return dao.resolveConnectingPartner(dstApiId, keyName, keyValue);
    }
}
