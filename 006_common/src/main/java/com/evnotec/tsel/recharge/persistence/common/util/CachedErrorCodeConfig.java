package com.evnotec.tsel.recharge.persistence.common.util;

import com.evnotec.tsel.recharge.rbt.mkios.domain.ErrorCodeConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedErrorCodeConfig{
	
	private static Map<String ,ErrorCodeConfig> errorCodeConfigMap;
	
	public static void setErrorCodeConfigMap(List<ErrorCodeConfig> errorCodeConfigList){
		errorCodeConfigMap = new HashMap<String ,ErrorCodeConfig>();
		for (ErrorCodeConfig errorCodeConfig : errorCodeConfigList) {
			String key = errorCodeConfig.getStatusCode() + "." + errorCodeConfig.getOwner();
		    errorCodeConfigMap.put(key, errorCodeConfig);
		}
	}
	
	public static ErrorCodeConfig getErrorCodeConfig(String errorCode, String owner){
		ErrorCodeConfig errorCodeconfig = null;
		if(errorCodeConfigMap != null){
			String key = errorCode + "." + owner;
			errorCodeconfig = errorCodeConfigMap.get(key);
		}
		
		return errorCodeconfig;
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
