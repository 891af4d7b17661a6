/*
 * Room entity holding one row of counters (idCommande, idDetailBon, idInventaire, idFicheReponse,
 * idRetour), plus its DAO. insert() keeps the table to one row by clearing it before it inserts
 * this object. getIncrementation reads only the row whose id is 0, so a saved object must carry id
 * 0 to be read back.
 */
package com.zenrevel.triz.Models;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrevel.triz.Annex.MyApp;
import com.zenrevel.triz.Annex.MyBD;

@Entity
public class Incrementation {

    @NonNull
    @PrimaryKey
    public int id;
    public int idCommande;
    public int idDetailBon;
    public int idInventaire;
    public int idFicheReponse;
    public int idRetour;

    public Incrementation(int id, int idCommande, int idDetailBon, int idInventaire, int idFicheReponse, int idRetour) {
        this.id = id;
        this.idCommande = idCommande;
        this.idDetailBon = idDetailBon;
        this.idInventaire = idInventaire;
        this.idFicheReponse = idFicheReponse;
        this.idRetour = idRetour;
    }

    @Dao
    public interface IncrementationDAO{

        /**
         * Returns null when no row has id 0.
         */
        @Query("SELECT * FROM Incrementation WHERE id = '0'")
        public Incrementation getIncrementation();

        @Insert
        public void insert(Incrementation... icrementations);

        @Delete
        public void delete(Incrementation icrementation);

        @Update
        public void update(Incrementation... icrementation);

        @Query("delete from Incrementation ")
        public void deleteAll();

    }

    public void insert(){
        MyBD myBD = MyBD.getInstance(MyApp.getInstance());

        // Clearing first keeps a single row and avoids the primary-key conflict that an existing
        // row with the same id would raise under the insert's abort-on-conflict rule.
        myBD.db.getIncrementationDAO().deleteAll();
        myBD.db.getIncrementationDAO().insert(this);
    }

}
