/*
 * Declares blacklist handling keyed by error code and owner: checking a code, adding and removing
 * temporary entries per msisdn, purging expired ones, reloading cached config and reading one
 * config.
 */
package com.evnotec.tsel.recharge.persistence.common.service;

import com.evnotec.tsel.recharge.rbt.mkios.domain.ErrorCodeConfig;

public interface BlacklistHandlerService {
    boolean isBlacklistedErrorCode(String errorCode, String owner);
    boolean addTemporaryBlacklist(String msisdn, String errorCode,  String owner, String numberOwner);
    void removeTemporaryBlacklist(String msisdn, String errorCode, String owner);
    void removeExpiredTemporaryBlacklist();
    void refreshCachedErrorConfig();
    void printTemporaryBlacklist();
    ErrorCodeConfig getErrorCodeConfig(String errorCode, String errorCodeOwner);
}
