/*
 * Forwards a click to the activity's onModifierQntValider, passing the carton and pieces fields,
 * the cart product and the dialog captured at construction, plus the clicked view.
 */
package com.zenrevel.triz.Activities;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zenrevel.triz.Models.ProduitPanier;

public final class ModifierQntClickListener implements View.OnClickListener {
    /**
     * All five references are fixed here, so every click hands the activity the same fields,
     * product and dialog this listener was built with.
     */
    public ModifierQntClickListener(DetailsBonActivity activity, EditText cartonText, EditText piecesText, ProduitPanier produit, AlertDialog dialog) {
        this.activity = activity;
        this.cartonText = cartonText;
        this.piecesText = piecesText;
        this.produit = produit;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        activity.onModifierQntValider(cartonText, piecesText, produit,dialog, view);

    }

    private final DetailsBonActivity activity;
    private final EditText cartonText;
    private final EditText piecesText;
    private final ProduitPanier produit;
    private final AlertDialog dialog;
}
