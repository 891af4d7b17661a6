/*
 * Transaction subtype that adds nothing: its one constructor passes date, conserne, compte and
 * montant straight to Transaction.
 */
package com.zenrevel.triz.Models;

import com.zenrevel.triz.Models.Bons.Transaction;

public class Rembouresement extends Transaction {

    public Rembouresement(String date, String conserne, String compte, double montant) {
        super(date, conserne, compte, montant);
    }
}
