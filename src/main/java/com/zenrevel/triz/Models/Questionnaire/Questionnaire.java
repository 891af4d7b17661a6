/*
 * Questionnaire header (id, start and end dates, title) with two server exchanges.
 * getQuestionnaireByDate fetches a page of questionnaires for a date and builds them from the JSON
 * reply. exporterToServer finds the local answer sheet for this questionnaire and posts it with
 * every answer. After an ok reply it pushes each answer through Reponse.sendToServer and deletes
 * the sheet. Session token and client code are read the same way as in FicheReponse.
 */
package com.zenrevel.triz.Models.Questionnaire;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Questionnaire {

    public String id;
    /**
     * Filled from the JSON keys dateDebut and dateFin.
     */
    public String  datedebut;
    public String datefin;
    public String titre;

    public Questionnaire(String id, String datedebut, String datefin, String titre) {
        this.id = id;
        this.datedebut = datedebut;
        this.datefin = datefin;
        this.titre = titre;
    }

    public Questionnaire() {
    }

    /**
     * Lists questionnaires for a date, paged by offset; the token and date go into the query
     * string as given. A reply that is not a JSON array goes to callback.echec instead of
     * callback.After.
     */
    public static void getQuestionnaireByDate(String date,int offset,doAfterBeforeGettingBon callback){
        // The offset is formatted with %s, so offset 20 appears as "offset=20".
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/questionnaire?token=%s&date=%s&offset=%s",getClientId(),getToken(),date,offset));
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
                Log.e("ddd",""+result);
                try {
                    // The reply must be a JSON array of objects.
                    JSONArray questionnaires = new JSONArray(result);

                    ArrayList<Questionnaire> listquestionnaire=new ArrayList<>();

                    for(int i=0;i<questionnaires.length();i++){

                        JSONObject q=questionnaires.getJSONObject(i);
                        // A missing key throws JSONException and ends in callback.echec, so no
                        // partial list reaches After.
                        listquestionnaire.add(new Questionnaire(q.getString("id"),q.getString("dateDebut"),q.getString("dateFin"),q.getString("titre")));

                    }
                    callback.After(listquestionnaire);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.echec(e);
                }
            }
        });
    }

    /**
     * Builds one JSON object from the sheet and its answers and posts it. The activity is only
     * used afterwards, when each answer is sent on its own.
     */
    public void exporterToServer( AppCompatActivity c, PostServerRequest5.doBeforAndAfterGettingData callback){

        // A sheet for this questionnaire must exist: with none this is null, and the first put
        // throws NullPointerException, which the JSONException handler does not catch.
        FicheReponse fichereponse=FicheReponse.getbyidQuestionnaire(this.id);
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", fichereponse.id);
            obj.put("date",fichereponse.date);
            obj.put("time",fichereponse.time);
            obj.put("fkquestionnaire", this.id);


            List<Reponse> listreponse=  Reponse.getALLreponsebyFichereponse(fichereponse);
            JSONArray detailsJSON = new JSONArray();
            for (Reponse detail:listreponse) {

                JSONObject detailJSON = new JSONObject();
                detailJSON.put("idreponse", detail.id);
                detailJSON.put("fkQuestion", detail.questions);
                // Both keys start empty so every detail carries both of them.
                detailJSON.put("textReponse", "");
                detailJSON.put("idDetail", "");
                // Choice answers hold a suggestion id, and every other type holds text or a URI.
                // For example, a ChoixUnique row holding "s3" gives idDetail "s3" and textReponse
                // "", while a FreeText row holding "yes" gives textReponse "yes".
                if(detail.type.equals("Multichoix") || detail.type.equals("ChoixUnique")){
                    detailJSON.put("idDetail",detail.reponse);
                }else {
                    detailJSON.put("textReponse", detail.reponse);
                }


                detailsJSON.put(detailJSON);
            }
            obj.put("reponse", detailsJSON);



            Session.getInstance().ajax.setUrlWrite(String.format("/api/triz/client/%s/questionnaire",getClientId()));
            HashMap<String,String> datas = new HashMap<>();datas.put("token",""+getToken());

            datas.put("Questionnaire", obj.toString());

            Session.getInstance().ajax.send(datas, new PostServerRequest5.doBeforAndAfterGettingData() {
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
                    Log.e("rrr",result+" /");

                    // Only the exact reply "ok" triggers the per-answer sends and the sheet
                    // deletion; every reply still reaches callback.After afterwards.
                    if(result.equals("ok"))
                    {

                        // Reads the answers again from the store after the reply, rather than
                        // reusing the list that was sent.
                        List<Reponse> listreponse=  Reponse.getALLreponsebyFichereponse(fichereponse);

                        for (Reponse reponse : listreponse) {
                            reponse.sendToServer(c,getClientId());
                        }
                        Log.e("rrr","Questionnaire send to server with suceses");

                        // Looks the sheet up again by questionnaire id, so it deletes whichever
                        // sheet matches at this moment.
                        FicheReponse.getbyidQuestionnaire(Questionnaire.this.id).delete();

                    }
                    callback.After(result);

                }
            });



        } catch (JSONException e) {
            // After a JSON error the stack trace is printed, nothing is posted and no callback
            // method runs.
            e.printStackTrace();
        }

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

}
