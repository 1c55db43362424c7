/*
 * Stores and reads `GoStationData` rows in the `GoStation` table through Room, converting UUID,
 * geo point, string array and date-time fields with four converter instances. Writes go through
 * one shared insertion adapter whose `bind` fills twelve placeholders in a fixed column order. The
 * reads map every cursor row back through the same converters in that same order. `getAll`,
 * `getOperatingGS` and `getOperatingGSForDebug` run as suspending calls, `deleteAll` is deferred
 * until its `Completable` is subscribed, and `insertGoStation`, `insertAll` and `getChecksum` run
 * on the calling thread.
 */
package com.galmetia.network.model;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galmetia.network.model.converter.DatetimeConverter;
import com.galmetia.network.model.converter.GeoPointConverter;
import com.galmetia.network.model.converter.StringArrayConverter;
import com.galmetia.network.model.converter.UUIDConverter;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import org.joda.time.DateTime;

public final class GoStationDao_Impl implements GoStationDao {
  /**
   * Database every statement, transaction and cursor here is opened against; it is passed in once
   * and never replaced.
   */
  public final RoomDatabase __db;

  /**
   * The converter instances are shared by the insert binding and every read mapping, so a stored
   * value is always read back through the converter that wrote it.
   */
  public final UUIDConverter __uUIDConverter = new UUIDConverter();

  public final GeoPointConverter __geoPointConverter = new GeoPointConverter();

  public final StringArrayConverter __stringArrayConverter = new StringArrayConverter();

  public final DatetimeConverter __datetimeConverter = new DatetimeConverter();

  /**
   * Built in the constructor because it must capture `__db`; both insert methods reuse it.
   */
  public final EntityInsertionAdapter<GoStationData> __insertionAdapterOfGoStationData;

  /**
   * Pooled `DELETE` statement reused across `deleteAll` calls; it must be acquired and released
   * around each use.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GoStationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoStationData = new EntityInsertionAdapter<GoStationData>(__db) {
      @Override
      public String createQuery() {
        // `OR REPLACE` makes an insert that conflicts with an existing row's uniqueness constraint
        // overwrite that row instead of failing. The order of the column list fixes the
        // placeholder indices used in `bind`.
        return "INSERT OR REPLACE INTO `GoStation` (`id`,`geoPoint`,`zipCode`,`city`,`district`,`address`,`locationState`,`locationName`,`imageUrl`,`updateTime`,`rId`,`availableTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indices 1 to 12 follow the column list in `createQuery`, so adding or moving a
      // column means changing both the list and every index below. Each nullable value is bound
      // with `bindNull` rather than passed on as a null string.
      @Override
      public void bind(SupportSQLiteStatement stmt, GoStationData value) {
        final String _tmp;
        // The converter may return null, and that is written as SQL NULL in slot 1 rather than as
        // a string.
        _tmp = __uUIDConverter.toUUIDString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __geoPointConverter.toGeoPointString(value.getGeoPoint());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        if (value.getZipCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getZipCode());
        }
        if (value.getCity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCity());
        }
        if (value.getDistrict() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDistrict());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddress());
        }
        // `locationState` is a primitive value, so it is never null and needs no null branch.
        stmt.bindLong(7, value.getLocationState());
        if (value.getLocationName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocationName());
        }
        final String _tmp_2;
        // The `String[]` is stored as one text value produced by `toJsonString`, and is turned
        // back into an array by `fromJsonString` on read.
        _tmp_2 = __stringArrayConverter.toJsonString(value.getImageUrl());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        final Long _tmp_3;
        // Stored as a `Long`, so a null `DateTime` (or a null result from the converter) becomes
        // SQL NULL, which the readers check with `isNull`.
        _tmp_3 = __datetimeConverter.dateToTimestamp(value.getUpdateTime());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        if (value.getRId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRId());
        }
        if (value.getAvailableTime() == null) {
          stmt.bindNull(12);
        } else {
          // The byte array is stored unchanged as a blob and read back with `getBlob`.
          stmt.bindBlob(12, value.getAvailableTime());
        }
      }
    };
    // `SharedSQLiteStatement` compiles the query once and hands the same statement out, which is
    // why `deleteAll` pairs `acquire` with `release`.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GoStation";
        return _query;
      }
    };
  }

  @Override
  public void insertGoStation(final GoStationData goStation) {
    // Room throws here if the caller is inside a suspending transaction, because this blocking
    // call would run outside that transaction's connection.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `setTransactionSuccessful` is reached only if the insert returns normally; otherwise
      // `endTransaction` rolls the insert back.
      __insertionAdapterOfGoStationData.insert(goStation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<GoStationData> goStations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so an exception on, say, the third of five
      // rows rolls back the first two as well. An empty list commits with no change.
      __insertionAdapterOfGoStationData.insert(goStations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteAll() {
    // Nothing runs until the `Completable` is subscribed; each subscription deletes all rows
    // again, and an exception from the callable reaches the subscriber as an error.
    return Completable.fromCallable(new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            // Release happens in `finally` after `endTransaction`, so the pooled statement goes
            // back to the pool even when the delete throws.
            final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return null;
            } finally {
              __db.endTransaction();
              __preparedStmtOfDeleteAll.release(_stmt);
            }
          }
        });
  }

  /**
   * Returns `Object` because this is the Java form of a suspending function.
   * `CoroutinesRoom.execute` runs the callable off the caller's thread and resumes `continuation`
   * with the list.
   */
  @Override
  public Object getAll(final Continuation<? super List<GoStationData>> continuation) {
    final String _sql = "SELECT * FROM GoStation";
    // The `0` is the number of bind arguments; the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `false` means the query is not wrapped in a transaction. The statement acquired above is
    // released only in the callable's `finally`, after the cursor is done.
    return CoroutinesRoom.execute(__db, false, new Callable<List<GoStationData>>() {
      @Override
      public List<GoStationData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up once, before the loop. A missing column throws instead of
          // reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGeoPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "geoPoint");
          final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLocationState = CursorUtil.getColumnIndexOrThrow(_cursor, "locationState");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRId = CursorUtil.getColumnIndexOrThrow(_cursor, "rId");
          final int _cursorIndexOfAvailableTime = CursorUtil.getColumnIndexOrThrow(_cursor, "availableTime");
          // The list is presized to the row count; an empty table gives an empty list, never null.
          final List<GoStationData> _result = new ArrayList<GoStationData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GoStationData _item;
            final UUID _tmpId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            final UUID _tmp_1;
            _tmp_1 = __uUIDConverter.fromUUIDString(_tmp);
            _tmpId = _tmp_1;
            final GeoPointData _tmpGeoPoint;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfGeoPoint);
            _tmpGeoPoint = __geoPointConverter.fromGeoPointString(_tmp_2);
            final String _tmpZipCode;
            _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpDistrict;
            _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final int _tmpLocationState;
            _tmpLocationState = _cursor.getInt(_cursorIndexOfLocationState);
            final String _tmpLocationName;
            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            final String[] _tmpImageUrl;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfImageUrl);
            _tmpImageUrl = __stringArrayConverter.fromJsonString(_tmp_3);
            final DateTime _tmpUpdateTime;
            final Long _tmp_4;
            // `getLong` cannot report NULL, so the null check keeps a missing time as null instead
            // of turning it into a number before `fromTimestamp` sees it.
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            _tmpUpdateTime = __datetimeConverter.fromTimestamp(_tmp_4);
            final String _tmpRId;
            _tmpRId = _cursor.getString(_cursorIndexOfRId);
            final byte[] _tmpAvailableTime;
            _tmpAvailableTime = _cursor.getBlob(_cursorIndexOfAvailableTime);
            // Constructor arguments follow the table's column order. A null `id` or `geoPoint`
            // column reaches the converters as a null string.
            _item = new GoStationData(_tmpId,_tmpGeoPoint,_tmpZipCode,_tmpCity,_tmpDistrict,_tmpAddress,_tmpLocationState,_tmpLocationName,_tmpImageUrl,_tmpUpdateTime,_tmpRId,_tmpAvailableTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor and pooled query are both freed here even if a converter throws partway through
          // the rows.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getOperatingGS(final Continuation<? super List<GoStationData>> continuation) {
    // Keeps only rows whose `locationState` is one of 1, 100, 99 or 98, and whose `locationName`
    // does not contain the quoted substring. A row with a NULL `locationName` makes `NOT LIKE`
    // yield NULL, so that row is dropped too. Row mapping is the same as in `getAll`.
    final String _sql = "SELECT * FROM GoStation WHERE (locationState = 1 OR locationState = 100 OR locationState = 99 OR locationState = 98) AND locationName NOT LIKE '%測試%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<GoStationData>>() {
      @Override
      public List<GoStationData> call() throws Exception {
        // Same cursor-to-object mapping as `getAll`; a change to the columns must be made in all
        // three readers.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGeoPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "geoPoint");
          final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLocationState = CursorUtil.getColumnIndexOrThrow(_cursor, "locationState");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRId = CursorUtil.getColumnIndexOrThrow(_cursor, "rId");
          final int _cursorIndexOfAvailableTime = CursorUtil.getColumnIndexOrThrow(_cursor, "availableTime");
          final List<GoStationData> _result = new ArrayList<GoStationData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GoStationData _item;
            final UUID _tmpId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            final UUID _tmp_1;
            _tmp_1 = __uUIDConverter.fromUUIDString(_tmp);
            _tmpId = _tmp_1;
            final GeoPointData _tmpGeoPoint;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfGeoPoint);
            _tmpGeoPoint = __geoPointConverter.fromGeoPointString(_tmp_2);
            final String _tmpZipCode;
            _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpDistrict;
            _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final int _tmpLocationState;
            _tmpLocationState = _cursor.getInt(_cursorIndexOfLocationState);
            final String _tmpLocationName;
            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            final String[] _tmpImageUrl;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfImageUrl);
            _tmpImageUrl = __stringArrayConverter.fromJsonString(_tmp_3);
            final DateTime _tmpUpdateTime;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            _tmpUpdateTime = __datetimeConverter.fromTimestamp(_tmp_4);
            final String _tmpRId;
            _tmpRId = _cursor.getString(_cursorIndexOfRId);
            final byte[] _tmpAvailableTime;
            _tmpAvailableTime = _cursor.getBlob(_cursorIndexOfAvailableTime);
            _item = new GoStationData(_tmpId,_tmpGeoPoint,_tmpZipCode,_tmpCity,_tmpDistrict,_tmpAddress,_tmpLocationState,_tmpLocationName,_tmpImageUrl,_tmpUpdateTime,_tmpRId,_tmpAvailableTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Blocking, unlike the list readers, so it must not be called on a thread that forbids database
   * access.
   */
  @Override
  public long getChecksum() {
    // `UpdateTime` matches the `updateTime` column because SQLite identifiers are not
    // case-sensitive. Each row adds its stored time divided by 1000 (integer division when the
    // value is an integer), minus the constant from `strftime`. For two rows with times t1 and t2
    // and constant C, the result is t1/1000 + t2/1000 - 2C. Rows with a NULL time are skipped by
    // `SUM`.
    final String _sql = "SELECT SUM(UpdateTime/1000 - strftime('%s', '2010-01-01 00:00:00')) FROM GoStation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same guard as the inserts: this blocking read is refused inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // An aggregate with no `GROUP BY` returns one row even for an empty table, so this branch is
      // normally the one taken. The `0` fallback covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getOperatingGSForDebug(final Continuation<? super List<GoStationData>> continuation) {
    // Same filter as `getOperatingGS`, with an added ascending sort on `locationState`. Rows with
    // state 1 come first, then 98, 99 and 100, and order within each state is not fixed.
    final String _sql = "SELECT * FROM GoStation WHERE (locationState = 1 OR locationState = 100 OR locationState = 99 OR locationState = 98) AND locationName NOT LIKE '%測試%' ORDER BY locationState ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<GoStationData>>() {
      @Override
      public List<GoStationData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGeoPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "geoPoint");
          final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLocationState = CursorUtil.getColumnIndexOrThrow(_cursor, "locationState");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRId = CursorUtil.getColumnIndexOrThrow(_cursor, "rId");
          final int _cursorIndexOfAvailableTime = CursorUtil.getColumnIndexOrThrow(_cursor, "availableTime");
          final List<GoStationData> _result = new ArrayList<GoStationData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GoStationData _item;
            final UUID _tmpId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            final UUID _tmp_1;
            _tmp_1 = __uUIDConverter.fromUUIDString(_tmp);
            _tmpId = _tmp_1;
            final GeoPointData _tmpGeoPoint;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfGeoPoint);
            _tmpGeoPoint = __geoPointConverter.fromGeoPointString(_tmp_2);
            final String _tmpZipCode;
            _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpDistrict;
            _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final int _tmpLocationState;
            _tmpLocationState = _cursor.getInt(_cursorIndexOfLocationState);
            final String _tmpLocationName;
            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            final String[] _tmpImageUrl;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfImageUrl);
            _tmpImageUrl = __stringArrayConverter.fromJsonString(_tmp_3);
            final DateTime _tmpUpdateTime;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            _tmpUpdateTime = __datetimeConverter.fromTimestamp(_tmp_4);
            final String _tmpRId;
            _tmpRId = _cursor.getString(_cursorIndexOfRId);
            final byte[] _tmpAvailableTime;
            _tmpAvailableTime = _cursor.getBlob(_cursorIndexOfAvailableTime);
            // Built exactly as in `getAll`, so this list differs from `getOperatingGS` only in row
            // order.
            _item = new GoStationData(_tmpId,_tmpGeoPoint,_tmpZipCode,_tmpCity,_tmpDistrict,_tmpAddress,_tmpLocationState,_tmpLocationName,_tmpImageUrl,_tmpUpdateTime,_tmpRId,_tmpAvailableTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released here rather than after `execute` returns, because the callable runs later on
          // Room's executor and still needs the statement.
          _statement.release();
        }
      }
    }, continuation);
  }
}
