/*
 * Reads and writes BadgeData rows in the badgedata table through Room. The constructor builds one
 * insert adapter and three shared statements. Each write method takes one of them, binds its
 * values and runs it inside its own transaction, then releases any shared statement for reuse.
 * UUIDConverter turns ids into text and DatetimeConverter turns times into epoch milliseconds on
 * the way in, and getAll converts them back on the way out. Inserts, setNew and deleteById block
 * the calling thread, deleteAll runs only when its Completable is subscribed, and getAll runs as a
 * suspending call.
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
import com.galmetia.network.model.converter.UUIDConverter;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import org.joda.time.DateTime;

/**
 * Room DAO for the badgedata table. Ids are stored as UUID text, times as epoch milliseconds.
 * Writes run on the caller's thread in a transaction; getAll runs through coroutines.
 */
public final class BadgeDataDao_Impl implements BadgeDataDao {
  public final RoomDatabase __db;

  public final UUIDConverter __uUIDConverter = new UUIDConverter();

  public final DatetimeConverter __datetimeConverter = new DatetimeConverter();

  public final EntityInsertionAdapter<BadgeData> __insertionAdapterOfBadgeData;

  /**
   * Shared statements are compiled once and handed out by acquire(); each user must call release()
   * in a finally block so the next call can reuse the statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfSetNew;

  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BadgeDataDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBadgeData = new EntityInsertionAdapter<BadgeData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: inserting a badge whose key is already stored overwrites the stored row
        // instead of failing with a constraint error.
        return "INSERT OR REPLACE INTO `badgedata` (`id`,`name`,`description`,`exclaim`,`smallUrl`,`smallHash`,`largeUrl`,`largeHash`,`url`,`unlockTime`,`updateTime`,`isNew`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BadgeData value) {
        // Placeholders are 1-based and follow the column order of the INSERT text above; the
        // converter returns String?, so a null result binds SQL NULL.
        final String _tmp = __uUIDConverter.toUUIDString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        __bindText(stmt, 2, value.getName());
        __bindText(stmt, 3, value.getDescription());
        __bindText(stmt, 4, value.getExclaim());
        __bindText(stmt, 5, value.getSmallUrl());
        __bindText(stmt, 6, value.getSmallHash());
        __bindText(stmt, 7, value.getLargeUrl());
        __bindText(stmt, 8, value.getLargeHash());
        __bindText(stmt, 9, value.getUrl());
        // A null DateTime becomes a NULL column here rather than a number.
        final Long _tmp_1 = __datetimeConverter.dateToTimestamp(value.getUnlockTime());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        final Long _tmp_2 = __datetimeConverter.dateToTimestamp(value.getUpdateTime());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_2);
        }
        stmt.bindLong(12, value.isNew());
      }
    };
    this.__preparedStmtOfSetNew = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE badgedata SET isNew = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM badgedata WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM badgedata";
        return _query;
      }
    };
  }

  /**
   * Binds value at index, or SQL NULL when value is null, because bindString rejects null.
   */
  private static void __bindText(final SupportSQLiteStatement stmt, final int index, final String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final BadgeData badgeData) {
    // This is Room's check that a blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires and releases its own statement; an exception skips
      // setTransactionSuccessful, so endTransaction rolls the insert back.
      __insertionAdapterOfBadgeData.insert(badgeData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<BadgeData> badgeDataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: if any row fails, none of the rows is kept, and an
      // empty list commits with no change.
      __insertionAdapterOfBadgeData.insert(badgeDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int setNew(final String id, final int isNew) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetNew.acquire();
    // Values are bound before the transaction opens; a null id binds NULL, and id = NULL matches
    // no row in SQL, so the result is then 0.
    _stmt.bindLong(1, isNew);
    if (id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, id);
    }
    __db.beginTransaction();
    try {
      // This is the number of rows changed, for example 1 when a row with that id exists and 0
      // when none does.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetNew.release(_stmt);
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is dropped, so deleting an id that is not stored is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Completable deleteAll() {
    // fromCallable defers the work: nothing is deleted until the Completable is subscribed, the
    // delete runs on the subscriber's thread, and a SQL error reaches onError.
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
  public Object getAll(final Continuation<? super List<BadgeData>> continuation) {
    final String _sql = "SELECT * FROM badgedata";
    // This is a pooled query with no arguments; it is released in the finally block below, after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read runs without a transaction; CoroutinesRoom.execute runs the callable
    // off the caller's thread and resumes the continuation with its result.
    return CoroutinesRoom.execute(__db, false, new Callable<List<BadgeData>>() {
      @Override
      public List<BadgeData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once, before the loop; a missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfExclaim = CursorUtil.getColumnIndexOrThrow(_cursor, "exclaim");
          final int _cursorIndexOfSmallUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallUrl");
          final int _cursorIndexOfSmallHash = CursorUtil.getColumnIndexOrThrow(_cursor, "smallHash");
          final int _cursorIndexOfLargeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "largeUrl");
          final int _cursorIndexOfLargeHash = CursorUtil.getColumnIndexOrThrow(_cursor, "largeHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
          final List<BadgeData> _result = new ArrayList<BadgeData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // UUID.fromString throws on a NULL or malformed id, which fails the whole read.
            final UUID _tmpId = __uUIDConverter.fromUUIDString(_cursor.getString(_cursorIndexOfId));
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUnlockTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUnlockTime);
            }
            // A NULL time column does not read back as null: fromTimestamp turns it into
            // DateTime(0), the Unix epoch.
            final DateTime _tmpUnlockTime = __datetimeConverter.fromTimestamp(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            final DateTime _tmpUpdateTime = __datetimeConverter.fromTimestamp(_tmp_1);
            _result.add(new BadgeData(_tmpId,
                _cursor.getString(_cursorIndexOfName),
                _cursor.getString(_cursorIndexOfDescription),
                _cursor.getString(_cursorIndexOfExclaim),
                _cursor.getString(_cursorIndexOfSmallUrl),
                _cursor.getString(_cursorIndexOfSmallHash),
                _cursor.getString(_cursorIndexOfLargeUrl),
                _cursor.getString(_cursorIndexOfLargeHash),
                _cursor.getString(_cursorIndexOfUrl),
                _tmpUnlockTime,
                _tmpUpdateTime,
                _cursor.getInt(_cursorIndexOfIsNew)));
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query run even when a row fails to convert.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
