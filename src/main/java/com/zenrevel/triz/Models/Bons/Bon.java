/*
 * Models a voucher with a total, prior and new balances, payment, tax, discount and a list of
 * product lines, built on Transaction's id, date, time and amount. setCommonBonData fills the
 * fields from a JSON object through setBasicData. The two static getTypeBon overloads map between
 * type strings and either a TYPE_BON value or a subclass. Subclasses override getDetailBon to load
 * the lines.
 */
package com.zenrevel.triz.Models.Bons;

import com.zenrevel.triz.Models.ProduitPanier;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Bon extends Transaction {

    /**
     * Money fields start at 0.0 rather than null, so arithmetic on a bon that was never filled
     * reads zero.
     */
    public Double   remise=0.0;
    public Double ancienSolde = 0.0,
            nouveauSolde = 0.0, versement = 0.0, tva = 0.0;
    public ArrayList<ProduitPanier> details = new ArrayList<>();


    public Bon(String id, String date, String time, Double montant) {
        this.id = id;
        this.date = date;
        this.montant = montant;
        this.time = time;
    }

    public Bon() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public double getMontant() {
        return montant;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMontant(double montant) {
        this.montant = montant;
    }

    /**
     * The base version does nothing and never calls the callback.
     */
    public void getDetailBon(doAfterBeforeGettingBon callback) {
    }

    /**
     * Sums price times quantity over the lines and overwrites montant with the result. For
     * example, lines of 2.5×4 and 10×1 give 20.0. An empty list gives 0.0.
     */
    public Double calculeTotaleBon() {
        Double tot = 0.0;
        for (ProduitPanier p : details) {
            tot += p.prix * p.quantity;
        }
        montant = tot;
        return tot;
    }

    /**
     * Reads the keys id, time, date and totale. A missing key throws before the later fields are
     * set.
     */
    public void setBasicData(JSONObject object) throws JSONException {
        this.id = object.getString("id");
        this.time = object.getString("time");
        this.date = object.getString("date");
        this.montant = object.getDouble("totale");
    }

    /**
     * Fields read before a missing key keep their new values and later ones keep their old values,
     * because the exception is only printed.
     */
    public void setCommonBonData(JSONObject object) {//just for avoiding catcing error
        try {
            setBasicData(object);
            this.ancienSolde = object.getDouble("ancienSolde");
            this.nouveauSolde = object.getDouble("nouveauSolde");
            this.versement = object.getDouble("versement");
            this.tva = object.getDouble("tva");
            this.remise = object.getDouble("remise");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any string other than the five listed gives null. A null argument throws on equals.
     */
    public static TYPE_BON getTypeBon(String bon) {
        if (bon.equals("vente")) {
            return TYPE_BON.VENTE;
        } else if (bon.equals("commande")) {
            return TYPE_BON.COMMANDE;
        } else if (bon.equals("retour")) {
            return TYPE_BON.RETOUR;
        } else if (bon.equals("versement")) {
            return TYPE_BON.VERSEMENT;
        } else if (bon.equals("inventaire")) {
            return TYPE_BON.INVENTAIRE;
        }
        return null;
    }

    /**
     * Ristourne, Rembouresement or any other kind gives null. For the five listed kinds, the
     * result fed to the other overload gives back the matching TYPE_BON.
     */
    public static String getTypeBon(Transaction bon) {
        if (bon instanceof BonVente) {
            return "vente";
        } else if (bon instanceof BonCommande) {
            return "commande";
        } else if (bon instanceof BonRetour) {
            return "retour";
        } else if (bon instanceof Versement) {
            return "versement";
        } else if (bon instanceof BonInventaire) {
            return "inventaire";
        }
        return null;
    }

}
