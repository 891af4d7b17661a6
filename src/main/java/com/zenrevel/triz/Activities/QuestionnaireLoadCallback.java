package com.zenrevel.triz.Activities;

import android.widget.Toast;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Questionnaire.FicheReponse;
import com.zenrevel.triz.Models.Questionnaire.Questionnaire;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Appends each loaded page of questionnaires to the activity list. Callers clear the list before a
 * fresh load.
 */
class QuestionnaireLoadCallback implements doAfterBeforeGettingBon {
   final QuestionnaireActivity activity;

   QuestionnaireLoadCallback(QuestionnaireActivity activity) {
        this.activity =activity;
    }


    @Override
    public void before() {
        Outils.showProgress(activity);
    }

    @Override
    public void echec(Exception e) {
        activity.runOnUiThread(() -> {
            Outils.dismissProgress();
            Outils.showPopup(activity, new QuestionnaireErrorPopupCallback(this));
            Toast.makeText(activity.getApplicationContext(), "erroooor ..", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        });
    }

    @Override
    public void After(ArrayList<? extends Object> questionnaires) {
        // The page is added on the UI thread, which the adapter reads.
        activity.runOnUiThread(() -> {
            // isLocal is read when results arrive, not when they were requested.
            if (activity.isLocal) {
                // in local mode only questionnaires that already have an answer sheet are listed
                for (int i = 0 ; i < questionnaires.size() ; i++){
                    Questionnaire q= (Questionnaire) questionnaires.get(i);
                    if(FicheReponse.getbyidQuestionnaire(q.id)!=null){
                        activity.listquestionnaire.add(q);
                    }
                }
            } else {
                // Unchecked cast, so every element must be a Questionnaire.
                activity.listquestionnaire.addAll((Collection<? extends Questionnaire>) questionnaires);
            }
            Outils.dismissProgress();
            activity.mAdapter.notifyDataSetChanged();

            // The next offset is past every questionnaire fetched, kept or not. In local mode the
            // rows kept can be fewer: with 10 fetched and 4 answered, the offset still grows by 10.
            activity.offset += questionnaires.size();

        });
    }
}
