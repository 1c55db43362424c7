package com.galmetia.network.model;

import android.content.Context;

import g.w.a0;
import g.w.r_2;
import g.w.w;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The DAO fields are volatile so that a getter's unlocked first read sees a fully built
  // instance. Each is set at most once, while holding the lock on this.
  public volatile GoStationDao _goStationDao;

  public volatile GoStationClusterDao _goStationClusterDao;

  public volatile BadgeDataDao _badgeDataDao;

  public volatile MessageDataDao _messageDataDao;

  public volatile ScooterDao _scooterDao;

  @Override
  public g.y.a.c createOpenHelper(r_2 config) {
    final a0 _openCallback = new a0(config, new a0.a(4) {
      @Override
      public void createAllTables(g.y.a.b _db) {
        // IF NOT EXISTS lets this run over tables that already exist without failing.
        _db.b("CREATE TABLE IF NOT EXISTS `GoStation` (`id` TEXT NOT NULL, `geoPoint` TEXT NOT NULL, `zipCode` TEXT COLLATE NOCASE, `city` TEXT NOT NULL COLLATE NOCASE, `district` TEXT NOT NULL COLLATE NOCASE, `address` TEXT NOT NULL COLLATE NOCASE, `locationState` INTEGER NOT NULL, `locationName` TEXT NOT NULL COLLATE NOCASE, `imageUrl` TEXT, `updateTime` INTEGER NOT NULL, `rId` TEXT NOT NULL COLLATE NOCASE, `availableTime` BLOB, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS `GoStationCluster` (`group_id` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `count` INTEGER NOT NULL, `level` REAL NOT NULL, PRIMARY KEY(`group_id`, `level`))");
        _db.b("CREATE TABLE IF NOT EXISTS `badgedata` (`id` TEXT NOT NULL, `name` TEXT NOT NULL COLLATE NOCASE, `description` TEXT NOT NULL COLLATE NOCASE, `exclaim` TEXT NOT NULL COLLATE NOCASE, `smallUrl` TEXT NOT NULL, `smallHash` TEXT NOT NULL, `largeUrl` TEXT NOT NULL, `largeHash` TEXT NOT NULL, `url` TEXT NOT NULL, `unlockTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS `messagedata` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `url` TEXT, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `updateDate` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS `scooterdetail` (`id` TEXT NOT NULL, `plate` TEXT NOT NULL, `btmac` TEXT, `fwFeature` BLOB, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema hash, which must equal the first hash passed with this callback
        // below.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f63b311b3279661499004b6bc4606244')");
      }

      @Override
      public void dropAllTables(g.y.a.b _db) {
        // Only the entity tables are dropped. room_master_table stays, and its row is overwritten
        // by INSERT OR REPLACE in createAllTables.
        _db.b("DROP TABLE IF EXISTS `GoStation`");
        _db.b("DROP TABLE IF EXISTS `GoStationCluster`");
        _db.b("DROP TABLE IF EXISTS `badgedata`");
        _db.b("DROP TABLE IF EXISTS `messagedata`");
        _db.b("DROP TABLE IF EXISTS `scooterdetail`");
        // mCallbacks may be null. Callbacks run in list order, only after all drops.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b();
          }
        }
      }

      @Override
      public void onCreate(g.y.a.b _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a();
          }
        }
      }

      @Override
      public void onOpen(g.y.a.b _db) {
        // mDatabase is assigned before the tracker setup and the callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(g.y.a.b _db) {
        g.w.k0.c.a(_db);
      }

      @Override
      public a0.b onValidateSchema(g.y.a.b _db) {
        // The flags follow the CREATE statement. true means NOT NULL, and the integer is the
        // column's place in the primary key (0 when not part of it). The map capacity equals the
        // column count, 12.
        final HashMap<String, g.w.k0.e_2.a> _columnsGoStation = new HashMap<String, g.w.k0.e_2.a>(12);
        _columnsGoStation.put("id", new g.w.k0.e_2.a("id", "TEXT", true, 1, null, 1));
        _columnsGoStation.put("geoPoint", new g.w.k0.e_2.a("geoPoint", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("zipCode", new g.w.k0.e_2.a("zipCode", "TEXT", false, 0, null, 1));
        _columnsGoStation.put("city", new g.w.k0.e_2.a("city", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("district", new g.w.k0.e_2.a("district", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("address", new g.w.k0.e_2.a("address", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("locationState", new g.w.k0.e_2.a("locationState", "INTEGER", true, 0, null, 1));
        _columnsGoStation.put("locationName", new g.w.k0.e_2.a("locationName", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("imageUrl", new g.w.k0.e_2.a("imageUrl", "TEXT", false, 0, null, 1));
        _columnsGoStation.put("updateTime", new g.w.k0.e_2.a("updateTime", "INTEGER", true, 0, null, 1));
        _columnsGoStation.put("rId", new g.w.k0.e_2.a("rId", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("availableTime", new g.w.k0.e_2.a("availableTime", "BLOB", false, 0, null, 1));
        final HashSet<g.w.k0.e_2.b> _foreignKeysGoStation = new HashSet<g.w.k0.e_2.b>(0);
        final HashSet<g.w.k0.e_2.d> _indicesGoStation = new HashSet<g.w.k0.e_2.d>(0);
        final g.w.k0.e_2 _infoGoStation = new g.w.k0.e_2("GoStation", _columnsGoStation, _foreignKeysGoStation, _indicesGoStation);
        final g.w.k0.e_2 _existingGoStation = g.w.k0.e_2.a(_db, "GoStation");
        // Tables are checked in order and the first mismatch returns at once, so later tables go
        // unchecked. The message gives the table, its entity class, and the expected and found
        // schemas.
        if (! _infoGoStation.equals(_existingGoStation)) {
          return new a0.b(false, "GoStation(com.galmetia.network.model.GoStationData).\n"
                  + " Expected:\n" + _infoGoStation + "\n"
                  + " Found:\n" + _existingGoStation);
        }
        final HashMap<String, g.w.k0.e_2.a> _columnsGoStationCluster = new HashMap<String, g.w.k0.e_2.a>(5);
        _columnsGoStationCluster.put("group_id", new g.w.k0.e_2.a("group_id", "TEXT", true, 1, null, 1));
        _columnsGoStationCluster.put("latitude", new g.w.k0.e_2.a("latitude", "REAL", true, 0, null, 1));
        _columnsGoStationCluster.put("longitude", new g.w.k0.e_2.a("longitude", "REAL", true, 0, null, 1));
        _columnsGoStationCluster.put("count", new g.w.k0.e_2.a("count", "INTEGER", true, 0, null, 1));
        // level is 2 and group_id 1 because the key is PRIMARY KEY(`group_id`, `level`).
        _columnsGoStationCluster.put("level", new g.w.k0.e_2.a("level", "REAL", true, 2, null, 1));
        final HashSet<g.w.k0.e_2.b> _foreignKeysGoStationCluster = new HashSet<g.w.k0.e_2.b>(0);
        final HashSet<g.w.k0.e_2.d> _indicesGoStationCluster = new HashSet<g.w.k0.e_2.d>(0);
        final g.w.k0.e_2 _infoGoStationCluster = new g.w.k0.e_2("GoStationCluster", _columnsGoStationCluster, _foreignKeysGoStationCluster, _indicesGoStationCluster);
        final g.w.k0.e_2 _existingGoStationCluster = g.w.k0.e_2.a(_db, "GoStationCluster");
        if (! _infoGoStationCluster.equals(_existingGoStationCluster)) {
          return new a0.b(false, "GoStationCluster(com.galmetia.network.model.GoStationCluster).\n"
                  + " Expected:\n" + _infoGoStationCluster + "\n"
                  + " Found:\n" + _existingGoStationCluster);
        }
        final HashMap<String, g.w.k0.e_2.a> _columnsBadgedata = new HashMap<String, g.w.k0.e_2.a>(12);
        _columnsBadgedata.put("id", new g.w.k0.e_2.a("id", "TEXT", true, 1, null, 1));
        _columnsBadgedata.put("name", new g.w.k0.e_2.a("name", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("description", new g.w.k0.e_2.a("description", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("exclaim", new g.w.k0.e_2.a("exclaim", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("smallUrl", new g.w.k0.e_2.a("smallUrl", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("smallHash", new g.w.k0.e_2.a("smallHash", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("largeUrl", new g.w.k0.e_2.a("largeUrl", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("largeHash", new g.w.k0.e_2.a("largeHash", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("url", new g.w.k0.e_2.a("url", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("unlockTime", new g.w.k0.e_2.a("unlockTime", "INTEGER", true, 0, null, 1));
        _columnsBadgedata.put("updateTime", new g.w.k0.e_2.a("updateTime", "INTEGER", true, 0, null, 1));
        _columnsBadgedata.put("isNew", new g.w.k0.e_2.a("isNew", "INTEGER", true, 0, null, 1));
        final HashSet<g.w.k0.e_2.b> _foreignKeysBadgedata = new HashSet<g.w.k0.e_2.b>(0);
        final HashSet<g.w.k0.e_2.d> _indicesBadgedata = new HashSet<g.w.k0.e_2.d>(0);
        final g.w.k0.e_2 _infoBadgedata = new g.w.k0.e_2("badgedata", _columnsBadgedata, _foreignKeysBadgedata, _indicesBadgedata);
        final g.w.k0.e_2 _existingBadgedata = g.w.k0.e_2.a(_db, "badgedata");
        if (! _infoBadgedata.equals(_existingBadgedata)) {
          return new a0.b(false, "badgedata(com.galmetia.network.model.BadgeData).\n"
                  + " Expected:\n" + _infoBadgedata + "\n"
                  + " Found:\n" + _existingBadgedata);
        }
        final HashMap<String, g.w.k0.e_2.a> _columnsMessagedata = new HashMap<String, g.w.k0.e_2.a>(9);
        _columnsMessagedata.put("id", new g.w.k0.e_2.a("id", "TEXT", true, 1, null, 1));
        _columnsMessagedata.put("type", new g.w.k0.e_2.a("type", "INTEGER", true, 0, null, 1));
        _columnsMessagedata.put("title", new g.w.k0.e_2.a("title", "TEXT", true, 0, null, 1));
        _columnsMessagedata.put("message", new g.w.k0.e_2.a("message", "TEXT", true, 0, null, 1));
        _columnsMessagedata.put("url", new g.w.k0.e_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMessagedata.put("startDate", new g.w.k0.e_2.a("startDate", "INTEGER", true, 0, null, 1));
        _columnsMessagedata.put("endDate", new g.w.k0.e_2.a("endDate", "INTEGER", true, 0, null, 1));
        _columnsMessagedata.put("updateDate", new g.w.k0.e_2.a("updateDate", "INTEGER", true, 0, null, 1));
        _columnsMessagedata.put("isRead", new g.w.k0.e_2.a("isRead", "INTEGER", true, 0, null, 1));
        final HashSet<g.w.k0.e_2.b> _foreignKeysMessagedata = new HashSet<g.w.k0.e_2.b>(0);
        final HashSet<g.w.k0.e_2.d> _indicesMessagedata = new HashSet<g.w.k0.e_2.d>(0);
        final g.w.k0.e_2 _infoMessagedata = new g.w.k0.e_2("messagedata", _columnsMessagedata, _foreignKeysMessagedata, _indicesMessagedata);
        final g.w.k0.e_2 _existingMessagedata = g.w.k0.e_2.a(_db, "messagedata");
        if (! _infoMessagedata.equals(_existingMessagedata)) {
          return new a0.b(false, "messagedata(com.galmetia.network.model.MessageData).\n"
                  + " Expected:\n" + _infoMessagedata + "\n"
                  + " Found:\n" + _existingMessagedata);
        }
        final HashMap<String, g.w.k0.e_2.a> _columnsScooterdetail = new HashMap<String, g.w.k0.e_2.a>(4);
        _columnsScooterdetail.put("id", new g.w.k0.e_2.a("id", "TEXT", true, 1, null, 1));
        _columnsScooterdetail.put("plate", new g.w.k0.e_2.a("plate", "TEXT", true, 0, null, 1));
        _columnsScooterdetail.put("btmac", new g.w.k0.e_2.a("btmac", "TEXT", false, 0, null, 1));
        _columnsScooterdetail.put("fwFeature", new g.w.k0.e_2.a("fwFeature", "BLOB", false, 0, null, 1));
        final HashSet<g.w.k0.e_2.b> _foreignKeysScooterdetail = new HashSet<g.w.k0.e_2.b>(0);
        final HashSet<g.w.k0.e_2.d> _indicesScooterdetail = new HashSet<g.w.k0.e_2.d>(0);
        final g.w.k0.e_2 _infoScooterdetail = new g.w.k0.e_2("scooterdetail", _columnsScooterdetail, _foreignKeysScooterdetail, _indicesScooterdetail);
        final g.w.k0.e_2 _existingScooterdetail = g.w.k0.e_2.a(_db, "scooterdetail");
        if (! _infoScooterdetail.equals(_existingScooterdetail)) {
          return new a0.b(false, "scooterdetail(com.galmetia.network.model.ScooterDetail).\n"
                  + " Expected:\n" + _infoScooterdetail + "\n"
                  + " Found:\n" + _existingScooterdetail);
        }
        // Reached only when all five tables match.
        return new a0.b(true, null);
      }

      @Override
      public void onPostMigrate(g.y.a.b _db) {}
    }, "f63b311b3279661499004b6bc4606244", "a7acc24902dc0c88f6168732f77d2d8b");
    final Context _context = config.b;
    final String _name = config.c;
    // A null context throws here, after the callback is built but before any helper is created.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final g.y.a.c.b _sqliteConfig = new g.y.a.c.b(_context, _name, _openCallback, false);
    final g.y.a.c _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public w createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty. The names listed must match the
    // created tables for change tracking to cover them.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new w(this, _shadowTablesMap, _viewTables, "GoStation","GoStationCluster","badgedata","messagedata","scooterdetail");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final g.y.a.b _db = super.getOpenHelper().getWritableDatabase();
    // The five deletes commit together, or none of them does if one throws.
    try {
      super.beginTransaction();
      _db.b("DELETE FROM `GoStation`");
      _db.b("DELETE FROM `GoStationCluster`");
      _db.b("DELETE FROM `badgedata`");
      _db.b("DELETE FROM `messagedata`");
      _db.b("DELETE FROM `scooterdetail`");
      super.setTransactionSuccessful();
    } finally {
      // This runs even when a delete throws, and it comes before VACUUM because SQLite rejects
      // VACUUM inside an open transaction.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main database file. The returned
      // cursor is closed at once.
      _db.d("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.r()) {
        _db.b("VACUUM");
      }
    }
  }

  @Override
  public GoStationDao goStationDao() {
    if (_goStationDao != null) {
      return _goStationDao;
    } else {
      synchronized(this) {
        if(_goStationDao == null) {
          _goStationDao = new GoStationDao_Impl(this);
        }
        return _goStationDao;
      }
    }
  }

  @Override
  public GoStationClusterDao goStationClusterDao() {
    if (_goStationClusterDao != null) {
      return _goStationClusterDao;
    } else {
      synchronized(this) {
        if(_goStationClusterDao == null) {
          _goStationClusterDao = new GoStationClusterDao_Impl(this);
        }
        return _goStationClusterDao;
      }
    }
  }

  @Override
  public BadgeDataDao badgeDataDao() {
    if (_badgeDataDao != null) {
      return _badgeDataDao;
    } else {
      synchronized(this) {
        if(_badgeDataDao == null) {
          _badgeDataDao = new BadgeDataDao_Impl(this);
        }
        return _badgeDataDao;
      }
    }
  }

  @Override
  public MessageDataDao messageDataDao() {
    if (_messageDataDao != null) {
      return _messageDataDao;
    } else {
      synchronized(this) {
        if(_messageDataDao == null) {
          _messageDataDao = new MessageDataDao_Impl(this);
        }
        return _messageDataDao;
      }
    }
  }

  @Override
  public ScooterDao scooterDao() {
    if (_scooterDao != null) {
      return _scooterDao;
    } else {
      synchronized(this) {
        if(_scooterDao == null) {
          _scooterDao = new ScooterDao_Impl(this);
        }
        return _scooterDao;
      }
    }
  }
}
