/*
 * Passes config-code lookups straight to ConfigDao and returns its SmsConfig unchanged. The DAO is
 * final and is set once, at construction.
 */
package com.evnotec.tsel.recharge.persistence.common.service.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.ConfigDao;
import com.evnotec.tsel.recharge.persistence.common.service.ConfigService;
import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsConfig;

public class ConfigServiceImpl implements ConfigService {
    private final ConfigDao configDao;

    public ConfigServiceImpl(ConfigDao configDao) {
        this.configDao = configDao;
    }

    @Override
    public SmsConfig getConfig(String configCode) {
        return configDao.getConfig(configCode);
    }
}
