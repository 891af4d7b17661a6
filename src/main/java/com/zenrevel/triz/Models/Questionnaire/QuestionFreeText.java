/*
 * Free-text question whose answer is one string, loaded from and saved to a FreeText Reponse row.
 */
package com.zenrevel.triz.Models.Questionnaire;

import android.util.Log;

public class QuestionFreeText extends Question {

public String reponse ;

    public QuestionFreeText(String id, String titre, QuestionnairePage questionnairePage) {
        super(id, titre, questionnairePage);
    }

    public void getReponse(FicheReponse fiche){
        // With no stored row the answer becomes a single space, which saveReponse later saves
        // because it is not null.
        if(Reponse.getreponse(fiche,this)==null){
            this.reponse=" ";

        }else {
            this.reponse=Reponse.getreponse(fiche,this).reponse;
        }

        Log.e("qqq","FREE==="+fiche+" / response==="+this.reponse);

    }
    /**
     * Saves nothing only while reponse is still null, which is the case before getReponse has run.
     */
    public void saveReponse(FicheReponse fiche){
        if(this.reponse!=null){
            Reponse r=new Reponse(0,this.reponse,this.id,fiche.id,"FreeText");
            r.save();
        }
    }
}
