/*
 * Stores one image path per row against a fkBonRetour value and uploads a set of image files for
 * that value. The save, delete, update and query helpers each get the DAO from MyBD and run one
 * call on it. sendPhoto posts the files to the return's upload URL. When the server replies "ok",
 * it deletes the rows whose (fkBonRetour, path) match each sent file. The nested DAO interface
 * declares the SQL, and BonRetourImageBonRetourImageDAO_Impl implements it.
 */
package com.zenrevel.triz.Models.Bons;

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
import com.zenrevel.triz.Models.Questionnaire.DispatchImageTakerObserver;
import com.zenrevel.triz.Models.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance is one row of the BonRetourImage table, with columns id, fkBonRetour and path.
 */
@Entity
public class BonRetourImage implements DispatchImageTakerObserver {


    /**
     * With autoGenerate, an id of 0 means "not yet stored": the insert statement turns 0 into
     * NULL, so SQLite assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
   int id;

    /**
     * After an upload, rows are deleted by comparing path with Uri.getPath() of each sent file, so
     * a row is removed only if its path was stored in that same form.
     */
    public String fkBonRetour,path;


    /**
     * Used when rows are rebuilt from a cursor.
     */
    public BonRetourImage(int id, String fkBonRetour, String path) {
        this.id = id;
        this.fkBonRetour = fkBonRetour;
        this.path = path;
    }
    @Ignore
    public BonRetourImage() {

    }
    /**
     * Blocks until the insert commits; inserting an id that already exists aborts with a
     * constraint error.
     */
    public void save() {
        MyBD.getInstance(MyApp.getInstance()).db.getBonRetourImageDAO().insert(this);
    }
    /**
     * Matches on id only; fkBonRetour and path play no part, and an id of 0 matches no stored row.
     */
    public void delete() {
        MyBD.getInstance(MyApp.getInstance()).db.getBonRetourImageDAO().delete(this);
    }


    /**
     * Uses no field of this object. A null argument binds NULL, and since NULL never compares
     * equal in SQL, nothing is deleted.
     */
    public void deleteByIDBonByImagePath(final String id, final String path) {
        MyBD.getInstance(MyApp.getInstance()).db.getBonRetourImageDAO().deleteIDBonByImagePath(id, path);
    }

    /**
     * Rewrites fkBonRetour and path of the row with this id; if no row has that id, nothing
     * changes.
     */
    public void update() {
        MyBD.getInstance().getBonRetourImageDAO().update(this);

    }


    /**
     * Returns a new list, which is empty when no row has that fkBonRetour; null matches nothing.
     */
    public List<BonRetourImage> getALLImageByFkBon(String fkBon) {
        return MyBD.getInstance().getBonRetourImageDAO().getimageByfkBonRetour(fkBon);

    }



    /**
     * fkBonRetour must be set before calling, because it picks the upload target. The files sent
     * come from listepath, not from path, and an "ok" removes the rows of those files.
     */
    public void sendPhoto( AppCompatActivity act, final ArrayList<Uri> listepath, final  String idclient) {
        // the caller may clear its list once this returns
        final ArrayList<Uri> sent = new ArrayList<>(listepath);
        // A new request object gets its base URL from the session, so the write URL set below
        // affects only this upload.
        PostServerRequest5 ajax = new PostServerRequest5(Session.getInstance().ajax.url);
        // Example: idclient "12" and fkBonRetour "R7" give /api/triz/client/12/retours/R7/upload;
        // a null fkBonRetour puts "null" in the path.
        ajax.setUrlWrite(String.format("/api/triz/client/%s/retours/%s/upload",  idclient, fkBonRetour));
        // Extra form fields sent with the files.
        HashMap<String, String> datas = new HashMap<>();
        datas.put("name", "alex");
        // The upload takes listepath as passed, while After iterates the copy held in sent, so the
        // rows deleted are fixed at call time.
        ajax.sendWithFiles(datas, listepath,act, new PostServerRequest5.doBeforAndAfterUpload() {

            @Override
            public void onProgress(long current, long max, float ratio, float speed) {
                // Only the ratio is logged; current, max and speed are unused.
                Log.d("dddd", "before" + ratio);
            }

            @Override
            public void before() {
                Log.d("dddd", "before");
            }

            @Override
            public void echec(final Exception e) {
                // A failure is only printed; no rows are deleted and act is not told.
                e.printStackTrace();
            }

            @Override
            public void After(String result) {
                Log.d("dddd", "after" + result);
                // Only the exact reply "ok" removes the local rows. Any other reply, or a failure
                // reported through echec, leaves them in place.
                if (result.equals("ok")
                ) {

                    // once uploaded, the local image records are no longer needed
                    for (Uri uploaded : sent) deleteByIDBonByImagePath(fkBonRetour, uploaded.getPath());

                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }


        });

    }


    @Override
    public void onImageTaken(String image) {

    }


    @Dao
    public interface BonRetourImageDAO {
        @Insert
        public void insert(BonRetourImage... images);
        @Delete
        public  void delete(BonRetourImage image);
        @Update
        public void update(BonRetourImage... images);
        @Query("DELETE FROM BonRetourImage  where fkBonRetour=:idBon and path=:imgPath")
        public void deleteIDBonByImagePath(String idBon, String imgPath);
        @Query("SELECT * FROM BonRetourImage where fkBonRetour=:fkBon")
        public List<BonRetourImage> getimageByfkBonRetour(String fkBon);
        @Query("SELECT * FROM BonRetourImage  ")
        public List<BonRetourImage> getAllImage();



    }

}
