/*
 * Provides the app's single Room database over an SQLCipher-encrypted file; getInstance builds it
 * once and it hands out the four DAOs that the generated subclass implements.
 */
package com.my.tv.startfmmobile.database;

import ae.admedia.qurankareem.R;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

public abstract class AppDatabase extends RoomDatabase {
    public abstract UrlDao urlDao();

    private static AppDatabase instance;

    public abstract PrayerDao prayerDao();

    public abstract PdfDao pdfDao();

    public abstract PdfBookmarkDao pdfBookmarkDao();

    /**
     * The key factory is rebuilt on every call, but only the first call, made while instance is
     * null, passes it to the builder; every later call returns the stored instance.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        char[] password = "DATABASE_PASSPHRASE".toCharArray();
        byte[] passphrase = SQLiteDatabase.getBytes(password);
        SupportFactory factory = new SupportFactory(passphrase);
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            String databaseName = context.getString(R.string.app_name);
            RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(applicationContext, AppDatabase.class, databaseName + ".db");
            builder.openHelperFactory(factory);
            // If the schema version changes and no migration is given, the tables are dropped and
            // recreated, so their stored rows are lost, instead of the open failing.
            builder.fallbackToDestructiveMigration();
            builder.allowMainThreadQueries();
            instance = builder.build();
        }

        return instance;
    }
}
