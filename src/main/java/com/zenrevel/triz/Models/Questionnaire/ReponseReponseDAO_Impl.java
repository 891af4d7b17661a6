/*
 * Implements the Reponse DAO against a Room database. Writes go through three prepared statement
 * adapters built in the constructor, and reads go through three SQL queries whose cursor rows are
 * turned back into Reponse objects. Each write opens a transaction, marks it successful only after
 * the adapter finishes and ends it in a finally block, so a write that throws is rolled back as a
 * whole. Each read binds its string arguments, walks the cursor once, then closes the cursor and
 * releases the pooled statement in a finally block.
 */
package com.zenrevel.triz.Models.Questionnaire;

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
public final class ReponseReponseDAO_Impl implements Reponse.ReponseDAO {
  // Every adapter and query uses this database, and all transactions below are opened on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfReponse;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfReponse;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfReponse;

  public ReponseReponseDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused for every insert call; the delete and update adapters below follow the
    // same pattern.
    this.__insertionAdapterOfReponse = new EntityInsertionAdapter<Reponse>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL so that SQLite picks a new rowid: a Reponse built
        // with id 0 gets the next free id, while one built with id 5 is stored as 5. OR ABORT
        // makes a clash with an existing id throw and undo that statement.
        return "INSERT OR ABORT INTO `Reponse`(`id`,`reponse`,`questions`,`ficheReponses`,`type`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reponse value) {
        stmt.bindLong(1, value.id);
        // A null string field is bound as SQL NULL and becomes a NULL column, and each of the four
        // text fields follows this rule.
        if (value.reponse == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.reponse);
        }
        if (value.questions == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.questions);
        }
        if (value.ficheReponses == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.ficheReponses);
        }
        if (value.type == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.type);
        }
      }
    };
    this.__deletionAdapterOfReponse = new EntityDeletionOrUpdateAdapter<Reponse>(__db) {
      @Override
      public String createQuery() {
        // Only id is matched, so the other fields of the reponse do not matter. An id with no row
        // deletes nothing and raises no error.
        return "DELETE FROM `Reponse` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reponse value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfReponse = new EntityDeletionOrUpdateAdapter<Reponse>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is rewritten on the row with the same id. If no row has that
        // id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `Reponse` SET `id` = ?,`reponse` = ?,`questions` = ?,`ficheReponses` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reponse value) {
        stmt.bindLong(1, value.id);
        if (value.reponse == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.reponse);
        }
        if (value.questions == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.questions);
        }
        if (value.ficheReponses == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.ficheReponses);
        }
        if (value.type == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.type);
        }
        // Placeholder 6 is the WHERE id and gets the same value as placeholder 1, so the row keeps
        // its id.
        stmt.bindLong(6, value.id);
      }
    };
  }

  @Override
  public void insert(Reponse... reponses) {
    // Room checks that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction. For insert(a, b) where b's id already exists, b aborts,
      // the exception skips setTransactionSuccessful, and endTransaction rolls back a too.
      __insertionAdapterOfReponse.insert(reponses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Reponse reponse) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReponse.handle(reponse);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Reponse... reponses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per element, all inside this one transaction, so one
      // failing row undoes the others.
      __updateAdapterOfReponse.handleMultiple(reponses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Reponse> getReponseByficheReponses(String idFiche, String idQuestion) {
    final String _sql = "SELECT * FROM Reponse where ficheReponses=? and questions=?";
    // Takes a pooled statement sized for two arguments, which must be released; the finally below
    // does that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id binds NULL, and SQL's = never matches NULL, so a null idFiche or idQuestion yields
    // an empty list.
    if (idFiche == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idFiche);
    }
    _argIndex = 2;
    if (idQuestion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idQuestion);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once before the loop, and a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReponse = CursorUtil.getColumnIndexOrThrow(_cursor, "reponse");
      final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
      final int _cursorIndexOfFicheReponses = CursorUtil.getColumnIndexOrThrow(_cursor, "ficheReponses");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // The list is presized to the row count; with no rows, an empty list is returned rather than
      // null.
      final List<Reponse> _result = new ArrayList<Reponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpReponse;
        // getString gives null for a NULL column, so null fields written by insert read back as
        // null.
        _tmpReponse = _cursor.getString(_cursorIndexOfReponse);
        final String _tmpQuestions;
        _tmpQuestions = _cursor.getString(_cursorIndexOfQuestions);
        final String _tmpFicheReponses;
        _tmpFicheReponses = _cursor.getString(_cursorIndexOfFicheReponses);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Reponse _item;
        // The five-argument constructor fills only the stored columns, so question and
        // ficheReponse stay null.
        _item = new Reponse(_tmpId,_tmpReponse,_tmpQuestions,_tmpFicheReponses,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the statement goes back to the
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Reponse> getAllReponses() {
    // With no WHERE and no ORDER BY, every row comes back in an order SQLite chooses.
    final String _sql = "SELECT * FROM Reponse  ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReponse = CursorUtil.getColumnIndexOrThrow(_cursor, "reponse");
      final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
      final int _cursorIndexOfFicheReponses = CursorUtil.getColumnIndexOrThrow(_cursor, "ficheReponses");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<Reponse> _result = new ArrayList<Reponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpReponse;
        _tmpReponse = _cursor.getString(_cursorIndexOfReponse);
        final String _tmpQuestions;
        _tmpQuestions = _cursor.getString(_cursorIndexOfQuestions);
        final String _tmpFicheReponses;
        _tmpFicheReponses = _cursor.getString(_cursorIndexOfFicheReponses);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Reponse _item;
        _item = new Reponse(_tmpId,_tmpReponse,_tmpQuestions,_tmpFicheReponses,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Reponse> getReponseByIDficheReponses(String idFiche) {
    final String _sql = "SELECT * FROM Reponse where ficheReponses=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The same null rule applies here: a null idFiche matches no row and returns an empty list.
    if (idFiche == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idFiche);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReponse = CursorUtil.getColumnIndexOrThrow(_cursor, "reponse");
      final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
      final int _cursorIndexOfFicheReponses = CursorUtil.getColumnIndexOrThrow(_cursor, "ficheReponses");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<Reponse> _result = new ArrayList<Reponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpReponse;
        _tmpReponse = _cursor.getString(_cursorIndexOfReponse);
        final String _tmpQuestions;
        _tmpQuestions = _cursor.getString(_cursorIndexOfQuestions);
        final String _tmpFicheReponses;
        _tmpFicheReponses = _cursor.getString(_cursorIndexOfFicheReponses);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Reponse _item;
        _item = new Reponse(_tmpId,_tmpReponse,_tmpQuestions,_tmpFicheReponses,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
