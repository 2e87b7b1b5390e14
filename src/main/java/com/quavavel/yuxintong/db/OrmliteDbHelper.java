/*
 * Opens the SQLite database that holds the msg table through ORMLite. It creates the table on
 * first open and rebuilds it when the version changes.
 */
package com.quavavel.yuxintong.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quavavel.yuxintong.entity.MsgEntity;

import java.sql.SQLException;

/**
 * 消息数据库，整个进程共用一个
 */
public class OrmliteDbHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "yuxintong.db";
	private static final int DATABASE_VERSION = 1;
	private static OrmliteDbHelper helper;

	private OrmliteDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The first caller's context decides the instance. The application context is kept so that the
	 * static field does not hold an activity.
	 */
	public static synchronized OrmliteDbHelper initHelper(Context context) {
		if (helper == null) {
			helper = new OrmliteDbHelper(context.getApplicationContext());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, MsgEntity.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// Passing true ignores errors if the table is absent. Dropping discards every stored
			// message and tick row before onCreate rebuilds an empty table.
			TableUtils.dropTable(connectionSource, MsgEntity.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}
}
