/*
 * Stand-in for T-Menu's USSD push: the target that UssdPushServiceInvokerImpl wraps. It logs each
 * push and the reference (trxIdTmenu) that the dealer's reply must carry.
 */
package com.evnotec.tsel.recharge.stub;

import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.UssdPushServiceInvoker;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.model.UssdPushRequest;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.model.UssdPushResponse;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TmenuUssdPushStub implements UssdPushServiceInvoker {

    private static final Logger LOGGER = LoggerFactory.getLogger(TmenuUssdPushStub.class);

    private final AtomicLong sequence = new AtomicLong();

    @Override
    public UssdPushResponse sendUssdPushRequest(UssdPushRequest request) {
        String id = "TM" + sequence.incrementAndGet();
        LOGGER.info("USSD push {} to {}: \"{}\"; reply with trxIdTmenu={}", id, request.getMsisdn(),
                request.getMessage(), request.getUmbTrxId());
        return new UssdPushResponse(id, "0");
    }
}
