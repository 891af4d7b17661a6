/*
 * Callback that receives the ProduitPanier whose quantity changed.
 */
package com.zenrevel.triz.Models;

public interface OnPanierQtyChanged {

    void onQtyChanged(ProduitPanier item);

}
