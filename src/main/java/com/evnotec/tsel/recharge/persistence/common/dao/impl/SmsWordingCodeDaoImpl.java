/*
 * Resolves SMS wording text for a status code and owner through a named-parameter JDBC template
 * built from the DataSource. The lookup is two-step inside one query: SMS_WORDING_CODE maps the
 * (status code, owner) pair to a config code, and CONFIGURATION supplies the text stored under
 * that code. A shared row mapper wraps the VALUE column in an SmsWordingCode.
 */
package com.evnotec.tsel.recharge.persistence.common.dao.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.SmsWordingCodeDao;
import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsWordingCode;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class SmsWordingCodeDaoImpl implements SmsWordingCodeDao {
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	public SmsWordingCodeDaoImpl(DataSource dataSource) {
		namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}
	/**
	 * Built once per instance and reused for every lookup; only VALUE is copied into the result.
	 */
	private final RowMapper<SmsWordingCode> SMS_WORDING_CODE_ROWMAPPER = 
			new RowMapper<SmsWordingCode>() {
				@Override
				public SmsWordingCode mapRow(ResultSet rs, int rowNum) throws SQLException {
					SmsWordingCode smsWordingCode = new SmsWordingCode();
					smsWordingCode.setValue(rs.getString("VALUE"));
					return smsWordingCode;
				} 
			};
	
	@Override
	public SmsWordingCode getWordingText(String statusCode, String owner){
		MapSqlParameterSource mapSqlParameterSource = new MapSqlParameterSource();
		mapSqlParameterSource.addValue("STATUS_CODE", statusCode, Types.VARCHAR);
		mapSqlParameterSource.addValue("OWNER", owner, Types.VARCHAR);
		// The join is on CONFIG_CODE, so a wording row whose code has no CONFIGURATION entry
		// matches nothing; zero rows or more than one row make queryForObject throw rather than
		// return null.
		return namedParameterJdbcTemplate.queryForObject("SELECT VALUE FROM CONFIGURATION C, "
				+ "SMS_WORDING_CODE SWC "
				+ "WHERE SWC.CONFIG_CODE = C.CONFIG_CODE "
				+ "AND SWC.OWNER = :OWNER AND SWC.STATUS_CODE = :STATUS_CODE", 
				mapSqlParameterSource, 
				SMS_WORDING_CODE_ROWMAPPER);
	}
}
