/*
 * Serves as the home screen after login: it shows the signed-in client's balance, operation counts
 * and photo, plus a grid of modules that open other screens. onCreate hides modules by privilege,
 * resizes the module grid to the screen width, and wires every button. It then asks the server for
 * the user's summary through Session.getInstance().user.getInfos; refresh() repeats that request
 * later. Each summary reply fills the counters, stores the balance in the session client, starts
 * the notification pulse when the count is positive, and replaces the locally stored return
 * reasons. A sliding panel, opened by tapping the company name, fetches and shows the company's
 * contact details. A photo taken from a long press on the avatar is uploaded in onActivityResult
 * and followed by a refresh. Session.getInstance().user must already be set before this screen is
 * created, since onCreate reads it at once.
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zenrevel.triz.Annex.MyApp;
import com.zenrevel.triz.Annex.MyBD;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Client;
import com.zenrevel.triz.Models.Questionnaire.AlbumFileProvider;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.Models.RaisonDeRetour;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state lives in the view fields plus NbNotif and tempFile, which carry values
 * between callbacks and lifecycle methods.
 */
public class EntrepriseActivity extends ThemeActivity {
    LinearLayout LinCommande, LinAchat, LinVersement, LinRetour, LinRistourne;
    ImageView userimage;
    FlexboxLayout div_modules;
    private CardView CardLivraison, CardTransaction, CardProduit,
            CardInventaire, CardQuestionnaire,
            CardStatistique, CardAbout,NotifButt;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    TextView entreprise, credit, client, achats, commandes, versements, retours, ristournes, triz,nbrnotification;
    LinearLayout divFloatButt;
    private CardView infosButt, paramButt;
    boolean infosExiste = false;
    /**
     * Set by the avatar long-press handler and read back in onActivityResult once the camera
     * returns, so it must survive between those two calls.
     */
    File tempFile;
    /**
     * Last notification count parsed from the server; it stays 0 until the first reply, so
     * onResume does not animate before data arrives.
     */
    int NbNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entreprise);
        CardLivraison = findViewById(R.id.Entreprise_livraisons);
        CardTransaction = findViewById(R.id.Entreprise_transactions);
        CardInventaire = findViewById(R.id.Entreprise_inventaire);
        CardProduit = findViewById(R.id.Entreprise_produits);
        CardQuestionnaire = findViewById(R.id.Entreprise_questionner);
        CardStatistique = findViewById(R.id.Entreprise_stats);
        CardAbout = findViewById(R.id.Entreprise_quinous);
        LinCommande = findViewById(R.id.Entreprise_commandes);
        LinAchat = findViewById(R.id.Entreprise_achats);
        LinVersement = findViewById(R.id.Entreprise_versements);
        LinRistourne = findViewById(R.id.Entreprise_restourne);
        LinRetour = findViewById(R.id.Entreprise_retours);
        userimage = findViewById(R.id.userimage);
        // The modules in the order of Outils.privilagesModule; those the user may not use are hidden.
        Outils.displayModulesIfPrivilageContain(this, new View[]{CardLivraison, CardTransaction, CardInventaire, CardProduit,
                CardQuestionnaire, CardStatistique, CardAbout, LinCommande, LinAchat, LinVersement, LinRistourne, LinRetour});
        // Each time this screen is created, the session client is replaced by a fresh Client with
        // a zero balance, until the server's credit arrives.
        Session.getInstance().client = new Client();
        Session.getInstance().client.solde = 0.0;
        div_modules = findViewById(R.id.div_modules);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int padding, heightPixels, marginRight, widthItem, rowItems;

        // flexbox padding, item margin and item size
        padding = (int) Outils.pxFromDp(getApplicationContext(), 20);
        heightPixels = displayMetrics.heightPixels;
        marginRight = (int) Outils.pxFromDp(this, 10);
        // One grid slot is the 110dp card plus its 10dp right margin. The available width below
        // adds one marginRight back, because n slots fit when n*(card+margin) is at most
        // width-2*padding+margin: the last card's margin may overflow.
        widthItem = (int) Outils.pxFromDp(this, 110) + marginRight;
        // ** rowItems necessaire (rowItems > 1)
        rowItems = 3;
        // calcul Dynamique ******
        if ((((displayMetrics.widthPixels - (2 * padding)) + marginRight) / widthItem) < rowItems) {
            // This is avail*widthItem/(widthItem*rowItems), which comes to avail/rowItems in
            // integer math. In the example, 660*240/(240*3)=220, so each card becomes 220-20=200px
            // square and exactly three slots fill the row.
            widthItem = (((displayMetrics.widthPixels - (2 * padding)) + marginRight) * widthItem) / ((widthItem) * rowItems);
            Log.e("sss", "new widthItem == ==" + widthItem);
            for (int i = 0; i < div_modules.getChildCount(); i++) {
                CardView cardItem = (CardView) div_modules.getChildAt(i);
                cardItem.getLayoutParams().width = widthItem - marginRight;
                cardItem.getLayoutParams().height = widthItem - marginRight;
                ((TextView) ((LinearLayout) cardItem.getChildAt(0)).getChildAt(1)).setTextSize(11);
                cardItem.requestLayout();
            }
        }
        // This is the width left over after whole slots, computed with the possibly reduced
        // widthItem. In the shrink example it is 660%220=0, so nothing is added. On a 1080px
        // screen with the same sizes, 1020%240=60 remains.
        int reste = ((displayMetrics.widthPixels - (2 * padding)) + marginRight) % widthItem;
        Log.e("sss", "reste == " + reste);
        if (reste > 0) {
            // spread the remaining width over the items of a row
            int value = reste / (((displayMetrics.widthPixels - (2 * padding)) + marginRight) / widthItem);
            Log.e("sss", value + " / value added ! ");
            for (int i = 0; i < div_modules.getChildCount(); i++) {
                CardView cardItem = (CardView) div_modules.getChildAt(i);
                cardItem.getLayoutParams().width += value;
                cardItem.getLayoutParams().height += value;
                cardItem.requestLayout();
            }
        }
        Outils.DisplayViewPrivilage("ModifierImage").booleanValue();
        // Returning true consumes the long press, so lifting the finger does not also run the click
        // listener below and open ClientProfile. tempFile is kept so onActivityResult can read the
        // captured picture.
        userimage.setOnLongClickListener(v -> {
            tempFile = Outils.dispatchTakePictureIntent(EntrepriseActivity.this,
                    new AlbumFileProvider(),
                    "com.zenrevel.triz.Models.globalprovider",
                    ".client");
            return true;
        });
        // Of all the screens opened here, only the purchases screen receives a "titre" extra, the
        // localized purchases label.
        LinAchat.setOnClickListener(v -> {
            Intent i = new Intent(EntrepriseActivity.this, AchatsActivity.class);
            i.putExtra("titre", getResources().getString(R.string.Entreprise_achatsLabel));
            startActivity(i);
        });
        LinCommande.setOnClickListener(view -> {
            Intent i = new Intent(EntrepriseActivity.this, CommandesActivity.class);
            startActivity(i);
        });
        LinRetour.setOnClickListener(view -> {
            Intent i = new Intent(EntrepriseActivity.this, RetoursActivity.class);
            startActivity(i);
        });
        LinVersement.setOnClickListener(view -> {
            Intent i = new Intent(EntrepriseActivity.this, VersementsActivity.class);
            startActivity(i);
        });
        CardTransaction.setOnClickListener(view -> {
            Intent i = new Intent(EntrepriseActivity.this, AllOperationsActivity.class);
            startActivity(i);
        });
        CardProduit.setOnClickListener(view -> {
            Intent i = new Intent(EntrepriseActivity.this, ProduitActivity.class);
            startActivity(i);
        });
        CardLivraison.setOnClickListener(view -> {
            Intent i = new Intent(EntrepriseActivity.this, LivraisonActivity.class);
            startActivity(i);
        });
        userimage.setOnClickListener(view -> {
            Intent i = new Intent(EntrepriseActivity.this, ClientProfile.class);
            startActivity(i);
        });
        CardInventaire.setOnClickListener(vv -> {
            Intent i = new Intent(EntrepriseActivity.this, InventaireActivity.class);
            startActivity(i);
        });
        LinRistourne.setOnClickListener(vv -> {
            Intent i = new Intent(EntrepriseActivity.this, RistourneActivity.class);
            startActivity(i);
        });
        CardStatistique.setOnClickListener(vv -> {
            Intent i = new Intent(EntrepriseActivity.this, StatistiqueActivity.class);
            startActivity(i);
        });
        CardQuestionnaire.setOnClickListener(vv -> {
            Intent i = new Intent(EntrepriseActivity.this, QuestionnaireActivity.class);
            startActivity(i);
        });
        LinearLayout cltParametre = findViewById(R.id.Entreprise_cltParametre);
        cltParametre.setOnClickListener(vv -> {
            Intent i = new Intent(EntrepriseActivity.this, ParametresActivity.class);
            startActivity(i);
        });
        LinearLayout cltRefresh = findViewById(R.id.Entreprise_cltRefresh);
        // Re-requests the summary without rebuilding the screen.
        cltRefresh.setOnClickListener(vv -> refresh());
        CardAbout.setOnClickListener(vv -> {
            Intent i = new Intent(EntrepriseActivity.this, ComapanyInfoActivity.class);
            startActivity(i);
        });
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        // Touch is disabled, so the panel cannot be dragged. It moves only through setPanelState:
        // it is anchored by the company-name tap and hidden by the close button or back. Overlay
        // mode draws it above the dashboard instead of shrinking the content.
        slidingUpPanelLayout.setClipPanel(false);
        slidingUpPanelLayout.setTouchEnabled(false);
        slidingUpPanelLayout.setOverlayed(true);

        NotifButt = findViewById(R.id.Entreprise_NotificationButt);
        NotifButt.setOnClickListener(view -> {
            Intent i = new Intent(EntrepriseActivity.this, NotificationActivity.class);
            startActivity(i);
        });
        TextView buttClose = findViewById(R.id.Entreprise_closeButt);
        buttClose.setOnClickListener(view -> closeSlidePanel());
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // The notification button is hidden while the panel is anchored and shown again
                // once it is hidden. Other states such as EXPANDED or COLLAPSED leave its
                // visibility unchanged.
                if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    NotifButt.setVisibility(View.VISIBLE);
                } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    NotifButt.setVisibility(View.GONE);
                }
            }
        });
        entreprise = findViewById(R.id.Entreprise_nomEntreprise);
        credit = findViewById(R.id.Entreprise_credit);
        client = findViewById(R.id.Entreprise_client);
        achats = findViewById(R.id.Entreprise_nbrAchats);
        commandes = findViewById(R.id.Entreprise_nbrCommandes);
        versements = findViewById(R.id.Entreprise_nbrVersements);
        retours = findViewById(R.id.Entreprise_nbrRetours);
        ristournes = findViewById(R.id.Entreprise_nbrRestourne);
        nbrnotification = findViewById(R.id.Entreprise_notifNbr);
        triz = findViewById(R.id.triz);
        triz.setOnClickListener(view -> {
            Intent i = new Intent(EntrepriseActivity.this, TrizClient.class);
            startActivity(i);

        });
        // Each tap anchors the panel, reloads the logo, rebinds the call and email buttons and
        // sends a new company-info request. Repeated taps therefore repeat the network call.
        entreprise.setOnClickListener(view -> {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            NotifButt.setVisibility(View.GONE);
            ImageView logo = this.findViewById(R.id.Entreprise_logo);
            // The server host is the part of user.ip before its first "/", so user.ip must contain
            // a slash. The logo is then loaded from the host's /images/.etablissement/ folder,
            // with a waiting drawable as thumbnail.
            String urlServeur = Session.getInstance().user.ip.substring(0, Session.getInstance().user.ip.indexOf("/"));
            Glide.with(this)
                    .load("http://" + urlServeur + "/images/.etablissement/" + Session.getInstance().user.logoURL)
                    .thumbnail(Glide.with(this)
                            .load(R.drawable.wait))// thumbnail before load
                    .apply(new RequestOptions()
                            .override(200, 200)
                            .format(DecodeFormat.PREFER_RGB_565))
                    .centerInside()
                    .into(logo);
            TextView nomEntreprise = findViewById(R.id.Entreprise_nom);
            TextView adrEntreprise = findViewById(R.id.Entreprise_adresse);
            TextView télEntreprise = findViewById(R.id.Entreprise_tél);
            TextView emailEntreprise = findViewById(R.id.Entreprise_email);
            ImageView callButt = this.findViewById(R.id.Entreprise_callButt);
            ImageView emailButt = this.findViewById(R.id.Entreprise_emailButt);
            // The buttons read the TextView text when clicked, not when bound. They therefore use
            // the phone and email filled in by the server reply, or whatever the layout holds if
            // the reply has not arrived or failed.
            callButt.setOnClickListener(v -> Outils.appel(EntrepriseActivity.this, télEntreprise.getText().toString()));
            emailButt.setOnClickListener(v -> Outils.email(EntrepriseActivity.this, emailEntreprise.getText().toString(), "TrizClient: Aide de Support !", null));
            // The reply is a JSON object with "nom", "adresse", "tél" and "email". before() shows
            // the progress dialog, and both echec and After dismiss it on the UI thread.
            Session.getInstance().getEntrepriseInfo(new PostServerRequest5.doBeforAndAfterGettingData() {
                @Override
                public void before() {
                    Outils.showProgress(EntrepriseActivity.this);
                }

                @Override
                public void echec(Exception e) {
                    e.printStackTrace();
                    // On failure a popup with no-op confirm and cancel actions is shown and a
                    // short "error" toast appears; the panel stays anchored with its previous
                    // texts.
                    EntrepriseActivity.this.runOnUiThread(() -> {
                        Outils.dismissProgress();
                        Outils.showPopup(EntrepriseActivity.this, new BoxConfirmCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        Toast.makeText(EntrepriseActivity.this.getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                    });
                }

                @Override
                public void After(String result) {
                    Log.e("ddd", "result = " + result);
                    EntrepriseActivity.this.runOnUiThread(() -> {
                        Outils.dismissProgress();
                        try {
                            // The keys are read in order, and a missing one throws JSONException,
                            // which is only printed. Fields set before the failing key keep their
                            // new values and the rest keep their old text.
                            JSONObject infos = new JSONObject(result);
                            nomEntreprise.setText(infos.getString("nom"));
                            adrEntreprise.setText(infos.getString("adresse"));
                            télEntreprise.setText(infos.getString("tél"));
                            emailEntreprise.setText(infos.getString("email"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
        });
        // Summary request made on every creation of the screen. The reply must carry entreprise,
        // credit, client, Adresse, the five counters, Notification, image and the RaisondeReteur
        // array.
        Session.getInstance().user.getInfos(new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                Outils.showProgress(EntrepriseActivity.this);
            }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
                Outils.dismissProgress();
            }

            @Override
            public void After(String result) {
                Log.e("ddd", "result = " + result);
                EntrepriseActivity.this.runOnUiThread(() -> {
                    Outils.dismissProgress();
                    try {
                        // Views are updated key by key. If a key is missing, the JSONException
                        // skips everything after it, including the image and the return reasons,
                        // and shows the bad-result toast; earlier updates remain.
                        JSONObject obj = new JSONObject(result);
                        entreprise.setText(obj.getString("entreprise"));
                        credit.setText(Outils.formatMoney(obj.getDouble("credit")) + " " + Outils.StringRessource(R.string.Units_da));
                        // The session client, reset to a zero balance earlier in onCreate, now
                        // carries the server's credit so other screens read the real balance.
                        Session.getInstance().client.solde = obj.getDouble("credit");
                        client.setText(obj.getString("client"));
                        // Only this first load copies the client name and address into the session
                        // user; refresh() does not update them.
                        Session.getInstance().user.NomUser=obj.getString("client");
                        Session.getInstance().user.AdresseUser=obj.getString("Adresse");
                        achats.setText(obj.getString("achats"));
                        commandes.setText(obj.getString("commandes"));
                        versements.setText(obj.getString("versements"));
                        retours.setText(obj.getString("retours"));
                        ristournes.setText(obj.getString("ristournes"));
                        nbrnotification.setText(obj.getString("Notification"));
                        // Notification arrives as a string that must hold an integer. A value
                        // above 0 both stores the count for onResume and starts the pulse now.
                        NbNotif = Integer.parseInt(obj.getString("Notification"));
                        if (NbNotif > 0)
                            notificationAnimation();

                        Log.e("ddd", "image = " + obj.getString("image"));
                        String urlServeur = Session.getInstance().user.ip.substring(0, Session.getInstance().user.ip.indexOf("/"));
                        Log.e("ddd", "http://" + urlServeur + "/images/.client/" + obj.getString("image"));
                        // Memory and disk caches are both skipped, so each load fetches the file
                        // from the server. A picture replaced on the server under the same name is
                        // then shown instead of a cached copy. This matters after the upload in
                        // onActivityResult.
                        Glide.with(EntrepriseActivity.this)
                                .load("http://" + urlServeur + "/images/.client/" + obj.getString("image"))
                                .thumbnail(Glide.with(EntrepriseActivity.this)
                                        .load(R.drawable.wait))// thumbnail before load
                                .apply(new RequestOptions()
                                        .override(300, 300)
                                        .format(DecodeFormat.PREFER_RGB_565))
                                .centerInside()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(userimage);

                        JSONArray raisonderetour = obj.getJSONArray("RaisondeReteur");
                        // The stored reasons are wiped only when the server sends at least one, so
                        // an empty array keeps the previous list. If a later entry lacks a key,
                        // the wipe and the entries saved before it remain, leaving a partial list.
                        if (raisonderetour.length() > 0)
                            MyBD.getInstance(MyApp.getInstance()).db.getRaisonDeRetourDAO().DeleteAllRaisonDeRetour();
                        for (int i = 0; i < raisonderetour.length(); i++) {
                            JSONObject raison = raisonderetour.getJSONObject(i);
                            RaisonDeRetour r = new RaisonDeRetour(raison.getString("idraison"),
                                    raison.getString("raison"),
                                    raison.getString("raison_ar")
                            );
                            r.save();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Raised only for JSON problems; a non-numeric Notification value is not a
                        // JSONException and is not caught here.
                        Toast.makeText(EntrepriseActivity.this.getApplicationContext(), Outils.StringRessource(R.string.serverBadResult), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    public void notificationAnimation() {
        // Scales the button from 1x to 1.3x on both axes. With this constructor the pivot 50,52 is
        // in absolute pixels of the button, not a fraction of its size.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, 50, 52);
        animation.setDuration(1000);
        // A repeat count of 3 means four runs of one second each, about four seconds in all. Each
        // run restarts from 1x, and the button returns to normal size at the end because
        // fill-after is not set.
        animation.setRepeatCount(3);

        AnimationSet Notif_animationSet = new AnimationSet(true);
        Notif_animationSet.addAnimation(animation);

        NotifButt.startAnimation(Notif_animationSet);
    }

    public void refresh() {
        // Same request and parsing as the first load in onCreate, but without the logs and without
        // copying the client name and address into the session user. A change to the reply format
        // must be made in both handlers.
        Session.getInstance().user.getInfos(new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                Outils.showProgress(EntrepriseActivity.this);
            }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
                Outils.dismissProgress();
            }

            @Override
            public void After(String result) {
                EntrepriseActivity.this.runOnUiThread(() -> {
                    Outils.dismissProgress();
                    try {
                        JSONObject obj = new JSONObject(result);
                        entreprise.setText(obj.getString("entreprise"));
                        credit.setText(Outils.formatMoney(obj.getDouble("credit")) + " " + Outils.StringRessource(R.string.Units_da));
                        Session.getInstance().client.solde = obj.getDouble("credit");
                        client.setText(obj.getString("client"));
                        achats.setText(obj.getString("achats"));
                        commandes.setText(obj.getString("commandes"));
                        versements.setText(obj.getString("versements"));
                        retours.setText(obj.getString("retours"));
                        ristournes.setText(obj.getString("ristournes"));
                        nbrnotification.setText(obj.getString("Notification"));
                        NbNotif = Integer.parseInt(obj.getString("Notification"));
                        if (NbNotif > 0)
                            notificationAnimation();
                        String urlServeur = Session.getInstance().user.ip.substring(0, Session.getInstance().user.ip.indexOf("/"));

                        Glide.with(EntrepriseActivity.this)
                                .load("http://" + urlServeur + "/images/.client/" + obj.getString("image"))
                                .thumbnail(Glide.with(EntrepriseActivity.this)
                                        .load(R.drawable.wait))// thumbnail before load
                                .apply(new RequestOptions()
                                        .override(300, 300)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                ).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .centerInside()
                                .into(userimage);
                        JSONArray raisonderetour = obj.getJSONArray("RaisondeReteur");
                        if (raisonderetour.length() > 0)
                            MyBD.getInstance(MyApp.getInstance()).db.getRaisonDeRetourDAO().DeleteAllRaisonDeRetour();
                        for (int i = 0; i < raisonderetour.length(); i++) {
                            JSONObject raison = raisonderetour.getJSONObject(i);
                            RaisonDeRetour r = new RaisonDeRetour(raison.getString("idraison"),
                                    raison.getString("raison"),
                                    raison.getString("raison_ar")
                            );
                            r.save();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(EntrepriseActivity.this.getApplicationContext(), Outils.StringRessource(R.string.serverBadResult), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    // Fermeture du slide panel
    public void closeSlidePanel() {
        // Hiding the panel also fires the slide listener's HIDDEN branch; the explicit VISIBLE
        // below shows the button whether or not the listener runs.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        NotifButt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The EXPANDED state and the ANCHORED one set by the company-name tap close the panel. In
        // any other state back falls through to the default handling. The notification button is
        // shown afterwards either way.
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                || slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)
            closeSlidePanel();
        else
            super.onBackPressed();
        NotifButt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the pulse each time the screen returns to the foreground while the last known
        // count is positive. The count is not re-fetched here, so it may be stale until refresh()
        // runs.
        if (NbNotif > 0)
            notificationAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 with RESULT_OK is handled; cancelled captures and other codes do
        // nothing. The picture is read from tempFile, which the long-press handler set.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            try {
                Uri imageUri = Uri.fromFile(tempFile);
                Log.e("ddd", " URI file =====" + imageUri);
                ArrayList<Uri> list = new ArrayList<Uri>();
                list.add(imageUri);
                // The photo is handed to the session user as a one-element list, and the summary
                // is then reloaded so the avatar request runs again with caching off. Any
                // exception here is only printed, and the screen stays unchanged.
                Session.getInstance().user.sendPhoto(EntrepriseActivity.this, list);
                refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
