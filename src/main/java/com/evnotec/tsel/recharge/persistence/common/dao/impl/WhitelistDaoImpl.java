/*
 * Decides whether a caller IP is allowed for a partner and API by querying the whitelist table
 * together with local_api_consumer through a named-parameter JDBC template built from the
 * DataSource. A true result needs both an active whitelist entry for that IP and an active
 * consumer row for the same partner and API.
 */
package com.evnotec.tsel.recharge.persistence.common.dao.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.WhitelistDao;

import java.sql.Types;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class WhitelistDaoImpl implements WhitelistDao {
	private NamedParameterJdbcTemplate jdbcTemplate;

	public WhitelistDaoImpl(DataSource dataSource) {
		jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

	@Override
	public Boolean checkWhitelist(String partnerId, String apiId, String ip) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		param.addValue("apiId", apiId, Types.VARCHAR);
		param.addValue("partnerId", partnerId, Types.VARCHAR);
		param.addValue("ip", ip, Types.VARCHAR);

		// The two tables are joined only by sharing the same apiId and partnerId filters, so every
		// active whitelist match pairs with every active consumer row; duplicate rows are harmless
		// because only emptiness is tested.
		String sql = 
			"select w.ip " +
			" from " +
			" whitelist w, " +
			" local_api_consumer lac " +
			" where " +
			" w.api_id= :apiId and " +
			" w.partner_id= :partnerId and " +
			" w.active = 1 and " +
			" w.ip= :ip and " +
			" lac.api_id= :apiId and " +
			" lac.partner_id= :partnerId and " +
			" lac.active=1 ";

		// Any row means allowed; for example, an active IP entry whose consumer row has active 0
		// produces no rows and so returns false.
		return !jdbcTemplate.queryForList(sql, param).isEmpty();
	}
}
