/*
 * Implements BlacklistService by forwarding lookups and saves to the BlacklistDao given to the
 * constructor. That DAO is the only state, and every call shares it.
 */
package com.evnotec.tsel.recharge.persistence.common.service.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.BlacklistDao;
import com.evnotec.tsel.recharge.persistence.common.service.BlacklistService;

import java.util.Date;

/**
 * Lookups and saves go straight to BlacklistDao without caching.
 */
public class BlacklistServiceImpl implements BlacklistService {
    private BlacklistDao blacklistDao;

    /**
     * The DAO is not null-checked here, so a null one fails only when a lookup or save first runs.
     */
    public BlacklistServiceImpl(BlacklistDao blacklistDao) {
        this.blacklistDao = blacklistDao;
    }

    @Override
    public Integer checkBlacklist(String phoneNumber) {
        // The Integer is passed back unchanged, so its meaning and any null result are set by the
        // DAO.
        return blacklistDao.checkBlacklist(phoneNumber);
    }

    @Override
    public void saveBlackListNumber(String phoneNumber, String numberOwner) {
        // The current time and status "1" are set here, matching the entries the handler writes.
        blacklistDao.saveBlackListNumber(phoneNumber, numberOwner, new Date(), "1");
    }

    @Override
    public void deleteCachedBlacklistNumber(String phoneNumber) {
    }

    @Override
    public void deleteAllCachedBlacklistNumber() {

    }

    @Override
    public Boolean blacklistRetryCounter(String errorCode, String phoneNumber) {
        return null;
    }

    @Override
    public Boolean blacklistRetryCounterDeduct(String errorCode, String phoneNumber) {
        return null;
    }


    @Override
    public void resetCounter(String errorCode, String phoneNumber) {

    }
}
