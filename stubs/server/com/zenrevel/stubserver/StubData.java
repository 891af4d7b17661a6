// The data of ONE client of the supplier's ERP, held in memory by the stand-in server (StubServer).
// Everything is seeded at start, with dates relative to today, and every reply is computed from it.
// Collections are public so a test can look at (or change) what the server holds; POSTs change them.
// Source kept ASCII: "\u00e9" is e-acute.
package com.zenrevel.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubData {
    public static final String E = "\u00e9";
    /** Commande states as the app sends them in etat=... */
    public static final String NON_VALIDE = "non_valid" + E, VALIDE = "valid" + E, TRAITE = "trait" + E;

    public JSONObject client, entreprise;
    public final List<JSONObject> privileges = new ArrayList<>(), raisons = new ArrayList<>(), familles = new ArrayList<>(),
            produits = new ArrayList<>(), commandes = new ArrayList<>(), ventes = new ArrayList<>(), livraisons = new ArrayList<>(),
            retours = new ArrayList<>(), inventaires = new ArrayList<>(), versements = new ArrayList<>(), ristournes = new ArrayList<>(),
            remboursements = new ArrayList<>(), questionnaires = new ArrayList<>(), notifications = new ArrayList<>(),
            /** posted FicheReponse objects, posted Questionnaire answers, client positions sent by the app */
            fichesReponse = new ArrayList<>(), reponses = new ArrayList<>(), positions = new ArrayList<>();
    /** Served bytes by path, e.g. "/images/.client/x.png"; uploads land here too. */
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    /** Invoice numbers (IDFact) given out, by bon id. */
    public final Map<String, Integer> factures = new LinkedHashMap<>();
    /** versionCode of the newest APK the update check knows. */
    public volatile int apkVersion = 2;
    public final AtomicInteger nextInvoice = new AtomicInteger(1001);

    public static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private static final String SEED = """
    {"client": {"code": "CL1042", "codeClientEtab": "CE07", "codeEtab": "ET01", "client": "Sup\\u00e9rette Amine",
       "Adresse": "12 rue des Oliviers, Blida", "Telephone": "0550123456", "email": "superette.amine@example.dz",
       "type_client": "D\\u00e9taillant", "typeActivitieClient": "Alimentation g\\u00e9n\\u00e9rale", "nomWiaya": "Blida",
       "nomCommune": "Ouled Yaich", "autoriseCredit": "Oui", "Numero_RC": "09/00-1234567A21", "Numero_NIF": "001209123456789",
       "longitude": "2.8287", "latitude": "36.4803", "image": "client_CL1042.png", "compteDesactive": false, "soldeInitial": 15000.0},
     "entreprise": {"nom": "Triz Distribution SARL", "adresse": "Zone industrielle, lot 7, Blida", "t\\u00e9l": "025401010",
       "t\\u00e9l2": "0550000002", "t\\u00e9l3": "0660000003", "email": "contact@triz-distribution.example",
       "telegram": "https://t.me/trizdistribution", "facebook": "https://facebook.com/trizdistribution", "viber": "+213550000002",
       "RCN": "09/00-7654321B10", "article N": "09010203040", "NIF": "000909876543210", "NIS": "098709010203040", "TVA": "19",
       "logo": "logo_ET01.png", "theme": "green"},
     "privileges": [["ModuleLivraison", "Livraisons"], ["ModuleTransaction", "Toutes les op\\u00e9rations"],
       ["ModuleInventaire", "Inventaires"], ["AjouterInventaire", "Ajouter un inventaire"], ["ModuleProduit", "Produits"],
       ["ModuleQuestionnaire", "Questionnaires"], ["ModuleStatistique", "Statistiques"], ["ModuleAboutus", "\\u00c0 propos"],
       ["ModuleCommande", "Commandes"], ["AjouterCommande", "Ajouter une commande"], ["ModuleAchat", "Achats"],
       ["ModuleVersement", "Versements"], ["ModuleRistourne", "Ristournes"], ["ModuleRetour", "Retours"],
       ["Imprimer", "Imprimer"], ["ConfigServeur", "Configurer le serveur"], ["ModifierPositition", "Modifier la position"],
       ["ModifierImage", "Modifier la photo"], ["AfficherPosititionVendeur", "Position du livreur"]],
     "raisons": [["R1", "Produit p\\u00e9rim\\u00e9", "\\u0645\\u0646\\u062a\\u0647\\u064a \\u0627\\u0644\\u0635\\u0644\\u0627\\u062d\\u064a\\u0629"],
       ["R2", "Emballage ab\\u00eem\\u00e9", "\\u063a\\u0644\\u0627\\u0641 \\u062a\\u0627\\u0644\\u0641"],
       ["R3", "Erreur de livraison", "\\u062e\\u0637\\u0623 \\u0641\\u064a \\u0627\\u0644\\u062a\\u0633\\u0644\\u064a\\u0645"]],
     "familles": [["F01", "Boissons"], ["F02", "\\u00c9picerie"], ["F03", "Hygi\\u00e8ne"]],
     "produits": [["P001", "Eau min\\u00e9rale 1.5L", "F01", 6, 40.0], ["P002", "Jus d'orange 1L", "F01", 12, 120.0],
       ["P003", "Soda cola 2L", "F01", 6, 150.0], ["P004", "Huile de table 5L", "F02", 4, 950.0],
       ["P005", "Sucre 1kg", "F02", 10, 95.0], ["P006", "P\\u00e2tes 500g", "F02", 20, 60.0],
       ["P007", "Savon 125g", "F03", 24, 45.0], ["P008", "Shampoing 400ml", "F03", 12, 320.0]],
     "commandes": [{"id": "110000101", "day": 0, "time": "09:15:00", "etat": "NV", "observation": "Livrer avant midi", "lines": [["P001", 12], ["P005", 10]]},
       {"id": "110000102", "day": 0, "time": "08:05:00", "etat": "V", "observation": "", "lines": [["P004", 4]]},
       {"id": "110000103", "day": -1, "time": "16:40:00", "etat": "V", "observation": "", "lines": [["P002", 12], ["P003", 6]]},
       {"id": "110000104", "day": -2, "time": "11:00:00", "etat": "NV", "observation": "Urgent", "lines": [["P007", 24]]},
       {"id": "110000105", "day": -3, "time": "10:30:00", "etat": "T", "observation": "", "lines": [["P006", 20], ["P008", 12]]},
       {"id": "110000106", "day": -10, "time": "14:20:00", "etat": "T", "observation": "", "lines": [["P001", 6], ["P004", 4]]}],
     "ventes": [{"id": "120000201", "day": 0, "time": "10:05:00", "due": 30, "versement": 2000.0, "remise": 0.0, "observation": "", "caisse": [2, 1, 1], "lines": [["P001", 12], ["P002", 12]]},
       {"id": "120000202", "day": -1, "time": "15:30:00", "due": 30, "versement": 0.0, "remise": 100.0, "observation": "Paiement \\u00e0 30 jours", "caisse": [3, 0, 3], "lines": [["P004", 4], ["P005", 10]]},
       {"id": "120000203", "day": -4, "time": "09:45:00", "due": 15, "versement": 1500.0, "remise": 0.0, "observation": "", "caisse": [1, 2, 2], "lines": [["P003", 6], ["P007", 24]]},
       {"id": "120000204", "day": -9, "time": "11:10:00", "due": 30, "versement": 5000.0, "remise": 50.0, "observation": "", "caisse": [0, 0, 2], "lines": [["P008", 12], ["P006", 20]]}],
     "livraisons": [{"id": "140000301", "day": 0, "time": "08:30:00", "livreur": "Karim B.", "camion": "Camion 16-123-45", "lat": 36.4795, "lng": 2.8301, "lines": [["P001", 12], ["P005", 10]]},
       {"id": "140000302", "day": 0, "time": "13:00:00", "livreur": "Yacine M.", "camion": "Camion 09-555-12", "lat": 36.4701, "lng": 2.8102, "lines": [["P004", 4]]},
       {"id": "140000303", "day": -2, "time": "09:00:00", "livreur": "Karim B.", "camion": "Camion 16-123-45", "lat": 36.4650, "lng": 2.8200, "lines": [["P002", 12], ["P003", 6]]},
       {"id": "140000304", "day": 1, "time": "08:00:00", "livreur": "Yacine M.", "camion": "Camion 09-555-12", "lat": 36.4800, "lng": 2.8290, "lines": [["P006", 20]]}],
     "retours": [{"id": "150000401", "day": 0, "time": "11:20:00", "valide": true, "reason": "R2", "lines": [["P002", 2]]},
       {"id": "150000402", "day": -2, "time": "17:00:00", "valide": true, "reason": "R1", "lines": [["P005", 3], ["P001", 6]]},
       {"id": "150000403", "day": -5, "time": "10:00:00", "valide": false, "reason": "R3", "lines": [["P008", 1]]}],
     "inventaires": [{"id": "130000501", "day": 0, "time": "12:00:00", "isValider": false, "lines": [["P001", 30], ["P002", 8]]},
       {"id": "130000502", "day": -1, "time": "18:00:00", "isValider": true, "lines": [["P004", 5], ["P005", 12], ["P007", 40]]},
       {"id": "130000503", "day": -7, "time": "18:30:00", "isValider": true, "lines": [["P006", 25]]}],
     "versements": [{"id": "160000601", "day": 0, "time": "10:10:00", "montant": 3000.0}, {"id": "160000602", "day": -3, "time": "09:00:00", "montant": 5000.0},
       {"id": "160000603", "day": -12, "time": "16:00:00", "montant": 7500.0}],
     "ristournes": [{"id": "170000701", "day": 0, "time": "09:00:00", "montant": 500.0, "observation": "Ristourne trimestrielle", "numeroReduction": "RST-2024-01"},
       {"id": "170000702", "day": -15, "time": "09:00:00", "montant": 750.0, "observation": "Objectif atteint", "numeroReduction": "RST-2024-02"},
       {"id": "170000703", "day": -40, "time": "09:00:00", "montant": 300.0, "observation": "Promotion boissons", "numeroReduction": "RST-2024-03"}],
     "remboursements": [{"id": "180000801", "day": -1, "time": "12:00:00", "montant": 400.0}, {"id": "180000802", "day": -20, "time": "12:00:00", "montant": 250.0}],
     "questionnaires": [{"id": "Q1", "titre": "Satisfaction client", "from": -10, "to": 20, "pages": [
         {"id": "QP1", "nbr_page": "1", "questions": [{"id": "QQ1", "titre": "Vos remarques sur nos livraisons ?", "type": "Text libre"},
            {"id": "QQ2", "titre": "\\u00cates-vous satisfait du d\\u00e9lai ?", "type": "Choix unique", "sugestion": [["S1", "Oui"], ["S2", "Non"], ["S3", "Sans avis"]]}]},
         {"id": "QP2", "nbr_page": "2", "questions": [{"id": "QQ3", "titre": "Quels produits voulez-vous en plus ?", "type": "Choix multiple", "sugestion": [["S4", "Boissons"], ["S5", "\\u00c9picerie"], ["S6", "Hygi\\u00e8ne"]]},
            {"id": "QQ4", "titre": "Photo de votre rayon", "type": "Image"}]}]},
       {"id": "Q2", "titre": "Mise en rayon", "from": -3, "to": 5, "pages": [
         {"id": "QP3", "nbr_page": "1", "questions": [{"id": "QQ5", "titre": "Photo de la t\\u00eate de gondole", "type": "Image"},
            {"id": "QQ6", "titre": "Nombre de facings ?", "type": "Text libre"}]}]},
       {"id": "Q3", "titre": "Enqu\\u00eate d'hiver", "from": -60, "to": -30, "pages": [
         {"id": "QP4", "nbr_page": "1", "questions": [{"id": "QQ7", "titre": "Commentaires", "type": "Text libre"}]}]}],
     "notifications": [{"id": "N1", "titre_fr": "Nouvelle promotion", "description": "-10% sur les boissons cette semaine", "day": 0, "shown": false, "read": false},
       {"id": "N2", "titre_fr": "Livraison programm\\u00e9e", "description": "Votre livraison arrive demain matin", "day": 0, "shown": true, "read": false},
       {"id": "N3", "titre_fr": "Facture disponible", "description": "Votre facture du mois est disponible", "day": -3, "shown": true, "read": true},
       {"id": "N4", "titre_fr": "Rappel de paiement", "description": "Un versement est attendu", "day": -1, "shown": false, "read": false}]}
    """;

    public StubData() {
        try {
            seed();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The items of a JSON array (org.json's JSONArray is Iterable, Android's is not: this code compiles against both). */
    public static List<Object> items(JSONArray a) throws Exception {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.get(i));
        return l;
    }

    // JSONException is checked in Android's org.json, hence the "throws Exception" on the methods below.
    private void seed() throws Exception {
        JSONObject s = new JSONObject(SEED);
        client = s.getJSONObject("client");
        entreprise = s.getJSONObject("entreprise");
        for (Object o : items(s.getJSONArray("privileges"))) privileges.add(pair((JSONArray) o, "id", "description"));
        for (Object o : items(s.getJSONArray("raisons"))) raisons.add(pair((JSONArray) o, "idraison", "raison").put("raison_ar", ((JSONArray) o).get(2)));
        for (Object o : items(s.getJSONArray("familles"))) {
            JSONObject f = pair((JSONArray) o, "idSousFamille", "nomSousFamille");
            familles.add(f.put("imageSousFamille", "famille_" + f.getString("idSousFamille") + ".png"));
        }
        for (Object o : items(s.getJSONArray("produits"))) {
            JSONArray a = (JSONArray) o;
            produits.add(new JSONObject().put("idProduit", a.get(0)).put("nomProduit", a.get(1)).put("idSousFamille", a.get(2))
                    .put("colissage", a.getInt(3)).put("prixUnitaire", a.getDouble(4)).put("reference", "REF-" + a.get(0))
                    .put("image", "produit_" + a.get(0) + ".png"));
        }
        String[][] states = {{"NV", NON_VALIDE}, {"V", VALIDE}, {"T", TRAITE}};
        for (JSONObject c : bons(s, "commandes", commandes))
            for (String[] st : states) if (st[0].equals(c.getString("etat"))) c.put("etat", st[1]);
        for (JSONObject v : bons(s, "ventes", ventes)) {
            JSONArray k = (JSONArray) v.remove("caisse");
            v.put("tva", 1.0).put("dateEcheance", LocalDate.parse(v.getString("date")).plusDays((Integer) v.remove("due")).toString())
                    .put("caisse", new JSONObject().put("caisseDeposer", k.getInt(0)).put("caisseRetourner", k.getInt(1)).put("soldeCaisse", k.getDouble(2)));
        }
        // older sales and payments, every few days back to about 80 days, so paging (20 a page) and statistics have matter
        for (int k = 1; k <= 24; k++) {
            JSONArray lines = new JSONArray().put(new JSONArray().put(produits.get(k % 8).getString("idProduit")).put(2 + k % 5))
                    .put(new JSONArray().put(produits.get((k + 3) % 8).getString("idProduit")).put(1 + k % 3));
            ventes.add(bon(new JSONObject().put("id", String.valueOf(120001000 + k)).put("day", -3 * k - 10).put("time", "10:00:00")
                    .put("versement", 0.0).put("remise", 0.0).put("tva", 1.0).put("observation", "").put("dateEcheance", day(20 - 3 * k))
                    .put("caisse", new JSONObject().put("caisseDeposer", k % 3).put("caisseRetourner", k % 2).put("soldeCaisse", 1.0))
                    .put("lines", lines)));
            if (k % 2 == 0) versements.add(bon(new JSONObject().put("id", String.valueOf(160001000 + k)).put("day", -3 * k - 12)
                    .put("time", "15:00:00").put("montant", 1000.0 + 100 * k)));
        }
        bons(s, "livraisons", livraisons);
        for (JSONObject r : bons(s, "retours", retours)) r.put("images", new JSONArray()); // names of uploaded photos
        bons(s, "inventaires", inventaires);
        bons(s, "versements", versements);
        bons(s, "ristournes", ristournes);
        bons(s, "remboursements", remboursements);
        for (Object o : items(s.getJSONArray("notifications"))) notifications.add(bon((JSONObject) o));
        for (Object o : items(s.getJSONArray("questionnaires"))) {
            JSONObject q = (JSONObject) o;
            q.put("dateDebut", day((Integer) q.remove("from"))).put("dateFin", day((Integer) q.remove("to"))).put("answered", false);
            for (Object p : items(q.getJSONArray("pages")))
                for (Object qq : items(((JSONObject) p).getJSONArray("questions"))) {
                    JSONObject question = (JSONObject) qq;
                    if (!question.has("sugestion")) continue;
                    JSONArray sug = new JSONArray();
                    for (Object a : items(question.getJSONArray("sugestion"))) sug.put(pair((JSONArray) a, "id", "titre"));
                    question.put("sugestion", sug);
                }
            questionnaires.add(q);
        }
        images.put("/images/.etablissement/" + entreprise.getString("logo"), Png.of(entreprise.getString("logo")));
        images.put("/images/.client/" + client.getString("image"), Png.of(client.getString("image")));
        for (JSONObject f : familles) images.put("/images/.produit/" + f.getString("imageSousFamille"), Png.of(f.toString()));
        for (JSONObject p : produits) images.put("/images/.produit/" + p.getString("image"), Png.of(p.toString()));
    }

    private static JSONObject pair(JSONArray a, String k1, String k2) throws Exception {
        return new JSONObject().put(k1, a.get(0)).put(k2, a.get(1));
    }

    private List<JSONObject> bons(JSONObject seed, String name, List<JSONObject> into) throws Exception {
        for (Object o : items(seed.getJSONArray(name))) into.add(bon((JSONObject) o));
        return into;
    }

    /** "day" offset -> "date"; compact lines [idProduit, qty] -> full lines with idDetail and the product's price. */
    private JSONObject bon(JSONObject b) throws Exception {
        b.put("date", day((Integer) b.remove("day")));
        if (!b.has("lines")) return b;
        JSONArray details = new JSONArray();
        for (Object o : items((JSONArray) b.remove("lines"))) {
            JSONArray l = (JSONArray) o;
            details.put(new JSONObject().put("idDetail", b.getString("id") + "-" + (details.length() + 1)).put("idProduit", l.getString(0))
                    .put("prixUnitaire", produit(l.getString(0)).getDouble("prixUnitaire")).put("quantity", l.getDouble(1)));
        }
        return b.put("details", details);
    }

    public JSONObject produit(String id) {
        for (JSONObject p : produits) if (p.optString("idProduit").equals(id)) return p;
        return null;
    }

    public JSONObject famille(String id) {
        for (JSONObject f : familles) if (f.optString("idSousFamille").equals(id)) return f;
        return null;
    }

    public static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject o : list) if (o.optString("id").equals(id)) return o;
        return null;
    }

    public String raison(String idOrText) {
        for (JSONObject r : raisons) if (r.optString("idraison").equals(idOrText)) return r.optString("raison");
        return idOrText == null ? "" : idOrText;
    }

    /** Sum of the lines (quantity x unit price), less the rebate, plus the stamp rate (tva, in %) for sales. */
    public static double totale(JSONObject bon) throws Exception {
        JSONArray d = bon.optJSONArray("details");
        if (d == null) return bon.optDouble("montant", 0);
        double t = 0;
        for (int i = 0; i < d.length(); i++) t += d.getJSONObject(i).getDouble("quantity") * d.getJSONObject(i).getDouble("prixUnitaire");
        t = (t - bon.optDouble("remise", 0)) * (1 + bon.optDouble("tva", 0) / 100);
        return Math.round(t * 100) / 100.0;
    }

    /** What a bon does to the client's balance (what he owes). */
    public double effect(JSONObject bon) throws Exception {
        if (ventes.contains(bon)) return totale(bon) - bon.optDouble("versement", 0);
        if (retours.contains(bon)) return bon.optBoolean("valide") ? -totale(bon) : 0;
        if (versements.contains(bon) || ristournes.contains(bon)) return -bon.getDouble("montant");
        if (remboursements.contains(bon)) return bon.getDouble("montant");
        return 0;
    }

    /** Balance from the initial one and every operation strictly before (date, time); null = all. */
    public double solde(String date, String time) throws Exception {
        double s = client.getDouble("soldeInitial");
        for (List<JSONObject> l : List.of(ventes, retours, versements, ristournes, remboursements))
            for (JSONObject b : l)
                if (date == null || (b.getString("date") + b.optString("time")).compareTo(date + time) < 0) s += effect(b);
        return Math.round(s * 100) / 100.0;
    }
}
