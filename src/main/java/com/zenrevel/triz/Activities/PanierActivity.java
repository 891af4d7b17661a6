/*
 * Shows a basket picker for the current bon: a RecyclerView lists either sub-families or products,
 * a radio group switches between the two, and a search box filters whichever is shown. Product and
 * sub-family lists are fetched from the server through callbacks only when the static lists are
 * empty, and results are applied on the UI thread before the adapter is notified. Quantity edits
 * come back through onQtyChanged, which keeps produitsSelected in step, and onDestroy saves every
 * selected line. When started with extras naming a sub-family, the screen is locked to that
 * sub-family's products.
 */
package com.zenrevel.triz.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Adapters.PanierAdapter;
import com.zenrevel.triz.Models.Bons.SaveableBon;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.OnPanierQtyChanged;
import com.zenrevel.triz.Models.Produit;
import com.zenrevel.triz.Models.ProduitPanier;
import com.zenrevel.triz.Models.SousFamille;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PanierActivity extends TransactionsActivity implements OnPanierQtyChanged {
    /*
        1 get all Produit
        2 get All sous Famille
        3 remove all the product that we need to edit it
        4 add them to the top of all products array
    */
    PanierAdapter mAdapter;
    RecyclerView mRecyclerView;
    /**
     * These lists are static, so they outlive the activity and are shared by every instance in the
     * process; a later visit reuses what was loaded and skips the fetches guarded by the size()==0
     * checks.
     */
    public static ArrayList<Produit> produits = new ArrayList<>();
    public static ArrayList<SousFamille> sousFamilles = new ArrayList<>();
    /**
     * Filled only by onQtyChanged, so each entry is a ProduitPanier with a nonzero quantity;
     * onDestroy relies on that when it casts.
     */
    public static ArrayList<Produit> produitsSelected = new ArrayList<>();
    /**
     * Reused result buffers for search, cleared at each keystroke before being refilled and handed
     * to the adapter.
     */
    public static ArrayList<Produit> produitsSearched = new ArrayList<>();
    public static ArrayList<SousFamille> sousFamillesSearched = new ArrayList<>();
    EditText search;
    Bundle bundle ;

    @Override
    public void setView() {
        setContentView(R.layout.activity_panier);
    }

    /**
     * Null means search and reset work over all produits; it is set only from the intent extras,
     * and then narrows both to that sub-family's products.
     */
    SousFamille selectedSousFamille;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bundle = getIntent().getExtras();

        mRecyclerView = findViewById(R.id.Div_Affich);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new PanierAdapter(this, produits);
        mAdapter.sousFamilles = sousFamilles;
        mAdapter.observer = this;


        mRecyclerView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list filtered follows the adapter's current mode. Matching is a
                // case-insensitive substring test: typing "pom" keeps a name like "Pommes" because
                // "pommes".indexOf("pom") is 0, not -1.
                if (mAdapter.isSousFamille) {
                    if(s.toString().equals("")){
                        mAdapter.setSousFamilles(sousFamilles);
                    } else {
                        sousFamillesSearched.clear();
                        for(SousFamille sf : sousFamilles){
                            if(sf.nom.toLowerCase().indexOf(s.toString().toLowerCase())!=-1){
                                sousFamillesSearched.add(sf);
                            }
                        }
                        mAdapter.setSousFamilles(sousFamillesSearched);
                    }
                } else {
                    // Empty text restores the unfiltered source: the chosen sub-family's products
                    // when one is set, otherwise the full product list.
                    if(s.toString().equals("")){
                        if(selectedSousFamille!=null){
                            mAdapter.setProduits(selectedSousFamille.produits);
                        } else {
                            mAdapter.setProduits(produits);
                        }
                    } else {
                        produitsSearched.clear();
                        if(selectedSousFamille!=null){
                            for(Produit pr : selectedSousFamille.produits){
                                if(pr.nom.toLowerCase().indexOf(s.toString().toLowerCase())!=-1){
                                    produitsSearched.add(pr);
                                }
                            }
                        } else {
                            for(Produit pr : produits){
                                if(pr.nom.toLowerCase().indexOf(s.toString().toLowerCase())!=-1){
                                    produitsSearched.add(pr);
                                }
                            }
                        }
                        mAdapter.setProduits(produitsSearched);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((RadioGroup) findViewById(R.id.typeProduit)).setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked button other than Produit_sousFamille switches to product mode.
            mAdapter.isSousFamille = checkedId == R.id.Produit_sousFamille;
            // Load the products from the server when none are loaded yet
            if (!mAdapter.isSousFamille) {
                // Products are fetched only once per process; if produits is already filled,
                // switching mode just redraws.
                if (produits.size() == 0) {
                    Produit.getAllProducts("ProduitPanier",new doAfterBeforeGettingBon() {
                        @Override
                        public void before() {
                            Outils.showProgress(PanierActivity.this);
                        }

                        @Override
                        public void echec(Exception ex) {
                            ex.printStackTrace();
                            runOnUiThread(() -> {
                                Outils.dismissProgress();
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
                            });
                        }

                        @Override
                        public void After(ArrayList<?> arrayList) {
                            // The list and adapter updates are posted to the UI thread because this
                            // callback may arrive on another thread.
                            runOnUiThread(() -> {
                                produits.clear();
                                produits.addAll((ArrayList<Produit>) arrayList);

                                // Selected lines are taken out of the fresh list so they are not
                                // listed twice, then added back at the top.
                                removeExistingProduct();

                                // Inserting each at index 0 reverses their order: selected [A, B]
                                // end up as B, A, followed by the rest.
                                for (Produit p : produitsSelected) {
                                    produits.add(0, p);
                                }
                                Outils.dismissProgress();
                                mAdapter.notifyDataSetChanged();
                            });

                        }
                    });
                }
            }
            // Runs at once in both modes, before any fetch completes; the fetch callback notifies
            // again when data arrives.
            mAdapter.notifyDataSetChanged();
        });

        if (bundle != null) {
            // With extras the mode is fixed to the products of one sub-family, so the type switch
            // is hidden.
            findViewById(R.id.typeProduit).setVisibility(View.GONE);
            selectedSousFamille = new SousFamille(bundle.getString("idSousFamille"),bundle.getString("nomSousFamille"));
            mAdapter.isSousFamille = false;


            // The products of the group held in sousFamilles are reused, and that group is the one
            // search and reset filter. A group not held there (e.g. after a process restart empties
            // sousFamilles) or without products has them fetched.
            int held = sousFamilles.indexOf(selectedSousFamille);
            if(held != -1 && sousFamilles.get(held).produits.size()!=0){
                selectedSousFamille = sousFamilles.get(held);
                mAdapter.setProduits(selectedSousFamille.produits);
                mAdapter.notifyDataSetChanged();
            } else {
                // After points the adapter at selectedSousFamille.produits rather than at the list
                // the callback receives.
                selectedSousFamille.getProduits("ProduitPanier",new doAfterBeforeGettingBon() {
                    @Override
                    public void before() {
                        Outils.showProgress(PanierActivity.this);
                    }

                    @Override
                    public void echec(Exception ex) {
                        runOnUiThread(() -> {
                            Outils.dismissProgress();
                            Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
                        });
                        ex.printStackTrace();
                    }

                    @Override
                    public void After(ArrayList<?> arrayList) {
                        runOnUiThread(() -> {
                            mAdapter.setProduits(selectedSousFamille.produits);
                            Outils.dismissProgress();
                            mAdapter.notifyDataSetChanged();
                        });
                    }
                });
            }
        } else {
            // Without extras, sub-families are fetched only if none are kept from an earlier
            // visit.
            if (sousFamilles.size() == 0) {
                SousFamille.getAllSousFamille(new doAfterBeforeGettingBon() {
                    @Override
                    public void before() {
                        Outils.showProgress(PanierActivity.this);
                    }

                    @Override
                    public void echec(Exception ex) {
                        runOnUiThread(() -> {
                            Outils.dismissProgress();
                            Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
                        });
                        ex.printStackTrace();
                    }

                    @Override
                    public void After(ArrayList<?> arrayList) {
                        runOnUiThread(() -> {
                            sousFamilles.clear();
                            sousFamilles.addAll((ArrayList<SousFamille>) arrayList);
                            Outils.dismissProgress();
                            mAdapter.notifyDataSetChanged();
                        });

                    }
                });
            }
        }
    }

    /**
     * For each selected item, the first product in produits equal to it by Produit.equals gives
     * its sub-family id and name to the selected item and is removed. The break right after remove
     * stops the for-each over the list just modified, so iteration never continues over a changed
     * list.
     */
    public void removeExistingProduct() {
        for (Produit selected : produitsSelected) {
            for (Produit p : produits) {
                if (p.equals(selected)) {
                    selected.setSousFamille(new SousFamille(p.sousFamille.id, p.sousFamille.nom));
                    produits.remove(p);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds sousFamilles by grouping each product under its sousFamille, with SousFamille
     * equality deciding the groups; the indexOf after the possible add always finds an entry.
     */
    public void setUpSousFamille() {
        sousFamilles.clear();
        for (Produit p : produits) {
            if (!sousFamilles.contains(p.sousFamille)) {
                sousFamilles.add(p.sousFamille);
            }
            sousFamilles.get(sousFamilles.indexOf(p.sousFamille)).addProduit(p);
        }
    }

    @Override
    protected void dontShowButtons(ArrayList<Integer> list) {
        // The argument is not used; the refresh and plus buttons are always the ones passed to the
        // parent.
        super.dontShowButtons(new ArrayList<>(Arrays.asList(new Integer[]{R.id.transactionView_refresh, R.id.transactionView_plus})));
    }

    @Override
    protected void onValiderButtClick() {
        super.onValiderButtClick();
        // The parent's validation runs first, then the screen closes, which leads to onDestroy
        // saving the selected lines.
        finish();
    }

    @Override
    public void onQtyChanged(ProduitPanier produit) {
        // Removing first, by equals, keeps at most one entry per product, so repeated edits
        // replace rather than duplicate. DetailsBonActivity.bon must be set and be a SaveableBon
        // before this runs, or the cast fails. A quantity of 0 drops the line from the selection
        // and deletes it instead of keeping it for saving.
        produitsSelected.remove(produit);
        produit.idBon = DetailsBonActivity.bon.id;
        produit.type = ((SaveableBon) DetailsBonActivity.bon).getType();
        if (produit.getQuantity()!=0){
            produitsSelected.add(produit);
        } else {
           produit.delete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every remaining selected line is saved, including lines carried over from earlier
        // visits, since the list is static.
        for(Produit p : produitsSelected){
            ((ProduitPanier) p).save();
        }
    }
}
