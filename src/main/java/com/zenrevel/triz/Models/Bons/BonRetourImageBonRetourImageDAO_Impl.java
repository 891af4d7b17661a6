/*
 * Implements BonRetourImageDAO on a RoomDatabase. The constructor builds reusable adapters for
 * insert, delete-by-id and update, plus one shared prepared statement for the two-column delete.
 * Each write method runs its statement inside a transaction, so a batch commits or rolls back as a
 * whole. The two queries bind their parameter, read the cursor by column name into new
 * BonRetourImage objects, and close the cursor and release the query in finally. Every method runs
 * synchronously on the caller's thread.
 */
package com.zenrevel.triz.Models.Bons;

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

@SuppressWarnings("unchecked")
public final class BonRetourImageBonRetourImageDAO_Impl implements BonRetourImage.BonRetourImageDAO {
  /**
   * Every statement and adapter below runs against this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBonRetourImage;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBonRetourImage;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBonRetourImage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIDBonByImagePath;

  public BonRetourImageBonRetourImageDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBonRetourImage = new EntityInsertionAdapter<BonRetourImage>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid; any other id
        // is inserted as given, and a duplicate aborts the statement.
        return "INSERT OR ABORT INTO `BonRetourImage`(`id`,`fkBonRetour`,`path`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonRetourImage value) {
        // The bind order must follow the column list: id, fkBonRetour, path. Null strings are
        // stored as SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.fkBonRetour == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fkBonRetour);
        }
        if (value.path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.path);
        }
      }
    };
    this.__deletionAdapterOfBonRetourImage = new EntityDeletionOrUpdateAdapter<BonRetourImage>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key selects the row, so the other fields of the passed object are
        // ignored.
        return "DELETE FROM `BonRetourImage` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonRetourImage value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfBonRetourImage = new EntityDeletionOrUpdateAdapter<BonRetourImage>(__db) {
      @Override
      public String createQuery() {
        // id is bound twice, as the new value (slot 1) and as the WHERE key (slot 4), so the key
        // itself never changes.
        return "UPDATE OR ABORT `BonRetourImage` SET `id` = ?,`fkBonRetour` = ?,`path` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonRetourImage value) {
        stmt.bindLong(1, value.id);
        if (value.fkBonRetour == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fkBonRetour);
        }
        if (value.path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.path);
        }
        stmt.bindLong(4, value.id);
      }
    };
    // Compiled once and reused; acquire and release hand the statement to one caller at a time.
    this.__preparedStmtOfDeleteIDBonByImagePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BonRetourImage  where fkBonRetour=? and path=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(BonRetourImage... images) {
    // Rejects the call while a suspending transaction is active on this database.
    __db.assertNotSuspendingTransaction();
    // All elements of the varargs array go in one transaction, so one failed insert rolls back the
    // whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBonRetourImage.insert(images);
      // Reached only if the insert did not throw; endTransaction without this mark rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(BonRetourImage image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the single row whose id matches; finding no match is not an error.
      __deletionAdapterOfBonRetourImage.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(BonRetourImage... images) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per element, all inside the same transaction.
      __updateAdapterOfBonRetourImage.handleMultiple(images);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteIDBonByImagePath(String idbon, String imgpath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIDBonByImagePath.acquire();
    // Slots are numbered from 1 in the order the ? marks appear: fkBonRetour first, then path.
    int _argIndex = 1;
    if (idbon == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idbon);
    }
    _argIndex = 2;
    if (imgpath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imgpath);
    }
    __db.beginTransaction();
    try {
      // The deleted-row count is discarded, so a call that matches nothing looks the same as one
      // that deletes.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even if the delete threw, so the shared statement can
      // be used again.
      __preparedStmtOfDeleteIDBonByImagePath.release(_stmt);
    }
  }

  @Override
  public List<BonRetourImage> getimageByfkBonRetour(String fkbon) {
    final String _sql = "SELECT * FROM BonRetourImage where fkBonRetour=?";
    // A pooled query with one bind slot; it is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fkbon == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fkbon);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFkBonRetour = CursorUtil.getColumnIndexOrThrow(_cursor, "fkBonRetour");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      // Sized to the row count, so the list never grows while it is filled.
      final List<BonRetourImage> _result = new ArrayList<BonRetourImage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BonRetourImage _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFkBonRetour;
        // getString returns null for a NULL column, so fkBonRetour or path can come back null.
        _tmpFkBonRetour = _cursor.getString(_cursorIndexOfFkBonRetour);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item = new BonRetourImage(_tmpId,_tmpFkBonRetour,_tmpPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BonRetourImage> getAllImage() {
    // The same row mapping as getimageByfkBonRetour but with no filter; an empty table gives an
    // empty list.
    final String _sql = "SELECT * FROM BonRetourImage  ";
    // Zero bind slots, because the query has no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFkBonRetour = CursorUtil.getColumnIndexOrThrow(_cursor, "fkBonRetour");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final List<BonRetourImage> _result = new ArrayList<BonRetourImage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BonRetourImage _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFkBonRetour;
        _tmpFkBonRetour = _cursor.getString(_cursorIndexOfFkBonRetour);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item = new BonRetourImage(_tmpId,_tmpFkBonRetour,_tmpPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
