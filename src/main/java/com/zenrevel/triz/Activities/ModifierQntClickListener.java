package com.zenrevel.triz.Activities;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zenrevel.triz.Models.ProduitPanier;

/**
 * Holds the dialog's fields and product and forwards them to the activity when the button is
 * clicked.
 */
public final class ModifierQntClickListener implements View.OnClickListener {
    public ModifierQntClickListener(DetailsBonActivity activity, EditText firstText, EditText secondText, ProduitPanier panier, AlertDialog dialog) {
        this.activity = activity;
        this.firstText = firstText;
        this.secondText = secondText;
        this.panier = panier;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        // The clicked view is passed along with the two fields, the product and the dialog.
        activity._lambda$boit_dialoge_Modifier_Qnt$9$DetailsBonActivity(firstText, secondText, panier,dialog, view);

    }

    private final DetailsBonActivity activity;
    private final EditText firstText;
    private final EditText secondText;
    private final ProduitPanier panier;
    private final AlertDialog dialog;
}
