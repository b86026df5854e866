/*
 * Contract that maps an API plus an identifying key/value to a partner id.
 */
package com.evnotec.tsel.recharge.persistence.common.dao;

public interface PartnerDao {
	public String resolveConnectingPartner(String apiId, String identKey, String identVal);
}
