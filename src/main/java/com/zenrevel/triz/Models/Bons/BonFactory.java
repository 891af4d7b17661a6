/*
 * Builds a new bon of the requested kind, stamped with Outils' current date and time, an empty id
 * and a zero amount, with ancienSolde and nouveauSolde both set from the session client's solde.
 * Each branch sets its kind's own flags, calls save() on the object, and returns it as a Bon. The
 * session must already hold a client, since each branch reads its solde.
 */
package com.zenrevel.triz.Models.Bons;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Session;

public class BonFactory {

    public static Bon create(TYPE_BON type_bon){

        Bon bon= null;
        BonRetour bonRetour;
        BonInventaire bonInventaire;
        BonCommande bonCommande;
        // A null type_bon throws NullPointerException at the switch; a TYPE_BON value with no case
        // here leaves bon null, and that null is returned.
        switch (type_bon){
            case COMMANDE:
                bonCommande = new BonCommande("", Outils.getCurrentDate(), Outils.getCurrentTime(),0.0);
                bonCommande.ancienSolde = Session.getInstance().client.solde;
                bonCommande.nouveauSolde = Session.getInstance().client.solde;
                bonCommande.isValider = false;
                bonCommande.etat = ETAT_COMMANDE.LOCALE;
                bonCommande.save();
                bon = bonCommande;
                break;
            case INVENTAIRE:
                bonInventaire = new BonInventaire("", Outils.getCurrentDate(), Outils.getCurrentTime(),0.0);
                bonInventaire.ancienSolde = Session.getInstance().client.solde;
                bonInventaire.nouveauSolde = Session.getInstance().client.solde;
                bonInventaire.isValider = false;
                bonInventaire.isLocale = true;
                bonInventaire.save();
                bon = bonInventaire;
                break;
            case RETOUR:
                bonRetour = new BonRetour("", Outils.getCurrentDate(), Outils.getCurrentTime(),0.0);
                bonRetour.ancienSolde = Session.getInstance().client.solde;
                bonRetour.nouveauSolde = Session.getInstance().client.solde;
                bonRetour.isLocale = true;
                bonRetour.save();
                bon = bonRetour;
                break;

        }
        return bon;
    }
}
