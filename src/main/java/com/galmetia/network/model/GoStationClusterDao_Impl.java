/*
 * Stores and queries GoStationCluster rows (group id, position, count, level) in Room. The
 * constructor builds the insert adapter and the delete-all statement. Both insert methods block
 * the caller and run in a transaction, deleteAll runs when its Completable is subscribed, and
 * getAll and getLevel suspend. The two reads share __readClusters, which turns each cursor row
 * into a cluster, while the callers close the cursor and release the query.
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

import com.galmetia.network.model.converter.UUIDConverter;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for the GoStationCluster table, keyed by group id and level. Writes run on the caller's
 * thread in a transaction; list reads run through coroutines.
 */
public final class GoStationClusterDao_Impl implements GoStationClusterDao {
  public final RoomDatabase __db;

  public final UUIDConverter __uUIDConverter = new UUIDConverter();

  public final EntityInsertionAdapter<GoStationCluster> __insertionAdapterOfGoStationCluster;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GoStationClusterDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoStationCluster = new EntityInsertionAdapter<GoStationCluster>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a cluster that clashes with a stored key overwrites that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `GoStationCluster` (`group_id`,`latitude`,`longitude`,`count`,`level`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoStationCluster value) {
        final String _tmp;
        // The group id goes in as UUID text, or as NULL when the converter returns null.
        _tmp = __uUIDConverter.toUUIDString(value.getGroupId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindLong(4, value.getCount());
        // level is a float widened to double, so a stored level equals the same float bound later
        // in getLevel.
        stmt.bindDouble(5, value.getLevel());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GoStationCluster";
        return _query;
      }
    };
  }

  @Override
  public void insertClusters(final GoStationCluster cluster) {
    // This write blocks the caller, and Room refuses it from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoStationCluster.insert(cluster);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<GoStationCluster> clusters) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All clusters commit together or, on an exception, none of them do.
      __insertionAdapterOfGoStationCluster.insert(clusters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteAll() {
    // Nothing is deleted until the Completable is subscribed; the delete then runs on the
    // subscriber's thread in its own transaction.
    return Completable.fromCallable(new Callable<Void>() {
          @Override
          public Void call() throws Exception {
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

  @Override
  public Object getAll(final Continuation<? super List<GoStationCluster>> continuation) {
    final String _sql = "SELECT * FROM GoStationCluster";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read runs without a transaction; it runs off the caller's thread and resumes
    // the continuation with the list.
    return CoroutinesRoom.execute(__db, false, new Callable<List<GoStationCluster>>() {
      @Override
      public List<GoStationCluster> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readClusters(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getLevel(final float level, final Continuation<? super List<GoStationCluster>> continuation) {
    final String _sql = "SELECT * FROM GoStationCluster WHERE level = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The float widens to double exactly, as in the insert bind, so equality holds: 16f binds 16.0
    // and matches rows stored from 16f, and a level that no row has returns an empty list.
    _statement.bindDouble(_argIndex, level);
    return CoroutinesRoom.execute(__db, false, new Callable<List<GoStationCluster>>() {
      @Override
      public List<GoStationCluster> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readClusters(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * The caller keeps ownership of the cursor; this method only moves forward from the cursor's
   * current position, so it needs a cursor that has not been read yet.
   */
  private List<GoStationCluster> __readClusters(final Cursor _cursor) {
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
    final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
    // The capacity is set to the row count, so the list does not grow while it fills.
    final List<GoStationCluster> _result = new ArrayList<GoStationCluster>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // A NULL or malformed group_id makes UUID.fromString throw, which fails the whole read.
      final UUID _tmpGroupId = __uUIDConverter.fromUUIDString(_cursor.getString(_cursorIndexOfGroupId));
      final double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
      final double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
      final int _tmpCount = _cursor.getInt(_cursorIndexOfCount);
      // The level is read back as a float, the same type it was written from.
      final float _tmpLevel = _cursor.getFloat(_cursorIndexOfLevel);
      _result.add(new GoStationCluster(_tmpGroupId, _tmpLatitude, _tmpLongitude, _tmpCount, _tmpLevel));
    }
    return _result;
  }
}
