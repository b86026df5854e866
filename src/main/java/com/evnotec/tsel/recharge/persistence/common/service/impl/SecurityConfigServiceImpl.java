/*
 * Serves both property lookups from one LocalSecurityConfigDao chosen at construction.
 * getApiProperties calls retrieveApiProperties, and getPartnerApiProperties calls
 * retrievePartnerApiProperties, each with the same partner and API ids.
 */
package com.evnotec.tsel.recharge.persistence.common.service.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.LocalSecurityConfigDao;
import com.evnotec.tsel.recharge.persistence.common.service.SecurityConfigService;

import java.util.Properties;

public class SecurityConfigServiceImpl implements SecurityConfigService {

    private final LocalSecurityConfigDao dao;

    public SecurityConfigServiceImpl(LocalSecurityConfigDao localSecurityConfigDao) {
        this.dao = localSecurityConfigDao;
    }

    @Override
    public Properties getApiProperties(String partnerId, String apiId) {
        return dao.retrieveApiProperties(partnerId, apiId);
    }

    @Override
    public Properties getPartnerApiProperties(String partnerId, String apiId) {
        return this.dao.retrievePartnerApiProperties(partnerId, apiId);
    }
}
