/*
 * Shares one SQLiteDatabase through a lazily created singleton, whose helper is set once by
 * getInstance or initialize; each openDatabase call should be paired with a closeDatabase call.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    public static DatabaseManager instance;
    public static SQLiteOpenHelper openHelper;
    public SQLiteDatabase database;
    /**
     * Number of callers currently holding the database.
     */
    public AtomicInteger openCount = new AtomicInteger();
    public AtomicInteger releaseCount = new AtomicInteger();

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new DatabaseManager();
            openHelper = DatabaseOpenHelper.getInstance(context);
        }
    }

    // Reference-counted: the database is opened by the first caller only.
    public synchronized SQLiteDatabase openDatabase() {
        // Only the move from 0 to 1 opens the connection, so three opens return one shared object.
        if (openCount.incrementAndGet() == 1) {
            database = openHelper.getWritableDatabase();
        }
        return database;
    }

    // Closes the database once the last caller has released it.
    public synchronized void closeDatabase() {
        // After two opens, the first close leaves 1 and the second reaches 0 and closes.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
        if (releaseCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
