package com.evnotec.tsel.recharge.persistence.common.service;

import java.util.Properties;

/**
 * Reads a partner's settings for an API: the local ones, or the partner's own.
 */
public interface SecurityConfigService {

    Properties getApiProperties(String partnerId, String apiId);

    Properties getPartnerApiProperties(String partnerId, String apiId);
}
