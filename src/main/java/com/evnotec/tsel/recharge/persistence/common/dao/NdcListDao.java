/*
 * Contract for counting matches of a customer number prefix.
 */
package com.evnotec.tsel.recharge.persistence.common.dao;

public interface NdcListDao {
	public Integer checkCustomerNdc(final String customerNdc);
}
