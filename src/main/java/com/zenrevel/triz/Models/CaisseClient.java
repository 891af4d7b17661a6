/*
 * Plain holder of two int counts and a boxed Double soldeCaisse, which may be null; the
 * constructor sets all three.
 */
package com.zenrevel.triz.Models;

public class CaisseClient {
    public int caisseDeposer;
    public int caisseRetourner;
    public Double soldeCaisse;

    public CaisseClient(int caisseDeposer, int caisseRetourner, Double soldeCaisse) {
        this.caisseDeposer = caisseDeposer;
        this.caisseRetourner = caisseRetourner;
        this.soldeCaisse = soldeCaisse;
    }
}
