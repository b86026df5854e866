/*
 * Decorates another USSD push invoker with audit logging: each request is logged before it is
 * forwarded to the wrapped invoker, and either the response or the caught exception is logged
 * afterwards. Both collaborators come in through the constructor.
 */
package com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.audit;

import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.APP_ID;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_AUDIT;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_ERROR;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.SYSTEM_ID_USSD_REPLY;

import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.UssdPushServiceException;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.UssdPushServiceInvoker;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.model.UssdPushRequest;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.model.UssdPushResponse;
import com.evnotec.tsel.recharge.audit.MessagesService;

public class UssdPushServiceInvokerImpl implements UssdPushServiceInvoker {

	/**
	 * Wrapped invoker that actually sends the request; this class only adds log entries around its
	 * call.
	 */
	private final UssdPushServiceInvoker ussdPushServiceTarget;
	private final MessagesService messagesService;
	
	public UssdPushServiceInvokerImpl(UssdPushServiceInvoker ussdPushServiceTarget,
			MessagesService messagesService) {
		this.ussdPushServiceTarget = ussdPushServiceTarget;
		this.messagesService = messagesService;
	}
	
	@Override
	public UssdPushResponse sendUssdPushRequest(UssdPushRequest ussdPushRequest) throws UssdPushServiceException {
		
        // The UMB transaction ID groups all log entries for one push, while the message text
        // carries the separate request transaction ID.
        final String majorTrxId = ussdPushRequest.getUmbTrxId();
        
        // Logged before the call, so the request is recorded even when the wrapped invoker fails.
        messagesService.insertLogMessage(majorTrxId, 
        		APP_ID, 
        		SYSTEM_ID_USSD_REPLY, 
        		AUDIT_LEVEL_AUDIT, 
        		"Send Request for USSD Push with Transaction ID : " + ussdPushRequest.getTrxId(), 
                ussdPushRequest);
        
        UssdPushResponse ussdPushResponse = null;
        try {
            ussdPushResponse = ussdPushServiceTarget.sendUssdPushRequest(ussdPushRequest);
        } catch (UssdPushServiceException e) {
            // Records the exception at error level, then rethrows it unchanged; the response entry
            // below is skipped on this path.
            messagesService.insertLogMessage(majorTrxId, 
            		APP_ID, 
            		SYSTEM_ID_USSD_REPLY, 
            		AUDIT_LEVEL_ERROR, 
            		"Caught an Exception for USSD Push with Transaction ID : " + ussdPushRequest.getTrxId(), 
                    ussdPushRequest, e);
            
            throw e;
        }
        
        // Reached only on success; the logged response may be null if the wrapped invoker returned
        // null.
        messagesService.insertLogMessage(majorTrxId, 
        		APP_ID, 
        		SYSTEM_ID_USSD_REPLY, 
        		AUDIT_LEVEL_AUDIT, 
        		"Receive Response fro USSD Push with Transaction ID : " + ussdPushRequest.getTrxId(), 
                ussdPushResponse);
        
        return ussdPushResponse;
	}

}
