/*
 * Maps RaisonDeRetour objects to the RaisonDeRetour table, which has the columns id, raison and
 * raison_ar, using Room adapters and SQL statements built once in the constructor and reused by
 * each call. Each write method wraps its statement in a transaction on the shared RoomDatabase, so
 * a thrown error ends the transaction before setTransactionSuccessful and the change is rolled
 * back. Each read method binds its argument into a pooled RoomSQLiteQuery, reads the cursor by
 * column name into new RaisonDeRetour objects, and always closes the cursor and releases the
 * query. Every method first asserts that it is not running inside a suspending transaction.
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

public final class RaisonDeRetourRaisonDeRetourDAO_Impl implements RaisonDeRetour.RaisonDeRetourDAO {
  private final RoomDatabase __db;

  /**
   * Binds objects to an INSERT OR ABORT, so a constraint conflict aborts the statement and throws
   * instead of replacing or skipping the row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRaisonDeRetour;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRaisonDeRetour;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRaisonDeRetour;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRaisonDeRetour;

  public RaisonDeRetourRaisonDeRetourDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRaisonDeRetour = new EntityInsertionAdapter<RaisonDeRetour>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `RaisonDeRetour`(`id`,`raison`,`raison_ar`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RaisonDeRetour value) {
        // Null fields are bound as SQL NULL, not as strings. The indexes 1 to 3 follow the column
        // order written in the INSERT text.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.raison == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.raison);
        }
        if (value.raison_ar == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.raison_ar);
        }
      }
    };
    this.__deletionAdapterOfRaisonDeRetour = new EntityDeletionOrUpdateAdapter<RaisonDeRetour>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RaisonDeRetour` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RaisonDeRetour value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfRaisonDeRetour = new EntityDeletionOrUpdateAdapter<RaisonDeRetour>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `RaisonDeRetour` SET `id` = ?,`raison` = ?,`raison_ar` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RaisonDeRetour value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.raison == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.raison);
        }
        if (value.raison_ar == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.raison_ar);
        }
        // The id is bound twice: at index 1 as the new value and at index 4 as the WHERE key. The
        // row is therefore found by the id the object already has, and it keeps that id.
        if (value.id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id);
        }
      }
    };
    // One compiled DELETE-all statement shared across calls. DeleteAllRaisonDeRetour borrows it
    // with acquire and hands it back with release.
    this.__preparedStmtOfDeleteAllRaisonDeRetour = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM RaisonDeRetour  ";
        return _query;
      }
    };
  }

  @Override
  public void insert(RaisonDeRetour... raison) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All given objects are inserted in this one transaction. If any insert aborts, the objects
      // inserted before it are rolled back too.
      __insertionAdapterOfRaisonDeRetour.insert(raison);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(RaisonDeRetour raison) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id only, and the other fields of the argument are ignored. An id that matches
      // no row deletes nothing and does not throw.
      __deletionAdapterOfRaisonDeRetour.handle(raison);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(RaisonDeRetour... raison) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each object updates the row that matches its id. Objects whose id has no row change
      // nothing.
      __updateAdapterOfRaisonDeRetour.handleMultiple(raison);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void DeleteAllRaisonDeRetour() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRaisonDeRetour.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, and this step sits in finally,
      // so it goes back for reuse even when the delete throws.
      __preparedStmtOfDeleteAllRaisonDeRetour.release(_stmt);
    }
  }

  @Override
  public RaisonDeRetour getRaisonDeRetourById(String idRaison) {
    final String _sql = "SELECT * FROM RaisonDeRetour where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. In SQL, id = NULL matches no row, so a null argument makes the
    // method return null.
    if (idRaison == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idRaison);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRaison = CursorUtil.getColumnIndexOrThrow(_cursor, "raison");
      final int _cursorIndexOfRaisonAr = CursorUtil.getColumnIndexOrThrow(_cursor, "raison_ar");
      final RaisonDeRetour _result;
      // Only the first row is read. When nothing matches, the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRaison;
        _tmpRaison = _cursor.getString(_cursorIndexOfRaison);
        final String _tmpRaison_ar;
        _tmpRaison_ar = _cursor.getString(_cursorIndexOfRaisonAr);
        _result = new RaisonDeRetour(_tmpId,_tmpRaison,_tmpRaison_ar);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RaisonDeRetour> getAllRaisonDeRetour() {
    final String _sql = "SELECT * FROM RaisonDeRetour  order by id ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRaison = CursorUtil.getColumnIndexOrThrow(_cursor, "raison");
      final int _cursorIndexOfRaisonAr = CursorUtil.getColumnIndexOrThrow(_cursor, "raison_ar");
      // The list is pre-sized to the row count. An empty table gives an empty list, not null.
      final List<RaisonDeRetour> _result = new ArrayList<RaisonDeRetour>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RaisonDeRetour _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRaison;
        _tmpRaison = _cursor.getString(_cursorIndexOfRaison);
        final String _tmpRaison_ar;
        _tmpRaison_ar = _cursor.getString(_cursorIndexOfRaisonAr);
        _item = new RaisonDeRetour(_tmpId,_tmpRaison,_tmpRaison_ar);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
