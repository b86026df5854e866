/*
 * Declares checking whether a source IP is whitelisted for a partner's API.
 */
package com.evnotec.tsel.recharge.persistence.common.service;

public interface WhitelistService {

    Boolean checkWhitelist(String dstPartnerId, String dstApiId, String srcIp);
}
