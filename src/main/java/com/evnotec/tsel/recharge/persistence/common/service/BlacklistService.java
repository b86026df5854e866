package com.evnotec.tsel.recharge.persistence.common.service;

/**
 * Blacklist checks and writes keyed by phone number.
 */
public interface BlacklistService {

    Integer checkBlacklist(String phoneNumber);

    /**
     * sentTo fills the same DAO field that the handler fills with the number owner.
     */
    void saveBlackListNumber(String phoneNumber, String sentTo);

    void deleteCachedBlacklistNumber(String phoneNumber);

    void deleteAllCachedBlacklistNumber();

    Boolean blacklistRetryCounter(String errorCode, String phoneNumber);

    Boolean blacklistRetryCounterDeduct(String errorCode, String phoneNumber);

    void resetCounter(String owner, String phoneNumber);
}
