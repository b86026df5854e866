/*
 * Caches error-code configurations in a static map keyed by status code and owner joined with a
 * dot, replacing the whole map on each load. Lookups return null before the first load or for
 * unknown pairs, and a pair counts as blacklisted whenever a config exists for it.
 */
package com.evnotec.tsel.recharge.persistence.common.util;

import com.evnotec.tsel.recharge.rbt.mkios.domain.ErrorCodeConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedErrorCodeConfig{
	
	private static volatile Map<String ,ErrorCodeConfig> errorCodeConfigMap;
	
	public static void setErrorCodeConfigMap(List<ErrorCodeConfig> errorCodeConfigList){
		Map<String ,ErrorCodeConfig> map = new HashMap<String ,ErrorCodeConfig>();
		for (ErrorCodeConfig errorCodeConfig : errorCodeConfigList) {
			// Duplicate code and owner pairs in the list collide on this key, so the later entry
			// wins.
			String key = errorCodeConfig.getStatusCode() + "." + errorCodeConfig.getOwner();
		    map.put(key, errorCodeConfig);
		}
		errorCodeConfigMap = map;
	}
	
	public static ErrorCodeConfig getErrorCodeConfig(String errorCode, String owner){
		ErrorCodeConfig errorCodeConfig = null;
		if(errorCodeConfigMap != null){
			String key = errorCode + "." + owner;
			errorCodeConfig = errorCodeConfigMap.get(key);
		}
		
		return errorCodeConfig;
	}
	
	public static boolean isBlacklistedErrorCode(String errorCode, String owner){
		boolean value = false;
		if(getErrorCodeConfig(errorCode, owner) != null){
			value = true;
		}
		return value;
	}
	
	public static Map<String ,ErrorCodeConfig> getErrorCodeConfigMap(){
		return errorCodeConfigMap;
	}
}
