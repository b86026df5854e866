/*
 * Contract that reads the retry and blacklist settings for a status code and owner.
 */
package com.evnotec.tsel.recharge.persistence.common.dao;

import com.evnotec.tsel.recharge.rbt.mkios.domain.StatusCodeRef;

public interface StatusCodeDao {
	public StatusCodeRef getStatusCodeRef(String statusCode, String statusOwner);
}
