/*
 * Declares logging an IP with its request text and reason.
 */
package com.evnotec.tsel.recharge.persistence.common.service;

public interface AuthLogService {

    void save(String ip, String inQueryStr, String logReason);
}
