/*
 * Implements the audit contract with a persist method whose body is empty, so each call returns at
 * once without effect.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.impl;

import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.RbtMkiosAuditDao;

public class RbtMkiosAuditDaoImpl implements RbtMkiosAuditDao {

    @Override
    public void persist(String trxId, String event, String actor, String tab, String field, String preVal, String postVal) {
    }

}
