/*
 * Declares one persist call taking a transaction id, event, actor, tab, field, and that field's
 * before and after values.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.dao;

public interface RbtMkiosAuditDao {
  void persist(String trxId, String event, String actor, String tab, String field, String preVal, String postVal);
}
