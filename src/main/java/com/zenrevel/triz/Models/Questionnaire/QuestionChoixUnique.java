/*
 * Single-choice question holding its suggestions and at most one chosen suggestion, loaded from
 * and saved to Reponse rows of type ChoixUnique.
 */
package com.zenrevel.triz.Models.Questionnaire;

import java.util.ArrayList;

public class QuestionChoixUnique extends Question {

    public Suggestion response;
    public ArrayList<Suggestion> suggestions = new ArrayList<>();

    public QuestionChoixUnique(String id, String titre, QuestionnairePage questionnairePage, ArrayList<Suggestion> suggestions) {
        super(id, titre, questionnairePage);
        this.suggestions=suggestions;
    }



    /**
     * With no stored row the current choice is kept; a stored id that matches no suggestion sets
     * the choice to null.
     */
    public void getReponse(FicheReponse fiche){
        if(Reponse.getreponse(fiche,this)!=null){
            response=findbyid(Reponse.getreponse(fiche,this).reponse);

        }

    }
    /**
     * Only a chosen suggestion is saved, stored as its id; with no choice nothing is written.
     */
    public void saveReponse(FicheReponse fiche){
        if(response==null){
            Reponse reponse=new Reponse(0,"",id, fiche.id,"ChoixUnique");
        }else {
            Reponse reponse=new Reponse(0,response.id,id, fiche.id,"ChoixUnique");
            reponse.save();
        }

    }
    /**
     * Scans the whole list, so when ids repeat the last match wins; returns null when nothing
     * matches.
     */
    public Suggestion findbyid(String id){
        Suggestion found=null;
        for(int i=0;i<suggestions.size();i++){
            if(suggestions.get(i).id.equals(id)){
                found=suggestions.get(i);
            }
        }
        return found;
    }

}
