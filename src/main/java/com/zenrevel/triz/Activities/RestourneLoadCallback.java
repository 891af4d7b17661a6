/*
 * Takes the result of loading ristournes for RestourneActivity. before shows a progress; echec
 * shows a toast, dismisses the progress and opens an error popup on the UI thread; After appends
 * the page, then on the UI thread updates the offset and redraws the list.
 */
package com.zenrevel.triz.Activities;

import android.widget.Toast;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Ristourne;

import java.util.ArrayList;
import java.util.Collection;

class RestourneLoadCallback implements doAfterBeforeGettingBon {
    final RestourneActivity activity;

    RestourneLoadCallback(RestourneActivity activity) {
        this.activity =activity;
    }


    @Override
    public void before() {
        Outils.showProgress(activity);
    }

    @Override
    public void echec(Exception e) {
        activity.runOnUiThread(() -> {
            Toast.makeText(activity.getApplicationContext(), "erroooor ..", Toast.LENGTH_SHORT).show();
            Outils.dismissProgress();
            Outils.showPopup(activity, new RestourneErrorPopupCallback(this));
            e.printStackTrace();
        });
    }

    @Override
    public void After(ArrayList<? extends Object> restourne) {
        activity.restournes.addAll((Collection<? extends Ristourne>) restourne);
        activity.runOnUiThread(() -> {
            // The offset becomes the whole list size: after two pages of 10 it is 20, so the next
            // request starts past every row already held.
            activity.offset=activity.restournes.size();
            Outils.dismissProgress();
            activity.restourneAdapter.notifyDataSetChanged();
        });
    }
}
