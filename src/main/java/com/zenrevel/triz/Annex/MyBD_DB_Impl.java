/*
 * Defines the SQLite schema behind MyBD.DB and supplies the DAO objects that read and write it.
 * Room passes a DatabaseConfiguration to createOpenHelper, which wraps a RoomOpenHelper.Delegate
 * at version 4. That delegate creates the twelve tables on a new file, drops them when the schema
 * is rebuilt, checks every table against the expected layout after a migration, and on each open
 * stores the connection and starts invalidation tracking. createInvalidationTracker and
 * clearAllTables repeat the same twelve table names, so all of these lists must change together.
 * The DAO getters create each implementation at most once, using this instance as the lock, and
 * pass it this database.
 */
package com.zenrevel.triz.Annex;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zenrevel.triz.Annex.Printer.Printer;
import com.zenrevel.triz.Annex.Printer.PrinterPrinterDAO_Impl;
import com.zenrevel.triz.Models.Bons.BonCommande;
import com.zenrevel.triz.Models.Bons.BonCommandeBonCommandeDAO_Impl;
import com.zenrevel.triz.Models.Bons.BonInventaire;
import com.zenrevel.triz.Models.Bons.BonInventaireBonInventaireDAO_Impl;
import com.zenrevel.triz.Models.Bons.BonRetour;
import com.zenrevel.triz.Models.Bons.BonRetourBonRetourDAO_Impl;
import com.zenrevel.triz.Models.Bons.BonRetourImage;
import com.zenrevel.triz.Models.Bons.BonRetourImageBonRetourImageDAO_Impl;
import com.zenrevel.triz.Models.Incrementation;
import com.zenrevel.triz.Models.IncrementationIncrementationDAO_Impl;
import com.zenrevel.triz.Models.Privilage;
import com.zenrevel.triz.Models.PrivilagePrivilageDAO_Impl;
import com.zenrevel.triz.Models.ProduitPanier;
import com.zenrevel.triz.Models.ProduitPanierDetailBonDAO_Impl;
import com.zenrevel.triz.Models.Questionnaire.FicheReponse;
import com.zenrevel.triz.Models.Questionnaire.FicheReponseFicheReponseDAO_Impl;
import com.zenrevel.triz.Models.Questionnaire.Reponse;
import com.zenrevel.triz.Models.Questionnaire.ReponseReponseDAO_Impl;
import com.zenrevel.triz.Models.RaisonDeRetour;
import com.zenrevel.triz.Models.RaisonDeRetourRaisonDeRetourDAO_Impl;
import com.zenrevel.triz.Models.User;
import com.zenrevel.triz.Models.UserUserDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database holding twelve tables and twelve DAO objects that are created lazily. Every table
 * name appears in createAllTables, dropAllTables, validateMigration, createInvalidationTracker and
 * clearAllTables, and these lists must stay identical.
 */
@SuppressWarnings("unchecked")
public final class MyBD_DB_Impl extends MyBD.DB {
  /**
   * Cached DAO, null until the first getUserDAO call. It is volatile so that a value written
   * inside the synchronized block is visible to threads that read it on the unsynchronized fast
   * path.
   */
  private volatile User.UserDAO _userDAO;

  /**
   * This field and the ten below it follow the same rule as _userDAO: each is null until its
   * getter runs, is written only under the instance lock, and is then returned unchanged for the
   * life of this database object.
   */
  private volatile BonCommande.BonCommandeDAO _bonCommandeDAO;

  private volatile ProduitPanier.DetailBonDAO _detailBonDAO;

  private volatile Incrementation.IncrementationDAO _incrementationDAO;

  private volatile BonInventaire.BonInventaireDAO _bonInventaireDAO;

  private volatile Printer.PrinterDAO _printerDAO;

  private volatile FicheReponse.FicheReponseDAO _ficheReponseDAO;

  private volatile Reponse.ReponseDAO _reponseDAO;

  private volatile RaisonDeRetour.RaisonDeRetourDAO _raisonDeRetourDAO;

  private volatile BonRetour.BonRetourDAO _bonRetourDAO;

  private volatile BonRetourImage.BonRetourImageDAO _bonRetourImageDAO;

  private volatile Privilage.PrivilageDAO _privilageDAO;

  /**
   * Builds the open helper that Room uses for every connection. The delegate's callbacks run when
   * that helper first opens, creates or upgrades the file, not when this method returns.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 is the schema version passed to RoomOpenHelper. When an existing file has a lower
    // version, RoomOpenHelper runs the registered migrations and then validateMigration. The two
    // strings passed after the delegate are the identity hash, which it compares with the row
    // written into room_master_table, and the legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The only primary key is code, which is TEXT NOT NULL, and every other column accepts
        // NULL. Any change here must be copied into _columnsUser in validateMigration, otherwise
        // that comparison throws after a migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`code` TEXT NOT NULL, `ip` TEXT, `codeEtablissement` TEXT, `codeClientEtablissement` TEXT, `password` TEXT, `theme` TEXT, `logoURL` TEXT, `ipURL` TEXT, `CompteDesactive` TEXT, `NomUser` TEXT, `AdresseUser` TEXT, PRIMARY KEY(`code`))");
        // Five columns are NOT NULL: id, date, time, montant and isValider. The remaining REAL and
        // TEXT columns may be NULL, and validateMigration expects exactly these notNull flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BonCommande` (`id` TEXT NOT NULL, `date` TEXT NOT NULL, `time` TEXT NOT NULL, `montant` REAL NOT NULL, `remise` REAL, `ancienSolde` REAL, `nouveauSolde` REAL, `versement` REAL, `tva` REAL, `dateLivraison` TEXT, `observation` TEXT, `isValider` INTEGER NOT NULL, `numFactureBon` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BonInventaire` (`id` TEXT NOT NULL, `date` TEXT NOT NULL, `time` TEXT NOT NULL, `montant` REAL NOT NULL, `remise` REAL, `ancienSolde` REAL, `nouveauSolde` REAL, `versement` REAL, `tva` REAL, `isValider` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The primary key is idDetail, not id, and id may be NULL. idBon links to a parent id only
        // by value, because no FOREIGN KEY clause is declared, so SQLite does not check that the
        // referenced row exists.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `detailBon` (`id` TEXT, `nom` TEXT, `colissage` INTEGER NOT NULL, `prix` REAL, `imageURL` TEXT, `idDetail` TEXT NOT NULL, `idBon` TEXT NOT NULL, `type` TEXT NOT NULL, `quantity` REAL, PRIMARY KEY(`idDetail`))");
        // id is an INTEGER primary key without AUTOINCREMENT, unlike Reponse and BonRetourImage.
        // All six columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Incrementation` (`id` INTEGER NOT NULL, `idCommande` INTEGER NOT NULL, `idDetailBon` INTEGER NOT NULL, `idInventaire` INTEGER NOT NULL, `idFicheReponse` INTEGER NOT NULL, `idRetour` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Printer` (`id` INTEGER NOT NULL, `adressMac` TEXT, `nom` TEXT, `header` TEXT, `footer` TEXT, `isArabe` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FicheReponse` (`id` TEXT NOT NULL, `date` TEXT, `time` TEXT, `questionnaires` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite assign ids that are never reused after a delete, and it keeps
        // its counter in sqlite_sequence. The DELETE statements in clearAllTables do not reset
        // that counter.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Reponse` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reponse` TEXT, `questions` TEXT, `ficheReponses` TEXT, `type` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RaisonDeRetour` (`id` TEXT NOT NULL, `raison` TEXT, `raison_ar` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BonRetour` (`id` TEXT NOT NULL, `date` TEXT NOT NULL, `time` TEXT NOT NULL, `montant` REAL NOT NULL, `remise` REAL, `ancienSolde` REAL, `nouveauSolde` REAL, `versement` REAL, `tva` REAL, `reason` TEXT, PRIMARY KEY(`id`))");
        // fkBonRetour holds a BonRetour id as plain nullable TEXT with no FOREIGN KEY clause.
        // Deleting a BonRetour row therefore leaves its image rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BonRetourImage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fkBonRetour` TEXT, `path` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `privilage` (`id` TEXT NOT NULL, `description` TEXT, PRIMARY KEY(`id`))");
        // Bookkeeping table, created last so that it only exists once the twelve tables above have
        // been created in the same callback.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. The string stored here must
        // equal the first hash passed to RoomOpenHelper, or the identity check fails when the file
        // is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9075462a4ebae1b57d0ad8f7536e9aed')");
      }

      // Drops the same twelve tables but keeps room_master_table. IF EXISTS lets it run on a file
      // where only some of the tables exist.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `BonCommande`");
        _db.execSQL("DROP TABLE IF EXISTS `BonInventaire`");
        _db.execSQL("DROP TABLE IF EXISTS `detailBon`");
        _db.execSQL("DROP TABLE IF EXISTS `Incrementation`");
        _db.execSQL("DROP TABLE IF EXISTS `Printer`");
        _db.execSQL("DROP TABLE IF EXISTS `FicheReponse`");
        _db.execSQL("DROP TABLE IF EXISTS `Reponse`");
        _db.execSQL("DROP TABLE IF EXISTS `RaisonDeRetour`");
        _db.execSQL("DROP TABLE IF EXISTS `BonRetour`");
        _db.execSQL("DROP TABLE IF EXISTS `BonRetourImage`");
        _db.execSQL("DROP TABLE IF EXISTS `privilage`");
      }

      // Runs after createAllTables, and only for a brand-new file. It forwards the database to
      // each registered callback in registration order. mCallbacks is null when no callback was
      // registered, which is why it is checked first.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including after a create or an upgrade.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database handle is stored before anything else so that the RoomDatabase methods used
        // by DAOs and callbacks have a connection.
        mDatabase = _db;
        // Invalidation tracking is set up on this connection before the user callbacks run, so the
        // tracker is ready before any callback touches the database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes FTS content-sync triggers before migrations alter tables. createAllTables creates
      // no FTS table, so this only matters if a migration added one.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Intentionally empty, because no FTS triggers need recreating for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the twelve tables in createAllTables order. For each one it builds the expected
      // TableInfo, reads the actual table from the migrated file and compares the two. The first
      // mismatch throws IllegalStateException with both descriptions, and the tables after it are
      // not checked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity of 11 matches the number of columns put into the map below. Missing
        // one of them makes the comparison fail just like a wrong column does.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(11);
        // The arguments are column name, SQL type, notNull and primary key position. Position 1
        // marks code as the first and only key column, and 0 means a column is not part of the
        // key.
        _columnsUser.put("code", new TableInfo.Column("code", "TEXT", true, 1));
        _columnsUser.put("ip", new TableInfo.Column("ip", "TEXT", false, 0));
        _columnsUser.put("codeEtablissement", new TableInfo.Column("codeEtablissement", "TEXT", false, 0));
        _columnsUser.put("codeClientEtablissement", new TableInfo.Column("codeClientEtablissement", "TEXT", false, 0));
        _columnsUser.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsUser.put("theme", new TableInfo.Column("theme", "TEXT", false, 0));
        _columnsUser.put("logoURL", new TableInfo.Column("logoURL", "TEXT", false, 0));
        _columnsUser.put("ipURL", new TableInfo.Column("ipURL", "TEXT", false, 0));
        _columnsUser.put("CompteDesactive", new TableInfo.Column("CompteDesactive", "TEXT", false, 0));
        _columnsUser.put("NomUser", new TableInfo.Column("NomUser", "TEXT", false, 0));
        _columnsUser.put("AdresseUser", new TableInfo.Column("AdresseUser", "TEXT", false, 0));
        // The expected table has no foreign keys and no indices, matching the CREATE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        // Reads the live column, foreign key and index layout of user from the migrated database.
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        // Fails when any expected detail differs. For example, if a migration left ip declared NOT
        // NULL, the ip column would have notNull true instead of false, the two TableInfo objects
        // would differ, and the exception would list both layouts.
        if (!_infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.zenrevel.triz.Models.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // BonCommande expects 13 columns. Only id, date, time, montant and isValider are notNull,
        // and only id has key position 1.
        final HashMap<String, TableInfo.Column> _columnsBonCommande = new HashMap<String, TableInfo.Column>(13);
        _columnsBonCommande.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsBonCommande.put("date", new TableInfo.Column("date", "TEXT", true, 0));
        _columnsBonCommande.put("time", new TableInfo.Column("time", "TEXT", true, 0));
        _columnsBonCommande.put("montant", new TableInfo.Column("montant", "REAL", true, 0));
        _columnsBonCommande.put("remise", new TableInfo.Column("remise", "REAL", false, 0));
        _columnsBonCommande.put("ancienSolde", new TableInfo.Column("ancienSolde", "REAL", false, 0));
        _columnsBonCommande.put("nouveauSolde", new TableInfo.Column("nouveauSolde", "REAL", false, 0));
        _columnsBonCommande.put("versement", new TableInfo.Column("versement", "REAL", false, 0));
        _columnsBonCommande.put("tva", new TableInfo.Column("tva", "REAL", false, 0));
        _columnsBonCommande.put("dateLivraison", new TableInfo.Column("dateLivraison", "TEXT", false, 0));
        _columnsBonCommande.put("observation", new TableInfo.Column("observation", "TEXT", false, 0));
        _columnsBonCommande.put("isValider", new TableInfo.Column("isValider", "INTEGER", true, 0));
        _columnsBonCommande.put("numFactureBon", new TableInfo.Column("numFactureBon", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBonCommande = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBonCommande = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBonCommande = new TableInfo("BonCommande", _columnsBonCommande, _foreignKeysBonCommande, _indicesBonCommande);
        final TableInfo _existingBonCommande = TableInfo.read(_db, "BonCommande");
        if (!_infoBonCommande.equals(_existingBonCommande)) {
          throw new IllegalStateException("Migration didn't properly handle BonCommande(com.zenrevel.triz.Models.Bons.BonCommande).\n"
                  + " Expected:\n" + _infoBonCommande + "\n"
                  + " Found:\n" + _existingBonCommande);
        }
        // BonInventaire has the same layout as BonCommande except that dateLivraison, observation
        // and numFactureBon are absent, which leaves 10 columns.
        final HashMap<String, TableInfo.Column> _columnsBonInventaire = new HashMap<String, TableInfo.Column>(10);
        _columnsBonInventaire.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsBonInventaire.put("date", new TableInfo.Column("date", "TEXT", true, 0));
        _columnsBonInventaire.put("time", new TableInfo.Column("time", "TEXT", true, 0));
        _columnsBonInventaire.put("montant", new TableInfo.Column("montant", "REAL", true, 0));
        _columnsBonInventaire.put("remise", new TableInfo.Column("remise", "REAL", false, 0));
        _columnsBonInventaire.put("ancienSolde", new TableInfo.Column("ancienSolde", "REAL", false, 0));
        _columnsBonInventaire.put("nouveauSolde", new TableInfo.Column("nouveauSolde", "REAL", false, 0));
        _columnsBonInventaire.put("versement", new TableInfo.Column("versement", "REAL", false, 0));
        _columnsBonInventaire.put("tva", new TableInfo.Column("tva", "REAL", false, 0));
        _columnsBonInventaire.put("isValider", new TableInfo.Column("isValider", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBonInventaire = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBonInventaire = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBonInventaire = new TableInfo("BonInventaire", _columnsBonInventaire, _foreignKeysBonInventaire, _indicesBonInventaire);
        final TableInfo _existingBonInventaire = TableInfo.read(_db, "BonInventaire");
        if (!_infoBonInventaire.equals(_existingBonInventaire)) {
          throw new IllegalStateException("Migration didn't properly handle BonInventaire(com.zenrevel.triz.Models.Bons.BonInventaire).\n"
                  + " Expected:\n" + _infoBonInventaire + "\n"
                  + " Found:\n" + _existingBonInventaire);
        }
        // The key column is idDetail, checked at position 1 below, while id is a nullable non-key
        // column. Swapping their positions in one place but not the other makes the check throw.
        final HashMap<String, TableInfo.Column> _columnsDetailBon = new HashMap<String, TableInfo.Column>(9);
        _columnsDetailBon.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsDetailBon.put("nom", new TableInfo.Column("nom", "TEXT", false, 0));
        _columnsDetailBon.put("colissage", new TableInfo.Column("colissage", "INTEGER", true, 0));
        _columnsDetailBon.put("prix", new TableInfo.Column("prix", "REAL", false, 0));
        _columnsDetailBon.put("imageURL", new TableInfo.Column("imageURL", "TEXT", false, 0));
        _columnsDetailBon.put("idDetail", new TableInfo.Column("idDetail", "TEXT", true, 1));
        _columnsDetailBon.put("idBon", new TableInfo.Column("idBon", "TEXT", true, 0));
        _columnsDetailBon.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsDetailBon.put("quantity", new TableInfo.Column("quantity", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDetailBon = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDetailBon = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDetailBon = new TableInfo("detailBon", _columnsDetailBon, _foreignKeysDetailBon, _indicesDetailBon);
        final TableInfo _existingDetailBon = TableInfo.read(_db, "detailBon");
        if (!_infoDetailBon.equals(_existingDetailBon)) {
          throw new IllegalStateException("Migration didn't properly handle detailBon(com.zenrevel.triz.Models.ProduitPanier).\n"
                  + " Expected:\n" + _infoDetailBon + "\n"
                  + " Found:\n" + _existingDetailBon);
        }
        // All six columns, not only the key, are expected to be INTEGER NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsIncrementation = new HashMap<String, TableInfo.Column>(6);
        _columnsIncrementation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsIncrementation.put("idCommande", new TableInfo.Column("idCommande", "INTEGER", true, 0));
        _columnsIncrementation.put("idDetailBon", new TableInfo.Column("idDetailBon", "INTEGER", true, 0));
        _columnsIncrementation.put("idInventaire", new TableInfo.Column("idInventaire", "INTEGER", true, 0));
        _columnsIncrementation.put("idFicheReponse", new TableInfo.Column("idFicheReponse", "INTEGER", true, 0));
        _columnsIncrementation.put("idRetour", new TableInfo.Column("idRetour", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIncrementation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIncrementation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIncrementation = new TableInfo("Incrementation", _columnsIncrementation, _foreignKeysIncrementation, _indicesIncrementation);
        final TableInfo _existingIncrementation = TableInfo.read(_db, "Incrementation");
        if (!_infoIncrementation.equals(_existingIncrementation)) {
          throw new IllegalStateException("Migration didn't properly handle Incrementation(com.zenrevel.triz.Models.Incrementation).\n"
                  + " Expected:\n" + _infoIncrementation + "\n"
                  + " Found:\n" + _existingIncrementation);
        }
        // isArabe is the only notNull column besides the id key.
        final HashMap<String, TableInfo.Column> _columnsPrinter = new HashMap<String, TableInfo.Column>(6);
        _columnsPrinter.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPrinter.put("adressMac", new TableInfo.Column("adressMac", "TEXT", false, 0));
        _columnsPrinter.put("nom", new TableInfo.Column("nom", "TEXT", false, 0));
        _columnsPrinter.put("header", new TableInfo.Column("header", "TEXT", false, 0));
        _columnsPrinter.put("footer", new TableInfo.Column("footer", "TEXT", false, 0));
        _columnsPrinter.put("isArabe", new TableInfo.Column("isArabe", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrinter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrinter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrinter = new TableInfo("Printer", _columnsPrinter, _foreignKeysPrinter, _indicesPrinter);
        final TableInfo _existingPrinter = TableInfo.read(_db, "Printer");
        if (!_infoPrinter.equals(_existingPrinter)) {
          throw new IllegalStateException("Migration didn't properly handle Printer(com.zenrevel.triz.Annex.Printer.Printer).\n"
                  + " Expected:\n" + _infoPrinter + "\n"
                  + " Found:\n" + _existingPrinter);
        }
        // Only the id key is notNull here, so date and time may be NULL, unlike in the three
        // order-style tables.
        final HashMap<String, TableInfo.Column> _columnsFicheReponse = new HashMap<String, TableInfo.Column>(4);
        _columnsFicheReponse.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsFicheReponse.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsFicheReponse.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsFicheReponse.put("questionnaires", new TableInfo.Column("questionnaires", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFicheReponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFicheReponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFicheReponse = new TableInfo("FicheReponse", _columnsFicheReponse, _foreignKeysFicheReponse, _indicesFicheReponse);
        final TableInfo _existingFicheReponse = TableInfo.read(_db, "FicheReponse");
        if (!_infoFicheReponse.equals(_existingFicheReponse)) {
          throw new IllegalStateException("Migration didn't properly handle FicheReponse(com.zenrevel.triz.Models.Questionnaire.FicheReponse).\n"
                  + " Expected:\n" + _infoFicheReponse + "\n"
                  + " Found:\n" + _existingFicheReponse);
        }
        // TableInfo.Column does not record AUTOINCREMENT, so for id this check only confirms
        // INTEGER, notNull and key position 1. A migration that lost AUTOINCREMENT would still
        // pass.
        final HashMap<String, TableInfo.Column> _columnsReponse = new HashMap<String, TableInfo.Column>(5);
        _columnsReponse.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsReponse.put("reponse", new TableInfo.Column("reponse", "TEXT", false, 0));
        _columnsReponse.put("questions", new TableInfo.Column("questions", "TEXT", false, 0));
        _columnsReponse.put("ficheReponses", new TableInfo.Column("ficheReponses", "TEXT", false, 0));
        _columnsReponse.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReponse = new TableInfo("Reponse", _columnsReponse, _foreignKeysReponse, _indicesReponse);
        final TableInfo _existingReponse = TableInfo.read(_db, "Reponse");
        if (!_infoReponse.equals(_existingReponse)) {
          throw new IllegalStateException("Migration didn't properly handle Reponse(com.zenrevel.triz.Models.Questionnaire.Reponse).\n"
                  + " Expected:\n" + _infoReponse + "\n"
                  + " Found:\n" + _existingReponse);
        }
        // Three TEXT columns, of which only the id key is notNull.
        final HashMap<String, TableInfo.Column> _columnsRaisonDeRetour = new HashMap<String, TableInfo.Column>(3);
        _columnsRaisonDeRetour.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsRaisonDeRetour.put("raison", new TableInfo.Column("raison", "TEXT", false, 0));
        _columnsRaisonDeRetour.put("raison_ar", new TableInfo.Column("raison_ar", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRaisonDeRetour = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRaisonDeRetour = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRaisonDeRetour = new TableInfo("RaisonDeRetour", _columnsRaisonDeRetour, _foreignKeysRaisonDeRetour, _indicesRaisonDeRetour);
        final TableInfo _existingRaisonDeRetour = TableInfo.read(_db, "RaisonDeRetour");
        if (!_infoRaisonDeRetour.equals(_existingRaisonDeRetour)) {
          throw new IllegalStateException("Migration didn't properly handle RaisonDeRetour(com.zenrevel.triz.Models.RaisonDeRetour).\n"
                  + " Expected:\n" + _infoRaisonDeRetour + "\n"
                  + " Found:\n" + _existingRaisonDeRetour);
        }
        // Same as BonInventaire except that isValider is replaced by a nullable reason column,
        // still 10 columns.
        final HashMap<String, TableInfo.Column> _columnsBonRetour = new HashMap<String, TableInfo.Column>(10);
        _columnsBonRetour.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsBonRetour.put("date", new TableInfo.Column("date", "TEXT", true, 0));
        _columnsBonRetour.put("time", new TableInfo.Column("time", "TEXT", true, 0));
        _columnsBonRetour.put("montant", new TableInfo.Column("montant", "REAL", true, 0));
        _columnsBonRetour.put("remise", new TableInfo.Column("remise", "REAL", false, 0));
        _columnsBonRetour.put("ancienSolde", new TableInfo.Column("ancienSolde", "REAL", false, 0));
        _columnsBonRetour.put("nouveauSolde", new TableInfo.Column("nouveauSolde", "REAL", false, 0));
        _columnsBonRetour.put("versement", new TableInfo.Column("versement", "REAL", false, 0));
        _columnsBonRetour.put("tva", new TableInfo.Column("tva", "REAL", false, 0));
        _columnsBonRetour.put("reason", new TableInfo.Column("reason", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBonRetour = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBonRetour = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBonRetour = new TableInfo("BonRetour", _columnsBonRetour, _foreignKeysBonRetour, _indicesBonRetour);
        final TableInfo _existingBonRetour = TableInfo.read(_db, "BonRetour");
        if (!_infoBonRetour.equals(_existingBonRetour)) {
          throw new IllegalStateException("Migration didn't properly handle BonRetour(com.zenrevel.triz.Models.Bons.BonRetour).\n"
                  + " Expected:\n" + _infoBonRetour + "\n"
                  + " Found:\n" + _existingBonRetour);
        }
        // fkBonRetour is expected as a nullable column, and the empty foreign key set matches the
        // CREATE statement, which declares no constraint.
        final HashMap<String, TableInfo.Column> _columnsBonRetourImage = new HashMap<String, TableInfo.Column>(3);
        _columnsBonRetourImage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBonRetourImage.put("fkBonRetour", new TableInfo.Column("fkBonRetour", "TEXT", false, 0));
        _columnsBonRetourImage.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBonRetourImage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBonRetourImage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBonRetourImage = new TableInfo("BonRetourImage", _columnsBonRetourImage, _foreignKeysBonRetourImage, _indicesBonRetourImage);
        final TableInfo _existingBonRetourImage = TableInfo.read(_db, "BonRetourImage");
        if (!_infoBonRetourImage.equals(_existingBonRetourImage)) {
          throw new IllegalStateException("Migration didn't properly handle BonRetourImage(com.zenrevel.triz.Models.Bons.BonRetourImage).\n"
                  + " Expected:\n" + _infoBonRetourImage + "\n"
                  + " Found:\n" + _existingBonRetourImage);
        }
        // Last table checked. Reaching the end of the method without an exception means all twelve
        // tables matched.
        final HashMap<String, TableInfo.Column> _columnsPrivilage = new HashMap<String, TableInfo.Column>(2);
        _columnsPrivilage.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPrivilage.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrivilage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrivilage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrivilage = new TableInfo("privilage", _columnsPrivilage, _foreignKeysPrivilage, _indicesPrivilage);
        final TableInfo _existingPrivilage = TableInfo.read(_db, "privilage");
        if (!_infoPrivilage.equals(_existingPrivilage)) {
          throw new IllegalStateException("Migration didn't properly handle privilage(com.zenrevel.triz.Models.Privilage).\n"
                  + " Expected:\n" + _infoPrivilage + "\n"
                  + " Found:\n" + _existingPrivilage);
        }
      }
    }, "9075462a4ebae1b57d0ad8f7536e9aed", "7ae949006e3f52a0006bbb30c2726484");
    // Passes the database name and the open callback to the helper configuration. A null
    // configuration.name gives an in-memory database, whose contents are lost when it is closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper class comes from the factory carried in the configuration, not from this method,
    // so this code does not depend on a particular helper class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Tells the tracker which tables to watch for changes, so that observers of those tables are
   * notified after writes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no table uses FTS, so no shadow tables need mapping.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no views.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the CREATE statements exactly, including the lowercase user and
    // privilage. A table missing from this list would change without any observer being notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","BonCommande","BonInventaire","detailBon","Incrementation","Printer","FicheReponse","Reponse","RaisonDeRetour","BonRetour","BonRetourImage","privilage");
  }

  /**
   * Empties all twelve tables in one transaction, then compacts the file. The schema and
   * room_master_table stay in place.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below block until they
    // finish.
    super.assertNotMainThread();
    // The writable connection is fetched before the transaction, so that the finally block can
    // still use it for the checkpoint and VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete order has no effect, because none of the tables declares a foreign key.
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `BonCommande`");
      _db.execSQL("DELETE FROM `BonInventaire`");
      _db.execSQL("DELETE FROM `detailBon`");
      _db.execSQL("DELETE FROM `Incrementation`");
      _db.execSQL("DELETE FROM `Printer`");
      _db.execSQL("DELETE FROM `FicheReponse`");
      _db.execSQL("DELETE FROM `Reponse`");
      _db.execSQL("DELETE FROM `RaisonDeRetour`");
      _db.execSQL("DELETE FROM `BonRetour`");
      _db.execSQL("DELETE FROM `BonRetourImage`");
      _db.execSQL("DELETE FROM `privilage`");
      // Marks the transaction as successful only after all twelve deletes. If any DELETE throws,
      // endTransaction rolls every table back to its previous contents.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether the deletes succeeded or not. The checkpoint and VACUUM below
      // therefore also run after a failed, rolled-back clear.
      super.endTransaction();
      // The FULL checkpoint moves write-ahead log pages into the main file. Only that side effect
      // is wanted, so the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. When the caller wrapped clearAllTables in an outer
      // transaction, the connection is still in a transaction here and VACUUM is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so that pages freed by the deletes are released.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The first null check avoids taking the lock once the DAO exists. The second check, inside the
   * lock, stops two threads that both saw null from creating two instances. For example, if thread
   * A and thread B both see null, A creates the implementation, and B then finds it set and
   * returns the same object.
   */
  @Override
  public User.UserDAO getUserDAO() {
    if (_userDAO != null) {
      return _userDAO;
    } else {
      synchronized(this) {
        if(_userDAO == null) {
          _userDAO = new UserUserDAO_Impl(this);
        }
        // Returns from inside the lock, so the caller gets the value that was just written or
        // found, never a stale null.
        return _userDAO;
      }
    }
  }

  @Override
  public BonCommande.BonCommandeDAO getBonCommandeDAO() {
    if (_bonCommandeDAO != null) {
      return _bonCommandeDAO;
    } else {
      synchronized(this) {
        if(_bonCommandeDAO == null) {
          _bonCommandeDAO = new BonCommandeBonCommandeDAO_Impl(this);
        }
        return _bonCommandeDAO;
      }
    }
  }

  /**
   * Same lazy pattern as getUserDAO. The object returned is ProduitPanierDetailBonDAO_Impl, the
   * implementation of ProduitPanier.DetailBonDAO.
   */
  @Override
  public ProduitPanier.DetailBonDAO getDeatailBonDAO() {
    if (_detailBonDAO != null) {
      return _detailBonDAO;
    } else {
      synchronized(this) {
        if(_detailBonDAO == null) {
          _detailBonDAO = new ProduitPanierDetailBonDAO_Impl(this);
        }
        return _detailBonDAO;
      }
    }
  }

  /**
   * Same pattern. Every Impl receives this database instance rather than a connection, so it is
   * created only once the database object exists.
   */
  @Override
  public Incrementation.IncrementationDAO getIncrementationDAO() {
    if (_incrementationDAO != null) {
      return _incrementationDAO;
    } else {
      synchronized(this) {
        if(_incrementationDAO == null) {
          _incrementationDAO = new IncrementationIncrementationDAO_Impl(this);
        }
        return _incrementationDAO;
      }
    }
  }

  @Override
  public BonInventaire.BonInventaireDAO getBonInventaireDAO() {
    if (_bonInventaireDAO != null) {
      return _bonInventaireDAO;
    } else {
      synchronized(this) {
        if(_bonInventaireDAO == null) {
          _bonInventaireDAO = new BonInventaireBonInventaireDAO_Impl(this);
        }
        return _bonInventaireDAO;
      }
    }
  }

  /**
   * Same double-checked creation. Because the lock is the database object itself, getters called
   * from different threads wait on one another only during first creation.
   */
  @Override
  public Printer.PrinterDAO getPrinterDAO() {
    if (_printerDAO != null) {
      return _printerDAO;
    } else {
      synchronized(this) {
        if(_printerDAO == null) {
          _printerDAO = new PrinterPrinterDAO_Impl(this);
        }
        return _printerDAO;
      }
    }
  }

  @Override
  public FicheReponse.FicheReponseDAO getFicheReponseDAO() {
    if (_ficheReponseDAO != null) {
      return _ficheReponseDAO;
    } else {
      synchronized(this) {
        if(_ficheReponseDAO == null) {
          _ficheReponseDAO = new FicheReponseFicheReponseDAO_Impl(this);
        }
        return _ficheReponseDAO;
      }
    }
  }

  /**
   * Same pattern. Once created, the DAO object is never replaced, even after clearAllTables, which
   * empties tables but leaves these fields set.
   */
  @Override
  public Reponse.ReponseDAO getReponseDAO() {
    if (_reponseDAO != null) {
      return _reponseDAO;
    } else {
      synchronized(this) {
        if(_reponseDAO == null) {
          _reponseDAO = new ReponseReponseDAO_Impl(this);
        }
        return _reponseDAO;
      }
    }
  }

  @Override
  public RaisonDeRetour.RaisonDeRetourDAO getRaisonDeRetourDAO() {
    if (_raisonDeRetourDAO != null) {
      return _raisonDeRetourDAO;
    } else {
      synchronized(this) {
        if(_raisonDeRetourDAO == null) {
          _raisonDeRetourDAO = new RaisonDeRetourRaisonDeRetourDAO_Impl(this);
        }
        return _raisonDeRetourDAO;
      }
    }
  }

  @Override
  public BonRetour.BonRetourDAO getBonRetourDAO() {
    if (_bonRetourDAO != null) {
      return _bonRetourDAO;
    } else {
      synchronized(this) {
        if(_bonRetourDAO == null) {
          _bonRetourDAO = new BonRetourBonRetourDAO_Impl(this);
        }
        return _bonRetourDAO;
      }
    }
  }

  @Override
  public BonRetourImage.BonRetourImageDAO getBonRetourImageDAO() {
    if (_bonRetourImageDAO != null) {
      return _bonRetourImageDAO;
    } else {
      synchronized(this) {
        if(_bonRetourImageDAO == null) {
          _bonRetourImageDAO = new BonRetourImageBonRetourImageDAO_Impl(this);
        }
        return _bonRetourImageDAO;
      }
    }
  }

  /**
   * Last of the twelve getters. Adding a table with its own DAO needs a volatile field and a
   * getter like this one, plus updates to all five table-name lists in this class.
   */
  @Override
  public Privilage.PrivilageDAO getPrivilageDAO() {
    if (_privilageDAO != null) {
      return _privilageDAO;
    } else {
      synchronized(this) {
        if(_privilageDAO == null) {
          _privilageDAO = new PrivilagePrivilageDAO_Impl(this);
        }
        return _privilageDAO;
      }
    }
  }
}
