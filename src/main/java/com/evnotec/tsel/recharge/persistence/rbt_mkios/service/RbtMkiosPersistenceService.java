/*
 * Declares the storage operations for RbtMkiosTrx records: saving and lookup by either transaction
 * id, recharge-status updates that return the updated record, listing by provisioning status, a
 * filter for provisioned rows that have waited too long, and MSISDN-to-endpoint resolution.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.service;

import com.evnotec.tsel.recharge.rbt.mkios.domain.ProvStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosTrx;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RechargeStatusEnum;

import java.util.List;

public interface RbtMkiosPersistenceService {

    void save(RbtMkiosTrx transaction);

    RbtMkiosTrx retrieveByTrxId(String trxId);

    RbtMkiosTrx retrieveByUmbTrxId(String umbTrxId);

    RbtMkiosTrx updateRechargeStatus(RbtMkiosTrx rbtMkiosTrx, RechargeStatusEnum rechargeStatus,
        String mkiosTrxId, String currentStatus, String statusOwner);

    List<RbtMkiosTrx> getRbtMkiosTrxList(ProvStatusEnum provStatus);

    List<RbtMkiosTrx> getDeltaStamp(ProvStatusEnum prov);

    String retrieveMkiosEndpointByMsisdn(String msisdn);
}
