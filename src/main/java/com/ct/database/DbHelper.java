/*
 * Wraps an ORMLite helper so callers can create, update, delete and query entity rows without
 * handling SQLException. Each call looks up the DAO for the entity's runtime class. Every failure
 * is logged and turned into a sentinel: -1 for writes and an empty list for queries. Both equality
 * queries run through one map-based method, which exists() also reuses.
 */
package com.ct.database;

import android.content.Context;

import com.ct.exception.Logger;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作类，通过SQLiteHelperOrm读写各实体的表
 */
public class DbHelper<T> {
	/**
	 * Created from the context in the constructor; every DAO lookup and table clear goes through
	 * this one helper.
	 */
	private SQLiteHelperOrm mDbHelper;

	public DbHelper(Context context) {
		mDbHelper = new SQLiteHelperOrm(context);
	}

	@SuppressWarnings("unchecked")
	private Dao<T, Long> getDao(Class<?> clazz) throws SQLException {
		// Returns the helper's DAO for the class, typed with a Long id.
		return (Dao<T, Long>) mDbHelper.getDao(clazz);
	}

	/** 是否存在各字段等于给定值的记录 */
	public boolean exists(T po, Map<String, Object> where) {
		// Uses the runtime class of po, so po must be non-null; the result is true when at least
		// one row matches every entry in where.
		return queryForEq((Class<T>) po.getClass(), where).size() > 0;
	}

	public int create(T po) {
		try {
			// ORMLite's create returns the number of rows inserted.
			return getDao(po.getClass()).create(po);
		} catch (SQLException e) {
			Logger.e(e);
		}
		// -1 marks a database error, which callers can tell apart from the 0 a DAO returns when no
		// row is affected.
		return -1;
	}

	public int update(T po) {
		try {
			return getDao(po.getClass()).update(po);
		} catch (SQLException e) {
			Logger.e(e);
		}
		return -1;
	}

	public int remove(T po) {
		try {
			return getDao(po.getClass()).delete(po);
		} catch (SQLException e) {
			Logger.e(e);
		}
		return -1;
	}

	public List<T> queryForAll(Class<T> clazz) {
		try {
			// Copied into a new ArrayList so the caller owns a mutable list; on error an empty
			// list comes back, the same as for an empty table.
			return new ArrayList<T>(getDao(clazz).queryForAll());
		} catch (SQLException e) {
			Logger.e(e);
		}
		return new ArrayList<T>();
	}

	public List<T> queryForEq(Class<T> clazz, String fieldName, Object value) {
		// Wraps the single pair in a one-entry map, e.g. ("id", 5) becomes {id=5}.
		return queryForEq(clazz, Collections.singletonMap(fieldName, value));
	}

	/** 查询各字段等于给定值的记录，值作为SQL参数传入 */
	public List<T> queryForEq(Class<T> clazz, Map<String, Object> where) {
		try {
			// queryForFieldValuesArgs binds the values as SQL arguments and requires all the
			// conditions to match.
			return new ArrayList<T>(getDao(clazz).queryForFieldValuesArgs(where));
		} catch (SQLException e) {
			Logger.e(e);
		}
		return new ArrayList<T>();
	}

	/** 清空一个表，type见SQLiteHelperOrm.clearTable */
	public void removeAllTable(int type) {
		// Passes the helper's own connection source.
		mDbHelper.clearTable(mDbHelper.getConnectionSource(), type);
	}
}
