/*
 * Room data-access implementation for the User entity, turning each DAO call into SQL on the user
 * table. The constructor prepares three statement adapters, one each for insert, delete and
 * update, each pairing an SQL text with a bind method that copies User fields into numbered
 * placeholders. The write methods run their adapter inside a transaction that commits only if no
 * exception is thrown. The two queries read cursor rows back into Users through the
 * eleven-argument constructor. Every call shares the one database passed to the constructor and
 * blocks the calling thread until it finishes.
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
public final class UserUserDAO_Impl implements User.UserDAO {
  /**
   * Database that every statement and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

  public UserUserDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row whose code already exists fail with a constraint error instead of
        // replacing it; the eleven placeholders follow this column list, which bind must match
        // position by position.
        return "INSERT OR ABORT INTO `user`(`code`,`ip`,`codeEtablissement`,`codeClientEtablissement`,`password`,`theme`,`logoURL`,`ipURL`,`CompteDesactive`,`NomUser`,`AdresseUser`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each field goes through a null test because bindString does not accept null; a null field
      // is stored as SQL NULL, so a User with theme null gets NULL at index 6.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        if (value.getCodeEtablissement() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCodeEtablissement());
        }
        if (value.getCodeClientEtablissement() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCodeClientEtablissement());
        }
        // From here the fields are read directly, because User has no getters for them; the bound
        // values are the same either way.
        if (value.password == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.password);
        }
        if (value.theme == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.theme);
        }
        if (value.logoURL == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.logoURL);
        }
        if (value.ipURL == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.ipURL);
        }
        if (value.CompteDesactive == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.CompteDesactive);
        }
        if (value.NomUser == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.NomUser);
        }
        if (value.AdresseUser == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.AdresseUser);
        }
      }
    };
    // Deletion matches on code only, so that is the one field bound.
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Binds twelve values: the eleven new column values, then code again for the WHERE clause.
        // Since both come from the same field, the row key never changes through this statement.
        return "UPDATE OR ABORT `user` SET `code` = ?,`ip` = ?,`codeEtablissement` = ?,`codeClientEtablissement` = ?,`password` = ?,`theme` = ?,`logoURL` = ?,`ipURL` = ?,`CompteDesactive` = ?,`NomUser` = ?,`AdresseUser` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        if (value.getCodeEtablissement() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCodeEtablissement());
        }
        if (value.getCodeClientEtablissement() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCodeClientEtablissement());
        }
        if (value.password == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.password);
        }
        if (value.theme == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.theme);
        }
        if (value.logoURL == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.logoURL);
        }
        if (value.ipURL == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.ipURL);
        }
        if (value.CompteDesactive == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.CompteDesactive);
        }
        if (value.NomUser == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.NomUser);
        }
        if (value.AdresseUser == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.AdresseUser);
        }
        // Index 12 fills the WHERE placeholder; if no row has this code, the update affects zero
        // rows and raises nothing.
        if (value.getCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCode());
        }
      }
    };
  }

  @Override
  public void insert(User... users) {
    // Rejects this blocking call when it is made inside a suspending transaction, before any
    // transaction is started.
    __db.assertNotSuspendingTransaction();
    // All users in one call share this transaction: if the second of three users has a duplicate
    // code, the exception skips setTransactionSuccessful and the first insert is rolled back too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      // Runs whether or not an exception occurred; without the success mark set, it rolls the
      // transaction back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is discarded, so deleting an absent user is
      // silent.
      __deletionAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(User... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Applies the update once per user within the same transaction; any failure undoes the whole
      // batch.
      __updateAdapterOfUser.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<User> getUsers() {
    final String _sql = "SELECT * FROM user";
    // Acquires a pooled statement with zero arguments; the finally block below must release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once before the loop, and a missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfCodeEtablissement = CursorUtil.getColumnIndexOrThrow(_cursor, "codeEtablissement");
      final int _cursorIndexOfCodeClientEtablissement = CursorUtil.getColumnIndexOrThrow(_cursor, "codeClientEtablissement");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfLogoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "logoURL");
      final int _cursorIndexOfIpURL = CursorUtil.getColumnIndexOrThrow(_cursor, "ipURL");
      final int _cursorIndexOfCompteDesactive = CursorUtil.getColumnIndexOrThrow(_cursor, "CompteDesactive");
      final int _cursorIndexOfNomUser = CursorUtil.getColumnIndexOrThrow(_cursor, "NomUser");
      final int _cursorIndexOfAdresseUser = CursorUtil.getColumnIndexOrThrow(_cursor, "AdresseUser");
      // Sized to the row count; an empty table yields an empty list, not null.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        final String _tmpCode;
        // getString returns null for NULL cells, so absent values come back as null fields.
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpCodeEtablissement;
        _tmpCodeEtablissement = _cursor.getString(_cursorIndexOfCodeEtablissement);
        final String _tmpCodeClientEtablissement;
        _tmpCodeClientEtablissement = _cursor.getString(_cursorIndexOfCodeClientEtablissement);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpTheme;
        _tmpTheme = _cursor.getString(_cursorIndexOfTheme);
        final String _tmpLogoURL;
        _tmpLogoURL = _cursor.getString(_cursorIndexOfLogoURL);
        final String _tmpIpURL;
        _tmpIpURL = _cursor.getString(_cursorIndexOfIpURL);
        final String _tmpCompteDesactive;
        _tmpCompteDesactive = _cursor.getString(_cursorIndexOfCompteDesactive);
        final String _tmpNomUser;
        _tmpNomUser = _cursor.getString(_cursorIndexOfNomUser);
        final String _tmpAdresseUser;
        _tmpAdresseUser = _cursor.getString(_cursorIndexOfAdresseUser);
        _item = new User(_tmpCode,_tmpIp,_tmpCodeEtablissement,_tmpCodeClientEtablissement,_tmpPassword,_tmpTheme,_tmpLogoURL,_tmpIpURL,_tmpCompteDesactive,_tmpNomUser,_tmpAdresseUser);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to the pool even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User getUserById(String code) {
    final String _sql = "SELECT * FROM user WHERE code = ?";
    // One argument slot, bound at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes the condition code = NULL, which SQL treats as unknown, so a null code
    // finds no row and the method returns null.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfCodeEtablissement = CursorUtil.getColumnIndexOrThrow(_cursor, "codeEtablissement");
      final int _cursorIndexOfCodeClientEtablissement = CursorUtil.getColumnIndexOrThrow(_cursor, "codeClientEtablissement");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfLogoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "logoURL");
      final int _cursorIndexOfIpURL = CursorUtil.getColumnIndexOrThrow(_cursor, "ipURL");
      final int _cursorIndexOfCompteDesactive = CursorUtil.getColumnIndexOrThrow(_cursor, "CompteDesactive");
      final int _cursorIndexOfNomUser = CursorUtil.getColumnIndexOrThrow(_cursor, "NomUser");
      final int _cursorIndexOfAdresseUser = CursorUtil.getColumnIndexOrThrow(_cursor, "AdresseUser");
      final User _result;
      // Only the first row is read; since code is the primary key, at most one row can match. For
      // code C12 with no stored row, moveToFirst fails and null is returned.
      if(_cursor.moveToFirst()) {
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpCodeEtablissement;
        _tmpCodeEtablissement = _cursor.getString(_cursorIndexOfCodeEtablissement);
        final String _tmpCodeClientEtablissement;
        _tmpCodeClientEtablissement = _cursor.getString(_cursorIndexOfCodeClientEtablissement);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpTheme;
        _tmpTheme = _cursor.getString(_cursorIndexOfTheme);
        final String _tmpLogoURL;
        _tmpLogoURL = _cursor.getString(_cursorIndexOfLogoURL);
        final String _tmpIpURL;
        _tmpIpURL = _cursor.getString(_cursorIndexOfIpURL);
        final String _tmpCompteDesactive;
        _tmpCompteDesactive = _cursor.getString(_cursorIndexOfCompteDesactive);
        final String _tmpNomUser;
        _tmpNomUser = _cursor.getString(_cursorIndexOfNomUser);
        final String _tmpAdresseUser;
        _tmpAdresseUser = _cursor.getString(_cursorIndexOfAdresseUser);
        _result = new User(_tmpCode,_tmpIp,_tmpCodeEtablissement,_tmpCodeClientEtablissement,_tmpPassword,_tmpTheme,_tmpLogoURL,_tmpIpURL,_tmpCompteDesactive,_tmpNomUser,_tmpAdresseUser);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup as getUsers, running even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
