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

/**
 * One page of a questionnaire with its typed questions, built from the server's page list.
 */
public class QuestionnairePage implements Serializable {
    public String id;
    Questionnaire questionnaire;
    public String numpage;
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
                    JSONArray questionnairesPagers = new JSONArray(result);

                    ArrayList<QuestionnairePage> listquestionnairepage=new ArrayList<>();

                    for(int i=0;i<questionnairesPagers.length();i++){

                        JSONObject q=questionnairesPagers.getJSONObject(i);

                        // "questions" is a JSON array encoded as a string, so it is parsed a
                        // second time; the suggestion lists below are read the same way.
                        JSONArray qstj=new JSONArray(q.getString("questions"));
                        ArrayList<Question> listquestion=new ArrayList<>();
                        listquestion.clear();
                        // qstp only serves as the owner passed to each question. The page returned
                        // is a second one built with the same id and number, so the questions
                        // reference a different object from the one in the list.
                        QuestionnairePage qstp=new QuestionnairePage(q.getString("id"),q.getString("nbr_page"));
                        for (int j=0;j<qstj.length();j++){
                            JSONObject qstjs=qstj.getJSONObject(j);
                            // Types are matched on exact labels. Any other label is skipped, so a
                            // page can hold fewer questions than the server listed, or none.
                            switch (qstjs.getString("type")){
                                case "Text libre":
                                    listquestion.add(new QuestionFreeText(qstjs.getString("id"),qstjs.getString("titre"),qstp));
                                    break;
                                case "Choix multiple":
                                    JSONArray suge=new JSONArray(qstjs.getString("sugestion"));
                                    ArrayList<Suggestion> suggestions=new ArrayList<>();
                                    for (int z=0;z<suge.length();z++){
                                        JSONObject sugest=suge.getJSONObject(z);
                                        suggestions.add(new Suggestion(sugest.getString("id"),sugest.getString("titre")));
                                    }
                                    listquestion.add(new QuestionMultichoix(qstjs.getString("id"),qstjs.getString("titre"),qstp,suggestions));
                                    break;
                                case "Choix unique":
                                    JSONArray suge2=new JSONArray(qstjs.getString("sugestion"));
                                    ArrayList<Suggestion> suggestions2=new ArrayList<>();
                                    for (int z=0;z<suge2.length();z++){
                                        JSONObject sugest=suge2.getJSONObject(z);
                                        suggestions2.add(new Suggestion(sugest.getString("id"),sugest.getString("titre")));
                                    }
                                    listquestion.add(new QuestionChoixUnique(qstjs.getString("id"),qstjs.getString("titre"),qstp,suggestions2));
                                    break;
                                case "Image":
                                    listquestion.add(new QuestionImage(qstjs.getString("id"),qstjs.getString("titre"),qstp));
                                    break;
                            }
                        }
                        listquestionnairepage.add(new QuestionnairePage(q.getString("id"),q.getString("nbr_page"),listquestion));


                    }

                    callback.After(listquestionnairepage);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.echec(e);
                }
            }
        });
    }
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
     * Loads the stored answers for the given sheet into every question on this page.
     */
    public void getQuestionsReponses(FicheReponse idFiche){
        for (Question question: this.questions) {
            question.getReponse(idFiche);
        }

    }
    /**
     * Replaces the sheet's stored answers of each question. Each question type decides what it
     * persists; the base type saves nothing.
     */
    public void saveAll(FicheReponse idFiche){
        for (Question question: this.questions) {
            for (Reponse r : Reponse.getALLreponse(idFiche, question)) r.delete();
            question.saveReponse(idFiche);
        }

    }
}
