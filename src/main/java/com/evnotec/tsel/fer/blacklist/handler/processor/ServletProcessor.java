/*
 * Turns each servlet operation into calls on the two persistence services and reports the outcome
 * as a status string.
 */
package com.evnotec.tsel.fer.blacklist.handler.processor;

import com.evnotec.tsel.recharge.persistence.common.service.BlacklistHandlerService;
import com.evnotec.tsel.recharge.persistence.common.service.BlacklistService;

public class ServletProcessor {
	private BlacklistHandlerService service;
	private BlacklistService blacklistService;
	
	public ServletProcessor(BlacklistHandlerService service, BlacklistService blacklistService) {
		this.service = service;
		this.blacklistService = blacklistService;
	}
	
	public String handleRefreshCachedErrorCode() {
		String response = "SUCCESS";
		
		// Only this handler catches failures, mapping any exception from the error-config refresh
		// to "FAILED".
		try {
			service.refreshCachedErrorConfig();
		}
		catch(Exception e) {
			response = "FAILED";
		}
		
		return response;
	}
	
	public String handleRemoveExpiredBlacklist() {
		service.removeExpiredTemporaryBlacklist();
		return "SUCCESS";
	}
	
	public String handleUnregisteredOperation() {
		return "Unregistered Operation";
	}
	
	public String handleRefreshCachedBlacklist(String[] data) {
		// index 0 holds the operation name, the rest are numbers
		for(int i=1;i<data.length;i++) {
			blacklistService.deleteCachedBlacklistNumber(data[i]);
		}
		return "SUCCESS";
	}
	
	public String handleRefreshAllCachedBlacklist() {
		blacklistService.deleteAllCachedBlacklistNumber();
		return "SUCCESS";
	}
}
