/*
 * A single callback that receives a ProduitPanier together with the View involved.
 */
package com.zenrevel.triz.Models.Bons;

import android.view.View;

import com.zenrevel.triz.Models.ProduitPanier;

public interface OnDeatilBonClickListener {
    void onDetailBonClick(ProduitPanier produit, View view);
}
