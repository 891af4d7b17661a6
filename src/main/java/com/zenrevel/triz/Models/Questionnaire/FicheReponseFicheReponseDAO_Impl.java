/*
 * Implements the FicheReponse DAO over the FicheReponse table, which stores id, date, time and
 * questionnaires as four text columns. Writes run in one transaction per call and are committed
 * only when every item succeeds. The two queries map each cursor row to a FicheReponse through its
 * four-argument constructor, and close the cursor and release the statement in a finally block. An
 * insert replaces a conflicting row, while an update aborts.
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

public final class FicheReponseFicheReponseDAO_Impl implements FicheReponse.FicheReponseDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFicheReponse;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFicheReponse;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFicheReponse;

  public FicheReponseFicheReponseDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFicheReponse = new EntityInsertionAdapter<FicheReponse>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: when a new row conflicts with a unique key, the old row is removed and this
        // one is written. Inserting a fiche again with the same key therefore overwrites it.
        return "INSERT OR REPLACE INTO `FicheReponse`(`id`,`date`,`time`,`questionnaires`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FicheReponse value) {
        // Each field is bound as SQL NULL when null, keeping positions 1 to 4 aligned with the
        // column list above.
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
        if (value.questionnaires == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.questionnaires);
        }
      }
    };
    this.__deletionAdapterOfFicheReponse = new EntityDeletionOrUpdateAdapter<FicheReponse>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FicheReponse` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FicheReponse value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfFicheReponse = new EntityDeletionOrUpdateAdapter<FicheReponse>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT here, unlike the insert: a conflicting update fails and rolls back the whole
        // call.
        return "UPDATE OR ABORT `FicheReponse` SET `id` = ?,`date` = ?,`time` = ?,`questionnaires` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FicheReponse value) {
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
        if (value.questionnaires == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.questionnaires);
        }
        // Position 5 is the WHERE id, the same value as position 1, so the row keeps its id. An
        // unknown id matches no row and changes nothing.
        if (value.id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.id);
        }
      }
    };
  }

  @Override
  public void insert(FicheReponse... fiches) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All fiches go in one transaction. If any insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back the fiches already written.
      __insertionAdapterOfFicheReponse.insert(fiches);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FicheReponse fiche) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id alone; the other fields of the passed fiche are ignored.
      __deletionAdapterOfFicheReponse.handle(fiche);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FicheReponse... fiches) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per fiche inside this single transaction.
      __updateAdapterOfFicheReponse.handleMultiple(fiches);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FicheReponse> getAllFicheReponses() {
    final String _sql = "SELECT * FROM FicheReponse";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfQuestionnaires = CursorUtil.getColumnIndexOrThrow(_cursor, "questionnaires");
      // Pre-sized from the row count; an empty table yields an empty list.
      final List<FicheReponse> _result = new ArrayList<FicheReponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FicheReponse _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final String _tmpQuestionnaires;
        _tmpQuestionnaires = _cursor.getString(_cursorIndexOfQuestionnaires);
        // Rows become FicheReponse objects in cursor order. SELECT * with no ORDER BY leaves that
        // order to SQLite.
        _item = new FicheReponse(_tmpId,_tmpDate,_tmpTime,_tmpQuestionnaires);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FicheReponse> getFicheReponseByQuestionnaire(String idQuestionnaire) {
    // The argument is used as the whole LIKE pattern, with no wildcards added. q1 matches only a
    // questionnaires value equal to q1, ignoring ASCII case, while %q1% matches any value
    // containing q1.
    final String _sql = "SELECT * FROM FicheReponse WHERE questionnaires LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and LIKE NULL matches no row, so the result is an empty list.
    if (idQuestionnaire == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idQuestionnaire);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are resolved by name on each call, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfQuestionnaires = CursorUtil.getColumnIndexOrThrow(_cursor, "questionnaires");
      final List<FicheReponse> _result = new ArrayList<FicheReponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FicheReponse _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final String _tmpQuestionnaires;
        _tmpQuestionnaires = _cursor.getString(_cursorIndexOfQuestionnaires);
        _item = new FicheReponse(_tmpId,_tmpDate,_tmpTime,_tmpQuestionnaires);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
