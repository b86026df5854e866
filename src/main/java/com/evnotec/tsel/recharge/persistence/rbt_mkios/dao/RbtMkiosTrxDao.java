/*
 * Declares storage and retrieval of RBT recharge transactions: saving one, fetching one by
 * transaction id or by UMB transaction id, and listing those in a given provisioning status.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.dao;

import com.evnotec.tsel.recharge.rbt.mkios.domain.ProvStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosTrx;

import java.util.List;

public interface RbtMkiosTrxDao {
  void persist(RbtMkiosTrx rbtMkiosTrx);

  RbtMkiosTrx retrieveByTrxId(String trxId);

  RbtMkiosTrx retrieveByUmbTrxId(String umbTrxId);

  List<RbtMkiosTrx> getRbtMkiosTrxList(ProvStatusEnum provStatusEnum);
}
