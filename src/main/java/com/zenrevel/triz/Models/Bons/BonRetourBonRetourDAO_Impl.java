/*
 * Stores and loads BonRetour rows through a Room RoomDatabase. The constructor builds one
 * insertion adapter, one deletion adapter and one update adapter over the shared database. insert,
 * delete and update each run their adapter inside a transaction, which is committed only if the
 * adapter returns without throwing. The two query methods run a SELECT, look up each column by
 * name, rebuild BonRetour objects with the five-argument constructor and then fill the nullable
 * Double columns one by one. In each adapter, the order of the placeholders in the SQL string must
 * match the bind indexes.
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
public final class BonRetourBonRetourDAO_Impl implements BonRetour.BonRetourDAO {
  // Shared database used for transactions and queries; all three adapters are bound to this same
  // instance.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BonRetour> __insertionAdapterOfBonRetour;

  private final EntityDeletionOrUpdateAdapter<BonRetour> __deletionAdapterOfBonRetour;

  private final EntityDeletionOrUpdateAdapter<BonRetour> __updateAdapterOfBonRetour;

  public BonRetourBonRetourDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBonRetour = new EntityInsertionAdapter<BonRetour>(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders in this order: id, date, time, montant, remise, ancienSolde,
        // nouveauSolde, versement, tva, reason. OR ABORT makes an insert with an existing id fail
        // with a constraint error.
        return "INSERT OR ABORT INTO `BonRetour`(`id`,`date`,`time`,`montant`,`remise`,`ancienSolde`,`nouveauSolde`,`versement`,`tva`,`reason`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonRetour value) {
        // Null object fields are bound as SQL NULL, never passed as null to bindString or
        // bindDouble.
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
        // remise through tva are nullable Doubles. A null is stored as NULL and reads back as null
        // in the queries below.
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
        if (value.reason == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.reason);
        }
      }
    };
    this.__deletionAdapterOfBonRetour = new EntityDeletionOrUpdateAdapter<BonRetour>(__db) {
      @Override
      public String createQuery() {
        // Only id is used to find the row; the other fields of the bon passed in are ignored, and
        // an id that matches no row deletes nothing.
        return "DELETE FROM `BonRetour` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonRetour value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfBonRetour = new EntityDeletionOrUpdateAdapter<BonRetour>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: placeholder 1 sets it and placeholder 11 selects the row. Both
        // take value.id, so the row keeps its id.
        return "UPDATE OR ABORT `BonRetour` SET `id` = ?,`date` = ?,`time` = ?,`montant` = ?,`remise` = ?,`ancienSolde` = ?,`nouveauSolde` = ?,`versement` = ?,`tva` = ?,`reason` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonRetour value) {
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
        if (value.reason == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.reason);
        }
        // Binds the WHERE id; if no stored row has this id, the update changes nothing.
        if (value.id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.id);
        }
      }
    };
  }

  @Override
  public void insert(final BonRetour... bons) {
    // Room rejects this blocking call while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All bons go in one transaction. For example, if the second of three bons has a duplicate
      // id, the exception skips setTransactionSuccessful, endTransaction rolls back, and none of
      // the three is stored.
      __insertionAdapterOfBonRetour.insert(bons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BonRetour bon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle deletes the single bon passed in; the transaction wraps only that one statement.
      __deletionAdapterOfBonRetour.handle(bon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BonRetour... bons) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each bon is updated by its own id within the same transaction, so a failure on any one of
      // them rolls back the whole call.
      __updateAdapterOfBonRetour.handleMultiple(bons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BonRetour> getAllBonsRetourByDate(String date) {
    // Exact text match on date, so the caller must pass the date in the same form in which it was
    // stored.
    final String _sql = "SELECT * FROM BonRetour where date=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL, and since comparing with NULL is never true in SQL, such a call
    // returns an empty list.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfMontant = CursorUtil.getColumnIndexOrThrow(_cursor, "montant");
      final int _cursorIndexOfRemise = CursorUtil.getColumnIndexOrThrow(_cursor, "remise");
      final int _cursorIndexOfAncienSolde = CursorUtil.getColumnIndexOrThrow(_cursor, "ancienSolde");
      final int _cursorIndexOfNouveauSolde = CursorUtil.getColumnIndexOrThrow(_cursor, "nouveauSolde");
      final int _cursorIndexOfVersement = CursorUtil.getColumnIndexOrThrow(_cursor, "versement");
      final int _cursorIndexOfTva = CursorUtil.getColumnIndexOrThrow(_cursor, "tva");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      // Sized to the cursor's row count. An empty table gives an empty list, not null.
      final List<BonRetour> _result = new ArrayList<BonRetour>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final double _tmpMontant;
        _tmpMontant = _cursor.getDouble(_cursorIndexOfMontant);
        final String _tmpReason;
        _tmpReason = _cursor.getString(_cursorIndexOfReason);
        final BonRetour _item;
        // id, date, time, montant and reason go through the constructor; the remaining columns are
        // set afterwards as fields.
        _item = new BonRetour(_tmpId,_tmpDate,_tmpTime,_tmpMontant,_tmpReason);
        // isNull is checked first because getDouble on a NULL column returns 0.0, which would turn
        // a missing remise into zero.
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
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement is released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BonRetour> getAllBonsRetour() {
    // Sorting is on the date text, descending, so the order follows string comparison; for example
    // "9" comes before "10".
    final String _sql = "SELECT * FROM BonRetour   order by date desc";
    // There are no arguments to bind, so the statement is acquired with zero slots.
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
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      // Same row mapping as getAllBonsRetourByDate, so any change to the columns has to be made in
      // both methods.
      final List<BonRetour> _result = new ArrayList<BonRetour>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final double _tmpMontant;
        _tmpMontant = _cursor.getDouble(_cursorIndexOfMontant);
        final String _tmpReason;
        _tmpReason = _cursor.getString(_cursorIndexOfReason);
        final BonRetour _item;
        _item = new BonRetour(_tmpId,_tmpDate,_tmpTime,_tmpMontant,_tmpReason);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released in finally so the statement goes back to Room's pool even after an exception.
      _cursor.close();
      _statement.release();
    }
  }
}
