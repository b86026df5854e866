package com.evnotec.tsel.recharge.persistence.common.service.hashmap;

import com.evnotec.tsel.recharge.persistence.common.service.PartnerService;

import java.util.HashMap;
import java.util.Map;

/**
 * Read-through cache over another PartnerService, keyed on the three arguments joined with
 * hyphens. Entries are never evicted.
 */
public class PartnerServiceMapImpl implements PartnerService {

    private PartnerService partnerService;
    private Map<String, String> repo;

    public PartnerServiceMapImpl(PartnerService partnerService) {
        this.partnerService = partnerService;
        repo = new HashMap<>();
    }

    @Override
    public String resolveConnectingPartner(String API_ID, String PARTNER_IDENTIFIER_KEY, String PARTNER_IDENTIFIER_VALUE) {
        String key = String.format("%s-%s-%s", API_ID, PARTNER_IDENTIFIER_KEY, PARTNER_IDENTIFIER_VALUE);
        if(repo.containsKey(key)) {
            return repo.get(key);
        }
        else {
            // A null partner id is cached too and returned on later calls without asking the
            // target again.
            String partner_Id = partnerService.resolveConnectingPartner(API_ID, PARTNER_IDENTIFIER_KEY, PARTNER_IDENTIFIER_VALUE);
            repo.put(key, partner_Id);
            return partner_Id;
        }
    }
}
