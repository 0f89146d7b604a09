/*
 * Creates and upgrades the local SQLite schema through ORMLite's open helper. onCreate builds one
 * table per model class, and onUpgrade drops those same tables and then calls onCreate to rebuild
 * them. Any model class added to one method must be added to the other as well.
 */
package co.quaretro.nearbox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.model.Place;
import co.quaretro.nearbox.model.Profile;
import co.quaretro.nearbox.model.User;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper of the local database holding users, profiles, places and messages. A new schema
 * version drops the tables and creates them again, so cached rows are lost on upgrade.
 */
public class SynchDBSqliteOpenHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "nearbox.db";
	/**
	 * Raising this number makes the platform call onUpgrade on existing installs, for example
	 * going from 1 to 2, which rebuilds every table.
	 */
	private static final int DATABASE_VERSION = 1;

	public SynchDBSqliteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, Profile.class);
			TableUtils.createTable(connectionSource, Place.class);
			TableUtils.createTable(connectionSource, Message.class);
		} catch (SQLException e) {
			// Rethrown unchecked because the onCreate signature cannot declare SQLException.
			throw new RuntimeException("Could not create the database tables", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			// The true argument ignores errors, so a table that does not exist yet does not stop
			// the upgrade.
			TableUtils.dropTable(connectionSource, User.class, true);
			TableUtils.dropTable(connectionSource, Profile.class, true);
			TableUtils.dropTable(connectionSource, Place.class, true);
			TableUtils.dropTable(connectionSource, Message.class, true);
		} catch (SQLException e) {
			throw new RuntimeException("Could not drop the database tables", e);
		}
		// Reached only after all four drops have run; an exception thrown above skips the rebuild.
		onCreate(database, connectionSource);
	}
}
