/*
 * Shows the records returned by BonLivraison.getLivraisonsByDate for the date chosen in the
 * inherited calendar. Each page is appended to one list that backs a BonAdapter. onCreate wires
 * the list and the map button and fetches the first page; date selection and refresh clear the
 * list and reset the offset before fetching again, while the adapter's add-more click fetches the
 * next page from the current offset. After each page the row count, the money total and the map
 * button's visibility are recomputed on the UI thread. Tapping a row or the plus button opens
 * DetailsBonActivity with type "livraison".
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Adapters.BonAdapter;
import com.zenrevel.triz.Models.Bons.Bon;
import com.zenrevel.triz.Models.Bons.BonLivraison;
import com.zenrevel.triz.Models.Bons.OnBonClickListener;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class LivraisonActivity extends TransactionsActivity implements OnBonClickListener {

    RecyclerView mRecyclerView;
    BonAdapter mAdapter;
    /**
     * Passed to BonAdapter at construction. Every fetch appends here and then notifies the
     * adapter, and the list's size also serves as the paging offset.
     */
    ArrayList<Bon> bonsLivraisons = new ArrayList<>();
    CardView mapButt;

    @Override
    public void setView() {
        setContentView(R.layout.activity_livraison);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mapButt = findViewById(R.id.mapLivraison_Butt);
        mRecyclerView = findViewById(R.id.Div_Affich);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BonAdapter(this,bonsLivraisons);
        mRecyclerView.setAdapter(mAdapter);
        // Registers this activity so that row clicks and the add-more click arrive in onBonClick
        // and onBonAddPlusClick.
        mAdapter.observer = this;
        mAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.nbrLigne)).setText(""+mAdapter.getItemCount());

        mapButt.setOnClickListener(vv->
        {
            Intent i = new Intent(LivraisonActivity.this,LivraisonMapActivity.class);
            startActivity(i);
        });

        // dateSelected and offset come from TransactionsActivity; this first call loads page one
        // for whatever date they hold.
        getLivraisons(dateSelected,offset);

    }


    public void getLivraisons(String date,int pageOffset)
    {

        Log.e("ddd"," date = "+date);

        BonLivraison.getLivraisonsByDate(date,pageOffset, new doAfterBeforeGettingBon() {
            @Override
            public void before() {




                Outils.showProgress(LivraisonActivity.this);

            }

            @Override
            public void echec(Exception e) {

                LivraisonActivity.this.runOnUiThread(() -> {
                    Toast.makeText(LivraisonActivity.this.getApplicationContext(), "erroooor ..", Toast.LENGTH_SHORT).show();
                    Outils.dismissProgress();
                    Outils.showPopup(LivraisonActivity.this, new BoxConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    e.printStackTrace();
                });
            }

            @Override
            public void After(ArrayList<? extends Object> bons) {

                // The result may arrive off the main thread, so the list, the adapter and the
                // views are only touched inside runOnUiThread.
                runOnUiThread(()->
                {
                    // The untyped result list is cast to Bon elements before being appended to the
                    // rows already shown.
                    bonsLivraisons.addAll((Collection<? extends Bon>) bons);

                    // The next page starts after the rows already held. For example, a first page
                    // of 20 rows sets offset to 20, so onBonAddPlusClick asks for rows from 20
                    // onward.
                    LivraisonActivity.this.offset =  bonsLivraisons.size();
                    Log.e("ddd","offset "+LivraisonActivity.this.offset+" date = "+date);

                    // The map button shows only when at least one row is loaded, the date is today
                    // and the AfficherPosititionVendeur privilege is granted; every other case
                    // hides it.
                    if(LivraisonActivity.this.offset>0 && Outils.isDateisToday(date))
                    {
                        if(Outils.DisplayViewPrivilage("AfficherPosititionVendeur")==true)
                        {
                            mapButt.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            mapButt.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        mapButt.setVisibility(View.GONE);
                    }

                    Outils.dismissProgress();
                    mAdapter.notifyDataSetChanged();


                    ((TextView) findViewById(R.id.nbrLigne)).setText("" + mAdapter.getItemCount());
                    ((TextView) findViewById(R.id.totale)).setText(Outils.formatMoney(mAdapter.getTotale()) + " " + Outils.StringRessource(R.string.Units_da));
                });




            }
        });


    }


    @Override
    protected void onPlusButtClick() {
        super.onPlusButtClick();

        Intent i = new Intent(LivraisonActivity.this,DetailsBonActivity.class);
        i.putExtra("type","livraison");
        startActivity(i);

    }

    @Override
    protected void onRefreshButtClick() {
        super.onRefreshButtClick();
        // Clears the rows, the date, the offset and the calendar selection, so the fetch starts
        // over from offset 0 with an empty date.
        bonsLivraisons.clear();
        mAdapter.notifyDataSetChanged();
        dateSelected = "";
        offset = 0;
        Toast.makeText(this,"Refresh ..",Toast.LENGTH_SHORT).show();
        calendar.clearSelection();
        getLivraisons(dateSelected,offset);
    }

    @Override
    protected void onDateSelect(String date) {
        super.onDateSelect(date);
        Toast.makeText(this,""+date,Toast.LENGTH_SHORT).show();
        dateSelected = date;
        // Offset and list are reset before fetching; otherwise the new date's rows would be
        // appended after the previous date's rows and paged from the wrong offset.
        offset = 0;
        bonsLivraisons.clear();
        mAdapter.notifyDataSetChanged();
        getLivraisons(date,offset);
    }


    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // Ignores the ids argument and always hides the validate and plus buttons of the shared
        // transaction view.
        super.dontShowButtons(new ArrayList<Integer>(Arrays.asList(R.id.transactionView_valider,R.id.transactionView_plus)));
    }

    @Override
    public void onBonClick(Transaction b) {

        // The clicked row is stored in DetailsBonActivity's static bon field before that screen
        // starts.
        DetailsBonActivity.bon = (Bon) b;
        Intent i = new Intent(this,DetailsBonActivity.class);
        i.putExtra("type","livraison");
        startActivity(i);

    }

    @Override
    public void onBonLongClick(Transaction b, View v) {

    }

    @Override
    public void onBonAddPlusClick() {
        // Fetches the next page and appends it, since offset still equals the number of rows
        // already loaded.
        getLivraisons(dateSelected, offset);
    }



    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
