/*
 * Implements the Privilage DAO over the privilage table, whose rows hold an id and a description.
 * Insert, delete, update and deleteAll each run in their own transaction, committed only when the
 * statement finishes without throwing. The queries run a RoomSQLiteQuery, map cursor rows to
 * Privilage objects, and close the cursor and release the statement in a finally block. Each
 * method blocks the calling thread until the database answers.
 */
package com.zenrevel.triz.Models;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class PrivilagePrivilageDAO_Impl implements Privilage.PrivilageDAO {
  private final RoomDatabase __db;

  /**
   * OR ABORT: an insert that breaks a constraint on the table fails instead of replacing the
   * existing row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPrivilage;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPrivilage;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPrivilage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PrivilagePrivilageDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrivilage = new EntityInsertionAdapter<Privilage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `privilage`(`id`,`description`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Privilage value) {
        // A null field is bound as SQL NULL rather than skipped, so positions 1 and 2 always line
        // up with id and description.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.description == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.description);
        }
      }
    };
    this.__deletionAdapterOfPrivilage = new EntityDeletionOrUpdateAdapter<Privilage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `privilage` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Privilage value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfPrivilage = new EntityDeletionOrUpdateAdapter<Privilage>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `privilage` SET `id` = ?,`description` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Privilage value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.description == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.description);
        }
        // The id is bound twice, to SET and to WHERE, so the key itself never changes. An object
        // whose id is in no row updates nothing and raises no error.
        if (value.id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Privilage";
        return _query;
      }
    };
  }

  @Override
  public void insert(Privilage... privilage) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrivilage.insert(privilage);
      // Marked successful only after every item is inserted. If the second of two items fails,
      // endTransaction rolls back the first as well.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Privilage privilage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id only. The description of the passed object plays no part, and the affected
      // row count is dropped.
      __deletionAdapterOfPrivilage.handle(privilage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Privilage... privilage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPrivilage.handleMultiple(privilage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released after the transaction ends, in the finally block, so the
    // next call can reuse it even after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Privilage> getPrivilages() {
    final String _sql = "select * from Privilage";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are looked up by name, so the mapping does not depend on column order in the
      // table.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // Sized from the row count; an empty table gives an empty list, never null.
      final List<Privilage> _result = new ArrayList<Privilage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Privilage _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item = new Privilage(_tmpId,_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getPrivilageString() {
    final String _sql = "select description from Privilage";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The query selects only description, so index 0 is that column.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Privilage getPrivilageById(String id) {
    // SQLite treats == as =. A null id binds NULL, which equals nothing, so the method then
    // returns null.
    final String _sql = "select * from Privilage where id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final Privilage _result;
      // Only the first matching row is read; no match returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result = new Privilage(_tmpId,_tmpDescription);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
