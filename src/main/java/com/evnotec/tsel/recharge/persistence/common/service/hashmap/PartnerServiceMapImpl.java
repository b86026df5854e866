/*
 * Caches partner ids resolved by a wrapped PartnerService, calling it only on the first lookup of
 * a key and keeping its result, null included, for the life of this object.
 */
package com.evnotec.tsel.recharge.persistence.common.service.hashmap;

import com.evnotec.tsel.recharge.persistence.common.service.PartnerService;

import java.util.HashMap;
import java.util.Map;

public class PartnerServiceMapImpl implements PartnerService {

    private PartnerService partnerService;
    private Map<String, String> repo;

    public PartnerServiceMapImpl(PartnerService partnerService) {
        this.partnerService = partnerService;
        repo = new HashMap<>();
    }

    @Override
    public String resolveConnectingPartner(String apiId, String identKey, String identVal) {
        // The parts are joined with dashes, so argument triples whose parts contain dashes can
        // format to the same key and share one entry; null arguments format as "null".
        String key = String.format("%s-%s-%s", apiId, identKey, identVal);
        if(repo.containsKey(key)) {
            return repo.get(key);
        }
        else {
            String partnerId = partnerService.resolveConnectingPartner(apiId, identKey, identVal);
            repo.put(key, partnerId);
            return partnerId;
        }
    }
}
