/*
 * Callbacks for an add action, a click and a long click on a Transaction.
 */
package com.zenrevel.triz.Models.Bons;

import android.view.View;

public interface OnBonClickListener {
    void onBonAddPlusClick();
    void onBonClick(Transaction bon);
    void onBonLongClick(Transaction bon, View view);
}
