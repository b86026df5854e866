/*
 * Contract for loading key/value security settings for a partner and API pair.
 */
package com.evnotec.tsel.recharge.persistence.common.dao;

import java.util.Properties;

public interface LocalSecurityConfigDao {
	public Properties retrieveApiProperties(String partnerId, String apiId);
	public Properties retrievePartnerApiProperties(String partnerId, String apiId);
}
