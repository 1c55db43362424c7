package com.galmetia.network.model;

import android.database.Cursor;

import com.galmetia.network.model.converter.DatetimeConverter;
import com.galmetia.network.model.converter.UUIDConverter;

import g.w.b0;
import g.w.f0;
import g.w.k0.c;
import g.w.q_2;
import g.w.t;
import g.w.z;
import g.y.a.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import k.a.b;

import l.l_2;
import l.n.d;

import org.joda.time.DateTime;

/**
 * Maps rows of the messagedata table to and from MessageData; the column names in the insert query
 * and in the cursor lookups must stay in step with that table.
 */
@SuppressWarnings("unchecked")
public final class MessageDataDao_Impl implements MessageDataDao {
  public final z __db;

  public final UUIDConverter __uUIDConverter = new UUIDConverter();

  public final DatetimeConverter __datetimeConverter = new DatetimeConverter();

  /**
   * Built once per DAO and shared by insert and insertAll, so both follow the same conflict rule.
   */
  public final t<MessageData> __insertionAdapterOfMessageData;

  public final f0 __preparedStmtOfDeleteAll;

  public final f0 __preparedStmtOfDeleteById;

  public final f0 __preparedStmtOfSetRead;

  public MessageDataDao_Impl(z __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageData = new t<MessageData>(__db) {
      @Override
      public String createQuery() {
        // On a key conflict the whole row is replaced, so re-inserting a message overwrites its
        // stored isRead flag with the value held by the object instead of keeping the old one.
        return "INSERT OR REPLACE INTO `messagedata` (`id`,`type`,`title`,`message`,`url`,`startDate`,`endDate`,`updateDate`,`isRead`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 statement, MessageData value) {
        // The id is stored as converted text; a null result takes the one-argument form at index 1
        // instead of the string binding.
        final String _tmp = __uUIDConverter.toUUIDString(value.getId());
        if (_tmp == null) {
          statement.a(1);
        } else {
          statement.a(1, _tmp);
        }
        // type has no null branch and is written as it comes.
        statement.a(2, value.getType());
        if (value.getTitle() == null) {
          statement.a(3);
        } else {
          statement.a(3, value.getTitle());
        }
        if (value.getMessage() == null) {
          statement.a(4);
        } else {
          statement.a(4, value.getMessage());
        }
        if (value.getUrl() == null) {
          statement.a(5);
        } else {
          statement.a(5, value.getUrl());
        }
        // Each date is stored as a Long timestamp; a null result takes the one-argument form, so
        // the column holds no value rather than 0.
        final Long _tmp_1 = __datetimeConverter.dateToTimestamp(value.getStartDate());
        if (_tmp_1 == null) {
          statement.a(6);
        } else {
          statement.a(6, _tmp_1);
        }
        final Long _tmp_2 = __datetimeConverter.dateToTimestamp(value.getEndDate());
        if (_tmp_2 == null) {
          statement.a(7);
        } else {
          statement.a(7, _tmp_2);
        }
        final Long _tmp_3 = __datetimeConverter.dateToTimestamp(value.getUpdateDate());
        if (_tmp_3 == null) {
          statement.a(8);
        } else {
          statement.a(8, _tmp_3);
        }
        // Booleans are stored as 1 or 0; reading treats any nonzero value as true.
        final int _tmp_4 = value.isRead() ? 1 : 0;
        statement.a(9, _tmp_4);
      }
    };
    this.__preparedStmtOfDeleteAll = new f0(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM messagedata";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new f0(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM messagedata WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRead = new f0(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so setRead changes the flag on every message in the table; its
        // result is the count the statement returns.
        final String _query = "UPDATE messagedata SET isRead = ?";
        return _query;
      }
    };
  }

  @Override
  public b deleteAll() {
    return b.a(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction starts and handed back through release
        // only after the transaction ends, on success and on failure alike.
        final f_2 _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.c();
          // Reached only when the delete did not throw; the finally block ends the transaction on
          // every path.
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
  public Object deleteById(final String id, d<? super l_2> continuation) {
    return q_2.a(__db, true, new Callable<l_2>() {
      @Override
      public l_2 call() throws Exception {
        final f_2 _stmt = __preparedStmtOfDeleteById.acquire();
        // A null id takes the one-argument form at index 1 instead of the string binding.
        if (id == null) {
          _stmt.a(1);
        } else {
          _stmt.a(1, id);
        }
        __db.beginTransaction();
        try {
          _stmt.c();
          __db.setTransactionSuccessful();
          return l_2.a;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(d<? super List<MessageData>> continuation) {
    // Newest updateDate first; SQLite sorts rows whose updateDate is NULL last in descending
    // order.
    final String _sql = "SELECT * FROM messagedata ORDER BY updateDate DESC";
    final b0 _statement = b0.a(_sql, 0);
    return q_2.a(__db, false, new Callable<List<MessageData>>() {
      @Override
      public List<MessageData> call() throws Exception {
        final Cursor _cursor = c.a(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the mapping does not depend on the column order
          // SELECT * returns.
          final int _cursorIndexOfId = g.w.k0.b.a(_cursor, "id");
          final int _cursorIndexOfType = g.w.k0.b.a(_cursor, "type");
          final int _cursorIndexOfTitle = g.w.k0.b.a(_cursor, "title");
          final int _cursorIndexOfMessage = g.w.k0.b.a(_cursor, "message");
          final int _cursorIndexOfUrl = g.w.k0.b.a(_cursor, "url");
          final int _cursorIndexOfStartDate = g.w.k0.b.a(_cursor, "startDate");
          final int _cursorIndexOfEndDate = g.w.k0.b.a(_cursor, "endDate");
          final int _cursorIndexOfUpdateDate = g.w.k0.b.a(_cursor, "updateDate");
          final int _cursorIndexOfIsRead = g.w.k0.b.a(_cursor, "isRead");
          // The row count only sizes the list; an empty table yields an empty list, never null.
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
            // getLong cannot report NULL, so isNull is checked first; without it a missing date
            // would turn into timestamp 0.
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
            _tmp_12 = _tmp_13 != 0;
            _item = new MessageData(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_7,_tmp_9,_tmp_11,_tmp_12);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and calling e on the statement happen whether the mapping succeeds
          // or throws.
          _cursor.close();
          _statement.e();
        }
      }
    }, continuation);
  }

  @Override
  public g.u.e_2.b<Integer, MessageData> getAllAsDataSource() {
    final String _sql = "SELECT * FROM messagedata ORDER BY updateDate DESC";
    // The statement is built once and captured, so every source made by create runs this same
    // query.
    final b0 _statement = b0.a(_sql, 0);
    return new g.u.e_2.b<Integer, MessageData>() {
        @Override
        public g.w.j0.a<MessageData> create() {
          return new g.w.j0.a<MessageData>(__db, _statement, false, new String[]{"messagedata"}) {
            @Override
            public List<MessageData> convertRows(Cursor cursor) {
              // Same row mapping as getAll; a change to one copy must also be made in the other.
              final int _cursorIndexOfId = g.w.k0.b.a(cursor, "id");
              final int _cursorIndexOfType = g.w.k0.b.a(cursor, "type");
              final int _cursorIndexOfTitle = g.w.k0.b.a(cursor, "title");
              final int _cursorIndexOfMessage = g.w.k0.b.a(cursor, "message");
              final int _cursorIndexOfUrl = g.w.k0.b.a(cursor, "url");
              final int _cursorIndexOfStartDate = g.w.k0.b.a(cursor, "startDate");
              final int _cursorIndexOfEndDate = g.w.k0.b.a(cursor, "endDate");
              final int _cursorIndexOfUpdateDate = g.w.k0.b.a(cursor, "updateDate");
              final int _cursorIndexOfIsRead = g.w.k0.b.a(cursor, "isRead");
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
  public Object insert(final MessageData messageData, d<? super l_2> continuation) {
    return q_2.a(__db, true, new Callable<l_2>() {
      @Override
      public l_2 call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMessageData.insert(messageData);
          __db.setTransactionSuccessful();
          return l_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final List<MessageData> messageData,
      d<? super l_2> continuation) {
    return q_2.a(__db, true, new Callable<l_2>() {
      @Override
      public l_2 call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMessageData.insert(messageData);
          __db.setTransactionSuccessful();
          return l_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object setRead(final boolean isRead, d<? super Integer> continuation) {
    return q_2.a(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final f_2 _stmt = __preparedStmtOfSetRead.acquire();
        int _argIndex = 1;
        // The flag is bound as 1 or 0 before the transaction begins.
        final int _tmp = isRead ? 1 : 0;
        _stmt.a(_argIndex, _tmp);
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.c();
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
