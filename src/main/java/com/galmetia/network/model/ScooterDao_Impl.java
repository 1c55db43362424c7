/*
 * Stores and reads scooter detail rows in the scooterdetail table of a Room database, each holding
 * an id, plate, btmac and a fwFeature byte blob. The constructor builds an insertion adapter and a
 * reusable delete-all statement. insert and insertAll run the adapter inside a transaction, and
 * deleteAll runs as an RxJava Completable. The read methods bind any arguments before handing the
 * query to CoroutinesRoom without a transaction, then close the cursor and release the pooled
 * query in a finally block, so each query object is used once. Reads by id return the first
 * matching row or null.
 */
package com.galmetia.network.model;

import android.database.Cursor;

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
import java.util.concurrent.Callable;

import io.reactivex.Completable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class ScooterDao_Impl implements ScooterDao {
  /**
   * Database that every statement, query and transaction here runs against; it is set once in the
   * constructor.
   */
  public final RoomDatabase __db;

  /**
   * Binds the four ScooterDetail columns by position; insert and insertAll both write through it.
   */
  public final EntityInsertionAdapter<ScooterDetail> __insertionAdapterOfScooterDetail;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ScooterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScooterDetail = new EntityInsertionAdapter<ScooterDetail>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes on a unique or primary key replace the
        // existing row instead of failing; the placeholder order must match bind indexes 1 to 4
        // below.
        return "INSERT OR REPLACE INTO `scooterdetail` (`id`,`plate`,`btmac`,`fwFeature`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ScooterDetail value) {
        // Each null field is bound with bindNull at its own index instead of the value
        // binding.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getPlate() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getPlate());
        }
        if (value.getBtmac() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getBtmac());
        }
        if (value.getFwFeature() == null) {
          statement.bindNull(4);
        } else {
          // fwFeature is stored as a blob, and getAllScooterData and getScooterData read it back
          // with getBlob.
          statement.bindBlob(4, value.getFwFeature());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scooterdetail";
        return _query;
      }
    };
  }

  @Override
  public Completable deleteAll() {
    // The delete is deferred until subscription and runs on the subscribing thread, since no
    // scheduler is set; Completable discards the null returned from call.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        // A failing delete skips setTransactionSuccessful, so endTransaction rolls it back; the
        // statement is released in either case.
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
  public Object getAllPlate(Continuation<? super List<String>> continuation) {
    // Only one column is selected, so each row is read at index 0, giving one string per row; with
    // no ORDER BY, the list follows whatever order SQLite returns.
    final String _sql = "SELECT Plate FROM scooterdetail";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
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

  @Override
  public Object getAllScooterData(Continuation<? super List<ScooterDetail>> continuation) {
    final String _sql = "SELECT * FROM scooterdetail";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<ScooterDetail>>() {
      @Override
      public List<ScooterDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by name once, so the per-row reads do not depend on the SELECT *
          // column order; a missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlate = CursorUtil.getColumnIndexOrThrow(_cursor, "plate");
          final int _cursorIndexOfBtmac = CursorUtil.getColumnIndexOrThrow(_cursor, "btmac");
          final int _cursorIndexOfFwFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "fwFeature");
          final List<ScooterDetail> _result = new ArrayList<ScooterDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScooterDetail _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpPlate;
            _tmpPlate = _cursor.getString(_cursorIndexOfPlate);
            final String _tmpBtmac;
            _tmpBtmac = _cursor.getString(_cursorIndexOfBtmac);
            final byte[] _tmpFwFeature;
            _tmpFwFeature = _cursor.getBlob(_cursorIndexOfFwFeature);
            _item = new ScooterDetail(_tmpId,_tmpPlate,_tmpBtmac,_tmpFwFeature);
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

  @Override
  public Object getBtMac(final String id, Continuation<? super String> continuation) {
    final String _sql = "SELECT BtMac FROM scooterdetail WHERE id = ?";
    // Pooled query with one argument slot; the id is bound here, before the callable is handed to
    // CoroutinesRoom.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // Only the first row is read: when no row has this id, the result is null rather than an
          // exception.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getBtMacFromList(final List<String> idList,
      Continuation<? super List<String>> continuation) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT BtMac FROM scooterdetail WHERE id IN (");
    final int _inputSize = idList.size();
    // appendPlaceholders writes one question mark per id, separated by commas, so three ids give
    // IN (?,?,?), and the query is acquired with exactly that many argument slots.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    // A null element is bound with bindNull at its index.
    for (String _item : idList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // Arguments are bound in list order starting at index 1, matching the placeholder positions.
      _argIndex ++;
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each matching row yields one BtMac, so duplicate ids in idList do not duplicate
          // results, and with no ORDER BY the result order is not tied to the order of idList.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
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

  @Override
  public Object getScooterData(final String id, Continuation<? super ScooterDetail> continuation) {
    final String _sql = "SELECT * FROM scooterdetail WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<ScooterDetail>() {
      @Override
      public ScooterDetail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlate = CursorUtil.getColumnIndexOrThrow(_cursor, "plate");
          final int _cursorIndexOfBtmac = CursorUtil.getColumnIndexOrThrow(_cursor, "btmac");
          final int _cursorIndexOfFwFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "fwFeature");
          final ScooterDetail _result;
          // With no matching row the method returns null, so callers must handle a null
          // ScooterDetail.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpPlate;
            _tmpPlate = _cursor.getString(_cursorIndexOfPlate);
            final String _tmpBtmac;
            _tmpBtmac = _cursor.getString(_cursorIndexOfBtmac);
            final byte[] _tmpFwFeature;
            _tmpFwFeature = _cursor.getBlob(_cursorIndexOfFwFeature);
            _result = new ScooterDetail(_tmpId,_tmpPlate,_tmpBtmac,_tmpFwFeature);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final ScooterDetail scooterDetail, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Writes one row in its own transaction; a failure skips setTransactionSuccessful, and
          // endTransaction rolls it back.
          __insertionAdapterOfScooterDetail.insert(scooterDetail);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final List<ScooterDetail> scooterDataList,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction, so a failure on any row also undoes the rows
          // already written in this call.
          __insertionAdapterOfScooterDetail.insert(scooterDataList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
