/*
 * Keeps error-code blacklist rules and per-msisdn temporary blacklist entries in static caches,
 * and loads the rules from BlacklistDao. Rule checks load the cache on first use while it is still
 * null, and refreshCachedErrorConfig reloads it on demand. When the temporary cache rejects a new
 * entry, the number is saved through the DAO and its cache entry is dropped. Because the caches
 * are static, every instance of this class shares them.
 */
package com.evnotec.tsel.recharge.persistence.common.service.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.BlacklistDao;
import com.evnotec.tsel.recharge.persistence.common.service.BlacklistHandlerService;
import com.evnotec.tsel.recharge.persistence.common.util.CachedErrorCodeConfig;
import com.evnotec.tsel.recharge.persistence.common.util.CachedTemporaryBlacklist;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ErrorCodeConfig;
import com.evnotec.tsel.recharge.rbt.mkios.domain.TemporaryBlacklisted;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class BlacklistHandlerServiceImpl implements BlacklistHandlerService {
    private BlacklistDao blacklistDao;

    public BlacklistHandlerServiceImpl(BlacklistDao blacklistDao) {
        this.blacklistDao = blacklistDao;
    }

    @Override
    public boolean isBlacklistedErrorCode(String errorCode, String owner) {
        // The rules load only while the map is null, so later database changes show up only after
        // refreshCachedErrorConfig runs.
        if (CachedErrorCodeConfig.getErrorCodeConfigMap() == null) {
            loadCachedErrorCodeConfig();
        }
        return CachedErrorCodeConfig.isBlacklistedErrorCode(errorCode, owner);
    }

    @Override
    public boolean addTemporaryBlacklist(String msisdn, String errorCode, String owner, String numberOwner) {
        boolean value = CachedTemporaryBlacklist.addTemporaryBlacklisted(msisdn, errorCode, owner);
        // When the cache call returns false, the number is saved through the DAO with the current
        // date and "1", and its cache entry is removed; value is then set to true, so both paths
        // return true.
        if (!value) {
            blacklistDao.saveBlackListNumber(msisdn, numberOwner, new Date(), "1");
            CachedTemporaryBlacklist.removeTemporaryBlacklisted(msisdn, errorCode, owner);
            value = true;
        }
        return value;
    }

    @Override
    public void removeTemporaryBlacklist(String msisdn, String errorCode, String owner) {
        CachedTemporaryBlacklist.removeTemporaryBlacklisted(msisdn, errorCode, owner);
    }

    @Override
    public void removeExpiredTemporaryBlacklist() {
        CachedTemporaryBlacklist.removeAllExpiredBlacklist();
    }

    @Override
    public void refreshCachedErrorConfig() {
        loadCachedErrorCodeConfig();
    }

    @Override
    public void printTemporaryBlacklist() {
        Map<String, TemporaryBlacklisted> map = CachedTemporaryBlacklist.getTemporaryBlacklistedMap();
        String printed = "";
        if (map != null) {
            for (Map.Entry<String, TemporaryBlacklisted> entry : map.entrySet()) {
                TemporaryBlacklisted data = entry.getValue();
                printed += "[" + data.getMsisdn() + "|" + data.getErrorCode() + "|" + data.getTotalRetry() + "|" + data.getLastRetryDate() + "]=>";
            }
        }
    }

    @Override
    public ErrorCodeConfig getErrorCodeConfig(String errorCode, String errorCodeOwner) {
        return CachedErrorCodeConfig.getErrorCodeConfig(errorCode, errorCodeOwner);
    }

    private void loadCachedErrorCodeConfig() {
        // Hands the DAO's full current list to the static cache, which both the lazy load and
        // refreshCachedErrorConfig rely on.
        List<ErrorCodeConfig> errorCodeConfigList = blacklistDao.getCachedErrorConfig();
        CachedErrorCodeConfig.setErrorCodeConfigMap(errorCodeConfigList);
    }
}
