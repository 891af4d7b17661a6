/*
 * Base question: an id, its text and its owning page, with hooks for loading and saving answers
 * that do nothing here. Subclasses override both hooks, and Serializable lets a page carrying
 * questions travel in a Bundle.
 */
package com.zenrevel.triz.Models.Questionnaire;

import java.io.Serializable;

public class Question implements Serializable {

    String id;
    public String question;
    QuestionnairePage questionnairePage;


    public Question(String id, String question, QuestionnairePage questionnairePage) {
        this.id = id;
        this.question = question;
        this.questionnairePage = questionnairePage;
    }

    /**
     * Overridden per type; QuestionnairePage.getQuestionsReponses calls it for each question.
     */
    public void getReponse(FicheReponse fiche){ }

    public void saveReponse(FicheReponse fiche){ }
}
