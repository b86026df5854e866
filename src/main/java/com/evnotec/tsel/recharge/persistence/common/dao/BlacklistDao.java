/*
 * Contract for checking and recording blacklisted phone numbers, and for reading which status
 * codes trigger blacklisting.
 */
package com.evnotec.tsel.recharge.persistence.common.dao;

import com.evnotec.tsel.recharge.rbt.mkios.domain.ErrorCodeConfig;

import java.util.Date;
import java.util.List;

public interface BlacklistDao {
	/**
	 * Returns a count of matching active rows, not a flag.
	 */
	public Integer checkBlacklist(final String phoneNumber);
	public void saveBlackListNumber(final String phoneNumber, final String owner, Date stamp, final String status);
	public List<ErrorCodeConfig> getCachedErrorConfig();
}
