/*
 * Hands the whitelist check for a partner, an API and a source IP to WhitelistDao and returns its
 * Boolean unchanged.
 */
package com.evnotec.tsel.recharge.persistence.common.service.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.WhitelistDao;
import com.evnotec.tsel.recharge.persistence.common.service.WhitelistService;

public class WhitelistServiceImpl implements WhitelistService {
    private WhitelistDao dao;

    public WhitelistServiceImpl(WhitelistDao dao) {
        this.dao = dao;
    }

    @Override
    public Boolean checkWhitelist(String dstPartnerId, String dstApiId, String srcIp) {
        return dao.checkWhitelist(dstPartnerId, dstApiId, srcIp);
    }
}
