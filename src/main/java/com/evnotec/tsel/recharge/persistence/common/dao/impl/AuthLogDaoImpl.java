/*
 * Writes audit rows to AUTH_LOG through a Spring named-parameter JDBC template built from the
 * injected DataSource. Each save call runs one INSERT with all five values bound by name with
 * explicit SQL types, so nulls are sent as typed nulls rather than failing type inference. The
 * template is created once in the constructor and shared by every call; there is no read path.
 */
package com.evnotec.tsel.recharge.persistence.common.dao.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.AuthLogDao;

import java.sql.Types;
import java.util.Date;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class AuthLogDaoImpl implements AuthLogDao {
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	public AuthLogDaoImpl(DataSource dataSource) {
		namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

	@Override
	public void save(final String id, final String ip, final Date stamp, final String request, final String reason) {
		MapSqlParameterSource mapSqlParameterSource = new MapSqlParameterSource();
		mapSqlParameterSource.addValue("ID", id, Types.VARCHAR);
		mapSqlParameterSource.addValue("IP", ip, Types.VARCHAR);
		// Bound as TIMESTAMP so the time of day is kept, not only the date.
		mapSqlParameterSource.addValue("STAMP", stamp, Types.TIMESTAMP);
		mapSqlParameterSource.addValue("REQUEST", request, Types.VARCHAR);
		mapSqlParameterSource.addValue("REASON", reason, Types.VARCHAR);
	
		namedParameterJdbcTemplate.update(
				"INSERT INTO AUTH_LOG ( ID, IP, STAMP, REQUEST, REASON ) " +
				"values ( :ID, :IP, :STAMP, :REQUEST, :REASON )",
				mapSqlParameterSource);
	}
}
