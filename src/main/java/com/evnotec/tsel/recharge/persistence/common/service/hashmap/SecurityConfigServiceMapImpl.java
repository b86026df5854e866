/*
 * Caches the two kinds of Properties lookup of a wrapped SecurityConfigService in separate maps
 * keyed by the partnerId and apiId pair, and calls the wrapped service only on a miss. No entry is
 * ever removed, so later changes behind the wrapped service are not seen here.
 */
package com.evnotec.tsel.recharge.persistence.common.service.hashmap;

import com.evnotec.tsel.recharge.persistence.common.service.SecurityConfigService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SecurityConfigServiceMapImpl implements SecurityConfigService {

    private SecurityConfigService security;
    private Map<List<String>, Properties> repoApi, repoPartner;

    public SecurityConfigServiceMapImpl(SecurityConfigService target) {
        this.security = target;
        this.repoApi = new HashMap<>();
        this.repoPartner = new HashMap<>();
    }

    @Override
    public Properties getApiProperties(String partnerId, String apiId) {
        // The key is the pair partnerId, apiId. A null partnerId throws here, before the target
        // is called.
        List<String> key = List.of(partnerId, apiId);
        if(repoApi.containsKey(key)) {
            return repoApi.get(key);
        }
        else {
            Properties properties = security.getApiProperties(partnerId, apiId);
            repoApi.put(key, properties);
            return properties;
        }
    }

    @Override
    public Properties getPartnerApiProperties(String partnerId, String apiId) {
        // As in getApiProperties, List.of rejects a null partnerId or apiId. The separate map
        // keeps these results apart from getApiProperties results for the same pair, and
        // containsKey lets a null result stay cached.
        List<String> key = List.of(partnerId, apiId);
        if(repoPartner.containsKey(key)) {
            return repoPartner.get(key);
        }
        else {
            Properties properties = security.getPartnerApiProperties(partnerId, apiId);
            repoPartner.put(key, properties);
            return properties;
        }
    }
}
