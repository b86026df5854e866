/*
 * Declares storage of one exchanged message, returning a string code that tells which kind of
 * write took place.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.dao;

import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosMessage;

public interface RbtMkiosMessageDao {
  String persist(RbtMkiosMessage rbtMkiosMessage);
}
