/*
 * Contract for sending one SMS gateway request and returning its response, with failures reported
 * as SmsSendServiceException or IOException.
 */
package com.evnotec.tsel.recharge.adapter.smsgw.smsSend;

import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.model.SmsGwSmsSendRequest;
import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.model.SmsGwSmsSendResponse;

import java.io.IOException;

public interface SmsSendServiceInvoker {

	SmsGwSmsSendResponse smsSend(SmsGwSmsSendRequest request)
			throws SmsSendServiceException, IOException;

}
