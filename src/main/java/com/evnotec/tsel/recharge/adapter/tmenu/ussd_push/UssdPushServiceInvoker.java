package com.evnotec.tsel.recharge.adapter.tmenu.ussd_push;

import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.model.UssdPushRequest;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.model.UssdPushResponse;

/**
 * Pushes a USSD menu to a subscriber through T-Menu.
 */
public interface UssdPushServiceInvoker {

    UssdPushResponse sendUssdPushRequest(UssdPushRequest ussdPushRequest) throws UssdPushServiceException;
}
