/*
 * Builds Properties objects of security settings for a partner and API pair from two different
 * table sets, using one named-parameter JDBC template created from the DataSource.
 * retrieveApiProperties reads local_security_config, joined to local_api_consumer so only active
 * consumers count; retrievePartnerApiProperties reads PARTNER_SECURITY_CONFIG, joined to
 * PARTNER_API without any active filter. Both turn each result row's key and value columns into
 * one Properties entry.
 */
package com.evnotec.tsel.recharge.persistence.common.dao.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.LocalSecurityConfigDao;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class LocalSecurityConfigDaoImpl implements LocalSecurityConfigDao {

	private final NamedParameterJdbcTemplate jdbcTemplate;

	public LocalSecurityConfigDaoImpl(DataSource dataSource) {
		this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}
	@Override
	public Properties retrieveApiProperties(String partnerId, String apiId) {
		MapSqlParameterSource parameterSource = new MapSqlParameterSource();
		parameterSource.addValue("partnerId", partnerId, Types.VARCHAR);
		parameterSource.addValue("apiId", apiId, Types.VARCHAR);
		// The join with lac.active = 1 means an inactive or missing consumer row yields no
		// settings at all, so the caller gets an empty Properties rather than an error.
		String sql = "select lsc.key, lsc.val from local_security_config lsc "
				+ "inner join local_api_consumer lac on lsc.api_id = lac.api_id and "
				+ "lsc.partner_id = lac.partner_id "
				+ "where lsc.api_id = :apiId and lsc.partner_id = :partnerId and lac.active = 1";

		List<Map<String,Object>> res = this.jdbcTemplate.queryForList(sql, parameterSource);
		Properties result = new Properties();
		for(Map<String,Object> mo: res){
			// Properties is a Hashtable, so a null key or value in a row throws
			// NullPointerException; a repeated key keeps the value of the last row read.
			result.put(mo.get("key"),mo.get("val"));
		}
		
		return result;
	}
	@Override
	public Properties retrievePartnerApiProperties(String partnerId, String apiId){
		// Unlike the local query, no active flag is checked here, so settings are returned
		// whenever a PARTNER_API row joins.
		String sql = "SELECT PSC.KEY, PSC.VAL FROM PARTNER_SECURITY_CONFIG PSC INNER JOIN PARTNER_API PA ON PSC.API_ID = PA.API_ID " + 
		"AND PSC.PARTNER_ID = PA.PARTNER_ID "
				+ "WHERE PSC.API_ID = :API_ID AND PSC.PARTNER_ID = :PARTNER_ID";
		MapSqlParameterSource parameterSource = new MapSqlParameterSource();
		parameterSource.addValue("PARTNER_ID", partnerId, Types.VARCHAR);
		parameterSource.addValue("API_ID", apiId, Types.VARCHAR);
		List<Map<String,Object>> res = this.jdbcTemplate.queryForList(sql, parameterSource);
		Properties result = new Properties();
		for(Map<String,Object> mo: res){
			// Same row-to-entry rule as the local query: the last duplicate key wins and a null
			// value throws.
			result.put(mo.get("KEY"),mo.get("VAL"));
		}
		return result;
	}
}
