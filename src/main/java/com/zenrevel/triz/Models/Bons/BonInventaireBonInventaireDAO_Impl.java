/*
 * Implements the voucher DAO over a RoomDatabase with explicit SQL and column binding. The
 * constructor prepares one insertion adapter and two delete/update adapters, each pairing a
 * statement with a bind method. insert, delete and update run those adapters inside a transaction,
 * while the two queries map cursor rows back into BonInventaire objects. The ten column names and
 * their order in the INSERT and UPDATE statements must stay in step with bind indices 1 to 10, and
 * both read queries look up the same ten columns by name.
 */
package com.zenrevel.triz.Models.Bons;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BonInventaireBonInventaireDAO_Impl implements BonInventaire.BonInventaireDAO {
  // Shared by all adapters and queries; every method asserts that it is not inside a suspending
  // transaction before using it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBonInventaire;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBonInventaire;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBonInventaire;

  public BonInventaireBonInventaireDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBonInventaire = new EntityInsertionAdapter<BonInventaire>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort the statement and throw, which the
        // transaction in insert turns into a rollback of the whole batch.
        return "INSERT OR ABORT INTO `BonInventaire`(`id`,`date`,`time`,`montant`,`remise`,`ancienSolde`,`nouveauSolde`,`versement`,`tva`,`isValider`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonInventaire value) {
        // Nullable text fields bind SQL NULL rather than failing.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.date);
        }
        if (value.time == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.time);
        }
        // montant has no null check, unlike the five Double fields after it, so it is bound
        // directly as a number.
        stmt.bindDouble(4, value.montant);
        if (value.remise == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.remise);
        }
        if (value.ancienSolde == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.ancienSolde);
        }
        if (value.nouveauSolde == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.nouveauSolde);
        }
        if (value.versement == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.versement);
        }
        if (value.tva == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.tva);
        }
        final int _tmp;
        // Booleans are stored as 1 or 0, which is what the isValider='0' filters in the read
        // queries match.
        _tmp = value.isValider ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    this.__deletionAdapterOfBonInventaire = new EntityDeletionOrUpdateAdapter<BonInventaire>(__db) {
      @Override
      public String createQuery() {
        // Deletion needs only the id; the other fields of the object passed in are not used.
        return "DELETE FROM `BonInventaire` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonInventaire value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfBonInventaire = new EntityDeletionOrUpdateAdapter<BonInventaire>(__db) {
      @Override
      public String createQuery() {
        // id appears twice, as a SET value and as the WHERE key. Both come from the same field, so
        // an update rewrites the row in place and cannot move it to a new id.
        return "UPDATE OR ABORT `BonInventaire` SET `id` = ?,`date` = ?,`time` = ?,`montant` = ?,`remise` = ?,`ancienSolde` = ?,`nouveauSolde` = ?,`versement` = ?,`tva` = ?,`isValider` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonInventaire value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.date);
        }
        if (value.time == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.time);
        }
        stmt.bindDouble(4, value.montant);
        if (value.remise == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.remise);
        }
        if (value.ancienSolde == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.ancienSolde);
        }
        if (value.nouveauSolde == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.nouveauSolde);
        }
        if (value.versement == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.versement);
        }
        if (value.tva == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.tva);
        }
        final int _tmp;
        _tmp = value.isValider ? 1 : 0;
        stmt.bindLong(10, _tmp);
        // Index 11 is the WHERE key. With a null id, id = NULL matches no row and nothing changes.
        if (value.id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.id);
        }
      }
    };
  }

  @Override
  public void insert(BonInventaire... bon) {
    __db.assertNotSuspendingTransaction();
    // One transaction makes the batch all or nothing. setTransactionSuccessful is reached only if
    // every row is inserted; otherwise endTransaction in finally rolls back and the exception
    // still propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBonInventaire.insert(bon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(BonInventaire bon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle deletes a single entity; an id with no matching row deletes nothing and does not
      // throw.
      __deletionAdapterOfBonInventaire.handle(bon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(BonInventaire... bon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per argument inside the same transaction, so one
      // conflicting voucher rolls all of them back.
      __updateAdapterOfBonInventaire.handleMultiple(bon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BonInventaire> getInventaireNonValider(String date) {
    // The single placeholder is bound to date below. A null date binds NULL, and date = NULL is
    // never true in SQL, so the result is then empty.
    final String _sql = "SELECT * FROM BonInventaire where isValider='0' and date=?";
    // Statements come from a shared pool sized by argument count and must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    // The false flag opens the cursor without cancellation support. The cursor is closed in
    // finally even if mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are found by name, so their order in the table does not matter. A missing column
      // throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfMontant = CursorUtil.getColumnIndexOrThrow(_cursor, "montant");
      final int _cursorIndexOfRemise = CursorUtil.getColumnIndexOrThrow(_cursor, "remise");
      final int _cursorIndexOfAncienSolde = CursorUtil.getColumnIndexOrThrow(_cursor, "ancienSolde");
      final int _cursorIndexOfNouveauSolde = CursorUtil.getColumnIndexOrThrow(_cursor, "nouveauSolde");
      final int _cursorIndexOfVersement = CursorUtil.getColumnIndexOrThrow(_cursor, "versement");
      final int _cursorIndexOfTva = CursorUtil.getColumnIndexOrThrow(_cursor, "tva");
      final int _cursorIndexOfIsValider = CursorUtil.getColumnIndexOrThrow(_cursor, "isValider");
      // Pre-sized to the row count; no matching rows give an empty list, never null.
      final List<BonInventaire> _result = new ArrayList<BonInventaire>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BonInventaire _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final double _tmpMontant;
        _tmpMontant = _cursor.getDouble(_cursorIndexOfMontant);
        // The four constructor fields are set first, then the nullable amounts. Each amount is
        // checked with isNull so a stored NULL stays null instead of becoming 0.0. isLocale is not
        // a column, so every loaded voucher keeps its default.
        _item = new BonInventaire(_tmpId,_tmpDate,_tmpTime,_tmpMontant);
        if (_cursor.isNull(_cursorIndexOfRemise)) {
          _item.remise = null;
        } else {
          _item.remise = _cursor.getDouble(_cursorIndexOfRemise);
        }
        if (_cursor.isNull(_cursorIndexOfAncienSolde)) {
          _item.ancienSolde = null;
        } else {
          _item.ancienSolde = _cursor.getDouble(_cursorIndexOfAncienSolde);
        }
        if (_cursor.isNull(_cursorIndexOfNouveauSolde)) {
          _item.nouveauSolde = null;
        } else {
          _item.nouveauSolde = _cursor.getDouble(_cursorIndexOfNouveauSolde);
        }
        if (_cursor.isNull(_cursorIndexOfVersement)) {
          _item.versement = null;
        } else {
          _item.versement = _cursor.getDouble(_cursorIndexOfVersement);
        }
        if (_cursor.isNull(_cursorIndexOfTva)) {
          _item.tva = null;
        } else {
          _item.tva = _cursor.getDouble(_cursorIndexOfTva);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsValider);
        // Any non-zero stored value reads as true.
        _item.isValider = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the statement to the shared pool once the cursor is closed.
      _statement.release();
    }
  }

  // Same row mapping as getInventaireNonValider, with no argument. Rows are ordered by the date text
  // descending, which is newest first only when the dates sort correctly as strings.
  @Override
  public List<BonInventaire> getAllBonsInventaire() {
    final String _sql = "SELECT * FROM BonInventaire where isValider ='0' order by date desc";
    // Zero arguments, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfMontant = CursorUtil.getColumnIndexOrThrow(_cursor, "montant");
      final int _cursorIndexOfRemise = CursorUtil.getColumnIndexOrThrow(_cursor, "remise");
      final int _cursorIndexOfAncienSolde = CursorUtil.getColumnIndexOrThrow(_cursor, "ancienSolde");
      final int _cursorIndexOfNouveauSolde = CursorUtil.getColumnIndexOrThrow(_cursor, "nouveauSolde");
      final int _cursorIndexOfVersement = CursorUtil.getColumnIndexOrThrow(_cursor, "versement");
      final int _cursorIndexOfTva = CursorUtil.getColumnIndexOrThrow(_cursor, "tva");
      final int _cursorIndexOfIsValider = CursorUtil.getColumnIndexOrThrow(_cursor, "isValider");
      final List<BonInventaire> _result = new ArrayList<BonInventaire>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BonInventaire _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final double _tmpMontant;
        _tmpMontant = _cursor.getDouble(_cursorIndexOfMontant);
        _item = new BonInventaire(_tmpId,_tmpDate,_tmpTime,_tmpMontant);
        if (_cursor.isNull(_cursorIndexOfRemise)) {
          _item.remise = null;
        } else {
          _item.remise = _cursor.getDouble(_cursorIndexOfRemise);
        }
        if (_cursor.isNull(_cursorIndexOfAncienSolde)) {
          _item.ancienSolde = null;
        } else {
          _item.ancienSolde = _cursor.getDouble(_cursorIndexOfAncienSolde);
        }
        if (_cursor.isNull(_cursorIndexOfNouveauSolde)) {
          _item.nouveauSolde = null;
        } else {
          _item.nouveauSolde = _cursor.getDouble(_cursorIndexOfNouveauSolde);
        }
        if (_cursor.isNull(_cursorIndexOfVersement)) {
          _item.versement = null;
        } else {
          _item.versement = _cursor.getDouble(_cursorIndexOfVersement);
        }
        if (_cursor.isNull(_cursorIndexOfTva)) {
          _item.tva = null;
        } else {
          _item.tva = _cursor.getDouble(_cursorIndexOfTva);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsValider);
        _item.isValider = _tmp != 0;
        _result.add(_item);
      }
      // Empty when every stored voucher has been validated.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
