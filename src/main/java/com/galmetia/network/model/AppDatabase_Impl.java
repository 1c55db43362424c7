/*
 * Implements the app's Room database over five tables: GoStation, GoStationCluster, badgedata,
 * messagedata and scooterdetail. createOpenHelper wires a RoomOpenHelper delegate that creates,
 * drops and validates those tables for schema version 4 and forwards lifecycle events to
 * registered callbacks. createInvalidationTracker tells Room which tables to watch for change
 * notifications, and clearAllTables empties all five in one transaction. Each DAO accessor builds
 * its implementation on first use and caches it in a volatile field shared by every later caller.
 */
package com.galmetia.network.model;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // These five cache fields are read without a lock in their accessors; volatile makes a DAO
  // written inside the synchronized block visible to other threads once it is set.
  public volatile GoStationDao _goStationDao;

  public volatile GoStationClusterDao _goStationClusterDao;

  public volatile BadgeDataDao _badgeDataDao;

  public volatile MessageDataDao _messageDataDao;

  public volatile ScooterDao _scooterDao;

  // Builds the delegate, then wraps it in a SupportSQLiteOpenHelper configuration whose factory
  // comes from the supplied DatabaseConfiguration; the helper itself opens nothing until a
  // database is requested.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 4 is the schema version; RoomOpenHelper compares it with the version stored in the
    // database file to decide between creating, migrating or opening as is.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Text columns marked COLLATE NOCASE compare case-insensitively in queries and in the
        // primary key where it applies; availableTime is stored as a nullable BLOB.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GoStation` (`id` TEXT NOT NULL, `geoPoint` TEXT NOT NULL, `zipCode` TEXT COLLATE NOCASE, `city` TEXT NOT NULL COLLATE NOCASE, `district` TEXT NOT NULL COLLATE NOCASE, `address` TEXT NOT NULL COLLATE NOCASE, `locationState` INTEGER NOT NULL, `locationName` TEXT NOT NULL COLLATE NOCASE, `imageUrl` TEXT, `updateTime` INTEGER NOT NULL, `rId` TEXT NOT NULL COLLATE NOCASE, `availableTime` BLOB, PRIMARY KEY(`id`))");
        // The primary key is the pair (group_id, level), so the same group_id may appear once for
        // each distinct level value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GoStationCluster` (`group_id` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `count` INTEGER NOT NULL, `level` REAL NOT NULL, PRIMARY KEY(`group_id`, `level`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `badgedata` (`id` TEXT NOT NULL, `name` TEXT NOT NULL COLLATE NOCASE, `description` TEXT NOT NULL COLLATE NOCASE, `exclaim` TEXT NOT NULL COLLATE NOCASE, `smallUrl` TEXT NOT NULL, `smallHash` TEXT NOT NULL, `largeUrl` TEXT NOT NULL, `largeHash` TEXT NOT NULL, `url` TEXT NOT NULL, `unlockTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messagedata` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `url` TEXT, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `updateDate` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scooterdetail` (`id` TEXT NOT NULL, `plate` TEXT NOT NULL, `btmac` TEXT, `fwFeature` BLOB, PRIMARY KEY(`id`))");
        // A single fixed row records the schema identity hash; the same string is passed as the
        // expected hash below, and a stored value that differs marks the file as built for another
        // schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f63b311b3279661499004b6bc4606244')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the same five tables createAllTables makes; the master table is left in place.
        // Registered callbacks are told of the destructive migration only after the drops finish.
        _db.execSQL("DROP TABLE IF EXISTS `GoStation`");
        _db.execSQL("DROP TABLE IF EXISTS `GoStationCluster`");
        _db.execSQL("DROP TABLE IF EXISTS `badgedata`");
        _db.execSQL("DROP TABLE IF EXISTS `messagedata`");
        _db.execSQL("DROP TABLE IF EXISTS `scooterdetail`");
        // mCallbacks is null when no callbacks were registered, so each callback loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called once for a newly created file, after createAllTables; it only forwards the event to
      // registered callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before user callbacks run, so
        // code in those callbacks can already use this instance and trigger change tracking.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step and removes full-text-search sync triggers from the
        // database through DBUtil.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // For each table in turn it builds the expected TableInfo from a column map, reads the
      // actual layout with TableInfo.read and compares; the first mismatch returns a failure
      // naming the table and showing both layouts, and success needs all five to match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsGoStation = new HashMap<String, TableInfo.Column>(12);
        // Column arguments are name, type affinity, not-null flag, position in the primary key (0
        // when not part of it), default value and how the column was declared; id here is the sole
        // key column at position 1.
        _columnsGoStation.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsGoStation.put("geoPoint", new TableInfo.Column("geoPoint", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("zipCode", new TableInfo.Column("zipCode", "TEXT", false, 0, null, 1));
        _columnsGoStation.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("district", new TableInfo.Column("district", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("locationState", new TableInfo.Column("locationState", "INTEGER", true, 0, null, 1));
        _columnsGoStation.put("locationName", new TableInfo.Column("locationName", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsGoStation.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        _columnsGoStation.put("rId", new TableInfo.Column("rId", "TEXT", true, 0, null, 1));
        _columnsGoStation.put("availableTime", new TableInfo.Column("availableTime", "BLOB", false, 0, null, 1));
        // Both sets are empty because no foreign keys or indices are declared for this table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoStation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGoStation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGoStation = new TableInfo("GoStation", _columnsGoStation, _foreignKeysGoStation, _indicesGoStation);
        final TableInfo _existingGoStation = TableInfo.read(_db, "GoStation");
        if (! _infoGoStation.equals(_existingGoStation)) {
          return new RoomOpenHelper.ValidationResult(false, "GoStation(com.galmetia.network.model.GoStationData).\n"
                  + " Expected:\n" + _infoGoStation + "\n"
                  + " Found:\n" + _existingGoStation);
        }
        final HashMap<String, TableInfo.Column> _columnsGoStationCluster = new HashMap<String, TableInfo.Column>(5);
        _columnsGoStationCluster.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1, null, 1));
        _columnsGoStationCluster.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsGoStationCluster.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsGoStationCluster.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        // level is key position 2 after group_id at 1, matching the order in PRIMARY
        // KEY(`group_id`, `level`).
        _columnsGoStationCluster.put("level", new TableInfo.Column("level", "REAL", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoStationCluster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGoStationCluster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGoStationCluster = new TableInfo("GoStationCluster", _columnsGoStationCluster, _foreignKeysGoStationCluster, _indicesGoStationCluster);
        final TableInfo _existingGoStationCluster = TableInfo.read(_db, "GoStationCluster");
        if (! _infoGoStationCluster.equals(_existingGoStationCluster)) {
          return new RoomOpenHelper.ValidationResult(false, "GoStationCluster(com.galmetia.network.model.GoStationCluster).\n"
                  + " Expected:\n" + _infoGoStationCluster + "\n"
                  + " Found:\n" + _existingGoStationCluster);
        }
        final HashMap<String, TableInfo.Column> _columnsBadgedata = new HashMap<String, TableInfo.Column>(12);
        _columnsBadgedata.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsBadgedata.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("exclaim", new TableInfo.Column("exclaim", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("smallUrl", new TableInfo.Column("smallUrl", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("smallHash", new TableInfo.Column("smallHash", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("largeUrl", new TableInfo.Column("largeUrl", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("largeHash", new TableInfo.Column("largeHash", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsBadgedata.put("unlockTime", new TableInfo.Column("unlockTime", "INTEGER", true, 0, null, 1));
        _columnsBadgedata.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        _columnsBadgedata.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBadgedata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBadgedata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBadgedata = new TableInfo("badgedata", _columnsBadgedata, _foreignKeysBadgedata, _indicesBadgedata);
        final TableInfo _existingBadgedata = TableInfo.read(_db, "badgedata");
        if (! _infoBadgedata.equals(_existingBadgedata)) {
          return new RoomOpenHelper.ValidationResult(false, "badgedata(com.galmetia.network.model.BadgeData).\n"
                  + " Expected:\n" + _infoBadgedata + "\n"
                  + " Found:\n" + _existingBadgedata);
        }
        final HashMap<String, TableInfo.Column> _columnsMessagedata = new HashMap<String, TableInfo.Column>(9);
        _columnsMessagedata.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsMessagedata.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsMessagedata.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsMessagedata.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        _columnsMessagedata.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMessagedata.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0, null, 1));
        _columnsMessagedata.put("endDate", new TableInfo.Column("endDate", "INTEGER", true, 0, null, 1));
        _columnsMessagedata.put("updateDate", new TableInfo.Column("updateDate", "INTEGER", true, 0, null, 1));
        _columnsMessagedata.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessagedata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessagedata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessagedata = new TableInfo("messagedata", _columnsMessagedata, _foreignKeysMessagedata, _indicesMessagedata);
        final TableInfo _existingMessagedata = TableInfo.read(_db, "messagedata");
        if (! _infoMessagedata.equals(_existingMessagedata)) {
          return new RoomOpenHelper.ValidationResult(false, "messagedata(com.galmetia.network.model.MessageData).\n"
                  + " Expected:\n" + _infoMessagedata + "\n"
                  + " Found:\n" + _existingMessagedata);
        }
        final HashMap<String, TableInfo.Column> _columnsScooterdetail = new HashMap<String, TableInfo.Column>(4);
        _columnsScooterdetail.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsScooterdetail.put("plate", new TableInfo.Column("plate", "TEXT", true, 0, null, 1));
        // btmac and fwFeature are the only nullable columns in this table, matching the CREATE
        // statement where they lack NOT NULL.
        _columnsScooterdetail.put("btmac", new TableInfo.Column("btmac", "TEXT", false, 0, null, 1));
        _columnsScooterdetail.put("fwFeature", new TableInfo.Column("fwFeature", "BLOB", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScooterdetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScooterdetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScooterdetail = new TableInfo("scooterdetail", _columnsScooterdetail, _foreignKeysScooterdetail, _indicesScooterdetail);
        final TableInfo _existingScooterdetail = TableInfo.read(_db, "scooterdetail");
        if (! _infoScooterdetail.equals(_existingScooterdetail)) {
          return new RoomOpenHelper.ValidationResult(false, "scooterdetail(com.galmetia.network.model.ScooterDetail).\n"
                  + " Expected:\n" + _infoScooterdetail + "\n"
                  + " Found:\n" + _existingScooterdetail);
        }
        // Reached only when all five tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is needed after migrations for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {}
    }, "f63b311b3279661499004b6bc4606244", "a7acc24902dc0c88f6168732f77d2d8b");
    final Context _context = config.context;
    final String _name = config.name;
    // A null context is rejected before the SQLite configuration builder is used, since that
    // builder needs one.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The name comes straight from the Room configuration; a null name gives an in-memory database
    // on the platform's SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no full-text shadow tables or views; only the five
    // listed tables trigger invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GoStation","GoStationCluster","badgedata","messagedata","scooterdetail");
  }

  // Must not run on the main thread. All five deletes share one transaction, so either all tables
  // are emptied or, on failure, none are.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `GoStation`");
      _db.execSQL("DELETE FROM `GoStationCluster`");
      _db.execSQL("DELETE FROM `badgedata`");
      _db.execSQL("DELETE FROM `messagedata`");
      _db.execSQL("DELETE FROM `scooterdetail`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The finally block runs even when a delete throws. A full WAL checkpoint moves logged pages
      // into the main file, and the returned cursor is closed at once since only the side effect
      // matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller's enclosing
      // transaction is still open after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the unlocked read serves the common case, and the second null check
  // under the lock on this keeps two threads from each creating a DAO; the four accessors below
  // follow the same pattern.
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
      // The lock is the database instance itself, shared with the other accessors, so only one DAO
      // is being created at a time.
      synchronized(this) {
        if(_scooterDao == null) {
          _scooterDao = new ScooterDao_Impl(this);
        }
        return _scooterDao;
      }
    }
  }
}
