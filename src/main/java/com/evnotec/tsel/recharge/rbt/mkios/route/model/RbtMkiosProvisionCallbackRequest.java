/*
 * Immutable, serializable carrier for a provisioning callback. Its five final fields are set once
 * in the constructor and read through Lombok-generated getters. toString masks the key and val
 * values, and isOk reports success only when status is zero.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route.model;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class RbtMkiosProvisionCallbackRequest implements Serializable {

    private static final long serialVersionUID = 2753820775748699306L;

    private final String transactionId;
    private final Integer status;
    private final String key;
    private final String val;
    private final String address;

    public RbtMkiosProvisionCallbackRequest(final String transactionId,
                                            final Integer status,
                                            final String key,
                                            final String val,
                                            final String address) {

        this.transactionId = transactionId;
        this.status = status;
        this.key = key;
        this.val = val;
        this.address = address;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RbtMkiosProvisionCallbackRequest{");
        sb.append("transactionId='").append(transactionId).append('\'');
        sb.append(", status=").append(status);
        // key and val are replaced with a fixed mask, so log output built from toString never
        // prints them.
        sb.append(", key='").append("*****").append('\'');
        sb.append(", val='").append("*****").append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public boolean isOk() {
        // Throws NullPointerException when status is null; only the Integer value 0 counts as OK,
        // so a status of 1 gives false.
        return status.equals(0);
    }
}
