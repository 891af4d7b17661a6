/*
 * Four state constants; Transaction gives each fetched BonCommande the VALIDÉ state.
 */
package com.zenrevel.triz.Models.Bons;

public enum ETAT_COMMANDE {
    VALIDÉ, NON_VALIDÉ, LOCALE, TRAITÉ
}
