/*
 * Reads and writes the BLACKLIST table and reads blacklist rules from STATUS_CODE_REF, all through
 * one named-parameter JDBC template created from the DataSource. checkBlacklist counts active
 * entries for a number, saveBlackListNumber reactivates or creates an entry, and
 * getCachedErrorConfig returns every status code marked for blacklisting as ErrorCodeConfig beans.
 * The write path is update-then-insert, so callers need no prior check of whether the number
 * exists.
 */
package com.evnotec.tsel.recharge.persistence.common.dao.impl;

import com.evnotec.tsel.recharge.persistence.common.dao.BlacklistDao;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ErrorCodeConfig;

import java.sql.Types;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class BlackListDaoImpl implements BlacklistDao {
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	public BlackListDaoImpl(DataSource dataSource) {
		namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

	@Override
	public Integer checkBlacklist(final String phoneNumber) {
		MapSqlParameterSource param = new MapSqlParameterSource();
		param.addValue("PHONE_NUMBER", phoneNumber, Types.VARCHAR);
		String sql = "SELECT COUNT(*) FROM BLACKLIST "
				+ "WHERE PHONE_NUMBER = :PHONE_NUMBER AND STATUS = 1";
		// Only rows with STATUS 1 count, so a number with only inactive rows gives 0; more than
		// one active row gives a count above 1.
		return namedParameterJdbcTemplate.queryForInt(sql, param);
	}
	@Override
	public void saveBlackListNumber(final String phoneNumber, final String owner, Date stamp, final String status) {
		MapSqlParameterSource mapSqlParameterSource = new MapSqlParameterSource();
		mapSqlParameterSource.addValue("PHONE_NUMBER", phoneNumber, Types.VARCHAR);
		mapSqlParameterSource.addValue("OWNER", owner, Types.VARCHAR);
		mapSqlParameterSource.addValue("STAMP", stamp, Types.TIMESTAMP);
		mapSqlParameterSource.addValue("STATUS", status, Types.VARCHAR);
		// The update hard-codes STATUS to '1' and ignores the owner and status arguments, so an
		// existing number, e.g. one at status 0, becomes active with a fresh STAMP while its OWNER
		// is left unchanged.
		int rowAffected = namedParameterJdbcTemplate.update("UPDATE BLACKLIST SET STATUS = '1', STAMP = :STAMP WHERE PHONE_NUMBER = :PHONE_NUMBER", mapSqlParameterSource);
		// Zero rows updated means the number has no row yet, so it is inserted with the caller's
		// owner and status instead.
		if (rowAffected == 0){
			namedParameterJdbcTemplate.update(
					"INSERT INTO BLACKLIST ( PHONE_NUMBER, OWNER, STAMP, STATUS ) "
							+ "values ( :PHONE_NUMBER, :OWNER, :STAMP, :STATUS )",
							mapSqlParameterSource);
		}
	}
	@Override
	public List<ErrorCodeConfig> getCachedErrorConfig(){
		String query = "SELECT STATUS_CODE statusCode, OWNER owner, RETRY_ATTEMPT retryAttempt, "
				+ "BLACKLIST_OWNER blacklistOwner FROM STATUS_CODE_REF WHERE ISBLACKLIST = '1'";
		// Column aliases match ErrorCodeConfig property names so BeanPropertyRowMapper can fill
		// each bean by setter; no matching rows yields an empty list.
		return this.namedParameterJdbcTemplate.query(query, new MapSqlParameterSource(), new BeanPropertyRowMapper<>(ErrorCodeConfig.class));
	}
}
