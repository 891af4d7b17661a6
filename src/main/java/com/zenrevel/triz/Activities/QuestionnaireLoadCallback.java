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

   QuestionnaireLoadCallback(QuestionnaireActivity QuestionnaireActivity) {
        this.activity =QuestionnaireActivity;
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

        activity.runOnUiThread(() -> {
            Outils.dismissProgress();
            activity.mAdapter.notifyDataSetChanged();

            // The next offset is the number of rows kept. In local mode that can be below the
            // number fetched: with 10 fetched and 4 answered, the offset becomes 4.
            activity.offset = activity.listquestionnaire.size();

        });
    }
}
