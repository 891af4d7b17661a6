/*
 * Models an order voucher that lives either in the local database (etat LOCALE) or on the server
 * in one of the other states. Static methods list orders by date, from the server page by page
 * through Session's ajax client or locally through the DAO. getDetailBon loads the product lines
 * from the matching source into details. save gives a new order an id from the incrementation
 * counter before inserting it. exporterToServer loads the lines, posts the order as JSON, and on
 * an "ok" reply marks it validated and updates the local row. All results come back through
 * callbacks.
 */
package com.zenrevel.triz.Models.Bons;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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

public class BonCommande extends Bon implements SaveableBon {
    /**
     * Set to true for orders read from the server, and after a successful export.
     */
    public boolean isValider;

    public String numFactureBon;//facture


    /**
     * New orders default to LOCALE, which is the state that decides local-versus-server loading
     * and whether openForSave allows saving.
     */
    public ETAT_COMMANDE etat = ETAT_COMMANDE.LOCALE;
    public String dateLivraison;
    public String observation = "";

    public BonCommande(ETAT_COMMANDE etat) {
        this.etat = etat;
    }

    public BonCommande() {
        super();
    }

    public BonCommande(String id, String date, String time, Double montant) {
        super(id, date, time, montant);
    }

    public BonCommande(String id, String date, String time, Double montant, ETAT_COMMANDE etat) {
        super(id, date, time, montant);
        this.etat = etat;
    }

    public BonCommande(String id, String date, String time, Double montant, String observation) {
        super(id, date, time, montant);
        this.observation = observation;
    }

    /**
     * The state string is concatenated into the format pattern, so it is sent as is next to the
     * client id, token, date and page offset. Each parsed order is marked validated, takes the
     * requested state and an empty observation. A JSON parse error is sent to echec instead of
     * After.
     */
    public static void getCommandeByDate(String date, int offset, ETAT_COMMANDE etat, doAfterBeforeGettingBon callback) {
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/commandes?token=%s&date=%s&offset=%s&etat=" + getEtatFromEnum(etat), Transaction.getClientId(), Transaction.getToken(), date, offset));
        Session.getInstance().ajax.get(new HashMap<>(), new PostServerRequest5.doBeforAndAfterGettingData() {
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
                Log.e("ddd", "" + result);
                try {
                    JSONArray commandes = new JSONArray(result);
                    ArrayList<BonCommande> bonCommandes = new ArrayList<>();
                    for (int i = 0; i < commandes.length(); i++) {
                        JSONObject v = commandes.getJSONObject(i);

                        BonCommande bonCommande = new BonCommande(v.getString("id"), v.getString("date"), v.getString("time"), v.getDouble("totale"), "");
                        bonCommande.isValider = true;
                        bonCommande.etat = etat;
                        bonCommandes.add(bonCommande);
                    }
                    callback.After(bonCommandes);
                } catch (JSONException e) {
                    callback.echec(e);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * before() runs at once. The query then runs about one second later on a Handler tied to the
     * calling thread's Looper. An empty date lists every local order; any other date asks
     * getCommandeNonValider for that date.
     */
    public static void getCommandeLocalByDate(String date, doAfterBeforeGettingBon callback) {
        callback.before();
        new Handler().postDelayed(() -> {
            List<BonCommande> bons;
            if (date.equals("")){
                bons = MyBD.getInstance().getBonCommandeDAO().getAllBons();
            } else
                bons = MyBD.getInstance().getBonCommandeDAO().getCommandeNonValider(date);
            callback.After((ArrayList<BonCommande>) bons);
        }, 1000);
    }

    @Override
    public void getDetailBon(doAfterBeforeGettingBon callback) {
        // Local commandes read their lines from the database after 700 ms on the main thread.
        // callback.before() is not called on this path.
        if (etat == ETAT_COMMANDE.LOCALE) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // The lines are looked up by this order's id.
                details = (ArrayList) MyBD.getInstance(MyApp.getInstance()).db.getDeatailBonDAO().getBonDetails(id);
                callback.After(details);
            }, 700);
            return;
        }
        // etat is sent in the same form as the list sends it, through getEtatFromEnum.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/commandes/%s/details?token=%s&etat=" + getEtatFromEnum(etat), Transaction.getClientId(), id, Transaction.getToken()));
        Session.getInstance().ajax.get(new HashMap<>(), new PostServerRequest5.doBeforAndAfterGettingData() {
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
                Log.e("ddd", "" + result);
                ArrayList<ProduitPanier> produits = new ArrayList<>();
                try {
                    JSONArray detailsCommande = new JSONArray(result);
                    for (int i = 0; i < detailsCommande.length(); i++) {
                        JSONObject detail = detailsCommande.getJSONObject(i);
                        // colissage is read as an int. The line is built with an empty string in
                        // the sixth argument, and both price and quantity are read as doubles.
                        int  colissage = detail.getInt("colissage");
                        produits.add(new ProduitPanier(detail.getString("idDetail"), detail.getString("idProduit"), detail.getString("nomProduit"), colissage, detail.getDouble("prixUnitaire"), "", detail.getDouble("quantity")));
                        Log.e("dddf", "nomproduit " + detail.getString("nomProduit"));
                    }
                    // details is replaced only after every line parses, so a parse error leaves
                    // the previous lines in place.
                    details = produits;
                    callback.After(produits);
                } catch (JSONException e) {
                    callback.echec(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call increments the stored counter and writes it back, so every id is used only once,
     * even when the order is never inserted. The number is zero-padded to seven digits behind "11"
     * using US symbols. For example, a counter of 41 becomes 42 and gives "110000042"; counters
     * above 9999999 simply add digits.
     */
    public String createIdBon() {
        Incrementation incrementation = MyBD.getInstance().getIncrementationDAO().getIncrementation();
        incrementation.idCommande++;
        MyBD.getInstance().getIncrementationDAO().update(incrementation);
        return "11" + new DecimalFormat("0000000", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(incrementation.idCommande);
    }

    /**
     * Any state not listed maps to an empty string. A null state throws when the switch runs.
     */
    public static String getEtatFromEnum(ETAT_COMMANDE etat) {
        switch (etat) {
            case LOCALE:
                return "locale";
            case TRAITÉ:
                return "traité";
            case VALIDÉ:
                return "validé";
            case NON_VALIDÉ:
                return "non_validé";
        }
        return "";
    }

    @Override
    public void save() {
        // The id is replaced on every call, so saving the same object twice inserts two rows with
        // different ids.
        id = createIdBon();
        MyBD.getInstance(MyApp.getInstance()).db.getBonCommandeDAO().insert(this);

    }

    @Override
    public void delete() {
        MyBD.getInstance(MyApp.getInstance()).db.getBonCommandeDAO().delete(this);
    }

    @Override
    public String getType() {
        return "Commande";
    }

    /**
     * Only local orders can be saved; orders that came from the server cannot.
     */
    @Override
    public boolean openForSave() {
        return etat == ETAT_COMMANDE.LOCALE;
    }

    /**
     * The header fields go into obj first, then the lines come from getDetailBon. For a LOCALE
     * order they come from the database after its 700 ms delay, otherwise from the server. The
     * outer callback's before, echec and After run only once the send starts.
     */
    public void exporterToServer(PostServerRequest5.doBeforAndAfterGettingData callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("idBon", id);
            obj.put("date", date);
            obj.put("time", time);
            obj.put("montant", montant);
            obj.put("observation", observation);

            getDetailBon(new doAfterBeforeGettingBon() {
                @Override
                public void before() {

                }

                @Override
                public void echec(Exception e) {

                }

                @Override
                public void After(ArrayList<?> results) {
                    ArrayList<ProduitPanier> details = (ArrayList<ProduitPanier>) results;
                    JSONArray detailsJSON = new JSONArray();
                    try {
                        for (ProduitPanier pp : details) {
                            JSONObject ppJSON = new JSONObject();
                            ppJSON.put("idDetail", pp.idDetail);
                            ppJSON.put("idProduit", pp.id);
                            ppJSON.put("nomProduit", pp.nom);
                            ppJSON.put("prixUnitaire", pp.prix);
                            ppJSON.put("quantity", pp.quantity);
                            detailsJSON.put(ppJSON);
                        }
                        obj.put("produitsPanier", detailsJSON);
                        // The order is posted to the client's commandes URL, with the token and
                        // the whole order as a JSON string in form fields.
                        Session.getInstance().ajax.setUrlWrite(String.format("/api/triz/client/%s/commandes", Transaction.getClientId(), id));
                        HashMap<String, String> datas = new HashMap<>();
                        datas.put("token", Transaction.getToken() + "");
                        datas.put("commande", obj.toString());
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
                                Log.e("rrr", result + " /");
                                // Only the exact reply "ok" marks the order validated and saves
                                // that to the local row. The raw reply goes to the caller either
                                // way.
                                if (result.equals("ok")) {
                                    isValider = true;
                                    BonCommande.this.update();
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
    public void update() {
        MyBD.getInstance().getBonCommandeDAO().update(this);
    }

    @Override
    public String toString() {
        // Shows only id, date and time, not amount or state.
        return String.format("id=%s / date=%s / time=%s", id, date, time);
    }

    public void insertNumfact(String numfact) {
        ContentValues values = new ContentValues();
        values.put("numFactureBon", numfact);
    }

    /**
     * Database access used by this class. getCommandeNonValider serves the dated local listing and
     * getAllBons the undated one.
     */
    public interface BonCommandeDAO {
        void insert(BonCommande... bons);

        void update(BonCommande... bons);

        List<BonCommande> getCommandeNonValider(String date);

        List<BonCommande> getAllBons();

        void delete(BonCommande bon);

    }
}
