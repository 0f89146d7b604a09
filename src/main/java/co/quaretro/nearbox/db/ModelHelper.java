/*
 * Hands out typed ORMLite DAOs keyed by Long from the app's SQLite helper, and wipes the main
 * model tables.
 */
package co.quaretro.nearbox.db;

import android.content.Context;

import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.model.Place;
import co.quaretro.nearbox.model.Profile;
import co.quaretro.nearbox.model.User;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ModelHelper {
	
	@SuppressWarnings("unchecked")
	public static <T> Dao<T, Long> getDao(Context context, Class<T> clazz) throws SQLException{
		SynchDBSqliteOpenHelper helper = OpenHelperManager.getHelper(context, SynchDBSqliteOpenHelper.class);
		// The unchecked cast assumes each model class uses a Long id.
		return (Dao<T, Long>) helper.getDao(clazz);
	}
	
	public static void clearDatabase(Context context){
		try {
			// Each table is emptied by querying every row and deleting that list. An SQLException
			// stops at the failing table: earlier tables stay cleared, later ones are untouched,
			// and the error is only printed.
			ModelHelper.getDao(context, Place.class).delete(ModelHelper.getDao(context, Place.class).queryForAll());
			ModelHelper.getDao(context, Profile.class).delete(ModelHelper.getDao(context, Profile.class).queryForAll());
			ModelHelper.getDao(context, User.class).delete(ModelHelper.getDao(context, User.class).queryForAll());
			ModelHelper.getDao(context, Message.class).delete(ModelHelper.getDao(context, Message.class).queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
