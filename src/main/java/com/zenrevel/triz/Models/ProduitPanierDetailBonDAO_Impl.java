/*
 * Implements the detailBon DAO on Room's RoomDatabase. The constructor builds one
 * prepared-statement adapter each for insert, delete and update, binding ProduitPanier fields to
 * fixed parameter positions. The three write methods run their adapter inside a transaction that
 * commits only if the adapter finishes without throwing. The three queries take a pooled
 * statement, map each cursor row through ProduitPanier's eight-argument constructor, set imageURL
 * afterwards, and then close the cursor and release the statement. The column list in the SQL
 * strings, the bind positions and the cursor column names must stay in step with one another.
 */
package com.zenrevel.triz.Models;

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
public final class ProduitPanierDetailBonDAO_Impl implements ProduitPanier.DetailBonDAO {
  private final RoomDatabase db;

  /**
   * INSERT OR ABORT means a row whose key already exists fails the statement with an exception
   * instead of replacing the stored row.
   */
  private final EntityInsertionAdapter insertionAdapterOfProduitPanier;

  private final EntityDeletionOrUpdateAdapter deletionAdapterOfProduitPanier;

  private final EntityDeletionOrUpdateAdapter updateAdapterOfProduitPanier;

  public ProduitPanierDetailBonDAO_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfProduitPanier = new EntityInsertionAdapter<ProduitPanier>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `detailBon`(`id`,`nom`,`colissage`,`prix`,`imageURL`,`idDetail`,`idBon`,`type`,`quantity`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Parameter positions 1 to 9 follow the column list in createQuery; reordering one without
      // the other stores values in the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, ProduitPanier value) {
        // Each reference field is bound as SQL NULL when it is null, because bindString and
        // bindDouble need a value.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.nom == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nom);
        }
        // colissage is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(3, value.colissage);
        if (value.prix == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.prix);
        }
        if (value.imageURL == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.imageURL);
        }
        // For a line coming from ProduitPanier.save(), this is the id that createIdDetail has just
        // produced.
        if (value.idDetail == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.idDetail);
        }
        if (value.idBon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.idBon);
        }
        if (value.type == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.type);
        }
        if (value.quantity == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.quantity);
        }
      }
    };
    // Only idDetail is bound, so deletion matches the row by that key and ignores every other
    // field.
    this.deletionAdapterOfProduitPanier = new EntityDeletionOrUpdateAdapter<ProduitPanier>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `detailBon` WHERE `idDetail` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProduitPanier value) {
        if (value.idDetail == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.idDetail);
        }
      }
    };
    // Rewrites all nine columns of the row whose idDetail equals parameter 10.
    this.updateAdapterOfProduitPanier = new EntityDeletionOrUpdateAdapter<ProduitPanier>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `detailBon` SET `id` = ?,`nom` = ?,`colissage` = ?,`prix` = ?,`imageURL` = ?,`idDetail` = ?,`idBon` = ?,`type` = ?,`quantity` = ? WHERE `idDetail` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProduitPanier value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.nom == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nom);
        }
        // Positions 1 to 9 are bound exactly as in the insert adapter.
        stmt.bindLong(3, value.colissage);
        if (value.prix == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.prix);
        }
        if (value.imageURL == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.imageURL);
        }
        if (value.idDetail == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.idDetail);
        }
        if (value.idBon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.idBon);
        }
        if (value.type == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.type);
        }
        if (value.quantity == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.quantity);
        }
        // Parameter 10 repeats idDetail for the WHERE clause, so an update cannot move a line to a
        // new idDetail: the row is found and rewritten under the same value.
        if (value.idDetail == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.idDetail);
        }
      }
    };
  }

  @Override
  public void insert(ProduitPanier... produitPaniers) {
    // Room's check that a blocking DAO call is not made from inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // a varargs call stores either all its rows or none.
    db.beginTransaction();
    try {
      insertionAdapterOfProduitPanier.insert(produitPaniers);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(ProduitPanier produitPanier) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle runs the DELETE for this one entity and its row count is not returned here, so
      // deleting an idDetail with no stored row passes without error.
      deletionAdapterOfProduitPanier.handle(produitPanier);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(ProduitPanier... produitPaniers) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once for each element inside the same transaction; an
      // element whose idDetail has no row changes nothing.
      updateAdapterOfProduitPanier.handleMultiple(produitPaniers);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<ProduitPanier> getAllDeatil() {
    final String _sql = "SELECT * FROM detailBon";
    // The statement takes zero bind arguments, and the pooled statement is handed back by
    // release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      // Column indexes are looked up by name once per query; a missing column throws before any
      // row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNom = CursorUtil.getColumnIndexOrThrow(_cursor, "nom");
      final int _cursorIndexOfColissage = CursorUtil.getColumnIndexOrThrow(_cursor, "colissage");
      final int _cursorIndexOfPrix = CursorUtil.getColumnIndexOrThrow(_cursor, "prix");
      final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
      final int _cursorIndexOfIdDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "idDetail");
      final int _cursorIndexOfIdBon = CursorUtil.getColumnIndexOrThrow(_cursor, "idBon");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      // The list is sized to the row count, so an empty table returns an empty list, never null.
      final List<ProduitPanier> _result = new ArrayList<ProduitPanier>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProduitPanier _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpNom;
        _tmpNom = _cursor.getString(_cursorIndexOfNom);
        final int _tmpColissage;
        _tmpColissage = _cursor.getInt(_cursorIndexOfColissage);
        final Double _tmpPrix;
        // getDouble has no null result, so isNull is checked first to keep a NULL prix as a null
        // Double.
        if (_cursor.isNull(_cursorIndexOfPrix)) {
          _tmpPrix = null;
        } else {
          _tmpPrix = _cursor.getDouble(_cursorIndexOfPrix);
        }
        final String _tmpIdDetail;
        _tmpIdDetail = _cursor.getString(_cursorIndexOfIdDetail);
        final String _tmpIdBon;
        _tmpIdBon = _cursor.getString(_cursorIndexOfIdBon);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Double _tmpQuantity;
        if (_cursor.isNull(_cursorIndexOfQuantity)) {
          _tmpQuantity = null;
        } else {
          _tmpQuantity = _cursor.getDouble(_cursorIndexOfQuantity);
        }
        // The eight-argument constructor recomputes cartonQty and pieceQty from the stored
        // quantity: 30.0 with colissage 12 gives 2 cartons and 6.0 pieces.
        _item = new ProduitPanier(_tmpIdDetail,_tmpId,_tmpNom,_tmpColissage,_tmpPrix,_tmpIdBon,_tmpQuantity,_tmpType);
        // imageURL has no constructor parameter, so it is assigned after construction.
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        _item.imageURL = _tmpImageURL;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally means an exception during mapping does not leave the
      // cursor open or keep the pooled statement.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ProduitPanier getDeatailById(String idDetail) {
    // The statement takes one bind argument, which is filled at index 1 below.
    final String _sql = "SELECT * FROM detailBon WHERE idDetail = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null idDetail is bound as NULL; in SQL, idDetail = NULL is never true, so no row matches
    // and the method returns null.
    if (idDetail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idDetail);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNom = CursorUtil.getColumnIndexOrThrow(_cursor, "nom");
      final int _cursorIndexOfColissage = CursorUtil.getColumnIndexOrThrow(_cursor, "colissage");
      final int _cursorIndexOfPrix = CursorUtil.getColumnIndexOrThrow(_cursor, "prix");
      final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
      final int _cursorIndexOfIdDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "idDetail");
      final int _cursorIndexOfIdBon = CursorUtil.getColumnIndexOrThrow(_cursor, "idBon");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final ProduitPanier _result;
      // Only the first row is read; with no row the result is null, which is the value
      // ProduitPanier.save() tests to choose insert over update.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpNom;
        _tmpNom = _cursor.getString(_cursorIndexOfNom);
        final int _tmpColissage;
        // colissage is read with getInt, with no null check.
        _tmpColissage = _cursor.getInt(_cursorIndexOfColissage);
        final Double _tmpPrix;
        if (_cursor.isNull(_cursorIndexOfPrix)) {
          _tmpPrix = null;
        } else {
          _tmpPrix = _cursor.getDouble(_cursorIndexOfPrix);
        }
        final String _tmpIdDetail;
        _tmpIdDetail = _cursor.getString(_cursorIndexOfIdDetail);
        final String _tmpIdBon;
        _tmpIdBon = _cursor.getString(_cursorIndexOfIdBon);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Double _tmpQuantity;
        if (_cursor.isNull(_cursorIndexOfQuantity)) {
          _tmpQuantity = null;
        } else {
          _tmpQuantity = _cursor.getDouble(_cursorIndexOfQuantity);
        }
        _result = new ProduitPanier(_tmpIdDetail,_tmpId,_tmpNom,_tmpColissage,_tmpPrix,_tmpIdBon,_tmpQuantity,_tmpType);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        _result.imageURL = _tmpImageURL;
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
  public List<ProduitPanier> getBonDetails(String idBon) {
    // Uses the same row mapping as getAllDeatil; an unknown or null idBon gives an empty list.
    final String _sql = "SELECT * FROM detailBon WHERE idBon = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idBon == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBon);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNom = CursorUtil.getColumnIndexOrThrow(_cursor, "nom");
      final int _cursorIndexOfColissage = CursorUtil.getColumnIndexOrThrow(_cursor, "colissage");
      final int _cursorIndexOfPrix = CursorUtil.getColumnIndexOrThrow(_cursor, "prix");
      final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
      final int _cursorIndexOfIdDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "idDetail");
      final int _cursorIndexOfIdBon = CursorUtil.getColumnIndexOrThrow(_cursor, "idBon");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final List<ProduitPanier> _result = new ArrayList<ProduitPanier>(_cursor.getCount());
      // The query has no ORDER BY, so rows come back in SQLite's scan order.
      while(_cursor.moveToNext()) {
        final ProduitPanier _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpNom;
        _tmpNom = _cursor.getString(_cursorIndexOfNom);
        final int _tmpColissage;
        _tmpColissage = _cursor.getInt(_cursorIndexOfColissage);
        final Double _tmpPrix;
        if (_cursor.isNull(_cursorIndexOfPrix)) {
          _tmpPrix = null;
        } else {
          _tmpPrix = _cursor.getDouble(_cursorIndexOfPrix);
        }
        final String _tmpIdDetail;
        _tmpIdDetail = _cursor.getString(_cursorIndexOfIdDetail);
        final String _tmpIdBon;
        _tmpIdBon = _cursor.getString(_cursorIndexOfIdBon);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Double _tmpQuantity;
        if (_cursor.isNull(_cursorIndexOfQuantity)) {
          _tmpQuantity = null;
        } else {
          _tmpQuantity = _cursor.getDouble(_cursorIndexOfQuantity);
        }
        _item = new ProduitPanier(_tmpIdDetail,_tmpId,_tmpNom,_tmpColissage,_tmpPrix,_tmpIdBon,_tmpQuantity,_tmpType);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        _item.imageURL = _tmpImageURL;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
