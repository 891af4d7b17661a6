/*
 * Image question keeping a list of picture URI strings. It grows as pictures are taken, is rebuilt
 * from stored rows, and is saved as one "image" row per picture.
 */
package com.zenrevel.triz.Models.Questionnaire;

import android.util.Log;

import java.util.ArrayList;

public class QuestionImage extends Question implements DispatchImageTakerObserver {

    public ArrayList<String> images = new ArrayList<>();

    public QuestionImage(String id, String titre, QuestionnairePage questionnairePage) {
        super(id, titre, questionnairePage);
    }

    @Override
    public void onImageTaken(String uriPiccture) {
        // Appends without checking, so the same URI taken twice is saved twice.
        images.add(uriPiccture);
    }
    public void getReponse(FicheReponse fiche){
        // Clearing first keeps a reload from doubling the list.
        images.clear();

        for(int i=0;i<Reponse.getALLreponse(fiche,this).size();i++){
            images.add(Reponse.getALLreponse(fiche,this).get(i).reponse);
        }
        Log.e("qqq","FREE==="+fiche+" / response==="+this.images.size());
    }
    /**
     * Writes one row per URI in list order, each with type "image", which the export sends as
     * textReponse.
     */
    public void saveReponse(FicheReponse fiche){
        for (int i=0;i<this.images.size();i++){
            Reponse r=new Reponse(0,this.images.get(i),this.id,fiche.id,"image");
            r.save();
        }
    }
}
