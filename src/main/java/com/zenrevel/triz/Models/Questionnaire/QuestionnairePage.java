/*
 * One questionnaire page: its id, its page number and its questions. getQuestions fetches every
 * page of a questionnaire and builds the right Question subclass for each question from its type
 * text. getQuestionsReponses loads the answers of a sheet into the questions, and saveAll writes
 * them back, so the first runs before editing and the second after.
 */
package com.zenrevel.triz.Models.Questionnaire;

import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnairePage implements Serializable {
    public String id;
    /**
     * Neither constructor sets this field.
     */
    Questionnaire questionnaire;
    public String numpage;
    /**
     * Starts empty; the three-argument constructor replaces it with the list it is given.
     */
    public ArrayList<Question> questions=new ArrayList<>();

    public QuestionnairePage(String id, String numpage) {
        this.id = id;
        this.numpage = numpage;
    }

    public QuestionnairePage(String id, String numpage, ArrayList<Question> questions) {
        this.id = id;
        this.numpage = numpage;
        this.questions = questions;
    }

    /**
     * Fetches every page of questionnaire id. Parsing runs only when the server answers, and a
     * JSON error goes to callback.echec instead of callback.After.
     */
    public static void getQuestions(String id,doAfterBeforeGettingBon callback) {
        // The questionnaire id goes into the query string exactly as given.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/questionnaire/questionnairePage?token=%s&idquestionnaire=%s",getClientId(),getToken(),id));
        Session.getInstance().ajax.get(new HashMap<String, String>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                callback.before();
            }

            @Override
            public void echec(Exception e) {
                callback.echec(e);
            }

            @Override
            public void After(String result) {
                try {
                    JSONArray pagesJson = new JSONArray(result);

                    ArrayList<QuestionnairePage> listquestionnairepage=new ArrayList<>();

                    for(int i=0;i<pagesJson.length();i++){

                        JSONObject pageJson=pagesJson.getJSONObject(i);

                        // The questions value is read as text and parsed again, so it may hold an
                        // array or a string containing one.
                        JSONArray questionsJson=new JSONArray(pageJson.getString("questions"));
                        ArrayList<Question> listquestion=new ArrayList<>();
                        listquestion.clear();
                        // ownerPage only serves as the owner passed to each question. The page
                        // returned is a second one built with the same id and number, so the
                        // questions reference a different object from the one in the list.
                        QuestionnairePage ownerPage=new QuestionnairePage(pageJson.getString("id"),pageJson.getString("nbr_page"));
                        for (int j=0;j<questionsJson.length();j++){
                            JSONObject questionJson=questionsJson.getJSONObject(j);
                            // Only the four type texts below are recognised; a question of any
                            // other type is skipped without an error.
                            switch (questionJson.getString("type")){
                                case "Text libre":
                                    listquestion.add(new QuestionFreeText(questionJson.getString("id"),questionJson.getString("titre"),ownerPage));
                                    break;
                                case "Choix multiple":
                                    // The server spells this key "sugestion".
                                    JSONArray multichoixJson=new JSONArray(questionJson.getString("sugestion"));
                                    ArrayList<Suggestion> suggestions=new ArrayList<>();
                                    for (int z=0;z<multichoixJson.length();z++){
                                        JSONObject suggestionJson=multichoixJson.getJSONObject(z);
                                        suggestions.add(new Suggestion(suggestionJson.getString("id"),suggestionJson.getString("titre")));
                                    }
                                    listquestion.add(new QuestionMultichoix(questionJson.getString("id"),questionJson.getString("titre"),ownerPage,suggestions));
                                    break;
                                case "Choix unique":
                                    JSONArray choixUniqueJson=new JSONArray(questionJson.getString("sugestion"));
                                    ArrayList<Suggestion> choixUniqueSuggestions=new ArrayList<>();
                                    for (int z=0;z<choixUniqueJson.length();z++){
                                        JSONObject suggestionJson=choixUniqueJson.getJSONObject(z);
                                        choixUniqueSuggestions.add(new Suggestion(suggestionJson.getString("id"),suggestionJson.getString("titre")));
                                    }
                                    listquestion.add(new QuestionChoixUnique(questionJson.getString("id"),questionJson.getString("titre"),ownerPage,choixUniqueSuggestions));
                                    break;
                                case "Image":
                                    listquestion.add(new QuestionImage(questionJson.getString("id"),questionJson.getString("titre"),ownerPage));
                                    break;
                            }
                        }
                        // A page is added only after all of its questions have parsed.
                        listquestionnairepage.add(new QuestionnairePage(pageJson.getString("id"),pageJson.getString("nbr_page"),listquestion));


                    }

                    callback.After(listquestionnairepage);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.echec(e);
                }
            }
        });
    }
    /**
     * Returns an empty string when reading the session token throws.
     */
    public static String getToken(){
        String token = "";
        try {
            token = Session.getInstance().getToken();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }

    public static String getClientId(){

        return Session.getInstance().user.code;

    }

    /**
     * Call this before showing or editing the questions, so each question holds what the sheet
     * stored.
     */
    public void getQuestionsReponses(FicheReponse fiche){
        for (Question question: this.questions) {
            question.getReponse(fiche);
        }

    }
    /**
     * Replaces the sheet's stored answers of each question. Each question type decides what it
     * persists; the base type saves nothing.
     */
    public void saveAll(FicheReponse fiche){
        for (Question question: this.questions) {
            // Deleting first makes the stored rows match the current answers. For example, a
            // single-choice question with no choice ends with no rows, because saveReponse writes
            // nothing for it.
            for (Reponse r : Reponse.getALLreponse(fiche, question)) r.delete();
            question.saveReponse(fiche);
        }

    }
}
