/*
 * Stores and reads message rows in the messagedata table of a Room database. The constructor
 * builds one insertion adapter and three reusable write statements on the given database, and each
 * write method runs its SQL inside a transaction, either deferred through an RxJava Completable or
 * suspended through CoroutinesRoom, releasing any statement it acquired when done. Writes turn the
 * id into text through UUIDConverter, the three dates into Long timestamps through
 * DatetimeConverter and the read flag into 1 or 0. The two read paths reverse those conversions
 * column by column into MessageData objects, newest updateDate first.
 */
package com.galmetia.network.model;

import android.database.Cursor;

import com.galmetia.network.model.converter.DatetimeConverter;
import com.galmetia.network.model.converter.UUIDConverter;

import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Completable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.joda.time.DateTime;

@SuppressWarnings("unchecked")
public final class MessageDataDao_Impl implements MessageDataDao {
  /**
   * Database that every statement, query and transaction in this class runs against; it is set
   * once in the constructor.
   */
  public final RoomDatabase __db;

  /**
   * Converter used in both directions: it turns the id into text for binding, and text from the id
   * column back into a UUID when reading.
   */
  public final UUIDConverter __uUIDConverter = new UUIDConverter();

  /**
   * Converter shared by the insert adapter and both read paths; dates go out as Long timestamps
   * and come back through fromTimestamp.
   */
  public final DatetimeConverter __datetimeConverter = new DatetimeConverter();

  /**
   * Binds all nine MessageData columns into the INSERT OR REPLACE statement; insert and insertAll
   * both write through it.
   */
  public final EntityInsertionAdapter<MessageData> __insertionAdapterOfMessageData;

  /**
   * Reusable compiled statement for the unconditional delete; each deleteAll call acquires it and
   * releases it again.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Statement with one bound argument, the new isRead value; it has no WHERE clause, so it writes
   * to every row.
   */
  public final SharedSQLiteStatement __preparedStmtOfSetRead;

  public MessageDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageData = new EntityInsertionAdapter<MessageData>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes with an existing row on a unique or primary
        // key replace that row instead of failing. The nine placeholders are bound by position in
        // bind below, so the column order here and the indexes there must match.
        return "INSERT OR REPLACE INTO `messagedata` (`id`,`type`,`title`,`message`,`url`,`startDate`,`endDate`,`updateDate`,`isRead`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MessageData value) {
        // The id is stored as converted text; a null result is bound with bindNull at index 1
        // instead of the string binding.
        final String _tmp = __uUIDConverter.toUUIDString(value.getId());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        statement.bindLong(2, value.getType());
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTitle());
        }
        if (value.getMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getMessage());
        }
        if (value.getUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getUrl());
        }
        // Each date is stored as a Long timestamp; a null result is bound with bindNull, so
        // the column holds no value rather than 0.
        final Long _tmp_1 = __datetimeConverter.dateToTimestamp(value.getStartDate());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
        final Long _tmp_2 = __datetimeConverter.dateToTimestamp(value.getEndDate());
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        final Long _tmp_3 = __datetimeConverter.dateToTimestamp(value.getUpdateDate());
        if (_tmp_3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_3);
        }
        // isRead is stored as an integer, true as 1 and false as 0; the read paths map any
        // non-zero value back to true.
        final int _tmp_4 = value.isRead() ? 1 : 0;
        statement.bindLong(9, _tmp_4);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM messagedata";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM messagedata WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE messagedata SET isRead = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable deleteAll() {
    // Completable.fromCallable defers the delete until subscription and runs it on the subscribing
    // thread, since no scheduler is set here; the null returned from call is discarded.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the delete back; release in finally returns the shared statement for the next
        // caller either way.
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
  public Object deleteById(final String id, Continuation<? super Unit> continuation) {
    // The true flag asks CoroutinesRoom to run the callable inside a transaction; the suspend call
    // completes through the continuation with Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        // A null id is bound with bindNull at index 1 instead of the string binding.
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<MessageData>> continuation) {
    // SQLite orders NULL below every value, so under DESC rows with a null updateDate come last:
    // stored timestamps 200, null and 100 come back as 200, 100, null.
    final String _sql = "SELECT * FROM messagedata ORDER BY updateDate DESC";
    // Pooled query object with zero arguments; the finally block releases it once the cursor has
    // been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means this read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<MessageData>>() {
      @Override
      public List<MessageData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop, so the per-row reads do
          // not depend on the SELECT * column order; a missing column throws here, before any row
          // is mapped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updateDate");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          // The cursor's row count only sizes the list; the loop appends one MessageData per row,
          // in cursor order.
          final List<MessageData> _result = new ArrayList<MessageData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageData _item;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            final UUID _tmp_1;
            _tmp_1 = __uUIDConverter.fromUUIDString(_tmp);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfType);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfTitle);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfMessage);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfUrl);
            final Long _tmp_6;
            // Each date column is checked with isNull first, so a null cell reaches fromTimestamp
            // as null rather than being read through getLong.
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfStartDate);
            }
            final DateTime _tmp_7;
            _tmp_7 = __datetimeConverter.fromTimestamp(_tmp_6);
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfEndDate);
            }
            final DateTime _tmp_9;
            _tmp_9 = __datetimeConverter.fromTimestamp(_tmp_8);
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            final DateTime _tmp_11;
            _tmp_11 = __datetimeConverter.fromTimestamp(_tmp_10);
            final boolean _tmp_12;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfIsRead);
            // Any non-zero integer reads as true, so 1 and 2 both give true and only 0 gives
            // false.
            _tmp_12 = _tmp_13 != 0;
            // The arguments follow the constructor order: id, type, title, message, url, then the
            // start, end and update dates, then the read flag.
            _item = new MessageData(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_7,_tmp_9,_tmp_11,_tmp_12);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement happen whether the mapping succeeds
          // or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public DataSource.Factory<Integer, MessageData> getAllAsDataSource() {
    final String _sql = "SELECT * FROM messagedata ORDER BY updateDate DESC";
    // This one query object is created when the factory is built and is shared by every data
    // source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, MessageData>() {
        @Override
        public LimitOffsetDataSource<MessageData> create() {
          // Listing messagedata lets the data source be invalidated when that table changes, so
          // the paging layer can create a fresh one; false means page loads run without a
          // transaction.
          return new LimitOffsetDataSource<MessageData>(__db, _statement, false, new String[]{"messagedata"}) {
            @Override
            public List<MessageData> convertRows(Cursor cursor) {
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
              final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
              final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
              final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
              final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
              final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(cursor, "startDate");
              final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(cursor, "endDate");
              final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(cursor, "updateDate");
              final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(cursor, "isRead");
              final List<MessageData> _result = new ArrayList<MessageData>(cursor.getCount());
              while (cursor.moveToNext()) {
                final MessageData _item;
                final String _tmp;
                _tmp = cursor.getString(_cursorIndexOfId);
                final UUID _tmp_1;
                _tmp_1 = __uUIDConverter.fromUUIDString(_tmp);
                final int _tmp_2;
                _tmp_2 = cursor.getInt(_cursorIndexOfType);
                final String _tmp_3;
                _tmp_3 = cursor.getString(_cursorIndexOfTitle);
                final String _tmp_4;
                _tmp_4 = cursor.getString(_cursorIndexOfMessage);
                final String _tmp_5;
                _tmp_5 = cursor.getString(_cursorIndexOfUrl);
                final Long _tmp_6;
                if (cursor.isNull(_cursorIndexOfStartDate)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = cursor.getLong(_cursorIndexOfStartDate);
                }
                final DateTime _tmp_7;
                _tmp_7 = __datetimeConverter.fromTimestamp(_tmp_6);
                final Long _tmp_8;
                if (cursor.isNull(_cursorIndexOfEndDate)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = cursor.getLong(_cursorIndexOfEndDate);
                }
                final DateTime _tmp_9;
                _tmp_9 = __datetimeConverter.fromTimestamp(_tmp_8);
                final Long _tmp_10;
                if (cursor.isNull(_cursorIndexOfUpdateDate)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = cursor.getLong(_cursorIndexOfUpdateDate);
                }
                final DateTime _tmp_11;
                _tmp_11 = __datetimeConverter.fromTimestamp(_tmp_10);
                final boolean _tmp_12;
                final int _tmp_13;
                _tmp_13 = cursor.getInt(_cursorIndexOfIsRead);
                _tmp_12 = _tmp_13 != 0;
                _item = new MessageData(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_7,_tmp_9,_tmp_11,_tmp_12);
                _result.add(_item);
              }
              return _result;
            }
          };
        }
    };
  }

  @Override
  public Object insert(final MessageData messageData, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The single row is written in its own transaction; a failure in binding or inserting
        // skips setTransactionSuccessful, and endTransaction rolls it back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMessageData.insert(messageData);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final List<MessageData> messageData,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is inserted in one transaction, so if any row fails, the rows already
          // written in this call are rolled back too.
          __insertionAdapterOfMessageData.insert(messageData);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object setRead(final boolean isRead, Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetRead.acquire();
        int _argIndex = 1;
        // true binds 1 and false binds 0, matching how the insert adapter stores the flag.
        final int _tmp = isRead ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows the UPDATE touched; with no WHERE
          // clause that is every row, so 5 stored messages return 5 even when some already held
          // the new value.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfSetRead.release(_stmt);
        }
      }
    }, continuation);
  }
}
