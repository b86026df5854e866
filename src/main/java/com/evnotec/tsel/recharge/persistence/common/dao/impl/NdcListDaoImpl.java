/*
 * Counts the NDC_LIST rows whose NDC equals the given value, using a named-parameter JDBC template
 * built once from the supplied DataSource, and returns that count.
 */
package com.evnotec.tsel.recharge.persistence.common.dao.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.NdcListDao;

import java.sql.Types;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class NdcListDaoImpl implements NdcListDao {
	/**
	 * Created in the constructor and reused by every call.
	 */
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	public NdcListDaoImpl(DataSource dataSource) {
		namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

	@Override
	public Integer checkCustomerNdc(final String customerNdc) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		param.addValue("NDC", customerNdc, Types.VARCHAR);
		// Duplicate NDC rows raise the count above 1; two rows for one NDC return 2.
		String sql = "SELECT COUNT(*) FROM NDC_LIST "
				+ "WHERE NDC = :NDC";
		// COUNT(*) always yields one row, so an unknown NDC gives 0 rather than an exception.
		return namedParameterJdbcTemplate.queryForInt(sql, param);
	}
}
