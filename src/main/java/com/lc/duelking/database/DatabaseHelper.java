package com.lc.duelking.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lc.duelking.database.entity.Card;
import com.lc.duelking.database.entity.CardGroup;
import com.lc.duelking.database.entity.CardInCardGroup;
import com.lc.duelking.database.entity.Mail;
import com.lc.duelking.database.entity.NewCard;
import com.lc.duelking.database.entity.User;
import com.lc.duelking.log.GLog;

import java.sql.SQLException;

/**
 * Database helper class used to manage the creation and upgrading of your database. This class also usually provides
 * the DAOs used by the other classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 9;
	// name of the database file
	private static final String DATABASE_NAME = "duelking.db";

	private static final String tag = "DatabaseHelper_gameking";

	// cached DAO objects, one per table
	private Dao cardDao = null;
	private Dao cardGroupDao = null;
	private Dao cardInCardGroupDao = null;
	private Dao userDao = null;
	private Dao mailDao = null;
	private Dao newCardDao = null;

	private SQLiteDatabase db = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	private void onCreate() {
		// The tables are created with "if not exists", so running this on a database that already
		// holds them leaves them and their rows in place.
		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTableIfNotExists(connectionSource, Card.class);
			TableUtils
					.createTableIfNotExists(connectionSource, CardGroup.class);
			TableUtils.createTableIfNotExists(connectionSource,
					CardInCardGroup.class);
			TableUtils.createTableIfNotExists(connectionSource, User.class);
			TableUtils.createTableIfNotExists(connectionSource, Mail.class);
            TableUtils.createTableIfNotExists(connectionSource, NewCard.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			// A failed table creation is rethrown unchecked so that opening the database fails
			// instead of leaving a half-built schema.
			throw new RuntimeException(e);
		}
	}

	public void clearDB() {
		GLog.i(tag, 1, "清除数据库");

		try {
			TableUtils.clearTable(connectionSource, Card.class);
			TableUtils.clearTable(connectionSource, CardGroup.class);
			TableUtils.clearTable(connectionSource, User.class);
			TableUtils.clearTable(connectionSource, CardInCardGroup.class);
			TableUtils.clearTable(connectionSource, Mail.class);
            TableUtils.clearTable(connectionSource, NewCard.class);
		} catch (SQLException e) {
			// A failure is rethrown unchecked, as in onCreate, so that the caller is told.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Close the database connections and clear the cached card DAO.
	 */
	@Override
	public void close() {
		super.close();
		// Only the card DAO is dropped here, and the other cached DAOs are still returned after
		// close.
		cardDao = null;
	}

	public void resetLocalData() {
	}

	/**
	 * Returns the Database Access Object (DAO) for our Card class. It will
	 * create it or just give the cached value.
	 */
	public Dao getCardDao() {
		// On a failed lookup the field stays null, so this returns null and the next call tries
		// again. The other DAO getters follow the same rule.
		if (cardDao == null) {
			try {
				cardDao = getDao(Card.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cardDao;
	}

	public Dao getCardGroupDao() {
		if (cardGroupDao == null) {
			try {
				cardGroupDao = getDao(CardGroup.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cardGroupDao;
	}

	public Dao getCardInCardGroupDao() {
		if (cardInCardGroupDao == null) {
			try {
				cardInCardGroupDao = getDao(CardInCardGroup.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cardInCardGroupDao;
	}

	public Dao getMailDao() {
		if (mailDao == null) {
			try {
				mailDao = getDao(Mail.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mailDao;
	}

    public Dao getNewCardDao(){
        if (newCardDao == null){
            try {
				newCardDao = getDao(NewCard.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return newCardDao;
    }
	
	public SQLiteDatabase getSQLiteDatabase() {
		// Set in onCreate, or opened here when the database file already existed.
		if (db == null) {
			db = getWritableDatabase();
		}
		return db;
	}

	public Dao getUserDao() {
		if (userDao == null) {
			try {
				userDao = getDao(User.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return userDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// The handle is kept before the tables are created so that getSQLiteDatabase can return it
		// afterwards.
		this.db = db;
		onCreate();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {

		GLog.i(tag, 1, "DatabasseHelper onUpgrade oldVersion = "
				+ oldVersion + " newVersion = " + newVersion);

		// An upgrade drops the tables and creates them again from the entities, so that a schema
		// change in any entity reaches them; their rows are not kept.
		if (oldVersion < newVersion) {
			try {
				TableUtils.dropTable(connectionSource, Card.class, true);
				TableUtils.dropTable(connectionSource, CardGroup.class, true);
				TableUtils.dropTable(connectionSource, User.class, true);
				TableUtils.dropTable(connectionSource, CardInCardGroup.class, true);
				TableUtils.dropTable(connectionSource, Mail.class, true);
				TableUtils.dropTable(connectionSource, NewCard.class, true);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			onCreate();
		}

	}
}
