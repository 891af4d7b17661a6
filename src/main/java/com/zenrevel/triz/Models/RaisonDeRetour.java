/*
 * Holds a return reason with an id and two text fields, raison and raison_ar. Each instance method
 * forwards to the RaisonDeRetourDAO reached through MyBD, and the lookup methods return what the
 * DAO returns without reading this object's own fields.
 */
package com.zenrevel.triz.Models;

import com.zenrevel.triz.Annex.MyApp;
import com.zenrevel.triz.Annex.MyBD;

import java.util.List;

public class RaisonDeRetour {
    public String id;
    public String raison;
    public String raison_ar;

    public RaisonDeRetour(String id, String raison, String raison_ar) {
        this.id = id;
        this.raison = raison;
        this.raison_ar = raison_ar;
    }

    public RaisonDeRetour(){

    }

    public interface RaisonDeRetourDAO {

        void insert(RaisonDeRetour... raisonDeRetours);

        void update(RaisonDeRetour... raisonDeRetours);

        void delete(RaisonDeRetour raisonDeRetour);

        RaisonDeRetour getRaisonDeRetourById(String id);

        List<RaisonDeRetour> getAllRaisonDeRetour();

        void DeleteAllRaisonDeRetour();

    }
    /**
     * Always inserts and never checks for an existing row first, unlike ProduitPanier.save().
     */
    public void save(){
        MyBD.getInstance(MyApp.getInstance()).db.getRaisonDeRetourDAO().insert(this);
    }

    public void delete(){
        MyBD.getInstance(MyApp.getInstance()).db.getRaisonDeRetourDAO().delete(this);
    }
    /**
     * Removes every stored reason, not only this one.
     */
    public void deleteAll(){
        MyBD.getInstance(MyApp.getInstance()).db.getRaisonDeRetourDAO().DeleteAllRaisonDeRetour();
    }
    public List<RaisonDeRetour> getAllRaisonDeRetour(){
       return MyBD.getInstance(MyApp.getInstance()).db.getRaisonDeRetourDAO().getAllRaisonDeRetour();
    }
    public RaisonDeRetour getRaisonDeRetourByID(String id){
       return MyBD.getInstance(MyApp.getInstance()).db.getRaisonDeRetourDAO().getRaisonDeRetourById(id);
    }
    public void update(){
        MyBD.getInstance().getRaisonDeRetourDAO().update(this);
    }

}
