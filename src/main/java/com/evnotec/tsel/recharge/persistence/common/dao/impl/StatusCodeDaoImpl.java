/*
 * Reads per-status-code rules from STATUS_CODE_REF through a named-parameter JDBC template built
 * from the DataSource. getStatusCodeRef binds the status code and owner, selects the blacklist
 * owner and retry attempt, and a shared row mapper copies both into a StatusCodeRef. Exactly one
 * row per code and owner pair is expected.
 */
package com.evnotec.tsel.recharge.persistence.common.dao.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.StatusCodeDao;
import com.evnotec.tsel.recharge.rbt.mkios.domain.StatusCodeRef;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class StatusCodeDaoImpl implements StatusCodeDao {
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	public StatusCodeDaoImpl(DataSource dataSource) {
		namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}
	private final RowMapper<StatusCodeRef> STATUS_CODE_ROWMAPPER = 
			new RowMapper<StatusCodeRef>() {
				@Override
				public StatusCodeRef mapRow(ResultSet rs, int rowNum) throws SQLException {
					StatusCodeRef statusCodeRef = new StatusCodeRef();
					statusCodeRef.setBlacklistOwner(rs.getString("BLACKLIST_OWNER"));
					// getInt returns 0 when RETRY_ATTEMPT is SQL NULL, so a missing retry count
					// reads the same as an explicit 0.
					statusCodeRef.setRetryAttempt(rs.getInt("RETRY_ATTEMPT"));
					return statusCodeRef;
				} 
			};
	@Override
	public StatusCodeRef getStatusCodeRef(String statusCode, String statusOwner){
		MapSqlParameterSource mapSqlParameterSource = new MapSqlParameterSource();
		mapSqlParameterSource.addValue("STATUS_CODE", statusCode, Types.VARCHAR);
		mapSqlParameterSource.addValue("OWNER", statusOwner, Types.VARCHAR);
		
		// Both code and owner must match; an unknown pair throws EmptyResultDataAccessException
		// and a duplicated pair throws IncorrectResultSizeDataAccessException.
		return namedParameterJdbcTemplate.queryForObject("SELECT BLACKLIST_OWNER, RETRY_ATTEMPT "
				+ "FROM STATUS_CODE_REF "
				+ "WHERE STATUS_CODE = :STATUS_CODE AND OWNER = :OWNER", 
				mapSqlParameterSource, 
				STATUS_CODE_ROWMAPPER);
	}
	
}
