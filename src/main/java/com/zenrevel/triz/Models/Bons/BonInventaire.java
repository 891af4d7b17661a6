/*
 * Models an inventory voucher that lives either in the local Room table or on the server, and
 * moves it between the two. Local vouchers get an id from a persisted counter in save(), are
 * listed through the nested DAO, and read their lines from the detail table; remote ones are
 * fetched by date and page, and their lines by a second request. exporterToServer chains
 * getDetailBon and a POST. Only a reply of exactly "ok" sets isValider and rewrites the local row,
 * which then drops out of both local list queries, since they return only rows with isValider = 0.
 */
package com.zenrevel.triz.Models.Bons;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrevel.triz.Annex.MyApp;
import com.zenrevel.triz.Annex.MyBD;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Incrementation;
import com.zenrevel.triz.Models.ProduitPanier;
import com.zenrevel.triz.Models.Session;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "BonInventaire")
public  class BonInventaire extends Bon implements SaveableBon{
    /**
     * Not a column, so every voucher loaded from the table keeps the default true; only
     * getInventaireByDate sets it to false. It picks the line source in getDetailBon and is what
     * openForSave returns.
     */
    @Ignore
    public boolean isLocale = true;
    /**
     * Stored as 1 or 0, and both DAO list queries return only rows where it is 0.
     */
    public boolean isValider;

    public BonInventaire() {
    }

    public BonInventaire (String id,String date,String time,Double montant){
        super( id, date, time, montant);
    }




    /**
     * Reads the counter row, increments the inventory counter, writes it back, then builds the id
     * from the literal prefix "13" and the new value padded to seven digits with US digits. For
     * example, a stored 41 becomes 42 and yields "130000042". The counter is saved before the
     * voucher is inserted, so a failed insert still uses up the number, and values above 9999999
     * print more digits.
     */
    public  String createIdBon(){

        Incrementation incrementation = MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getIncrementationDAO().getIncrementation();
        incrementation.idInventaire++;
        MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getIncrementationDAO().update(incrementation);
        return "13"+new DecimalFormat("0000000", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(incrementation.idInventaire);

    }
    /**
     * Fetches one page of the server's vouchers for a date and hands them to callback as
     * BonInventaire objects; before and echec are passed straight through.
     */
    public static void getInventaireByDate(String date, int offset, boolean isValider, doAfterBeforeGettingBon callback){
        // isValider is appended by string concatenation after the formatted part, so it reaches
        // the URL as the text true or false.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/marchandizing/inventaires?token=%s&date=%s&offset=%s&isValider="+isValider,getClientId(),getToken(),date,offset));
        Session.getInstance().ajax.get(new HashMap<>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                callback.before();
            }

            @Override
            public void echec(Exception error) {
                callback.echec(error);
            }

            @Override
            public void After(String result) {

                try {
                    // Each element needs id, date, time and totale. A missing or mistyped key
                    // throws JSONException and sends the whole page to echec instead of After,
                    // while an empty array yields an empty list.
                    JSONArray inventaire = new JSONArray(result);
                    ArrayList<BonInventaire> bonInventaires = new ArrayList<>();
                    for (int i =0;i<inventaire.length();i++){
                        JSONObject in = inventaire.getJSONObject(i);
                        BonInventaire bonInventaire = new BonInventaire(in.getString("id"),in.getString("date"),in.getString("time"),in.getDouble("totale"));
                        // The flag is copied from the request. isLocale false makes getDetailBon
                        // use the remote endpoint and makes openForSave refuse saving.
                        bonInventaire.isValider = isValider;
                        bonInventaire.isLocale = false;
                        bonInventaires.add(bonInventaire);
                    }
                    callback.After(bonInventaires);
                } catch (JSONException e) {
                    callback.echec(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls before() at once, then after a one-second delay runs the DAO query on the Looper of
     * the thread that called this method.
     */
    public static void getInventaireLocalByDate(String date,doAfterBeforeGettingBon callback){
        callback.before();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<BonInventaire> bons ;
                // An empty date lists every non-validated voucher, latest date text first; any
                // other value lists only non-validated vouchers whose date string is exactly
                // equal.
                if(date.equals("")){
                   bons = MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getBonInventaireDAO().getAllBonsInventaire();

                }

                else{
                    bons =  MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getBonInventaireDAO().getInventaireNonValider(date);

                }


                // The cast holds because the DAO query builds its result as an ArrayList.
                callback.After((ArrayList<?>) bons);
            }
        },1000);
    }

    /**
     * The header fields go into obj first; the lines are then loaded through getDetailBon, so
     * where they come from follows isLocale.
     */
    public void exporterToServer(final PostServerRequest5.doBeforAndAfterGettingData callback){

        JSONObject obj = new JSONObject();
        try {
            obj.put("idBon",id);
            obj.put("date",date);
            obj.put("time",time);
            obj.put("montant",montant);
            getDetailBon(new doAfterBeforeGettingBon() {
                @Override
                public void before() {

                }

                @Override
                public void echec(Exception error) {
                    callback.echec(error);
                }

                @Override
                public void After(ArrayList<?> results) {
                    // Each line sends idDetail, product id, name, unit price and quantity;
                    // colissage is not included.
                    ArrayList<ProduitPanier> details = (ArrayList<ProduitPanier>) results;
                    JSONArray detailsJSON = new JSONArray();
                    try {
                        for (ProduitPanier pp: details){
                            JSONObject ppJSON = new JSONObject();
                            ppJSON.put("idDetail",pp.idDetail);
                            ppJSON.put("idProduit",pp.id);
                            ppJSON.put("nomProduit",pp.nom);
                            ppJSON.put("prixUnitaire",pp.prix);
                            ppJSON.put("quantity",pp.quantity);
                            detailsJSON.put(ppJSON);
                        }
                        obj.put("produitsPanier",detailsJSON);
                        Session.getInstance().ajax.setUrlWrite(String.format("/api/triz/client/%s/marchandizing/inventaire",Transaction.getClientId(),BonInventaire.this.id));
                        HashMap<String,String> datas = new HashMap<>();
                        // The token is concatenated onto an empty string, so a null token is sent
                        // as the text null.
                        datas.put("token",""+Transaction.getToken());
                        datas.put("inventaire",obj.toString());
                        Session.getInstance().ajax.send(datas, new PostServerRequest5.doBeforAndAfterGettingData() {
                            @Override
                            public void before() {
                                callback.before();
                            }

                            @Override
                            public void echec(Exception error) {
                                callback.echec(error);
                            }

                            @Override
                            public void After(String result) {
                                Log.e("rrr",result+" /");
                                // Only the exact reply "ok" marks the voucher validated and
                                // rewrites its row through update, after which neither local list
                                // query returns it. Every reply, "ok" or not, is still passed to
                                // After.
                                if(result.equals("ok")){
                                    BonInventaire.this.isValider = true;
                                    BonInventaire.this.update();
                                }


                                callback.After(result);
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
    public void getDetailBon(final doAfterBeforeGettingBon callback) {


        if(isLocale){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    details = (ArrayList) MyBD.getInstance(MyApp.getInstance()).db.getDeatailBonDAO().getBonDetails(id);
                    callback.After(details);
                }
            },700);
        }else {
            Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/marchandizing/inventaire/%s/details?token=%s&isValider="+isValider,getClientId(),id,getToken()));
            Session.getInstance().ajax.get(new HashMap<>(), new PostServerRequest5.doBeforAndAfterGettingData() {
                @Override
                public void before() {
                    callback.before();
                }

                @Override
                public void echec(Exception error) {
                    callback.echec(error);
                }

                @Override
                public void After(String result) {
                    Log.e("ddd",""+result);
                    ArrayList<ProduitPanier> produits = new ArrayList<>();
                    try {
                        JSONArray detailsInventaire = new JSONArray(result);
                        for (int i=0;i<detailsInventaire.length();i++){
                            JSONObject detail = detailsInventaire.getJSONObject(i);
                            // Each line must carry colissage, idDetail, idProduit, nomProduit,
                            // prixUnitaire and quantity; a missing key sends the whole list to
                            // echec.
                            int colissage = detail.getInt("colissage");
                            produits.add(new ProduitPanier(detail.getString("idDetail"),detail.getString("idProduit"),detail.getString("nomProduit"),colissage,detail.getDouble("prixUnitaire"),"",detail.getDouble("quantity")));
                        }
                        callback.After(produits);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.echec(e);
                    }
                }
            });
        }

    }

    @Override
    public void save() {
        // A new id is drawn from the counter on every call and replaces any existing one, so
        // saving the same object twice inserts two rows with different ids.
        id = this.createIdBon();

        MyBD.getInstance(MyApp.getInstance()).db.getBonInventaireDAO().insert(this);
    }

    @Override
    public void delete() {
        // Removes the row whose id equals this voucher's id; the other fields play no part.
        MyBD.getInstance(MyApp.getInstance()).db.getBonInventaireDAO().delete(this);

    }

    @Override
    public String getType() {
        return "inventaire";
    }

    @Override
    public void update() {
        // Rewrites every stored column of the row matched by id, including isValider.
        MyBD.getInstance(MyApp.getInstance().getApplicationContext()).db.getBonInventaireDAO().update(this);

    }

    /**
     * Remote vouchers report false and local ones true.
     */
    @Override
    public boolean openForSave() {
        return isLocale;
    }

    /**
     * ABORT on insert and update makes a constraint conflict throw rather than replace or skip the
     * row.
     */
    @Dao
    public interface BonInventaireDAO{
        @Insert(onConflict = OnConflictStrategy.ABORT)
        public void insert(BonInventaire ... bon);

        @Delete()
        public void delete(BonInventaire bon);

        @Update(onConflict = OnConflictStrategy.ABORT)
        public void update (BonInventaire ... bon);

        @Query("SELECT * FROM BonInventaire where isValider='0' and date=:date")
        public List<BonInventaire> getInventaireNonValider(String date);

        @Query("SELECT * FROM BonInventaire where isValider ='0' order by date desc")
        public List<BonInventaire> getAllBonsInventaire();
    }
}
