/*
 * Contract that finds SMS wording text by status code and owner.
 */
package com.evnotec.tsel.recharge.persistence.common.dao;

import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsWordingCode;

public interface SmsWordingCodeDao {
	public SmsWordingCode getWordingText(String statusCode, String owner);
}
