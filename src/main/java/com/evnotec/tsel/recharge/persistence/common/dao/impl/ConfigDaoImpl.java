/*
 * Reads single values from the CONFIGURATION table by config code through a named-parameter JDBC
 * template built from the DataSource. getConfig binds the code, runs a one-column query, and hands
 * the row to a shared row mapper that wraps the VALUE column in an SmsConfig. Because
 * queryForObject is used, exactly one matching row is expected per code.
 */
package com.evnotec.tsel.recharge.persistence.common.dao.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.ConfigDao;
import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class ConfigDaoImpl implements ConfigDao {
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	public ConfigDaoImpl(DataSource dataSource) {
		namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}
	
	/**
	 * Stateless and built once per instance, so the same mapper serves every query; it copies only
	 * VALUE into the SmsConfig.
	 */
	private final RowMapper<SmsConfig> SMS_CONFIG_ROWMAPPER = 
			new RowMapper<SmsConfig>() {
				@Override
				public SmsConfig mapRow(ResultSet rs, int rowNum) throws SQLException {
					SmsConfig smsConfig = new SmsConfig();
					smsConfig.setValue(rs.getString("VALUE"));
					return smsConfig;
				} 
			};
	@Override
	public SmsConfig getConfig(String configCode){
		MapSqlParameterSource mapSqlParameterSource = new MapSqlParameterSource();
		mapSqlParameterSource.addValue("CONFIG_CODE", configCode, Types.VARCHAR);
		// queryForObject throws EmptyResultDataAccessException when the code is missing and
		// IncorrectResultSizeDataAccessException when it matches more than one row, instead of
		// returning null.
		return namedParameterJdbcTemplate.queryForObject("SELECT VALUE FROM CONFIGURATION "
				+ "WHERE CONFIG_CODE = :CONFIG_CODE", 
				mapSqlParameterSource, 
				SMS_CONFIG_ROWMAPPER);
	}
}
