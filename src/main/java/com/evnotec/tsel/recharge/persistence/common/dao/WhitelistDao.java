/*
 * Contract that tells whether an IP may call an API for a partner.
 */
package com.evnotec.tsel.recharge.persistence.common.dao;

public interface WhitelistDao {
	public Boolean checkWhitelist(String partnerId, String apiId, String ip);
}
