/*
 * Multiple-choice question with a fixed list of suggestions and the currently selected subset.
 * Selections are tested and removed through Suggestion.equals, and are saved as one Multichoix row
 * per selected suggestion id.
 */
package com.zenrevel.triz.Models.Questionnaire;

import android.util.Log;

import java.util.ArrayList;

public class QuestionMultichoix extends Question {

    public ArrayList<Suggestion> suggestions = new ArrayList<>();
    public ArrayList<Suggestion> responses = new ArrayList<>();

    public QuestionMultichoix(String id, String titre, QuestionnairePage questionnairePage, ArrayList<Suggestion> suggestions) {
        super(id, titre, questionnairePage);
        this.suggestions = suggestions;
    }

    /**
     * True when any selected entry equals the given suggestion.
     */
    public boolean suggestionIsResponse(Suggestion suggestion){

        for(Suggestion response :this.responses){
            if(suggestion.equals(response)){
                return true;
            }
        }

        return false;
    }
    /**
     * Removes only the first equal entry. The break is needed because iterating on after removing
     * from the list inside a for-each loop throws ConcurrentModificationException.
     */
    public void removeResponse(Suggestion suggestion){
        for(Suggestion response :this.responses){
            if(response.equals(suggestion)){
                this.responses.remove(response);
                break;
            }
        }

    }
    /**
     * Rebuilds the selection from stored rows. An id that matches no suggestion is left out.
     */
    public void getReponse(FicheReponse fiche){
        // Clearing first keeps a reload from adding the same selections twice.
        responses.clear();
        for(int i=0;i<Reponse.getALLreponse(fiche,this).size();i++){
            Suggestion found=findbyid(Reponse.getALLreponse(fiche,this).get(i).reponse);
            if(found!=null) responses.add(found);
        }
        Log.e("qqq","FREE==="+fiche+" / response==="+this.responses.size());
    }
    /**
     * For example, with two selected suggestions whose ids are "a" and "b", this writes two rows
     * holding "a" and "b"; the export sends each one as idDetail.
     */
    public void saveReponse(FicheReponse fiche){
        for (int i=0;i<this.responses.size();i++){
            Reponse r=new Reponse(0,this.responses.get(i).id,this.id, fiche.id,"Multichoix");
            r.save();
        }
    }
    /**
     * Scans every suggestion, so with repeated ids the last match wins; returns null when nothing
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
