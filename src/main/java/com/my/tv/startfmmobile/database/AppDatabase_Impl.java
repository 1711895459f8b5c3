/*
 * Implements the abstract database for Room. The open helper creates, drops and validates the four
 * entity tables, and each DAO getter builds its implementation lazily the first time it is called.
 * createOpenHelper wraps a RoomOpenHelper delegate in the open-helper factory that the
 * configuration carries, so the SQLCipher factory set in AppDatabase is what opens the file.
 * onOpen stores the database in mDatabase and starts the invalidation tracker, which watches the
 * same four tables named in createInvalidationTracker. clearAllTables and every DAO share this one
 * instance and its transactions.
 */
package com.my.tv.startfmmobile.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * These fields are volatile so that the unsynchronized null check in each getter sees a DAO
     * only after it is fully built; all four fields follow this pattern.
     */
    private volatile UrlDao _urlDao;

    private volatile PrayerDao _prayerDao;

    private volatile PdfDao _pdfDao;

    private volatile PdfBookmarkDao _pdfBookmarkDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 4 is the schema version that the open helper compares with the file. The first
        // hash string passed after the delegate must equal the one that createAllTables writes
        // into room_master_table, or opening an existing file fails its identity check.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            // creates all tables
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Each uid or id key is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that binds
                // NULL there gets a new number that is never reused. IF NOT EXISTS makes a rerun
                // harmless.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UrlModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `response` TEXT, `last_updated_time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PrayerModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prayer_name` TEXT, `prayer_date` TEXT, `prayer_time` TEXT, `prayer_alarm_time` TEXT, `is_notification_on` INTEGER NOT NULL)");
                // PdfModel and PdfBookmarkModel have the same five columns; only the table name
                // differs.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PdfModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `name` TEXT, `url` TEXT, `currentlySelectedPage` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PdfBookmarkModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `name` TEXT, `url` TEXT, `currentlySelectedPage` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single row holding the identity hash,
                // however often the tables are created.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7f627c7aa678a8010747fb0602834f49\")");
            }

            // drops all tables
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the four entity tables are dropped. room_master_table stays, and its one
                // row is overwritten when createAllTables runs again.
                _db.execSQL("DROP TABLE IF EXISTS `UrlModel`");
                _db.execSQL("DROP TABLE IF EXISTS `PrayerModel`");
                _db.execSQL("DROP TABLE IF EXISTS `PdfModel`");
                _db.execSQL("DROP TABLE IF EXISTS `PdfBookmarkModel`");
            }

            // notifies the registered callbacks that the database was created
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks can be null, and then no callback is notified. The size is read once,
                // before the loop.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // stores the opened database and notifies the registered callbacks
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open handle is stored on the database object and the invalidation tracker is
                // attached to it before any user callback runs.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // checks that the existing tables match the expected schema
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Builds the expected shape of each table and compares it with what TableInfo.read
                // finds in the file. The Column arguments are name, type, not-null flag and
                // primary-key position: uid is INTEGER, NOT NULL and key column 1, while url is
                // nullable with position 0, which means it is not part of the key.
                final HashMap<String, TableInfo.Column> _columnsUrlModel = new HashMap<String, TableInfo.Column>(4);
                _columnsUrlModel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                _columnsUrlModel.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                _columnsUrlModel.put("response", new TableInfo.Column("response", "TEXT", false, 0));
                _columnsUrlModel.put("last_updated_time", new TableInfo.Column("last_updated_time", "INTEGER", true, 0));
                // The empty sets declare that the table has no foreign keys and no indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysUrlModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUrlModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUrlModel = new TableInfo("UrlModel", _columnsUrlModel, _foreignKeysUrlModel, _indicesUrlModel);
                final TableInfo _existingUrlModel = TableInfo.read(_db, "UrlModel");
                // Any difference in columns, types, nullability or key positions throws, with the
                // expected and the found description in the message, rather than letting the DAOs
                // run on a mismatched table.
                if (!_infoUrlModel.equals(_existingUrlModel)) {
                    throw new IllegalStateException("Migration didn't properly handle UrlModel(com.my.tv.startfmmobile.models.UrlModel).\n"
                            + " Expected:\n" + _infoUrlModel + "\n"
                            + " Found:\n" + _existingUrlModel);
                }
                // PrayerModel has six columns: id is key column 1, and is_notification_on is the
                // only other NOT NULL column.
                final HashMap<String, TableInfo.Column> _columnsPrayerModel = new HashMap<String, TableInfo.Column>(6);
                _columnsPrayerModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsPrayerModel.put("prayer_name", new TableInfo.Column("prayer_name", "TEXT", false, 0));
                _columnsPrayerModel.put("prayer_date", new TableInfo.Column("prayer_date", "TEXT", false, 0));
                _columnsPrayerModel.put("prayer_time", new TableInfo.Column("prayer_time", "TEXT", false, 0));
                _columnsPrayerModel.put("prayer_alarm_time", new TableInfo.Column("prayer_alarm_time", "TEXT", false, 0));
                _columnsPrayerModel.put("is_notification_on", new TableInfo.Column("is_notification_on", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPrayerModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPrayerModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPrayerModel = new TableInfo("PrayerModel", _columnsPrayerModel, _foreignKeysPrayerModel, _indicesPrayerModel);
                final TableInfo _existingPrayerModel = TableInfo.read(_db, "PrayerModel");
                if (!_infoPrayerModel.equals(_existingPrayerModel)) {
                    throw new IllegalStateException("Migration didn't properly handle PrayerModel(com.my.tv.startfmmobile.models.PrayerModel).\n"
                            + " Expected:\n" + _infoPrayerModel + "\n"
                            + " Found:\n" + _existingPrayerModel);
                }
                // PdfModel here and PdfBookmarkModel below are checked against identical column
                // maps.
                final HashMap<String, TableInfo.Column> _columnsPdfModel = new HashMap<String, TableInfo.Column>(5);
                _columnsPdfModel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                _columnsPdfModel.put("id", new TableInfo.Column("id", "TEXT", false, 0));
                _columnsPdfModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsPdfModel.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                _columnsPdfModel.put("currentlySelectedPage", new TableInfo.Column("currentlySelectedPage", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPdfModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPdfModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPdfModel = new TableInfo("PdfModel", _columnsPdfModel, _foreignKeysPdfModel, _indicesPdfModel);
                final TableInfo _existingPdfModel = TableInfo.read(_db, "PdfModel");
                if (!_infoPdfModel.equals(_existingPdfModel)) {
                    throw new IllegalStateException("Migration didn't properly handle PdfModel(com.my.tv.startfmmobile.models.PdfModel).\n"
                            + " Expected:\n" + _infoPdfModel + "\n"
                            + " Found:\n" + _existingPdfModel);
                }
                final HashMap<String, TableInfo.Column> _columnsPdfBookmarkModel = new HashMap<String, TableInfo.Column>(5);
                _columnsPdfBookmarkModel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                _columnsPdfBookmarkModel.put("id", new TableInfo.Column("id", "TEXT", false, 0));
                _columnsPdfBookmarkModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsPdfBookmarkModel.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                _columnsPdfBookmarkModel.put("currentlySelectedPage", new TableInfo.Column("currentlySelectedPage", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPdfBookmarkModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPdfBookmarkModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPdfBookmarkModel = new TableInfo("PdfBookmarkModel", _columnsPdfBookmarkModel, _foreignKeysPdfBookmarkModel, _indicesPdfBookmarkModel);
                final TableInfo _existingPdfBookmarkModel = TableInfo.read(_db, "PdfBookmarkModel");
                if (!_infoPdfBookmarkModel.equals(_existingPdfBookmarkModel)) {
                    throw new IllegalStateException("Migration didn't properly handle PdfBookmarkModel(com.my.tv.startfmmobile.models.PdfBookmarkModel).\n"
                            + " Expected:\n" + _infoPdfBookmarkModel + "\n"
                            + " Found:\n" + _existingPdfBookmarkModel);
                }
            }
        }, "7f627c7aa678a8010747fb0602834f49", "d7924e4cbddc0f7e2ad9c324fa2eb148");
        // The helper comes from configuration.sqliteOpenHelperFactory, which AppDatabase set to
        // the SQLCipher SupportFactory, so the callback above runs on the encrypted file named by
        // configuration.name.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Names the same four tables that the schema creates, so writes to any of them are
        // reported to observers.
        return new InvalidationTracker(this, "UrlModel","PrayerModel","PdfModel","PdfBookmarkModel");
    }

    @Override
    public void clearAllTables() {
        // All four deletes run in one transaction. setTransactionSuccessful is reached only if
        // every DELETE succeeded, so a failure part-way through is rolled back in endTransaction
        // and no table is left half cleared. The table structures and room_master_table are kept.
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            _db.execSQL("DELETE FROM `UrlModel`");
            _db.execSQL("DELETE FROM `PrayerModel`");
            _db.execSQL("DELETE FROM `PdfModel`");
            _db.execSQL("DELETE FROM `PdfBookmarkModel`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Double-checked lazy creation: the unlocked read returns an existing DAO cheaply, and the
     * second null check inside synchronized(this) stops two threads from each building one. The
     * other three getters repeat this pattern.
     */
    @Override
    public PdfBookmarkDao pdfBookmarkDao() {
        if (_pdfBookmarkDao != null) {
            return _pdfBookmarkDao;
        } else {
            synchronized(this) {
                if(_pdfBookmarkDao == null) {
                    _pdfBookmarkDao = new PdfBookmarkDaoImpl(this);
                }
                return _pdfBookmarkDao;
            }
        }
    }

    /**
     * Same lazy pattern; it creates at most one PrayerDaoImpl per database instance.
     */
    @Override
    public PrayerDao prayerDao() {
        if (_prayerDao != null) {
            return _prayerDao;
        } else {
            synchronized(this) {
                if(_prayerDao == null) {
                    _prayerDao = new PrayerDaoImpl(this);
                }
                return _prayerDao;
            }
        }
    }

    /**
     * Same lazy pattern; it creates at most one PdfDaoImpl per database instance.
     */
    @Override
    public PdfDao pdfDao() {
        if (_pdfDao != null) {
            return _pdfDao;
        } else {
            synchronized(this) {
                if(_pdfDao == null) {
                    _pdfDao = new PdfDaoImpl(this);
                }
                return _pdfDao;
            }
        }
    }

    /**
     * Same lazy pattern; it creates at most one UrlDaoImpl per database instance.
     */
    @Override
    public UrlDao urlDao() {
        if (_urlDao != null) {
            return _urlDao;
        } else {
            synchronized(this) {
                if(_urlDao == null) {
                    _urlDao = new UrlDaoImpl(this);
                }
                return _urlDao;
            }
        }
    }
}
