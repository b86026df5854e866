/*
 * Declares mapping a code to a StatusCodeRef, with separate recharge and deduct lookups.
 */
package com.evnotec.tsel.recharge.persistence.common.service;

import com.evnotec.tsel.recharge.rbt.mkios.domain.StatusCodeRef;

public interface StatusCodeService {

    StatusCodeRef getStatusCodeRef(String vendorStatusCode);
    StatusCodeRef getStatusCodeRefDeduct(String responseCode);
}
