package com.galmetia.network.model;

import android.database.Cursor;

import g.w.b0;
import g.w.f0;
import g.w.k0.c;
import g.w.q_2;
import g.w.t;
import g.w.z;
import g.y.a.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import k.a.b;

import l.l_2;
import l.n.d;

/**
 * Stores ScooterDetail rows in the scooterdetail table; id, plate and btmac are read as text and
 * fwFeature as a byte blob.
 */
@SuppressWarnings("unchecked")
public final class ScooterDao_Impl implements ScooterDao {
  public final z __db;

  public final t<ScooterDetail> __insertionAdapterOfScooterDetail;

  public final f0 __preparedStmtOfDeleteAll;

  public ScooterDao_Impl(z __db) {
    this.__db = __db;
    this.__insertionAdapterOfScooterDetail = new t<ScooterDetail>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts on a unique key is replaced whole, so inserting a known scooter
        // also overwrites its plate, btmac and fwFeature.
        return "INSERT OR REPLACE INTO `scooterdetail` (`id`,`plate`,`btmac`,`fwFeature`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(f_2 statement, ScooterDetail value) {
        // Each null field takes the one-argument form at its own index instead of the value
        // binding.
        if (value.getId() == null) {
          statement.a(1);
        } else {
          statement.a(1, value.getId());
        }
        if (value.getPlate() == null) {
          statement.a(2);
        } else {
          statement.a(2, value.getPlate());
        }
        if (value.getBtmac() == null) {
          statement.a(3);
        } else {
          statement.a(3, value.getBtmac());
        }
        if (value.getFwFeature() == null) {
          statement.a(4);
        } else {
          statement.a(4, value.getFwFeature());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new f0(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scooterdetail";
        return _query;
      }
    };
  }

  @Override
  public b deleteAll() {
    return b.a(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired before the transaction and released after it ends, whether or not the delete
        // throws.
        final f_2 _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.c();
          // Reached only when the delete did not throw.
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
  public Object getAllPlate(d<? super List<String>> continuation) {
    // The query selects exactly one column, which is why the loop reads index 0; SQLite ignores
    // case in column names, so Plate matches plate.
    final String _sql = "SELECT Plate FROM scooterdetail";
    final b0 _statement = b0.a(_sql, 0);
    return q_2.a(__db, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = c.a(__db, _statement, false, null);
        try {
          // An empty table gives an empty list.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.e();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllScooterData(d<? super List<ScooterDetail>> continuation) {
    final String _sql = "SELECT * FROM scooterdetail";
    final b0 _statement = b0.a(_sql, 0);
    return q_2.a(__db, false, new Callable<List<ScooterDetail>>() {
      @Override
      public List<ScooterDetail> call() throws Exception {
        final Cursor _cursor = c.a(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = g.w.k0.b.a(_cursor, "id");
          final int _cursorIndexOfPlate = g.w.k0.b.a(_cursor, "plate");
          final int _cursorIndexOfBtmac = g.w.k0.b.a(_cursor, "btmac");
          final int _cursorIndexOfFwFeature = g.w.k0.b.a(_cursor, "fwFeature");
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
          _statement.e();
        }
      }
    }, continuation);
  }

  @Override
  public Object getBtMac(final String id, d<? super String> continuation) {
    // Only one column is selected and read by index 0; BtMac matches btmac because SQLite ignores
    // case in column names.
    final String _sql = "SELECT BtMac FROM scooterdetail WHERE id = ?";
    final b0 _statement = b0.a(_sql, 1);
    if (id == null) {
      _statement.a(1);
    } else {
      _statement.a(1, id);
    }
    return q_2.a(__db, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = c.a(__db, _statement, false, null);
        try {
          final String _result;
          // Only the first matching row is read; no match gives null.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.e();
        }
      }
    }, continuation);
  }

  @Override
  public Object getBtMacFromList(final List<String> id,
      d<? super List<String>> continuation) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT BtMac FROM scooterdetail WHERE id IN (");
    // A null list throws here before any query runs. The SQL text depends on the list length, so
    // the statement is rebuilt on each call.
    final int _inputSize = id.size();
    g.w.k0.d.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per list element; the loop fills indexes 1 up to the list size in list order,
    // so three ids use indexes 1, 2 and 3.
    final b0 _statement = b0.a(_sql, _inputSize + 0);
    int _argIndex = 1;
    // A null element takes the one-argument form at its index.
    for (String _item : id) {
      if (_item == null) {
        _statement.a(_argIndex);
      } else {
        _statement.a(_argIndex, _item);
      }
      _argIndex ++;
    }
    return q_2.a(__db, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = c.a(__db, _statement, false, null);
        try {
          // IN matches each row once, so duplicate ids do not duplicate results, and with no ORDER
          // BY the results need not follow the list order.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.e();
        }
      }
    }, continuation);
  }

  @Override
  public Object getScooterData(final String id, d<? super ScooterDetail> continuation) {
    final String _sql = "SELECT * FROM scooterdetail WHERE id = ?";
    final b0 _statement = b0.a(_sql, 1);
    if (id == null) {
      _statement.a(1);
    } else {
      _statement.a(1, id);
    }
    return q_2.a(__db, false, new Callable<ScooterDetail>() {
      @Override
      public ScooterDetail call() throws Exception {
        final Cursor _cursor = c.a(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the order SELECT * returns does not matter.
          final int _cursorIndexOfId = g.w.k0.b.a(_cursor, "id");
          final int _cursorIndexOfPlate = g.w.k0.b.a(_cursor, "plate");
          final int _cursorIndexOfBtmac = g.w.k0.b.a(_cursor, "btmac");
          final int _cursorIndexOfFwFeature = g.w.k0.b.a(_cursor, "fwFeature");
          final ScooterDetail _result;
          // Only the first row is mapped; no row with that id gives null.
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
          _statement.e();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final ScooterDetail scooterDetail, d<? super l_2> continuation) {
    return q_2.a(__db, true, new Callable<l_2>() {
      @Override
      public l_2 call() throws Exception {
        __db.beginTransaction();
        try {
          // insert and insertAll share the adapter and its replace rule, each inside its own
          // transaction.
          __insertionAdapterOfScooterDetail.insert(scooterDetail);
          __db.setTransactionSuccessful();
          return l_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final List<ScooterDetail> scooterDataList,
      d<? super l_2> continuation) {
    return q_2.a(__db, true, new Callable<l_2>() {
      @Override
      public l_2 call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfScooterDetail.insert(scooterDataList);
          __db.setTransactionSuccessful();
          return l_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
