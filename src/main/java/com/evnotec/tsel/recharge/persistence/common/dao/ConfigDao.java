/*
 * Contract for reading one configuration value by its code.
 */
package com.evnotec.tsel.recharge.persistence.common.dao;

import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsConfig;

public interface ConfigDao {
	public SmsConfig getConfig(String configCode);
}
