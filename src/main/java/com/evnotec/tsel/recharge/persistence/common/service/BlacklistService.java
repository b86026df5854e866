/*
 * Declares phone-number blacklist lookups and saves, cache removal for one or all numbers, and
 * retry counters keyed by error code plus phone number.
 */
package com.evnotec.tsel.recharge.persistence.common.service;

/**
 * Blacklist checks and writes keyed by phone number.
 */
public interface BlacklistService {

    Integer checkBlacklist(String phoneNumber);

    void saveBlackListNumber(String phoneNumber, String numberOwner);

    void deleteCachedBlacklistNumber(String phoneNumber);

    void deleteAllCachedBlacklistNumber();

    Boolean blacklistRetryCounter(String errorCode, String phoneNumber);

    Boolean blacklistRetryCounterDeduct(String errorCode, String phoneNumber);

    void resetCounter(String errorCode, String phoneNumber);
}
