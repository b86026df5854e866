package com.evnotec.tsel.recharge.adapter.mkios.recharge.model;

import com.evnotec.tsel.recharge.rbt.mkios.domain.MkiosResultCodeEnum;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * resultCode is MKIOS's status code; evcTrxId is its id for a successful recharge.
 */
@Getter
@ToString
@AllArgsConstructor
public class MkiosRechargeResponse implements Serializable {

    private static final long serialVersionUID = 1190651566617934069L;

    private final String resultCode;
    private final String evcTrxId;

    public boolean isOk() {
        return MkiosResultCodeEnum.RECHARGE_SUCCESS.getValue().toString().equals(resultCode);
    }
}
