package com.evnotec.tsel.recharge.persistence.common.service.hashmap;

import com.evnotec.tsel.recharge.persistence.common.service.WhitelistService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches the result per partner, API and IP for the life of the instance. Nothing is evicted.
 */
public class WhitelistServiceMapImpl implements WhitelistService {

    private WhitelistService whitelistService;
    private Map<List<String>, Boolean> repo;

    public WhitelistServiceMapImpl(WhitelistService target) {
        this.whitelistService = target;
        this.repo = new HashMap<>();
    }

    @Override
    public Boolean checkWhitelist(String partnerId, String apiId, String ip) {
        // All three arguments must be non-null, or List.of throws before any lookup. A null result
        // is cached like true or false.
        List<String> key = List.of(partnerId, apiId, ip);
        if(repo.containsKey(key)) {
            return repo.get(key);
        }
        else {
            Boolean whitelisted = whitelistService.checkWhitelist(partnerId, apiId, ip);
            repo.put(key, whitelisted);
            return whitelisted;
        }
    }
}
