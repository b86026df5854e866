/*
 * Wraps three DAOs to store, fetch and update RbtMkiosTrx records, write an audit entry when a
 * recharge status changes, pick out provisioned transactions that have waited too long, and map an
 * MSISDN to its endpoint. updateRechargeStatus works on a copy and persists only when the status
 * differs. getDeltaStamp reuses getRbtMkiosTrxList and filters the result in memory. The endpoint
 * lookup normalises the number before querying the mapping.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.service.impl;

import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.RbtMkiosAuditDao;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.RbtMkiosEndpointMapping;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.RbtMkiosTrxDao;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.service.RbtMkiosPersistenceService;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ActorsConstant;
import com.evnotec.tsel.recharge.rbt.mkios.domain.EventsConstant;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ProvStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosTrx;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RechargeStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant;
import com.evnotec.tsel.recharge.rbt.mkios.domain.TableRbtMkiosTrxFieldsConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RbtMkiosPersistenceServiceImpl implements RbtMkiosPersistenceService {
    private final static Logger LOGGER = LoggerFactory.getLogger(RbtMkiosPersistenceServiceImpl.class);

    /**
     * Nine hours in milliseconds: 3600 × 9 × 1000 = 32,400,000, matching the millisecond
     * difference computed in getDeltaStamp.
     */
    private final static Long TIME_OUT_NINE_HOURS = 3600L * 9 * 1000;

    private final RbtMkiosTrxDao rbtMkiosTrxDao;
    private final RbtMkiosAuditDao rbtMkiosAuditDao;
    private final RbtMkiosEndpointMapping rbtMkiosEndpointMapping;

    public RbtMkiosPersistenceServiceImpl(RbtMkiosTrxDao rbtMkiosTrxDao, RbtMkiosAuditDao rbtMkiosAuditDao, RbtMkiosEndpointMapping rbtMkiosEndpointMapping) {
        this.rbtMkiosTrxDao = rbtMkiosTrxDao;
        this.rbtMkiosAuditDao = rbtMkiosAuditDao;
        this.rbtMkiosEndpointMapping = rbtMkiosEndpointMapping;
    }

    @Override
    public void save(RbtMkiosTrx transaction) {
        rbtMkiosTrxDao.persist(transaction);
    }

    @Override
    public RbtMkiosTrx retrieveByTrxId(String trxId) {
        return rbtMkiosTrxDao.retrieveByTrxId(trxId);
    }

    @Override
    public RbtMkiosTrx retrieveByUmbTrxId(String umbTrxId) {
        return rbtMkiosTrxDao.retrieveByUmbTrxId(umbTrxId);
    }

    @Override
    public RbtMkiosTrx updateRechargeStatus(RbtMkiosTrx rbtMkiosTrx, RechargeStatusEnum rechargeStatus,
        String mkiosTrxId, String currentStatus, String statusOwner) {

        final RechargeStatusEnum currentRechargeStatus = rbtMkiosTrx.getRechargeStatus();
        final String trxId = rbtMkiosTrx.getTrxId();

        // The setters below act only on this copy, so the caller's object is left alone; on the
        // unchanged-status path the copy is returned without being persisted.
        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);

        // A repeat of the same status is only logged, with no stamp, audit row or write; a null
        // current status always counts as a change, even when the requested status is also null.
        if ((currentRechargeStatus != null) && (currentRechargeStatus.equals(rechargeStatus))) {
            LOGGER.warn("rbtMkiosTrx with id: {} has currentRechargeStatus: {}, with nextRechargeStatus: {}", trxId,
                currentRechargeStatus, rechargeStatus);
        } else {
            result.setRechargeStamp(new Date());
            result.setMkiosTrxId(mkiosTrxId);

            // The audit entry is written before the transaction row, recording the old and new
            // status values as strings, or null where a status is absent; if this call throws, the
            // row is not persisted.
            rbtMkiosAuditDao.persist(trxId, EventsConstant.MKIOS_RECHARGED, ActorsConstant.FERGW, TableConstant.RBT_MKIOS_TRANS,
                TableRbtMkiosTrxFieldsConstant.RECHARGE_STATUS,
                (currentRechargeStatus == null) ? null : currentRechargeStatus.getValue().toString(),
                (rechargeStatus == null) ? null : rechargeStatus.getValue().toString());

            result.setCurrentStatus(currentStatus);
            result.setStatusOwner(statusOwner);

            result.setRechargeStatus(rechargeStatus);
            rbtMkiosTrxDao.persist(result);
        }

        return result;
    }

    @Override
    public List<RbtMkiosTrx> getRbtMkiosTrxList(ProvStatusEnum provStatus) {
        return rbtMkiosTrxDao.getRbtMkiosTrxList(provStatus);
    }

    @Override
    public List<RbtMkiosTrx> getDeltaStamp(ProvStatusEnum provStatus) {
        Date now = new Date();
        List<RbtMkiosTrx> deltaStampList = new ArrayList<>();
        // Every row is measured against the single instant captured above.
        List<RbtMkiosTrx> rbtMkiosTrxList = getRbtMkiosTrxList(provStatus);
        for (RbtMkiosTrx rbtMkiosTrx : rbtMkiosTrxList) {
            Date provSentStamp = rbtMkiosTrx.getProvisionSentStamp();
            // Rows with no provision-sent stamp are never selected; a stamp in the future gives a
            // negative delta and is skipped too.
            if (provSentStamp != null) {
                Long deltaStamp = now.getTime() - provSentStamp.getTime();
                // The bound is inclusive: a row sent at 09:00 is returned at exactly 18:00 (delta
                // 32,400,000 ms) but not at 17:59.
                if (deltaStamp >= TIME_OUT_NINE_HOURS) {
                    deltaStampList.add(rbtMkiosTrx);
                }
            }
        }
        return deltaStampList;
    }

    @Override
    public String retrieveMkiosEndpointByMsisdn(String msisdn) {
        // strip the "62" country code or the leading "0" before the lookup
        String stdMsisdn;
        // Only one prefix is removed: "62811" becomes "811", "0811" becomes "811", "811" is passed
        // through unchanged, and a null msisdn throws here.
        if (msisdn.startsWith("62")) {
            stdMsisdn = msisdn.substring(2);
        } else if (msisdn.startsWith("0")) {
            stdMsisdn = msisdn.substring(1);
        } else {
            stdMsisdn = msisdn;
        }

        LOGGER.info("retrieveMkiosEndpointByMsisdn, stdMsisdn: {}", stdMsisdn);

        return rbtMkiosEndpointMapping.getEndpointByMsisdn(stdMsisdn);
    }
}
