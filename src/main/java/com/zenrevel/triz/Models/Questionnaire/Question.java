package com.zenrevel.triz.Models.Questionnaire;

/**
 * Base question type. getReponse and saveReponse do nothing here, and each question type overrides
 * them.
 */
public class Question {

    String id;
    public String question;
    QuestionnairePage questionnairePage;


    public Question(String id, String question, QuestionnairePage questionnairePage) {
        this.id = id;
        this.question = question;
        this.questionnairePage = questionnairePage;
    }

    public void getReponse(FicheReponse idFiche){ }

    public void saveReponse(FicheReponse idFiche){ }
}
