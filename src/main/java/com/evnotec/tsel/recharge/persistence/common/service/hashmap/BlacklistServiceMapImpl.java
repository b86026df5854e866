/*
 * Wraps another BlacklistService with an in-memory cache of blacklist lookups keyed by phone
 * number, and keeps retry counters per number and status code. A lookup goes to the wrapped
 * service only on a cache miss. Saving a number calls the wrapped service first and then caches
 * the number as 1. The two retry-counter methods share one counter map and key format, and differ
 * only in which status-code reference supplies the retry limit. resetCounter removes a counter
 * entry.
 */
package com.evnotec.tsel.recharge.persistence.common.service.hashmap;

import com.evnotec.tsel.recharge.persistence.common.service.BlacklistService;
import com.evnotec.tsel.recharge.persistence.common.service.StatusCodeService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlacklistServiceMapImpl  implements BlacklistService {

    private BlacklistService blacklistService;
    private StatusCodeService statusCodeService;
    private Map<String, Integer> repositoryBlacklist;
    private Map<String, Integer> blacklistCounter;

    private static final Logger LOGGER = LoggerFactory.getLogger(BlacklistServiceMapImpl.class);

    public BlacklistServiceMapImpl(BlacklistService target, StatusCodeService targetStatusCode) {
        this.blacklistService = target;
        this.statusCodeService = targetStatusCode;
        this.repositoryBlacklist = new HashMap<>();
        this.blacklistCounter = new HashMap<>();
    }

    @Override
    public Integer checkBlacklist(String phoneNumber) {
        // The test is containsKey rather than a null check, so a null answer from the wrapped
        // service is cached too and is not fetched again.
        if(repositoryBlacklist.containsKey(phoneNumber)) {
            return repositoryBlacklist.get(phoneNumber);
        }
        else {
            Integer blacklist = blacklistService.checkBlacklist(phoneNumber);
            repositoryBlacklist.put(phoneNumber, blacklist);
            return blacklist;
        }
    }

    @Override
    public void saveBlackListNumber(String phoneNumber, String numberOwner) {
        this.blacklistService.saveBlackListNumber(phoneNumber, numberOwner);
        // The cache is set to 1 only after the wrapped save returns, so if that save throws, the
        // cache is left unchanged.
        this.repositoryBlacklist.put(phoneNumber, 1);
    }

    public void deleteCachedBlacklistNumber(String phoneNumber){
        this.repositoryBlacklist.remove(phoneNumber);
    }

    public void deleteAllCachedBlacklistNumber() {
        this.repositoryBlacklist = new HashMap<>();
    }

    public Boolean blacklistRetryCounter(String statusCode, String msisdn) {

        String key = String.format("%s-%s", msisdn, statusCode);

        Integer retryAttempt = statusCodeService.getStatusCodeRef(statusCode).getRetryAttempt();

        // counter holds the value from before this call, and the comparison below uses it, not the
        // incremented value.
        Integer counter = blacklistCounter.get(key);

        Boolean finalCount = false;

        if (blacklistCounter.containsKey(key)) {
            blacklistCounter.put(key, counter + 1);
            LOGGER.info("JUMLAH RETRY : {}", counter);
        } else {
            blacklistCounter.put(key, 1);
        }

        // With a retryAttempt of 3, calls one to three see null, 1 and 2 and return false, and the
        // fourth sees 3 and returns true; later calls see larger counts and return false until
        // resetCounter removes the key.
        if (counter != null && counter.equals(retryAttempt)) {
            finalCount = true;
        }

        LOGGER.info("JUMLAH RETRY : {}", counter);
        return finalCount;
    }


    public Boolean blacklistRetryCounterDeduct(String statusCode, String msisdn) {

        // This is the same key as in blacklistRetryCounter, so both methods advance one shared
        // count for a number and status code.
        String key = String.format("%s-%s", msisdn, statusCode);

        Integer retryAttempt = statusCodeService.getStatusCodeRefDeduct(statusCode).getRetryAttempt();

        Integer counter = blacklistCounter.get(key);

        Boolean finalCount = false;

        if (blacklistCounter.containsKey(key)) {
            blacklistCounter.put(key, counter + 1);
            LOGGER.info("JUMLAH RETRY : {}", counter);
        } else {
            blacklistCounter.put(key, 1);
        }

        LOGGER.info("JUMLAH RETRY : {}", counter);

        if (counter != null && counter.equals(retryAttempt)) {
            finalCount = true;
        }

        return finalCount;
    }


    public void resetCounter(String statusCode, String msisdn) {

        String key = String.format("%s-%s", msisdn, statusCode);
        blacklistCounter.remove(key);

    }


}
