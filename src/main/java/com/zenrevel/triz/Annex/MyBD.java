/*
 * Holds one lazily built Room database named TrizClientDB behind a static instance.
 * getInstance(Context) returns the wrapper and getInstance() returns its DB, falling back to the
 * MyApp instance as context; both share one field, so whichever runs first picks the context.
 * Three migrations add columns and the privilage table so older installs reach schema version 4.
 * Main-thread queries are allowed, so DAO calls may run on the UI thread.
 */
package com.zenrevel.triz.Annex;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zenrevel.triz.Annex.Printer.Printer;
import com.zenrevel.triz.Models.Bons.BonCommande;
import com.zenrevel.triz.Models.Bons.BonInventaire;
import com.zenrevel.triz.Models.Bons.BonRetour;
import com.zenrevel.triz.Models.Bons.BonRetourImage;
import com.zenrevel.triz.Models.Incrementation;
import com.zenrevel.triz.Models.Privilage;
import com.zenrevel.triz.Models.ProduitPanier;
import com.zenrevel.triz.Models.Questionnaire.FicheReponse;
import com.zenrevel.triz.Models.Questionnaire.Reponse;
import com.zenrevel.triz.Models.RaisonDeRetour;
import com.zenrevel.triz.Models.User;

public class MyBD {
    /**
     * Private, so the only way to build one is through the getInstance methods.
     */
    private MyBD(Context c) {
        db = Room.databaseBuilder(c,
                DB.class, "TrizClientDB")
                .allowMainThreadQueries()
                .addMigrations(new Migration(1, 2) {
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                        // Room chains migrations in order, so a version 1 install runs 1 to 2, 2
                        // to 3 and 3 to 4 in turn; columns added to existing tables start null on
                        // old rows.
                        database.execSQL("Alter Table user add CompteDesactive TEXT");
                        // IF NOT EXISTS keeps this step from failing when the table is already
                        // present.
                        database.execSQL("CREATE TABLE IF NOT EXISTS privilage (\n" +
                                "id            TEXT PRIMARY KEY NOT NULL,\n" +
                                "description   TEXT" + ")");
                    }
                })
                .addMigrations(new Migration(2, 3) {
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                        database.execSQL("Alter Table user add NomUser TEXT");
                        database.execSQL("Alter Table user add AdresseUser TEXT");
                    }
                })
                .addMigrations(new Migration(3, 4) {
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                        database.execSQL("Alter Table BonCommande add numFactureBon TEXT");
                    }
                })
                .build();
    }

    public static MyBD getInstance(Context c) {
        if (instance == null) {
            instance = new MyBD(c);
        }
        return instance;
    }

    /**
     * Returns the DB rather than the wrapper, so callers reach a DAO directly, e.g.
     * getInstance().getUserDAO().
     */
    public static DB getInstance() {
        if (instance == null) {
            instance = new MyBD(MyApp.getInstance());
        }
        return instance.db;
    }

    private static MyBD instance = null;

    public DB db;

    /**
     * Version 4 must equal the last migration's end version; raising it without adding a matching
     * Migration above makes Room fail when opening an older database.
     */
    @Database(entities = {
            ProduitPanier.class,
            BonRetour.class,
            BonCommande.class,
            BonInventaire.class,
            Incrementation.class,
            User.class,
            Reponse.class,
            FicheReponse.class,
            Privilage.class,
            Printer.class,
            BonRetourImage.class,
            RaisonDeRetour.class
    }, version = 4)
    public static abstract class DB extends RoomDatabase {
        // Room generates the implementations of these DAO getters at build time; each DAO type is
        // nested in its entity class.
        public abstract BonRetour.BonRetourDAO getBonRetourDAO();

        public abstract BonCommande.BonCommandeDAO getBonCommandeDAO();

        public abstract BonInventaire.BonInventaireDAO getBonInventaireDAO();

        public abstract Incrementation.IncrementationDAO getIncrementationDAO();

        public abstract ProduitPanier.DetailBonDAO getDeatailBonDAO();

        public abstract User.UserDAO getUserDAO();

        public abstract Privilage.PrivilageDAO getPrivilageDAO();

        public abstract Reponse.ReponseDAO getReponseDAO();

        public abstract FicheReponse.FicheReponseDAO getFicheReponseDAO();

        public abstract Printer.PrinterDAO getPrinterDAO();

        public abstract BonRetourImage.BonRetourImageDAO getBonRetourImageDAO();

        public abstract RaisonDeRetour.RaisonDeRetourDAO getRaisonDeRetourDAO();
    }
}
