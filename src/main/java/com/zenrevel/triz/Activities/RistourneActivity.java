/*
 * Shows rebates (Ristourne) for a date in a RecyclerView, loading them from
 * Ristourne.getRestourneByDate in pages that start at offset. Each load appends to ristournes, the
 * list the adapter was built on, and moves offset to its size. Date selection and refresh clear
 * the list and reset offset to 0 before loading again; the first load uses an empty date.
 */
package com.zenrevel.triz.Activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Adapters.RestourneAdapter;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.Models.Ristourne;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;

public class RistourneActivity extends TransactionsActivity {
    RestourneAdapter restourneAdapter;
    ArrayList<Ristourne> ristournes = new ArrayList<>();
    RecyclerView restourneRecyc;
    /**
     * Read only in onDestroy to decide whether the list is cleared.
     */
    Bundle bundle;
    /**
     * Start of the next page, equal to the number of rebates loaded so far.
     */
    int offset = 0;
    String date = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restourneRecyc = findViewById(R.id.restourne_recycler);
        restourneRecyc.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        restourneRecyc.setLayoutManager(mLayoutManager);

        // specify an adapter
        restourneAdapter = new RestourneAdapter(this, ristournes);
        restourneRecyc.setAdapter(restourneAdapter);
        restourneAdapter.notifyDataSetChanged();
        getRestourne(date,offset);
    }

    /**
     * Shows the progress dialog before the request; on failure it closes it and shows a popup with
     * empty handlers and a toast.
     */
    public void getRestourne(String date,int startOffset){
        Ristourne.getRestourneByDate(date,startOffset, new doAfterBeforeGettingBon() {
            @Override
            public void before() {
                Outils.showProgress(RistourneActivity.this);
            }

            @Override
            public void echec(Exception e) {
                runOnUiThread(() -> {
                    Outils.dismissProgress();
                    Outils.showPopup(RistourneActivity.this, new BoxConfirmCallback() {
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
            public void After(ArrayList<?> b) {
                // Appends to the list, on the UI thread, which the adapter reads. Date change and
                // refresh clear ristournes before reloading so rows are not duplicated.
                runOnUiThread(() -> {
                    ristournes.addAll((ArrayList<Ristourne>) b);
                    offset = ristournes.size();
                    Outils.dismissProgress();
                    restourneAdapter.notifyDataSetChanged();
                });
            }
        });
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_restourne);
    }

    @Override
    protected void onDateSelect(String date) {
        super.onDateSelect(date);
        Toast.makeText(this, date+"", Toast.LENGTH_SHORT).show();
        this.date = date;
        offset = 0;
        ristournes.clear();
        restourneAdapter.notifyDataSetChanged();
        getRestourne(date,offset);
    }

    @Override
    protected void dontShowButtons(ArrayList<Integer> btns2donot) {
        // Hides the validate and plus buttons, since this screen only lists rebates.
        btns2donot = new ArrayList<>(Arrays.asList(R.id.transactionView_valider,R.id.transactionView_plus));
        super.dontShowButtons(btns2donot);
    }

    @Override
    protected void onRefreshButtClick() {
        super.onRefreshButtClick();
        ristournes.clear();
        restourneAdapter.notifyDataSetChanged();
        // Refresh drops the date filter and the calendar selection, so the reload asks for the
        // empty date from offset 0.
        date = "";
        offset = 0;
        Toast.makeText(this, "Refresh...", Toast.LENGTH_SHORT).show();
        calendar.clearSelection();
        getRestourne(date,offset);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is cleared unless bundle is set and holds a "request" string.
        if(bundle == null || bundle.getString("request") == null){
            ristournes.clear();
        }
    }
}
