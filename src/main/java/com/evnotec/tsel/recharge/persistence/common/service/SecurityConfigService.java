package com.evnotec.tsel.recharge.persistence.common.service;

import java.util.Properties;

/**
 * Reads properties for an API by property name, or for a partner by environment.
 */
public interface SecurityConfigService {

    Properties getApiProperties(String dstApiId, String propertyName);

    Properties getPartnerApiProperties(String partnerId, String environment);
}
