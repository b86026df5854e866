/*
 * Counts retries per subscriber, error code and owner in a static map created on the first add,
 * with retry limits read from the cached error-code configs. Adding an existing key either raises
 * its retry count and refreshes its timestamp or, once the configured limit is reached, refuses
 * it; a sweep drops entries whose last retry is a day old.
 */
package com.evnotec.tsel.recharge.persistence.common.util;

import com.evnotec.tsel.recharge.rbt.mkios.domain.ErrorCodeConfig;
import com.evnotec.tsel.recharge.rbt.mkios.domain.TemporaryBlacklisted;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CachedTemporaryBlacklist {
	
	private static Map<String , TemporaryBlacklisted> temporaryBlacklistedMap;
	
	// An entry expires one day after its last retry.
	private static final long EXPIRY_MILLIS = 24L * 3600 * 1000;
	
	public static boolean addTemporaryBlacklisted(String msisdn, String errorCode, String owner){
		
		boolean value = true;
		
		if(temporaryBlacklistedMap == null){
			temporaryBlacklistedMap = new HashMap<String ,TemporaryBlacklisted>();
		}
		
		String key = msisdn + "." + errorCode + "." + owner;
		
		// With a limit of 2, the first add stores count 0, the next two raise it to 1 and 2, and
		// the fourth returns false without changing the entry.
		if(checkTemporaryBlacklistedExistence(key)){
			TemporaryBlacklisted data = temporaryBlacklistedMap.get(key);
			ErrorCodeConfig config = CachedErrorCodeConfig.getErrorCodeConfig(errorCode, owner);
			// A refused add leaves the last retry date untouched, so the entry still expires one
			// day after the last accepted retry.
			if(data.getTotalRetry() >= config.getRetryAttempt()){
				value = false;
			}else{
				data.setTotalRetry(data.getTotalRetry() + 1);
				data.setLastRetryDate(new Date());
				temporaryBlacklistedMap.put(key, data);
			}
		}else{
			TemporaryBlacklisted data = new TemporaryBlacklisted();
			data.setMsisdn(msisdn);
			data.setErrorCode(errorCode);
			data.setTotalRetry(0);
			data.setLastRetryDate(new Date());
			temporaryBlacklistedMap.put(key, data);
		}
		
		return value;
	}
	
	public static void removeTemporaryBlacklisted(String msisdn, String errorCode, String owner){
		if(temporaryBlacklistedMap != null){
			String key = msisdn + "." + errorCode + "." + owner;
			temporaryBlacklistedMap.remove(key);
		}
	}
	
	public static void removeAllExpiredBlacklist(){
		if(temporaryBlacklistedMap != null){
			Iterator<Map.Entry<String, TemporaryBlacklisted>> iterator = temporaryBlacklistedMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, TemporaryBlacklisted> entry = iterator.next();
				TemporaryBlacklisted data = entry.getValue();
				Date expiryDate = new Date(System.currentTimeMillis() - EXPIRY_MILLIS);
				// Equality counts as expired, so an entry exactly one day old is removed; the
				// cutoff is recomputed for each entry from the current time.
				if(data.getLastRetryDate().compareTo(expiryDate) <= 0){
					iterator.remove();
				}
			}
		}
	}
	
	public static TemporaryBlacklisted getTemporaryBlacklisted(String msisdn, String errorCode, String owner){
		String key = msisdn + "." + errorCode + "." + owner;
		return temporaryBlacklistedMap == null ? null : temporaryBlacklistedMap.get(key);
	}
	
	public static Map<String ,TemporaryBlacklisted> getTemporaryBlacklistedMap(){
		return temporaryBlacklistedMap;
	}
	
	private static boolean checkTemporaryBlacklistedExistence(String key){
		boolean value = false;
		TemporaryBlacklisted data = temporaryBlacklistedMap.get(key);
		
		if(data != null){
			value = true;
		}
		
		return value;
	}
}
