// Stand-in for the LitePal ORM: opens the app's SQLite database that DataSupport models are stored in.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static SQLiteDatabase sDatabase;

    /** Called once by the Application before any model is used. */
    public static void initialize(Context context) {
        // The name is fixed here, while LitePal takes the database name and version from
        // litepal.xml.
        sDatabase = context.getApplicationContext().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }
}
