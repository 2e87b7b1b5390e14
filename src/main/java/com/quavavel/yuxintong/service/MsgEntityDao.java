/*
 * Gets ORMLite's Dao for MsgEntity from the given helper; any SQLException from getDao passes to
 * the caller.
 */
package com.quavavel.yuxintong.service;

import com.j256.ormlite.dao.Dao;
import com.quavavel.yuxintong.db.OrmliteDbHelper;
import com.quavavel.yuxintong.entity.MsgEntity;

import java.sql.SQLException;

/**
 * MsgEntity 的 Dao
 */
public class MsgEntityDao {

	public static Dao<MsgEntity, Integer> getInstance(OrmliteDbHelper helper)
			throws SQLException {
		return helper.getDao(MsgEntity.class);
	}
}
