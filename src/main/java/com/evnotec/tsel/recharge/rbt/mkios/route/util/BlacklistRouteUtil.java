/*
 * Adds a temporary blacklist entry after an MKIOS recharge response when the returned status code
 * is configured as a blacklisting code. Inputs come from three headers: the status code, the
 * MkiosRechargeRequest holding both phone numbers, and recharge_method. Method "1" targets the
 * dealer, while "2" lets the error-code config's owner choose. Any other method value does
 * nothing.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route.util;

import com.evnotec.tsel.recharge.adapter.mkios.recharge.model.MkiosRechargeRequest;
import com.evnotec.tsel.recharge.persistence.common.service.BlacklistHandlerService;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ErrorCodeConfig;

import org.apache.camel.Exchange;

public class BlacklistRouteUtil {

    private final static String DEALER_RECHARGE = "1";
    private final static String CUSTOMER_RECHARGE = "2";
    private final static String RECHARGE_METHOD = "recharge_method";
    private BlacklistHandlerService service;

    public BlacklistRouteUtil(BlacklistHandlerService service) {
        this.service = service;
    }

    public void handleMkiosRechargeResponse(Exchange exchange) {

        String numberOwner = "";
        final String mkiosStatusCode = exchange.getIn().getHeader("mkios_original_status", String.class);
        final MkiosRechargeRequest rechargeData = exchange.getIn().getHeader("mkios_recharge_request", MkiosRechargeRequest.class);
        final String rechargeMethod = exchange.getIn().getHeader(RECHARGE_METHOD, String.class);

        // A null recharge_method header throws NullPointerException here, before any blacklist
        // check runs.
        if (rechargeMethod.equals(CUSTOMER_RECHARGE)) {

            if (this.service.isBlacklistedErrorCode(mkiosStatusCode, "MKIOS")) {

                ErrorCodeConfig config = this.service.getErrorCodeConfig(mkiosStatusCode, "MKIOS");

                // If the config owner is neither C nor D, phoneNumber and numberOwner stay empty,
                // and addTemporaryBlacklist is still called with those empty strings.
                String phoneNumber = "";

                if (config.getBlacklistOwner().equalsIgnoreCase("C")) {
                    phoneNumber = rechargeData.getCustNumber();
                    numberOwner = "CUSTOMER_NUMBER";
                } else if (config.getBlacklistOwner().equalsIgnoreCase("D")) {
                    phoneNumber = rechargeData.getDealerNumber();
                    numberOwner = "DEALER_NUMBER";
                }

                this.service.addTemporaryBlacklist(phoneNumber, mkiosStatusCode, "MKIOS", numberOwner);
            }

        } else if (rechargeMethod.equals(DEALER_RECHARGE)) {

            numberOwner = "DEALER_NUMBER";
            String phoneNumber = "";

            // Dealer recharges skip the config lookup: a blacklisting code always targets the
            // dealer number, whatever owner the config names.
            if (this.service.isBlacklistedErrorCode(mkiosStatusCode, "MKIOS")) {
                phoneNumber = rechargeData.getDealerNumber();
                this.service.addTemporaryBlacklist(phoneNumber, mkiosStatusCode, "MKIOS", numberOwner);
            }
        }
    }

}
