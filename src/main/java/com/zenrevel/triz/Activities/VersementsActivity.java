/*
 * Lists versements fetched page by page for a chosen date, on top of the calendar and button bar
 * set up by TransactionsActivity. getVersements asks Versement.getVersementByDate for rows
 * starting at offset and shows progress first; on success it appends the rows and moves offset to
 * the list size. Date change, refresh and restart clear the list and reset offset to 0 before
 * fetching again, while the adapter's add-more callback fetches the next page. The list, offset
 * and dateSelected are shared by all these paths.
 */
package com.zenrevel.triz.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Adapters.BonAdapter;
import com.zenrevel.triz.Models.Bons.Bon;
import com.zenrevel.triz.Models.Bons.OnBonClickListener;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.Models.Bons.Versement;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class VersementsActivity extends TransactionsActivity implements OnBonClickListener {
    RecyclerView mRecyclerView;
    BonAdapter mAdapter;

    //Array Bon
    ArrayList<Bon> versements = new ArrayList<>();

    @Override
    public void setView() {
        // The parent's onCreate calls this before its own findViewById calls, so this layout must
        // hold the transactionView ids.
        setContentView(R.layout.activity_versements);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs setView and binds the calendar and buttons, so it must come before
        // looking up Div_Affich.
        super.onCreate(savedInstanceState);
        mRecyclerView = findViewById(R.id.Div_Affich);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        mAdapter = new BonAdapter(this, versements);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter is given this activity, an OnBonClickListener, as its observer.
        mAdapter.observer = this;
        mAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.nbrLigne)).setText("" + mAdapter.getItemCount());
        // The first load uses the empty dateSelected and offset 0 inherited from the base class.
        getVersements(dateSelected, offset);
    }

    public void getVersements(String date, int offset) {
        Versement.getVersementByDate(date, offset, new doAfterBeforeGettingBon() {
            @Override
            public void before() {
                Outils.showProgress(VersementsActivity.this);
            }

            @Override
            public void echec(Exception e) {
                // Posting to the UI thread lets the progress be dismissed and the popup and toast
                // be shown whichever thread reports the failure.
                VersementsActivity.this.runOnUiThread(() -> {
                    Outils.dismissProgress();
                    Outils.showPopup(VersementsActivity.this, new BoxConfirmCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    Toast.makeText(getApplicationContext(), "erroooor ..", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                });
            }

            @Override
            public void After(ArrayList<?> bons) {
                // Results are appended, on the UI thread, which the adapter reads, so successive
                // calls build up the list page after page.
                VersementsActivity.this.runOnUiThread(() -> {
                    versements.addAll((Collection<? extends Bon>) bons);
                    Outils.dismissProgress();
                    // The next offset equals the rows already held, e.g. after two pages of 20 it
                    // is 40, so the following request starts past them.
                    VersementsActivity.this.offset = versements.size();
                    mAdapter.notifyDataSetChanged();
                    ((TextView) findViewById(R.id.nbrLigne)).setText("" + mAdapter.getItemCount());
                    ((TextView) findViewById(R.id.totale)).setText(Outils.formatMoney(mAdapter.getTotale()) + " " + Outils.StringRessource(R.string.Units_da));
                });
            }
        });
    }

    @Override
    protected void onDateSelect(String date) {
        super.onDateSelect(date);
        Toast.makeText(this, "" + date, Toast.LENGTH_SHORT).show();
        //save date selected in dateSelected
        dateSelected = date;
        // Resetting offset and clearing before the fetch keeps rows from the old date out of the
        // new list; offset 0 asks for the first page.
        offset = 0;
        versements.clear();
        mAdapter.notifyDataSetChanged();
        getVersements(date, offset);
    }

    @Override
    protected void onRefreshButtClick() {
        super.onRefreshButtClick();
        versements.clear();
        mAdapter.notifyDataSetChanged();
        offset = 0;
        // An empty date with the calendar selection cleared fetches the same way as the first load
        // in onCreate.
        dateSelected = "";
        Toast.makeText(this, "Refresh ..", Toast.LENGTH_SHORT).show();
        calendar.clearSelection();
        getVersements(dateSelected, offset);
    }

    @Override
    public void onBonClick(Transaction b) {
    }

    @Override
    public void onBonLongClick(Transaction b, View v) {

    }

    @Override
    public void onBonAddPlusClick() {
        // Continues from where the list ends for the current date, since offset was set to the
        // list size after the last page.
        getVersements(dateSelected, offset);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity reloads from the first page for the same date, so rows are not
        // appended twice.
        offset = 0;
        versements.clear();
        mAdapter.notifyDataSetChanged();
        getVersements(dateSelected, offset);
    }

    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // Ignores the ids passed by the base class and hides plus and valider, leaving prev and
        // refresh visible.
        super.dontShowButtons(new ArrayList<>(Arrays.asList(R.id.transactionView_plus, R.id.transactionView_valider)));
    }
}
