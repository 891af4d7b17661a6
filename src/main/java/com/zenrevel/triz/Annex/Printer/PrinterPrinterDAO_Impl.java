/*
 * Implements the Printer DAO on a RoomDatabase. The constructor builds three statement adapters
 * once; each binds a Printer's fields into its INSERT, DELETE or UPDATE statement. Each write
 * method wraps its adapter call in a transaction. getFirstPrinter runs the lowest-id query and
 * rebuilds a Printer from the row through its constructor, returning null when no row exists. The
 * column order in the SQL, the bind indexes and the cursor reads must stay in step with one
 * another.
 */
package com.zenrevel.triz.Annex.Printer;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PrinterPrinterDAO_Impl implements Printer.PrinterDAO {
  private final RoomDatabase __db;

  /**
   * Each adapter holds its SQL and binding logic and is reused for every call on this instance.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPrinter;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPrinter;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPrinter;

  public PrinterPrinterDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrinter = new EntityInsertionAdapter<Printer>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 6 below; a null string field is bound as
        // SQL NULL.
        return "INSERT OR ABORT INTO `Printer`(`id`,`adressMac`,`nom`,`header`,`footer`,`isArabe`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Printer value) {
        stmt.bindLong(1, value.getId());
        if (value.adressMac == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.adressMac);
        }
        if (value.nom == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nom);
        }
        if (value.header == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.header);
        }
        if (value.footer == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.footer);
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; getFirstPrinter reads any
        // nonzero value back as true.
        _tmp = value.isArabe ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfPrinter = new EntityDeletionOrUpdateAdapter<Printer>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the other fields of the passed Printer play no part.
        return "DELETE FROM `Printer` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Printer value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPrinter = new EntityDeletionOrUpdateAdapter<Printer>(__db) {
      @Override
      public String createQuery() {
        // There are seven placeholders: six set the columns and the seventh is the WHERE key. Both
        // come from getId, so a Printer with id 3 binds 3 at index 1 and at index 7, and the id
        // column is rewritten with its own value.
        return "UPDATE OR ABORT `Printer` SET `id` = ?,`adressMac` = ?,`nom` = ?,`header` = ?,`footer` = ?,`isArabe` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Printer value) {
        stmt.bindLong(1, value.getId());
        if (value.adressMac == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.adressMac);
        }
        if (value.nom == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nom);
        }
        if (value.header == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.header);
        }
        if (value.footer == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.footer);
        }
        final int _tmp;
        _tmp = value.isArabe ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getId());
      }
    };
  }

  @Override
  public void insert(Printer... items) {
    // Checks that the call is not inside a suspending transaction before a blocking transaction
    // begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrinter.insert(items);
      // Marking success before endTransaction commits the batch. If insert throws, for example on
      // an ABORT id clash, the finally block ends the transaction unmarked and rolls back every
      // item in the call.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Printer item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPrinter.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Printer... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item updates the row with its id; an item whose id matches no row changes nothing and
      // raises no error.
      __updateAdapterOfPrinter.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Printer getFirstPrinter() {
    final String _sql = "SELECT * FROM Printer order by id limit 1 ";
    // The argument count is 0 because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAdressMac = CursorUtil.getColumnIndexOrThrow(_cursor, "adressMac");
      final int _cursorIndexOfNom = CursorUtil.getColumnIndexOrThrow(_cursor, "nom");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfFooter = CursorUtil.getColumnIndexOrThrow(_cursor, "footer");
      final int _cursorIndexOfIsArabe = CursorUtil.getColumnIndexOrThrow(_cursor, "isArabe");
      final Printer _result;
      // Only the first row is read; limit 1 in the query means there is at most one.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpAdressMac;
        _tmpAdressMac = _cursor.getString(_cursorIndexOfAdressMac);
        final String _tmpNom;
        _tmpNom = _cursor.getString(_cursorIndexOfNom);
        final String _tmpHeader;
        _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
        final String _tmpFooter;
        _tmpFooter = _cursor.getString(_cursorIndexOfFooter);
        final boolean _tmpIsArabe;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsArabe);
        _tmpIsArabe = _tmp != 0;
        _result = new Printer(_tmpId,_tmpAdressMac,_tmpNom,_tmpIsArabe,_tmpHeader,_tmpFooter);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement in finally frees both even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
