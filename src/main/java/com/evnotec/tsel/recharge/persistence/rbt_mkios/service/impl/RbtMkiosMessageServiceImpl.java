/*
 * Stores messages by passing each one directly to the RbtMkiosMessageDao supplied at construction,
 * with no validation or transformation in between.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.service.impl;

import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.RbtMkiosMessageDao;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.service.RbtMkiosMessageService;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosMessage;

public class RbtMkiosMessageServiceImpl implements RbtMkiosMessageService {

    private final RbtMkiosMessageDao rbtMkiosMessageDao;

    public RbtMkiosMessageServiceImpl(RbtMkiosMessageDao rbtMkiosMessageDao) {
        this.rbtMkiosMessageDao = rbtMkiosMessageDao;
    }

    @Override
    public void save(RbtMkiosMessage rbtMkiosMessage) {
        // A null DAO given to the constructor only fails here, on the first save.
        rbtMkiosMessageDao.persist(rbtMkiosMessage);
    }

}
