/*
 * Declares looking up an SmsConfig by its configuration code string.
 */
package com.evnotec.tsel.recharge.persistence.common.service;

import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsConfig;

public interface ConfigService {

    SmsConfig getConfig(String configCode);
}
