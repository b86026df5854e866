/*
 * Declares resolving a partner string from an API id and a key name and value.
 */
package com.evnotec.tsel.recharge.persistence.common.service;

public interface PartnerService {

    String resolveConnectingPartner(String dstApiId, String keyName, String keyValue);
}
