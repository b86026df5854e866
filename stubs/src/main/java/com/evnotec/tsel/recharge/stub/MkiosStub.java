/*
 * Stand-in for MKIOS, the dealers' stock system, reached at the endpoint that mkios_site gives
 * (bound as a Camel bean). Dealers with PIN and stock come from stubs/mkios-dealers.properties;
 * result codes are those that STATUS_CODE_REF lists.
 */
package com.evnotec.tsel.recharge.stub;

import com.evnotec.tsel.recharge.adapter.mkios.recharge.model.MkiosRechargeRequest;
import com.evnotec.tsel.recharge.adapter.mkios.recharge.model.MkiosRechargeResponse;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.EncryptDealerPin;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MkiosStub {

    private static final Logger LOGGER = LoggerFactory.getLogger(MkiosStub.class);
    private static final String SUCCESS = "0";
    private static final String INVALID_PIN = "3";
    private static final String INSUFFICIENT_STOCK = "7";
    private static final String UNKNOWN_DEALER = "14";
    private static final String UNKNOWN_TRANSACTION = "20";

    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, Integer> stocks = new HashMap<>();
    private final Map<String, MkiosRechargeRequest> charges = new HashMap<>();
    private final EncryptDealerPin encryptDealerPin;
    private long sequence;

    public MkiosStub(Properties dealers, EncryptDealerPin encryptDealerPin) {
        this.encryptDealerPin = encryptDealerPin;
        for (String dealer : dealers.stringPropertyNames()) {
            String[] pinAndStock = dealers.getProperty(dealer).split(",");
            pins.put(dealer, pinAndStock[0]);
            stocks.put(dealer, Integer.valueOf(pinAndStock[1]));
        }
    }

    public synchronized MkiosRechargeResponse recharge(MkiosRechargeRequest request) {
        String dealer = request.getDealerNumber();
        String resultCode;
        if (!pins.containsKey(dealer)) {
            resultCode = UNKNOWN_DEALER;
        } else if (!encryptDealerPin.encrypt(pins.get(dealer)).equals(request.getDealerPin())) {
            resultCode = INVALID_PIN;
        } else if (stocks.get(dealer) < Integer.parseInt(request.getDenom())) {
            resultCode = INSUFFICIENT_STOCK;
        } else {
            stocks.put(dealer, stocks.get(dealer) - Integer.parseInt(request.getDenom()));
            String evcTrxId = "EVC" + (++sequence);
            charges.put(evcTrxId, request);
            LOGGER.info("MKIOS {} took {} from dealer {} for {}; stock now {}", evcTrxId, request.getDenom(), dealer,
                    request.getTrxId(), stocks.get(dealer));
            return new MkiosRechargeResponse(SUCCESS, evcTrxId);
        }
        LOGGER.info("MKIOS refused {} for dealer {}: result {}", request.getTrxId(), dealer, resultCode);
        return new MkiosRechargeResponse(resultCode, null);
    }

    public MkiosRechargeResponse deduct(MkiosRechargeRequest request) {
        return recharge(request);
    }

    public synchronized MkiosRechargeResponse rollback(MkiosRechargeRequest request) {
        MkiosRechargeRequest charge = request.getMkiosTrxId() == null ? null : charges.remove(request.getMkiosTrxId());
        if (charge == null) {
            LOGGER.info("MKIOS rollback of {} refused: result {}", request.getMkiosTrxId(), UNKNOWN_TRANSACTION);
            return new MkiosRechargeResponse(UNKNOWN_TRANSACTION, null);
        }
        String dealer = charge.getDealerNumber();
        stocks.put(dealer, stocks.get(dealer) + Integer.parseInt(charge.getDenom()));
        LOGGER.info("MKIOS rollback of {} gave {} back to dealer {}; stock now {}", request.getMkiosTrxId(),
                charge.getDenom(), dealer, stocks.get(dealer));
        return new MkiosRechargeResponse(SUCCESS, request.getMkiosTrxId());
    }
}
