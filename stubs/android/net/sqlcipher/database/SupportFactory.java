// Stand-in for net.sqlcipher.database.SupportFactory (net.zetetic:android-database-sqlcipher).
// SQLCipher is not served by the package registries here and its cipher is a native library built
// for Android only, which a JVM cannot load. This factory keeps the passphrase but opens the
// database through the platform SQLite (androidx FrameworkSQLiteOpenHelperFactory), so the
// file is NOT encrypted in this build.
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {

    private final byte[] passphrase;

    public SupportFactory(byte[] passphrase) {
        this.passphrase = passphrase;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }
}
