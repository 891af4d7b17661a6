/*
 * Implements IncrementationDAO on a RoomDatabase. The constructor builds one adapter or shared
 * statement per write operation, each holding its SQL and a bind method that maps the entity's int
 * fields to positional parameters. The write methods run these inside a transaction, and
 * getIncrementation maps one cursor row back to an Incrementation. Every method first calls
 * assertNotSuspendingTransaction, and each puts endTransaction or its cursor cleanup in finally so
 * the database is released on failure too.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class IncrementationIncrementationDAO_Impl implements Incrementation.IncrementationDAO {
  // Database that all adapters and queries run on; every transaction is begun and ended on it.
  private final RoomDatabase db;
  private final EntityInsertionAdapter __insertionAdapterOfIncrementation;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfIncrementation;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfIncrementation;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  public IncrementationIncrementationDAO_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfIncrementation = new EntityInsertionAdapter<Incrementation>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: inserting an id already present fails with a constraint error and this
        // statement's changes are undone.
        return "INSERT OR ABORT INTO `Incrementation`(`id`,`idCommande`,`idDetailBon`,`idInventaire`,`idFicheReponse`,`idRetour`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Incrementation value) {
        // Parameter positions follow the column order in the query above; bindLong widens each int
        // field.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.idCommande);
        stmt.bindLong(3, value.idDetailBon);
        stmt.bindLong(4, value.idInventaire);
        stmt.bindLong(5, value.idFicheReponse);
        stmt.bindLong(6, value.idRetour);
      }
    };
    this.__deletionAdapterOfIncrementation = new EntityDeletionOrUpdateAdapter<Incrementation>(__db) {
      @Override
      public String createQuery() {
        // Matches by primary key only; the other fields of the passed object play no part.
        return "DELETE FROM `Incrementation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Incrementation value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfIncrementation = new EntityDeletionOrUpdateAdapter<Incrementation>(__db) {
      @Override
      public String createQuery() {
        // Both the SET id (position 1) and the WHERE id (position 7) bind value.id, so an update
        // finds the row by its id and never changes that id.
        return "UPDATE OR ABORT `Incrementation` SET `id` = ?,`idCommande` = ?,`idDetailBon` = ?,`idInventaire` = ?,`idFicheReponse` = ?,`idRetour` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Incrementation value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.idCommande);
        stmt.bindLong(3, value.idDetailBon);
        stmt.bindLong(4, value.idInventaire);
        stmt.bindLong(5, value.idFicheReponse);
        stmt.bindLong(6, value.idRetour);
        stmt.bindLong(7, value.id);
      }
    };
    // Prepared once and shared; deleteAll acquires and releases it so the compiled statement can
    // be reused.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Incrementation ";
        return _query;
      }
    };
  }

  @Override
  public void insert(Incrementation... icrementations) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // a batch of several entities is stored whole or not at all.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfIncrementation.insert(icrementations);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(Incrementation icrementation) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Deletes the single row whose id matches; the count handle returns is not used.
      __deletionAdapterOfIncrementation.handle(icrementation);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(Incrementation... icrementation) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple runs the update once per entity passed; an empty array runs nothing.
      __updateAdapterOfIncrementation.handleMultiple(icrementation);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement returns to the shared pool even when executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Incrementation getIncrementation() {
    // '0' is a text literal compared with the integer id column; SQLite's type affinity turns it
    // into the number 0, so the row with id 0 matches.
    final String _sql = "SELECT * FROM Incrementation WHERE id = '0'";
    // 0 bound arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      // Indexes are looked up once by column name; a missing column throws
      // IllegalArgumentException instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdCommande = CursorUtil.getColumnIndexOrThrow(_cursor, "idCommande");
      final int _cursorIndexOfIdDetailBon = CursorUtil.getColumnIndexOrThrow(_cursor, "idDetailBon");
      final int _cursorIndexOfIdInventaire = CursorUtil.getColumnIndexOrThrow(_cursor, "idInventaire");
      final int _cursorIndexOfIdFicheReponse = CursorUtil.getColumnIndexOrThrow(_cursor, "idFicheReponse");
      final int _cursorIndexOfIdRetour = CursorUtil.getColumnIndexOrThrow(_cursor, "idRetour");
      final Incrementation _result;
      // Only the first row is read, and the primary key allows at most one row with id 0; no row
      // gives null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpIdCommande;
        _tmpIdCommande = _cursor.getInt(_cursorIndexOfIdCommande);
        final int _tmpIdDetailBon;
        _tmpIdDetailBon = _cursor.getInt(_cursorIndexOfIdDetailBon);
        final int _tmpIdInventaire;
        _tmpIdInventaire = _cursor.getInt(_cursorIndexOfIdInventaire);
        final int _tmpIdFicheReponse;
        _tmpIdFicheReponse = _cursor.getInt(_cursorIndexOfIdFicheReponse);
        final int _tmpIdRetour;
        _tmpIdRetour = _cursor.getInt(_cursorIndexOfIdRetour);
        _result = new Incrementation(_tmpId,_tmpIdCommande,_tmpIdDetailBon,_tmpIdInventaire,_tmpIdFicheReponse,_tmpIdRetour);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
