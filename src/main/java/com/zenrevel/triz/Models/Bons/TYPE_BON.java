/*
 * Five type constants: VENTE, RETOUR, COMMANDE, VERSEMENT and INVENTAIRE.
 */
package com.zenrevel.triz.Models.Bons;

public enum TYPE_BON {
    VENTE,RETOUR,COMMANDE,VERSEMENT,
    INVENTAIRE
}
