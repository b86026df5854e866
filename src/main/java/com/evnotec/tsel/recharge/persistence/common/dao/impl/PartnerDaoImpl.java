/*
 * Finds which partner owns a given identifying value for an API, reading local_security_config
 * joined to active local_api_consumer rows through a named-parameter JDBC template built from the
 * DataSource. The caller supplies the setting key and value to match, and the partner_id of the
 * single matching row comes back.
 */
package com.evnotec.tsel.recharge.persistence.common.dao.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.PartnerDao;

import java.sql.Types;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class PartnerDaoImpl implements PartnerDao {
	private final NamedParameterJdbcTemplate jdbcTemplate;

	public PartnerDaoImpl(DataSource dataSource) {
		this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

@Override
public String resolveConnectingPartner(String apiId, String identKey, String identVal){
	MapSqlParameterSource param = new MapSqlParameterSource();
	param.addValue("apiId", apiId, Types.VARCHAR);
	param.addValue("identKey", identKey, Types.VARCHAR);
	param.addValue("identVal", identVal, Types.VARCHAR);
	String sql = "select lac.partner_id from local_security_config lsc "
			+ "inner join local_api_consumer lac on lsc.api_id = lac.api_id and lsc.partner_id = lac.partner_id "
			+ "where lsc.api_id = :apiId and lsc.key = :identKey and lsc.val = :identVal and lac.active = 1";
	
	// queryForObject requires exactly one row: no active match throws
	// EmptyResultDataAccessException, and the same key/value held by two partners for this API
	// throws IncorrectResultSizeDataAccessException.
	return this.jdbcTemplate.queryForObject(sql, param, String.class);
}

}
