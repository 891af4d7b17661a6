/*
 * Takes the result of loading a questionnaire's pages for QuestionnairePageActivity. before shows
 * a progress; echec, on the UI thread, dismisses it and shows an error popup and a toast; After
 * appends the pages and runs the activity's config.
 */
package com.zenrevel.triz.Activities;

import android.widget.Toast;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Questionnaire.QuestionnairePage;

import java.util.ArrayList;
import java.util.Collection;

class QuestionnairePageLoadCallback implements doAfterBeforeGettingBon {
    final QuestionnairePageActivity activity;

    QuestionnairePageLoadCallback(QuestionnairePageActivity activity) {
        this.activity = activity;
    }


    @Override
    public void before() {
        Outils.showProgress(activity);
    }

    @Override
    public void echec(Exception e) {
        activity.runOnUiThread(() -> {
            Outils.dismissProgress();
            Outils.showPopup(activity, new QuestionnairePageErrorPopupCallback(this));
            Toast.makeText(activity.getApplicationContext(), "erroooor ..", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        });
    }

    @Override
    public void After(ArrayList<? > results) {
        // The pages are added before switching to the UI thread, so config sees the whole list
        // when it runs.
        activity.listquestionnairepage.addAll((Collection<? extends QuestionnairePage>) results);
        activity.runOnUiThread(() -> {
            Outils.dismissProgress();
            activity.config();
        });
    }
}
