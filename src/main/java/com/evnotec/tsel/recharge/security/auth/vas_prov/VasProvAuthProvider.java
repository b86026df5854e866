/*
 * Authenticates callers of the "vas-prov" API by comparing the configured access-key property with
 * the one the caller supplied.
 */
package com.evnotec.tsel.recharge.security.auth.vas_prov;

import com.evnotec.tsel.recharge.security.auth.AuthProvider;

import java.util.Properties;

public class VasProvAuthProvider implements AuthProvider {
	
	private static final String ACCESS_KEY="access-key";
	private static final String VAS_PROV_API_ID="vas-prov";

	@Override
	public String getApiId() {
		return VAS_PROV_API_ID;
	}

	@Override
	public boolean authenticate(Properties apiConfig, Properties providedConfig) {
		String apiAccessKey=apiConfig.getProperty(ACCESS_KEY);
		String provAccessKey=providedConfig.getProperty(ACCESS_KEY);
		// The configured key must be present, since equals is called on it; a caller that omits
		// its key gets false.
		return apiAccessKey.equals(provAccessKey);
	}

}
