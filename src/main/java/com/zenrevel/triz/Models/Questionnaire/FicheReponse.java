/*
 * Room entity for one answer sheet: the questionnaire id it answers, plus a date and a time, keyed
 * by a generated id. save stamps a fresh id from the shared counter row and inserts the sheet
 * through the nested DAO, which also backs the static lookups. exporterToServer posts the sheet as
 * JSON and deletes the local row once the server replies ok. The token and the client code are
 * read from the session.
 */
package com.zenrevel.triz.Models.Questionnaire;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrevel.triz.Annex.MyApp;
import com.zenrevel.triz.Annex.MyBD;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Incrementation;
import com.zenrevel.triz.Models.Session;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class FicheReponse {
    /**
     * save replaces this value, so an id passed to the constructor lasts only until save runs.
     */
    @PrimaryKey
    @NonNull
    String id;
    String date;
    String time;

    /**
     * Holds the questionnaire id, which getbyidQuestionnaire matches sheets against.
     */
    String questionnaires;

    /**
     * Room does not store this field, and nothing in this class sets it.
     */
    @Ignore
    public Questionnaire questionnaire;

    /**
     * Room builds rows through this constructor because its parameter names match the column
     * fields.
     */
    public FicheReponse(String id, String date, String time , String questionnaires) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.questionnaires = questionnaires;
    }

    public void save(){
        // Every call draws a new id, so saving the same object twice leaves two rows; REPLACE only
        // acts when the id already exists.
        this.id=createIdFicheReponse();
        MyBD.getInstance(MyApp.getInstance()).db.getFicheReponseDAO().insert(this);
    }

    public void delete(){
        MyBD.getInstance(MyApp.getInstance()).db.getFicheReponseDAO().delete(this);
    }

    public void update(){
        MyBD.getInstance().getFicheReponseDAO().update(this);
    }

    /**
     * Returns the first matching sheet, or null when there is none. SQLite LIKE ignores ASCII case
     * and treats any % or _ in the id as wildcards.
     */
    public static FicheReponse getbyidQuestionnaire(String idQuestionnaire){
        if(MyBD.getInstance().getFicheReponseDAO().getFicheReponseByQuestionnaire(idQuestionnaire).size()>0){
            return MyBD.getInstance().getFicheReponseDAO().getFicheReponseByQuestionnaire(idQuestionnaire).get(0);
        }else {
            return null;
        }
    }

    public static List<FicheReponse>  getAllFicheReponses(){
        return MyBD.getInstance().getFicheReponseDAO().getAllFicheReponses();
    }


    /**
     * Sends the sheet's own columns, without its answers, and hands before, echec and After
     * straight through to the caller's callback.
     */
    public void exporterToServer( PostServerRequest5.doBeforAndAfterGettingData callback){
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", this.id);
            obj.put("date",this.date);
            obj.put("time",this.time);
            obj.put("fkquestionnaire",this.questionnaires);
            // The same session user code appears in the body and in the URL path.
            obj.put("idclient",getClientId());

            Session.getInstance().ajax.setUrlWrite(String.format("/api/triz/client/%s/FicheReponse",getClientId()));
            // The token is joined to an empty string, so a null token would be sent as the text
            // "null".
            HashMap<String,String> datas = new HashMap<>();datas.put("token",""+getToken());

            datas.put("FicheReponse", obj.toString());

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

                    // Only the exact reply "ok" deletes the local row; the callback then receives
                    // the reply whether or not the row was deleted.
                    if(result.equals("ok"))
                    {
                        FicheReponse.this.delete();

                    }
                    callback.After(result);

                }
            });



        } catch (JSONException e) {
            // After a JSON error the stack trace is printed, nothing is sent and no callback
            // method runs.
            e.printStackTrace();
        }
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

    /**
     * Needs a session user; no check for null is made here.
     */
    public static String getClientId(){

        return Session.getInstance().user.code;

    }

    @Dao
    public interface FicheReponseDAO{

        @Query("SELECT * FROM FicheReponse")
        public List<FicheReponse> getAllFicheReponses();

        @Query("SELECT * FROM FicheReponse WHERE questionnaires LIKE :idQuestionnaire")
        public List< FicheReponse> getFicheReponseByQuestionnaire(String idQuestionnaire);

        @Update
        public void update(FicheReponse...fiches);

        @Delete
        public void delete(FicheReponse fiche);

        /**
         * A row whose id already exists is overwritten instead of causing a failure.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        public void insert(FicheReponse ...fiches);

    }


    /**
     * Bumps the single counter row and formats it. For example, a stored 41 becomes 42 and yields
     * "360000042"; the US symbols keep the digits ASCII, and a counter above seven digits simply
     * prints longer.
     */
    public String createIdFicheReponse(){
        Incrementation incrementation = MyBD.getInstance().getIncrementationDAO().getIncrementation();
        incrementation.idFicheReponse= incrementation.idFicheReponse+1;
        // The counter is saved before the id is returned, so the next call continues from the new
        // value.
        MyBD.getInstance().getIncrementationDAO().update(incrementation);
        return     "36"+new DecimalFormat("0000000", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(incrementation.idFicheReponse);
    }
}
