/*
 * A Room entity for the app's locally stored account, kept in the user table keyed by code, that
 * also issues the account's server calls. save, update and delete pass this object to the DAO of
 * the database that MyBD returns for the MyApp instance. Most network methods read the token from
 * Session, store a path on Session's shared ajax object and then call that same object with the
 * given callback. Results therefore arrive through the callback rather than as return values.
 * updateIpFromURL instead builds its own request and writes the ip it receives back to the stored
 * row.
 */
package com.zenrevel.triz.Models;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.room.ColumnInfo;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrevel.triz.Annex.MyApp;
import com.zenrevel.triz.Annex.MyBD;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class User  {
    /**
     * Primary key, so it must be non-null and unique among stored rows; insert, delete and update
     * all locate the row by this value alone.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "code")

    public String code;
    @ColumnInfo(name = "ip")

    public String ip;
    @ColumnInfo(name = "codeEtablissement")

    public String codeEtablissement;

    @ColumnInfo(name = "codeClientEtablissement")

    public String codeClientEtablissement;

    @ColumnInfo(name = "password")
    public String password;

    @ColumnInfo(name = "theme")

    public String theme;

    @ColumnInfo(name = "logoURL")

    public String logoURL;

    @ColumnInfo(name = "ipURL")
    public String ipURL;

    @ColumnInfo(name = "CompteDesactive")
    public String CompteDesactive;

    @ColumnInfo(name = "NomUser")
    public String NomUser;

    @ColumnInfo(name = "AdresseUser")
    public String AdresseUser;



    /**
     * Takes values in the same order as the table's columns; the DAO's read methods rebuild each
     * row through this constructor.
     */
    public User(String code, String ip, String codeEtablissement, String codeClientEtablissement, String password, String theme, String logoURL, String ipURL, String compteDesactive, String NomUser, String AdresseUser) {

        this.code = code;
        this.ip = ip;
        this.codeEtablissement = codeEtablissement;
        this.codeClientEtablissement = codeClientEtablissement;
        this.password = password;
        this.theme = theme;
        this.logoURL = logoURL;
        this.ipURL = ipURL;
        CompteDesactive = compteDesactive;
        this.NomUser = NomUser;
        this.AdresseUser = AdresseUser;

    }

    /**
     * Leaves every field null; UserBuilder fills the fields in afterwards.
     */
    public User() {
    }

    /**
     * Runs on the calling thread; inserting a code that already has a row aborts, and the
     * constraint exception reaches the caller.
     */
    public void save(){
        MyBD.getInstance(MyApp.getInstance())
                .db
                .getUserDAO()
                .insert(this);
    }

    /**
     * Rewrites every column of the row whose code matches this one; if no row has that code,
     * nothing changes and no error is raised.
     */
    public void update() {
        MyBD.getInstance(MyApp.getInstance())
                .db
                .getUserDAO()
                .update(this);
    }

    /**
     * Removes the row matched by code only, whatever the other fields hold.
     */
    public void delete() {
        MyBD.getInstance(MyApp.getInstance())
                .db
                .getUserDAO()
                .delete(this);
    }


    public String getCode() {
        return code;
    }

    public String getIp() {
        return ip;
    }

    public String getCodeEtablissement() {
        return codeEtablissement;
    }

    public String getCodeClientEtablissement() {
        return codeClientEtablissement;
    }

    /**
     * If reading the token throws, the trace is printed and the request still goes out with an
     * empty token parameter. With code C12 and token abc the path is
     * /api/triz/client/C12/infos?token=abc.
     */
    public void getInfos(PostServerRequest5.doBeforAndAfterGettingData d) {
        String token = "";
        try {
            token = Session.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/infos?token=%s", code, token));

        Session
                .getInstance()
                .ajax
                .get(new HashMap<>(), d);

    }

    /**
     * dateDebut and dateFin are inserted into the query string as given, without URL encoding, so
     * callers pass them already in the form the server expects.
     */
    public void getStatistiques(String dateDebut, String dateFin, PostServerRequest5.doBeforAndAfterGettingData d) {
        String token = "";
        try {
            token = Session.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Session
                .getInstance()
                .ajax
                .setUrlRead(String.format("/api/triz/client/%s/Statistiques?token=%s&dateDebut=%s&dateFin=%s", code, token, dateDebut, dateFin));

        Session
                .getInstance()
                .ajax
                .get(new HashMap<>(), d);
    }

    /**
     * Same flow as getStatistiques, differing only by the details path segment.
     */
    public void getDetailStatistiques(String dateDebut, String dateFin, PostServerRequest5.doBeforAndAfterGettingData d) {
        String token = "";
        try {
            token = Session.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Session
                .getInstance()
                .ajax
                .setUrlRead(String.format("/api/triz/client/%s/Statistiques/details?token=%s&dateDebut=%s&dateFin=%s", code, token, dateDebut, dateFin));

        Session
                .getInstance()
                .ajax
                .get(new HashMap<>(), d);
    }

    /**
     * Concatenating with an empty string turns a null field into the text null rather than leaving
     * the key out; the JSON text then goes to Outils.encrypt, whose exceptions propagate to the
     * caller.
     */
    public String encryptPersonnelData() throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("codeClient", "" + code);
        obj.put("codeClientEtab", "" + codeClientEtablissement);
        obj.put("codeEtab", "" + codeEtablissement);
        return Outils.encrypt(obj.toString());
    }

    /**
     * The before and echec callbacks do nothing, so a failed request leaves ip unchanged without
     * notice.
     */
    public void updateIpFromURL() {
        PostServerRequest5 request = new PostServerRequest5("wss://" + ipURL);

        request.get(new HashMap<>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {

            }

            @Override
            public void echec(Exception e) {

            }

            @Override
            public void After(String result) {
                // A reply without a string ip field throws JSONException before the assignment,
                // leaving ip and the stored row as they were; otherwise the new ip is persisted,
                // and only then is Session told to use the user's address.
                try {
                    JSONObject obj = new JSONObject(result);
                    User.this.ip = obj.getString("ip");
                    User.this.update();
                    Session.getInstance().useUserAddress();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the read calls, this sets the write URL and sends no token; the list of URIs and the
     * activity go to sendWithFiles together with a single fixed form field.
     */
    public void sendPhoto(AppCompatActivity c, ArrayList<Uri> list) {
        Session
                .getInstance()
                .ajax
                .setUrlWrite(String.format("/api/triz/client/%s/infos/upload",code));
        Log.e("ddd","URL "+Session
                .getInstance()
                .ajax.getUrlWrite());
        HashMap<String,String> datas=new HashMap<>();
        datas.put("name","camille");
        Session
                .getInstance()
                .ajax.sendWithFiles(
                datas,list,c,new PostServerRequest5.doBeforAndAfterUpload() {
                    // Only logs the percentage; nothing else reacts to progress here.
                    @Override
                    public void onProgress(long numBytes, long totalBytes, float percent, float speed) {
                        Log.d("dddd","before"+percent);
                    }

                    @Override
                    public void before() {
                        Log.d("dddd","before");
                    }

                    @Override
                    public void echec(Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void After(String result) {
                        Log.d("dddd","after"+ result);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
    }

    /**
     * Builds the testConnexion path the same way as getInfos but sends it through getTest instead
     * of get.
     */
    public void getCompteIsDesactive( PostServerRequest5.doBeforAndAfterGettingData d) {
        String token = "";
        try {
            token = Session.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/infos/testConnexion?token=%s", code, token));

        Session
                .getInstance()
                .ajax
                .getTest(new HashMap<>(), d);
    }

    /**
     * Static read of every stored row on the calling thread; an empty table gives an empty list.
     */
    public static List<User> getAllUsers(){
         return MyBD.getInstance(MyApp.getInstance())
                 .db
                 .getUserDAO()
                 .getUsers();
    }

    /**
     * Room implements this interface; UserUserDAO_Impl shows the SQL each method runs.
     */
    @Dao
    public interface UserDAO{
        @Insert
        void insert(User... users);

        @Delete
        void delete(User user);

        @Update
        void update(User... users);

        @Query("SELECT * FROM user")
        List<User> getUsers();

        /**
         * Returns null when no row has the given code.
         */
        @Query("SELECT * FROM user WHERE code = :code")
        User getUserById(String code);

    }

    /**
     * Same token handling as getInfos, reading the transactionsold path.
     */
    public void getSolde(PostServerRequest5.doBeforAndAfterGettingData callback)  {
        String token="";
        try {
            token=Session.getInstance().getToken();
        }catch (Exception e){
            e.printStackTrace();
        }
        Session
                .getInstance()
                .ajax
                .setUrlRead(String.format("/api/triz/client/%s/infos/transactionsold?token=%s",code,token));
        Session
                .getInstance()
                .ajax
                .get(new HashMap<>(),callback);
    }

    /**
     * Identity is code plus both establishment codes. The ip, password, theme and the other fields
     * are ignored. null or another type is never equal.
     */
    @Override
    public boolean equals(Object o) {
        // Because the primary key is code alone, two Users with the same code but different
        // establishment codes are unequal here yet address the same table row.
        if (!(o instanceof User)) return false;
        User user = (User) o;
        return Objects.equals(code, user.code) &&
                Objects.equals(codeClientEtablissement, user.codeClientEtablissement) &&
                Objects.equals(codeEtablissement, user.codeEtablissement);
    }

    /**
     * Hashes the same three fields as equals, so equal objects always get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(code, codeClientEtablissement, codeEtablissement);
    }
}
