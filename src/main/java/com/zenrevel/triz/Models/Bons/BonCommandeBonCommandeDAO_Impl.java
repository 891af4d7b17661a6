/*
 * Persists and reads BonCommande rows in the BonCommande table through Room. The constructor
 * builds three statement adapters once, each pairing a SQL text with a bind routine that maps the
 * entity's fields to positional parameters. insert, delete and update pass their arguments to
 * these adapters inside a transaction, and the two queries map each cursor row back into a
 * BonCommande. Every method checks that it is not inside a suspending transaction before touching
 * the database, and every read closes its cursor and releases its pooled statement in a finally
 * block.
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

@SuppressWarnings("unchecked")
public final class BonCommandeBonCommandeDAO_Impl implements BonCommande.BonCommandeDAO {
  /**
   * Database that owns the connection, the transactions and statement compilation for all the
   * adapters and queries here.
   */
  private final RoomDatabase __db;

  /**
   * Reused on each insert call; holds the INSERT text and its 13-parameter binding.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBonCommande;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBonCommande;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBonCommande;

  public BonCommandeBonCommandeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBonCommande = new EntityInsertionAdapter<BonCommande>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a row whose id already exists fails the statement with a constraint error
        // instead of replacing the stored row.
        return "INSERT OR ABORT INTO `BonCommande`(`id`,`date`,`time`,`montant`,`remise`,`ancienSolde`,`nouveauSolde`,`versement`,`tva`,`dateLivraison`,`observation`,`isValider`,`numFactureBon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonCommande value) {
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
        // montant is bound directly, with no null branch, since it is a primitive double here.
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
        if (value.dateLivraison == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.dateLivraison);
        }
        if (value.observation == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.observation);
        }
        final int _tmp;
        // Stored as an integer: true becomes 1 and false becomes 0; the readers below turn any
        // nonzero value back into true.
        _tmp = value.isValider ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.numFactureBon == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.numFactureBon);
        }
      }
    };
    this.__deletionAdapterOfBonCommande = new EntityDeletionOrUpdateAdapter<BonCommande>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row; the other fields of the passed object play no part.
        return "DELETE FROM `BonCommande` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonCommande value) {
        // A null id binds NULL, and id = NULL matches no row in SQL, so nothing is removed.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfBonCommande = new EntityDeletionOrUpdateAdapter<BonCommande>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: position 1 rewrites it and position 14 in the WHERE finds the row,
        // both taken from the same object, so each object updates the row carrying its own id.
        return "UPDATE OR ABORT `BonCommande` SET `id` = ?,`date` = ?,`time` = ?,`montant` = ?,`remise` = ?,`ancienSolde` = ?,`nouveauSolde` = ?,`versement` = ?,`tva` = ?,`dateLivraison` = ?,`observation` = ?,`isValider` = ?,`numFactureBon` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonCommande value) {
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
        if (value.dateLivraison == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.dateLivraison);
        }
        if (value.observation == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.observation);
        }
        final int _tmp;
        _tmp = value.isValider ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.numFactureBon == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.numFactureBon);
        }
        // Fills the WHERE parameter; it must stay the 14th bind to line up with the trailing
        // placeholder.
        if (value.id == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.id);
        }
      }
    };
  }

  @Override
  public void insert(final BonCommande... bon) {
    // Room's guard that throws if called from inside a suspending transaction; the same check
    // precedes every method here.
    __db.assertNotSuspendingTransaction();
    // All objects in the varargs go in one transaction: if any insert aborts,
    // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBonCommande.insert(bon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BonCommande bon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for this object; the affected-row count it returns is ignored,
      // so deleting a row that does not exist passes silently.
      __deletionAdapterOfBonCommande.handle(bon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BonCommande... bon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE for each element; an object whose id matches no row changes
      // nothing and raises no error.
      __updateAdapterOfBonCommande.handleMultiple(bon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BonCommande> getCommandeNonValider(final String date) {
    // Returns only rows whose date equals the exact string passed in and whose isValider is stored
    // as zero.
    final String _sql = "SELECT * FROM BonCommande where date=? and isValider='0'";
    // acquire takes a statement from Room's pool sized for one argument; it must be released in
    // the finally below to go back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL, and date=NULL is never true in SQL, so the result is then an empty
    // list.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once before the loop; a missing column throws here rather
      // than partway through the rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfMontant = CursorUtil.getColumnIndexOrThrow(_cursor, "montant");
      final int _cursorIndexOfRemise = CursorUtil.getColumnIndexOrThrow(_cursor, "remise");
      final int _cursorIndexOfAncienSolde = CursorUtil.getColumnIndexOrThrow(_cursor, "ancienSolde");
      final int _cursorIndexOfNouveauSolde = CursorUtil.getColumnIndexOrThrow(_cursor, "nouveauSolde");
      final int _cursorIndexOfVersement = CursorUtil.getColumnIndexOrThrow(_cursor, "versement");
      final int _cursorIndexOfTva = CursorUtil.getColumnIndexOrThrow(_cursor, "tva");
      final int _cursorIndexOfDateLivraison = CursorUtil.getColumnIndexOrThrow(_cursor, "dateLivraison");
      final int _cursorIndexOfObservation = CursorUtil.getColumnIndexOrThrow(_cursor, "observation");
      final int _cursorIndexOfIsValider = CursorUtil.getColumnIndexOrThrow(_cursor, "isValider");
      final int _cursorIndexOfNumFactureBon = CursorUtil.getColumnIndexOrThrow(_cursor, "numFactureBon");
      // Capacity is the row count, so the list never grows while filling; with no rows the method
      // returns an empty list, not null.
      final List<BonCommande> _result = new ArrayList<BonCommande>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BonCommande _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final double _tmpMontant;
        _tmpMontant = _cursor.getDouble(_cursorIndexOfMontant);
        final String _tmpObservation;
        _tmpObservation = _cursor.getString(_cursorIndexOfObservation);
        // The constructor takes only id, date, time, montant and observation; the remaining
        // columns are assigned to the new object afterwards.
        _item = new BonCommande(_tmpId,_tmpDate,_tmpTime,_tmpMontant,_tmpObservation);
        // Nullable numeric columns are tested with isNull first, so a stored NULL stays null
        // instead of being read as 0.0.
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
        // getString already yields null for a NULL column, so text fields need no isNull test.
        _item.dateLivraison = _cursor.getString(_cursorIndexOfDateLivraison);
        final boolean _tmpIsValider;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsValider);
        // Any nonzero stored value maps to true: 1 gives true, 0 gives false.
        _tmpIsValider = _tmp != 0;
        _item.isValider = _tmpIsValider;
        _item.numFactureBon = _cursor.getString(_cursorIndexOfNumFactureBon);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is always closed and the statement returned
      // to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BonCommande> getAllBons() {
    // Takes no argument and returns every row with isValider stored as zero across all dates,
    // ordered by comparing the date values as stored, highest first.
    final String _sql = "SELECT * FROM BonCommande where isValider='0' order by date desc";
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
      final int _cursorIndexOfDateLivraison = CursorUtil.getColumnIndexOrThrow(_cursor, "dateLivraison");
      final int _cursorIndexOfObservation = CursorUtil.getColumnIndexOrThrow(_cursor, "observation");
      final int _cursorIndexOfIsValider = CursorUtil.getColumnIndexOrThrow(_cursor, "isValider");
      final int _cursorIndexOfNumFactureBon = CursorUtil.getColumnIndexOrThrow(_cursor, "numFactureBon");
      final List<BonCommande> _result = new ArrayList<BonCommande>(_cursor.getCount());
      // Row mapping here repeats the one in getCommandeNonValider; a change to the entity's
      // columns must be made in both loops.
      while(_cursor.moveToNext()) {
        final BonCommande _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final double _tmpMontant;
        _tmpMontant = _cursor.getDouble(_cursorIndexOfMontant);
        final String _tmpObservation;
        _tmpObservation = _cursor.getString(_cursorIndexOfObservation);
        _item = new BonCommande(_tmpId,_tmpDate,_tmpTime,_tmpMontant,_tmpObservation);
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
        _item.dateLivraison = _cursor.getString(_cursorIndexOfDateLivraison);
        final boolean _tmpIsValider;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsValider);
        _tmpIsValider = _tmp != 0;
        _item.isValider = _tmpIsValider;
        _item.numFactureBon = _cursor.getString(_cursorIndexOfNumFactureBon);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
