package com.my.tv.startfmmobile.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    private volatile UrlDao _urlDao;

    private volatile PrayerDao _prayerDao;

    private volatile PdfDao _pdfDao;

    private volatile PdfBookmarkDao _pdfBookmarkDao;

    @Override
    protected SupportSQLiteOpenHelper a(b.q.a_2 configuration) {
        final b.q.g_2 _openCallback = new b.q.g_2(configuration, new b.q.g_2.a_2(4) {
            // creates all tables
            @Override
            public void a(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UrlModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `response` TEXT, `last_updated_time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PrayerModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prayer_name` TEXT, `prayer_date` TEXT, `prayer_time` TEXT, `prayer_alarm_time` TEXT, `is_notification_on` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PdfModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `name` TEXT, `url` TEXT, `currentlySelectedPage` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PdfBookmarkModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `name` TEXT, `url` TEXT, `currentlySelectedPage` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This literal is the same as the first hash string passed at the end of this
                // constructor call. Keep both identical.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7f627c7aa678a8010747fb0602834f49\")");
            }

            // drops all tables
            @Override
            public void b(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `UrlModel`");
                _db.execSQL("DROP TABLE IF EXISTS `PrayerModel`");
                _db.execSQL("DROP TABLE IF EXISTS `PdfModel`");
                _db.execSQL("DROP TABLE IF EXISTS `PdfBookmarkModel`");
            }

            // notifies the registered callbacks that the database was created
            @Override
            protected void c(SupportSQLiteDatabase _db) {
                // g can be null, and then no callback is notified. The size is read once, before
                // the loop.
                if (AppDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        ((b.q.e_2.b_2) AppDatabase_Impl.this.g.get(_i)).a(_db);
                    }
                }
            }

            // stores the opened database and notifies the registered callbacks
            @Override
            public void d(SupportSQLiteDatabase _db) {
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.a(_db);
                if (AppDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        ((b.q.e_2.b_2) AppDatabase_Impl.this.g.get(_i)).b(_db);
                    }
                }
            }

            // checks that the existing tables match the expected schema
            @Override
            protected void e(SupportSQLiteDatabase _db) {
                // Each entry mirrors the CREATE TABLE above. The flag is true where the column is
                // NOT NULL, and the number is 1 only on the primary key.
                final HashMap<String, b.q.k.b_2.a_2> _columnsUrlModel = new HashMap<String, b.q.k.b_2.a_2>(4);
                _columnsUrlModel.put("uid", new b.q.k.b_2.a_2("uid", "INTEGER", true, 1));
                _columnsUrlModel.put("url", new b.q.k.b_2.a_2("url", "TEXT", false, 0));
                _columnsUrlModel.put("response", new b.q.k.b_2.a_2("response", "TEXT", false, 0));
                _columnsUrlModel.put("last_updated_time", new b.q.k.b_2.a_2("last_updated_time", "INTEGER", true, 0));
                final HashSet<b.q.k.b_2.b_3> _foreignKeysUrlModel = new HashSet<b.q.k.b_2.b_3>(0);
                final HashSet<b.q.k.b_2.d_2> _indicesUrlModel = new HashSet<b.q.k.b_2.d_2>(0);
                final b.q.k.b_2 _infoUrlModel = new b.q.k.b_2("UrlModel", _columnsUrlModel, _foreignKeysUrlModel, _indicesUrlModel);
                final b.q.k.b_2 _existingUrlModel = b.q.k.b_2.a(_db, "UrlModel");
                // Any difference from the table actually on disk throws. A column changed in the
                // CREATE statement must be changed in the matching map too.
                if (!_infoUrlModel.equals(_existingUrlModel)) {
                    throw new IllegalStateException("Migration didn't properly handle UrlModel(com.my.tv.startfmmobile.models.UrlModel).\n"
                            + " Expected:\n" + _infoUrlModel + "\n"
                            + " Found:\n" + _existingUrlModel);
                }
                // Six entries, one per PrayerModel column in the CREATE statement.
                final HashMap<String, b.q.k.b_2.a_2> _columnsPrayerModel = new HashMap<String, b.q.k.b_2.a_2>(6);
                _columnsPrayerModel.put("id", new b.q.k.b_2.a_2("id", "INTEGER", true, 1));
                _columnsPrayerModel.put("prayer_name", new b.q.k.b_2.a_2("prayer_name", "TEXT", false, 0));
                _columnsPrayerModel.put("prayer_date", new b.q.k.b_2.a_2("prayer_date", "TEXT", false, 0));
                _columnsPrayerModel.put("prayer_time", new b.q.k.b_2.a_2("prayer_time", "TEXT", false, 0));
                _columnsPrayerModel.put("prayer_alarm_time", new b.q.k.b_2.a_2("prayer_alarm_time", "TEXT", false, 0));
                _columnsPrayerModel.put("is_notification_on", new b.q.k.b_2.a_2("is_notification_on", "INTEGER", true, 0));
                final HashSet<b.q.k.b_2.b_3> _foreignKeysPrayerModel = new HashSet<b.q.k.b_2.b_3>(0);
                final HashSet<b.q.k.b_2.d_2> _indicesPrayerModel = new HashSet<b.q.k.b_2.d_2>(0);
                final b.q.k.b_2 _infoPrayerModel = new b.q.k.b_2("PrayerModel", _columnsPrayerModel, _foreignKeysPrayerModel, _indicesPrayerModel);
                final b.q.k.b_2 _existingPrayerModel = b.q.k.b_2.a(_db, "PrayerModel");
                if (!_infoPrayerModel.equals(_existingPrayerModel)) {
                    throw new IllegalStateException("Migration didn't properly handle PrayerModel(com.my.tv.startfmmobile.models.PrayerModel).\n"
                            + " Expected:\n" + _infoPrayerModel + "\n"
                            + " Found:\n" + _existingPrayerModel);
                }
                // PdfModel and PdfBookmarkModel share identical columns, but each is checked on
                // its own.
                final HashMap<String, b.q.k.b_2.a_2> _columnsPdfModel = new HashMap<String, b.q.k.b_2.a_2>(5);
                _columnsPdfModel.put("uid", new b.q.k.b_2.a_2("uid", "INTEGER", true, 1));
                _columnsPdfModel.put("id", new b.q.k.b_2.a_2("id", "TEXT", false, 0));
                _columnsPdfModel.put("name", new b.q.k.b_2.a_2("name", "TEXT", false, 0));
                _columnsPdfModel.put("url", new b.q.k.b_2.a_2("url", "TEXT", false, 0));
                _columnsPdfModel.put("currentlySelectedPage", new b.q.k.b_2.a_2("currentlySelectedPage", "INTEGER", true, 0));
                final HashSet<b.q.k.b_2.b_3> _foreignKeysPdfModel = new HashSet<b.q.k.b_2.b_3>(0);
                final HashSet<b.q.k.b_2.d_2> _indicesPdfModel = new HashSet<b.q.k.b_2.d_2>(0);
                final b.q.k.b_2 _infoPdfModel = new b.q.k.b_2("PdfModel", _columnsPdfModel, _foreignKeysPdfModel, _indicesPdfModel);
                final b.q.k.b_2 _existingPdfModel = b.q.k.b_2.a(_db, "PdfModel");
                if (!_infoPdfModel.equals(_existingPdfModel)) {
                    throw new IllegalStateException("Migration didn't properly handle PdfModel(com.my.tv.startfmmobile.models.PdfModel).\n"
                            + " Expected:\n" + _infoPdfModel + "\n"
                            + " Found:\n" + _existingPdfModel);
                }
                final HashMap<String, b.q.k.b_2.a_2> _columnsPdfBookmarkModel = new HashMap<String, b.q.k.b_2.a_2>(5);
                _columnsPdfBookmarkModel.put("uid", new b.q.k.b_2.a_2("uid", "INTEGER", true, 1));
                _columnsPdfBookmarkModel.put("id", new b.q.k.b_2.a_2("id", "TEXT", false, 0));
                _columnsPdfBookmarkModel.put("name", new b.q.k.b_2.a_2("name", "TEXT", false, 0));
                _columnsPdfBookmarkModel.put("url", new b.q.k.b_2.a_2("url", "TEXT", false, 0));
                _columnsPdfBookmarkModel.put("currentlySelectedPage", new b.q.k.b_2.a_2("currentlySelectedPage", "INTEGER", true, 0));
                final HashSet<b.q.k.b_2.b_3> _foreignKeysPdfBookmarkModel = new HashSet<b.q.k.b_2.b_3>(0);
                final HashSet<b.q.k.b_2.d_2> _indicesPdfBookmarkModel = new HashSet<b.q.k.b_2.d_2>(0);
                final b.q.k.b_2 _infoPdfBookmarkModel = new b.q.k.b_2("PdfBookmarkModel", _columnsPdfBookmarkModel, _foreignKeysPdfBookmarkModel, _indicesPdfBookmarkModel);
                final b.q.k.b_2 _existingPdfBookmarkModel = b.q.k.b_2.a(_db, "PdfBookmarkModel");
                if (!_infoPdfBookmarkModel.equals(_existingPdfBookmarkModel)) {
                    throw new IllegalStateException("Migration didn't properly handle PdfBookmarkModel(com.my.tv.startfmmobile.models.PdfBookmarkModel).\n"
                            + " Expected:\n" + _infoPdfBookmarkModel + "\n"
                            + " Found:\n" + _existingPdfBookmarkModel);
                }
            }
        }, "7f627c7aa678a8010747fb0602834f49", "d7924e4cbddc0f7e2ad9c324fa2eb148");
        final SupportSQLiteOpenHelper.Configuration.a_2 _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.a(configuration.b);
        _sqliteConfigBuilder.a(configuration.c);
        _sqliteConfigBuilder.a(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.a();
        final SupportSQLiteOpenHelper _helper = configuration.a.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected b.q.c_2 c() {
        // Names the same four tables created above. A new table needs adding here as well.
        return new b.q.c_2(this, "UrlModel","PrayerModel","PdfModel","PdfBookmarkModel");
    }

    @Override
    public PdfBookmarkDao pdfBookmarkDao() {
        // Double-checked locking. The field is volatile, so a reader outside the lock sees a fully
        // built Dao. At most one instance is created per database object.
        if (_pdfBookmarkDao != null) {
            return _pdfBookmarkDao;
        } else {
            // Re-checked under the lock, because another thread may have created it between the
            // first check and entering the block.
            synchronized(this) {
                if(_pdfBookmarkDao == null) {
                    _pdfBookmarkDao = new PdfBookmarkDaoImpl(this);
                }
                return _pdfBookmarkDao;
            }
        }
    }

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
