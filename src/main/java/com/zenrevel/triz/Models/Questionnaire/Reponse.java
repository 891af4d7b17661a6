/*
 * Stores questionnaire answers as Room rows and uploads image answers to a server. Each row holds
 * the answer text, the ids of its question and its answer form (both as strings), and a type.
 * save, delete and update pass the object to the ReponseDAO from the MyBD singleton, and the
 * static finders look rows up by form id, with or without a question id. For an answer of type
 * image, the answer text is read as a local file path, put in a one-item Uri list and sent through
 * the session-wide ajax object to a URL built from the client id.
 */
package com.zenrevel.triz.Models.Questionnaire;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Insert;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrevel.triz.Annex.MyApp;
import com.zenrevel.triz.Annex.MyBD;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Entity
public class Reponse {


    /**
     * With autoGenerate, an id of 0 lets the database choose the id on insert, while a nonzero id
     * is written as given.
     */
    @PrimaryKey(autoGenerate = true)
    int id;
    String reponse;
    String questions;
    String ficheReponses;
    String type;

    /**
     * Room does not store these two fields, and objects built by the DAO queries leave them null.
     */
    @Ignore
    Question question ;
    @Ignore
    FicheReponse ficheReponse ;

    public Reponse(int id, String reponse, String questions, String ficheReponses, String type) {
        this.id = id;
        this.reponse = reponse;
        this.questions = questions;
        this.ficheReponses = ficheReponses;
        this.type = type;
    }

    /**
     * The DAO insert returns nothing, so an id chosen by the database is not copied back into this
     * object.
     */
    public void save(){
        MyBD.getInstance(MyApp.getInstance()).db.getReponseDAO().insert(this);
    }
    public void delete(){
        MyBD.getInstance(MyApp.getInstance()).db.getReponseDAO().delete(this);
    }
    public void update(){
        MyBD.getInstance().getReponseDAO().update(this);
    }

    /**
     * Returns every row whose form and question columns equal the ids of the given objects; a null
     * argument throws NullPointerException before the query runs.
     */
    public static List<Reponse> getALLreponse(FicheReponse ficheReponse, Question q){
        return MyBD.getInstance().getReponseDAO().getReponseByficheReponses(ficheReponse.id,q.id);
    }
    public static Reponse getreponse(FicheReponse ficheReponse, Question q){
        // The same query runs once to test for no match, which returns null, and again to take the
        // first row; with no ORDER BY, SQLite decides which match comes first.
        if (MyBD.getInstance().getReponseDAO().getReponseByficheReponses(ficheReponse.id,q.id).size()==0){
            return null;
        }else {
            return MyBD.getInstance().getReponseDAO().getReponseByficheReponses(ficheReponse.id,q.id).get(0);
        }

    }
    public static List<Reponse> getALLreponsebyFichereponse(FicheReponse ficheReponse){
        return MyBD.getInstance().getReponseDAO().getReponseByIDficheReponses(ficheReponse.id);
    }

    @Dao
    public interface ReponseDAO {
        @Insert
        void insert(Reponse... reponses);

        @Delete
        void delete(Reponse reponse);

        @Update
        void update(Reponse... reponses);

        @Query("SELECT * FROM Reponse")
        List<Reponse> getAllReponses();

        @Query("SELECT * FROM Reponse where ficheReponses=? and questions=?")
        List<Reponse> getReponseByficheReponses(String idFiche,String idQuestion);

        @Query("SELECT * FROM Reponse where ficheReponses=? ")
        List<Reponse> getReponseByIDficheReponses(String idFiche);

    }


    // Only image answers are uploaded; the answer holds the local file path.
    public void sendToServer(AppCompatActivity c,String idclient){

        // type must not be null, or equals throws NullPointerException; any other type sends
        // nothing.
        if (type.equals("image")){

            File file =new File(reponse);

            File imgFile = new  File(reponse);

            // The existence check only logs, and the Uri is built and the upload started whether
            // or not the file is there.
            if(imgFile.exists()){
                Log.e("ddd","========= Existe =====");
            }
            Log.e("ddd"," file ====="+file);
            Uri imageUri=Uri.fromFile(imgFile);
            Log.e("ddd"," URI file ====="+imageUri);

            ArrayList<Uri> list = new ArrayList<>();
            list.add(imageUri);
            sendPhoto(c,list,idclient);
        }

    }


    public void sendPhoto(AppCompatActivity c,ArrayList<Uri> list,String idclient){
            // For idclient 42 the path is /api/triz/client/42/questionnaire/upload. The URL is set
            // on the shared session ajax object rather than passed with the request, so every user
            // of that object sees it.
            String url =String.format("/api/triz/client/%s/questionnaire/upload",idclient);
            Session.getInstance().ajax.setUrlWrite(url);
            HashMap<String, String> datas = new HashMap<>();
            datas.put("name","alex");
            Session.getInstance().ajax.sendWithFiles(datas, list, c, new PostServerRequest5.doBeforAndAfterUpload() {
                @Override
                public void onProgress(long numBytes, long totalBytes, float percent, float speed) {
                    Log.d("dddd","before"+percent);
                }

                @Override
                public void before() {
                    Log.d("dddd","before");
                }

                // Failures are only printed and nothing reports them back to the caller.
                @Override
                public void echec(Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void After(final String result) {
                    Log.d("dddd","after"+result);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }


            });
        }
}
