/*
 * Shows products or product sub-families in a RecyclerView with a search box, and a radio group
 * switches between the two. The lists are static fields, so they outlive one instance and are
 * cleared in onDestroy only when no "request" extra was given. When launched with sub-family
 * extras, the radio group is hidden and that sub-family's products are shown, either from the
 * cached entry or from a fetch. Otherwise all sub-families are loaded, and all products are
 * fetched the first time product mode is chosen. Search filters whichever list is active by
 * case-insensitive substring of nom.
 */
package com.zenrevel.triz.Activities;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Adapters.ProduitAdapter;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Produit;
import com.zenrevel.triz.Models.SousFamille;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ProduitActivity extends TransactionsActivity {
    /**
     * Shared by every instance of the activity. produits is filled on the first switch to product
     * mode, and sousFamilles by getAllSousFamille or setUpSousFamille.
     */
    public static ArrayList<Produit> produits = new ArrayList<>();
    public static ArrayList<SousFamille> sousFamilles = new ArrayList<>();
    /**
     * Reused buffer for sub-family search results, cleared on each keystroke.
     */
    public static ArrayList<SousFamille> sousFamillesSearched = new ArrayList<>();
    RecyclerView mRecyclerView;
    EditText search;
    ProduitAdapter mAdapter;
    /**
     * Set only when the activity was launched with extras; product search then filters this
     * sub-family's products instead of the full list.
     */
    SousFamille selectedSousFamille;
   /**
    * Per-instance buffer for product search results, cleared on each non-empty keystroke.
    */
   public ArrayList<Produit> produitsSearched = new ArrayList<>();
    Bundle bundle;

    @Override
    public void setView() {
        setContentView(R.layout.activity_produit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getIntent().getExtras();
        mRecyclerView = findViewById(R.id.Div_Affich);

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts on the static products list and is also given the static sub-family
        // list; isSousFamille decides which of the two it shows.
        mAdapter = new ProduitAdapter(this, produits);
        mAdapter.sousFamilles = sousFamilles;
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Swipes are allowed left and right but never remove a row. onSwiped rebinds the item so
        // it snaps back, then shows a toast.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            private final ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.colorPrimary));

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                mAdapter.notifyItemChanged(position);
                Toast.makeText(getApplicationContext(), "SWIPPED !!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The row follows a quarter of the finger's horizontal movement; for example, a
                // 200 px drag moves it 50 px.
                super.onChildDraw(c, recyclerView, viewHolder, dX / 4, dY, actionState, isCurrentlyActive);
            }
        });
        itemTouchhelper.attachToRecyclerView(mRecyclerView);
        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.e("ddd", "results " + s);

                Log.e("ddd", "mAdapter.isSousFamille " + mAdapter.isSousFamille);

                // Empty text restores the full list of the active mode. Otherwise, items whose
                // lowercased nom contains the lowercased text are kept; for example, "cab" matches
                // "Cable HDMI".
                if (mAdapter.isSousFamille) {
                    if (s.toString().equals("")) {
                        mAdapter.setSousFamilles(sousFamilles);
                    }else {
                        sousFamillesSearched.clear();
                        for (SousFamille sf : sousFamilles) {
                            if (sf.nom.toLowerCase().indexOf(s.toString().toLowerCase()) != -1) {
                                sousFamillesSearched.add(sf);
                            }
                        }
                        mAdapter.setSousFamilles(sousFamillesSearched);
                    }
                }else {
                    if (s.toString().equals("")) {
                        if (selectedSousFamille != null) {
                            mAdapter.setProduits(selectedSousFamille.produits);
                        } else {
                            mAdapter.setProduits(produits);
                        }
                    }else {
                        produitsSearched.clear();
                        // With a sub-family selected, only its products are searched; otherwise
                        // all loaded products are.
                        if(selectedSousFamille != null){
                            for (Produit pr : selectedSousFamille.produits) {
                                if (pr.nom.toLowerCase().indexOf(s.toString().toLowerCase()) != -1) {
                                    produitsSearched.add(pr);
                                }
                            }
                        }else {
                            for (Produit pr : produits) {
                                if (pr.nom.toLowerCase().indexOf(s.toString().toLowerCase()) != -1) {
                                    produitsSearched.add(pr);
                                }
                            }
                        }
                        mAdapter.setProduits(produitsSearched);
                    }
                }
                // A single refresh after either branch redraws the adapter.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        RadioGroup typeProduit = findViewById(R.id.typeProduit);
        typeProduit.setOnCheckedChangeListener((group, checkedId) -> {

            // Any checked id other than the sub-family button puts the adapter in product mode.
            mAdapter.isSousFamille = checkedId == R.id.Produit_sousFamille;
            if (!mAdapter.isSousFamille) {//produit
                // Products are fetched only while the static list is empty, so a later switch
                // reuses them. The list is refreshed at once with whatever is loaded, and again
                // when the fetch ends.
                if (produits.size() == 0) {
                    Produit.getAllProducts("Produit", new doAfterBeforeGettingBon() {
                        @Override
                        public void before() {
                            Outils.showProgress(ProduitActivity.this);
                        }

                        @Override
                        public void echec(Exception error) {
                            runOnUiThread(() -> Outils.dismissProgress());
                            error.printStackTrace();
                        }

                        @Override
                        public void After(ArrayList<?> results) {
                            // The list update, adapter refresh and progress dismissal are posted to
                            // the UI thread.
                            runOnUiThread(() -> {
                                produits.addAll((Collection<? extends Produit>) results);
                                Outils.dismissProgress();
                                mAdapter.notifyDataSetChanged();
                            });
                        }
                    });
                }

            }
            mAdapter.notifyDataSetChanged();
        });
        if (bundle != null) {
            typeProduit.setVisibility(View.GONE);
            // The sub-family is rebuilt from id and name and then looked up in sousFamilles by
            // indexOf, through SousFamille equality.
            selectedSousFamille = new SousFamille(bundle.getString("idSousFamille"), bundle.getString("nomSousFamille"));
            mAdapter.isSousFamille = false;
            // Products cached on the stored sub-family are reused, and that sub-family is the one
            // search filters. Otherwise (e.g. sousFamilles emptied by a process restart) they are
            // fetched.
            int held = sousFamilles.indexOf(selectedSousFamille);
            // A cached entry is used only if it already holds products; a matching entry with no
            // products still triggers a fetch.
            if (held != -1 && sousFamilles.get(held).produits.size() != 0) {
                selectedSousFamille = sousFamilles.get(held);
                mAdapter.setProduits(selectedSousFamille.produits);
                mAdapter.notifyDataSetChanged();
            } else {
                selectedSousFamille.getProduits("Produit", new doAfterBeforeGettingBon() {
                    @Override
                    public void before() {
                        Outils.showProgress(ProduitActivity.this);
                    }

                    @Override
                    public void echec(Exception error) {
                        Outils.dismissProgress();
                        error.printStackTrace();
                    }

                    @Override
                    public void After(ArrayList<?> results) {
                        Log.e("ddd", "results " + results.size());
                        Log.e("ddd", "selectedSousFamille.produits " + selectedSousFamille.produits.size());

                        // Fetched products are stored on selectedSousFamille, the local instance,
                        // not on the matching entry in sousFamilles, on the UI thread.
                        runOnUiThread(() -> {
                            selectedSousFamille.setProduits((ArrayList<Produit>) results);
                            Log.e("ddd", "selectedSousFamille.produits " + selectedSousFamille.produits.size());
                            mAdapter.setProduits(selectedSousFamille.produits);

                            Outils.dismissProgress();
                            mAdapter.notifyDataSetChanged();
                        });
                    }
                });
            }

        } else {
            // Without extras, all sub-families are fetched and appended, on the UI thread, to
            // whatever the static list already holds.
            SousFamille.getAllSousFamille(new doAfterBeforeGettingBon() {
                @Override
                public void before() {
                    Outils.showProgress(ProduitActivity.this);
                }

                @Override
                public void echec(Exception error) {
                    Outils.dismissProgress();
                    error.printStackTrace();
                }

                @Override
                public void After(ArrayList<?> results) {
                    runOnUiThread(() -> {
                        sousFamilles.addAll((Collection<? extends SousFamille>) results);
                        Outils.dismissProgress();
                        mAdapter.notifyDataSetChanged();
                    });
                }
            });
        }

    }

    /**
     * Rebuilds sousFamilles by grouping produits on their sousFamille through equals. A sub-family
     * not yet seen is added, then the product is attached to the stored equal instance. For
     * example, products in A, B, A give [A with two products, B with one], in first-seen order.
     */
    public void setUpSousFamille() {
        sousFamilles.clear();
        for (Produit p : produits) {
            if (!sousFamilles.contains(p.sousFamille))
                sousFamilles.add(p.sousFamille);
            sousFamilles.get(sousFamilles.indexOf(p.sousFamille))
                    .addProduit(p);
        }
    }

    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // The passed list is ignored; this screen always hides the validate and plus buttons.
        super.dontShowButtons(new ArrayList<>(
                Arrays.asList(
                        R.id.transactionView_valider,
                        R.id.transactionView_plus
                )
        ));
    }

    @Override
    protected void onRefreshButtClick() {
        super.onRefreshButtClick();
        // Clearing the text fires onTextChanged with an empty string, which restores the
        // unfiltered list for the current mode.
        search.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static lists are emptied unless the launching intent carried a "request" extra. When
        // that extra is present they are kept, so a later instance finds them already filled.
        if (bundle == null || bundle.getString("request") == null) {
            produits.clear();
            sousFamilles.clear();
        }
    }
}
