package com.evnotec.tsel.recharge.adapter.eluon.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * Status 0 means the provisioning was accepted, or for a check, that it is done.
 */
@Getter
@ToString
@AllArgsConstructor
public class EluonProvisioningResponse implements Serializable {

    private static final long serialVersionUID = -2165493187950393021L;

    private final Integer status;

    public boolean isOk() {
        return status.equals(0);
    }
}
