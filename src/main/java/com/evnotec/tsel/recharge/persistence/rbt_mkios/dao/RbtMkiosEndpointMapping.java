/*
 * Declares a lookup that resolves an MSISDN to the endpoint string that serves it.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.dao;

public interface RbtMkiosEndpointMapping {
  String getEndpointByMsisdn(String msisdn);
}
