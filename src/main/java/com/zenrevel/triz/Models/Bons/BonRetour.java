/*
 * Represents a return voucher that lives either in the local Room database or on the server, and
 * moves it between the two. The isLocale flag picks the source: getDetailBon reads detail lines
 * from the local database when it is true and from the server otherwise, and openForSave reports
 * it. Static loaders fetch lists of retours from the local database or from paged server endpoints
 * and pass them to a doAfterBeforeGettingBon callback. exporterToServer does four things in order:
 * it calls getDetailBon, POSTs the bon with its lines, deletes the local row on an "ok" reply and
 * uploads each attached image. save and createIdBon share the Incrementation counter row to hand
 * out ids.
 */
package com.zenrevel.triz.Models.Bons;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrevel.triz.Annex.MyApp;
import com.zenrevel.triz.Annex.MyBD;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Incrementation;
import com.zenrevel.triz.Models.ProduitPanier;
import com.zenrevel.triz.Models.Session;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonRetour extends Bon implements SaveableBon {

    /**
     * True for bons created in or read from the local database. getRetourByDate sets it to false
     * on server bons, which sends their getDetailBon to the server and makes openForSave return
     * false.
     */
    public boolean isLocale = true;
    /**
     * Sent unchanged as the valide query parameter when details are fetched from the server.
     * getRetourByDate copies its own valide argument here so the details request uses the same
     * filter as the list request.
     */
    public String isvalide = "true";
    /** raison de la retour */
    public String reason ;

    /**
     * Leaves reason null, which the DAO stores as SQL NULL.
     */
    public BonRetour(String id, String date, String time, Double montant ) {
        super(id, date, time, montant);
    }

    /*
    Constructor
    * */
    public BonRetour( String id, String date, String time, Double montant, String reason){
        super(id, date, time, montant);
        this.reason = reason;
    }

    /**
     * Locally, only callback.After is called, 700 ms later on the main thread, and callback.before
     * and callback.echec never fire. Remotely, the three callbacks follow the request.
     */
    @Override
    public void getDetailBon(doAfterBeforeGettingBon callback) {
        Log.e("aaaa" , "is local "+isLocale);
        if( isLocale  ) {
            // mimics loading data before returning it, like what done when loading the data from local db
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs the DAO query on the main thread inside the posted Runnable. It stores
                    // the rows in the inherited details field and then passes the same list to
                    // After.
                    details = (ArrayList) MyBD.getInstance(MyApp.getInstance()).db.getDeatailBonDAO().getBonDetails( id);
                    callback.After(details);
                }
            }, 700);

        }else {
            // Client id, bon id, token and isvalide go into the path and query string. The URL is
            // stored on the shared Session ajax object, so it has to be set just before each get.
            Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/retours/%s/details?token=%s&valide=%s",getClientId(), id , getToken() , isvalide ) );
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
                public void After(String data) {

                    Log.e("ddd" ,""+data );
                    try {
                        // The body must be a JSON array of detail objects. A missing key or a
                        // non-array body throws JSONException, which goes to callback.echec and no
                        // partial list is delivered.
                        JSONArray detailsRetour = new JSONArray(data);
                        ArrayList<ProduitPanier> produits = new ArrayList<>();
                        for (int i = 0; i < detailsRetour.length(); i++) {
                            JSONObject detail = detailsRetour.getJSONObject(i);
                            // getInt throws JSONException if colissage is absent or not numeric,
                            // so the whole response then goes to callback.echec.
                            int colissage = detail.getInt("colissage");
                                // Arguments follow the ProduitPanier constructor order: detail id,
                                // product id, name, colissage, unit price, an empty string,
                                // quantity and reference.
                                produits.add(
                                        new ProduitPanier(
                                                detail.getString("idDetail"),
                                                detail.getString("idProduit"),
                                                detail.getString("nomProduit"),
                                                colissage,
                                                detail.getDouble("prixUnitaire"),
                                                "",
                                                detail.getDouble("quantity"),
                                                detail.getString("reference")
                                        )
                                );
                        }
                        callback.After(produits);
                    } catch (JSONException e) {
                        callback.echec(e);
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Retrive locally saved retours objects
     * @param date String
     * @param callback doAfterBeforeGettingBon
     */
    public static void getRetourLocalByDate(String date, doAfterBeforeGettingBon callback) {
        // before fires at once on the caller's thread. After comes one second later through a
        // Handler created on the current thread, so the caller must run on a thread that has a
        // Looper.
        callback.before();
        new Handler().postDelayed(
                ()->{
                    List<BonRetour> bons;
                    //if date empty we return the retours without any date condition
                    if( date.equals("") ){
                        bons = MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getBonRetourDAO().getAllBonsRetour( );
                    }else {
                        bons = MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getBonRetourDAO().getAllBonsRetourByDate( date);
                    }
                    // The cast only succeeds because the DAO methods build their result as an
                    // ArrayList.
                    callback.After((ArrayList<BonRetour>) bons);
                },1000
        );
    }

    /**
     * All the retours come from the server will be from this function getRetourByDate
     * @param date String
     * @param offset int
     * @param valide String
     * @param callback  doAfterBeforeGettingBon
     */
    public static void getRetourByDate( String date , int offset, String valide , doAfterBeforeGettingBon callback){
        // offset pages through the server list. valide is sent as a filter and is also stored on
        // every bon returned.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/retours?token=%s&date=%s&offset=%s&valide=%s" ,getClientId() , getToken() , date , offset , valide ) );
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
            public void After(String data) {
                Log.e("ddd" ,""+data );
                try {
                    JSONArray retours = new JSONArray(data);
                    ArrayList<BonRetour> bonRetours= new ArrayList<>();
                    for (int i = 0; i<retours.length(); i++){
                        JSONObject v = retours.getJSONObject(i);
                        // List entries carry no time, so time is set to the empty string, and
                        // totale becomes montant.
                        BonRetour bon = new BonRetour( v.getString("id"), v.getString("date"), "", v.getDouble("totale") );
                        bon.setCommonBonData(v);
                        // Marking the bon as remote makes its later getDetailBon call the server
                        // and makes openForSave return false.
                        bon.isLocale = false;
                        bon.isvalide = valide;
                        bonRetours.add(bon);
                    }
                    Log.e("aaaa" , "inside after"+  bonRetours );
                    callback.After(bonRetours);
                } catch (JSONException e) {
                    callback.echec(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Retrieve the retours items that are related to the stock mvmnts
     * @param date String
     * @param offset int
     * @param callback doAfterBeforeGettingBon
     */
    public static void getRetourStockByDate(String date, int offset , doAfterBeforeGettingBon callback) {

        // Same endpoint as getRetourByDate but without the valide parameter. Each entry must also
        // carry a typeretour string, which is stored as reason.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/retours?token=%s&date=%s&offset=%s" ,getClientId() , getToken() , date , offset ) );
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
            public void After(String data) {
                Log.e("ddd" ,""+data );
                try {
                    JSONArray retours = new JSONArray(data);
                    ArrayList<BonRetour> bonRetours= new ArrayList<>();
                    for (int i = 0; i<retours.length(); i++){
                        JSONObject v = retours.getJSONObject(i);
                        // A missing typeretour key throws JSONException, so the whole page goes to
                        // callback.echec and no partial list is delivered.
                        BonRetour bon = new BonRetour( v.getString("id"), v.getString("date"), "", v.getDouble("totale") , v.getString("typeretour"));
                        bon.setCommonBonData(v);
                        bonRetours.add(bon);
                    }
                    callback.After(bonRetours);
                } catch (JSONException e) {
                    callback.echec(e);
                    e.printStackTrace();
                }
            }
        });

}

    /**
     * The export runs in steps: load the details, POST the bon, then on an "ok" reply drop the
     * local row and upload the images. Only the After step of the detail load continues the
     * export; its before and echec handlers are empty, and a JSONException while building the body
     * is only printed.
     */
    public void exporterToServer(AppCompatActivity c , PostServerRequest5.doBeforAndAfterGettingData callback){
        JSONObject obj = new JSONObject();
        try {
            obj.put("idBon", this.id);
            obj.put("date", this.date);
            obj.put("time", this.time);
            obj.put("montant", this.montant);
            obj.put("reason", this.reason);

            // For a local bon this After arrives about 700 ms later on the main thread, so the
            // POST is started from there.
            getDetailBon(new doAfterBeforeGettingBon() {
                @Override
                public void before() {}

                @Override
                public void echec(Exception e) {}

                // this a local function to export the local data to the server
                @Override
                public void After(ArrayList<?> dataList) {

                    // This unchecked cast relies on getDetailBon passing ProduitPanier items in
                    // its list.
                    ArrayList<ProduitPanier> details = (ArrayList<ProduitPanier>) dataList;

                    JSONArray detailsJSON  = new JSONArray();

                    // then we create JSON object that structure is identicat as the object stored on server
                    // and sent it to server
                    try {
                        for (ProduitPanier pp : details
                        ) {
                            JSONObject ppJSON = new JSONObject();

                            ppJSON.put("idDetail", pp.idDetail);
                            ppJSON.put("idProduit", pp.id);
                            ppJSON.put("nomProduit", pp.nom);
                            ppJSON.put("prixUnitaire", pp.prix);
                            ppJSON.put("quantity", pp.quantity);
                            detailsJSON.put(ppJSON);
                        }

                        // The lines are nested under produitsPanier inside the same obj that
                        // already holds the header fields idBon, date, time, montant and reason.
                        obj.put("produitsPanier", detailsJSON);

                        Session.getInstance().ajax.setUrlWrite(String.format("/api/triz/client/%s/retours", getClientId()) );

                        HashMap<String, String> datas = new HashMap<String, String>();
                        // The token travels as a form field, next to the serialized Retour JSON
                        // string.
                        datas.put("token",""+ Transaction.getToken());

                        datas.put("Retour", obj.toString());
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
                            public void After(String data) {
                                Log.e("rrr" ,""+data+" /");
                                // Only the literal reply "ok" counts as success. Any other body
                                // skips the deletion and the uploads but still reaches
                                // callback.After below.
                                if( data.equals("ok")) {
                                    // at this point the bon is saved successfully on server, so lets save the image
                                    BonRetour.this.delete();
                                    // first we have to get the paths saved for the images on SQLite and get Uri object
                                    List<BonRetourImage> list= new BonRetourImage().getALLImageByFkBon(BonRetour.this.id);
                                    for(int i=0 ; i<list.size() ; i++){
                                        File imgFile = new File(list.get(i).path);
                                        Uri imageUri = Uri.fromFile(imgFile);
                                        // A fresh one-element list is built for each image, so
                                        // each sendPhoto call receives exactly one Uri.
                                        ArrayList<Uri> listimg= new ArrayList<>();

                                        listimg.add(imageUri);
                                        //then we send the Uri Object to the server
                                        // sendPhoto operations goes one by one
                                        list.get(i).sendPhoto(c,listimg,getClientId());
                                        listimg.clear();
                                    }
                                }

                                callback.After(data);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean openForSave() {
        // Only bons with isLocale set to true may be saved, so server bons from getRetourByDate
        // are refused.
        return  isLocale;
    }

    /**
     * Reads the counter row, increments idRetour, writes it back and returns "15" followed by the
     * new value padded to seven digits with US-locale digits. For example, idRetour 41 becomes 42
     * and the id is "150000042". Values above 9999999 print all their digits, which makes the id
     * longer. Each call uses up a number even if the caller never saves.
     */
    public String createIdBon(){
        Incrementation incrementation = MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getIncrementationDAO().getIncrementation();
        incrementation.idRetour++;
        MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getIncrementationDAO().update(incrementation);
        return "15"+new DecimalFormat("0000000", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(incrementation.idRetour);
    }

    @Override
    public void save(){
        // A new id is drawn on every save, so calling save twice inserts two rows with different
        // ids instead of updating the first row.
        this.id = createIdBon();
        MyBD.getInstance(MyApp.getInstance()).db.getBonRetourDAO().insert(this);
    }

    @Override
    public void update(){
        // The row is matched by the current id, so this changes only a bon that is already stored
        // locally; if no row has this id, nothing changes.
        MyBD.getInstance(MyApp.getInstance()).db.getBonRetourDAO().update( this);
    }

    @Override
    public void delete(){
        MyBD.getInstance(MyApp.getInstance()).db.getBonRetourDAO().delete( this);
    }

    /**
     * Data access for the BonRetour table, implemented by BonRetourBonRetourDAO_Impl. insert
     * aborts on a duplicate id, and getAllBonsRetour sorts rows by date text, descending.
     */
    public interface BonRetourDAO {

        public void insert(BonRetour ...bons);

        public void delete(BonRetour bon);

        public void update(BonRetour... bons);

        public List<BonRetour> getAllBonsRetour();

        public List<BonRetour> getAllBonsRetourByDate(String date);
    }

    @Override
    public String getType(){
        // Fixed label "Retour" that identifies this kind of bon.
        return "Retour";
    }

}
