/*
 * Two type constants, STOCK and DISTRIBUTION, with no behaviour attached.
 */
package com.zenrevel.triz.Models.Bons;

public enum TYPE_BON_COMMANDE {
    STOCK,DISTRIBUTION
}
