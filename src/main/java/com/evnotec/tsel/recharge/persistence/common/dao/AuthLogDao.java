/*
 * Contract for writing one authentication log record from an id, IP, time, request and reason.
 */
package com.evnotec.tsel.recharge.persistence.common.dao;

import java.util.Date;

public interface AuthLogDao {
	public void save(final String id, final String ip, final Date stamp, final String request, final String reason);
}
