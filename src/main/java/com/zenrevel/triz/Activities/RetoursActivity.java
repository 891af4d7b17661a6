/*
 * Lists return slips (BonRetour) in a RecyclerView, either stored on the device or fetched from
 * the server as validated or unvalidated pages, and lets the user send the local ones to the
 * server. The radio group, the calendar, refresh, delete and the sync button all follow the same
 * cycle: they clear bonsRetour, reset or reuse offset, and call getRetours. getRetours appends
 * each result on the UI thread and moves offset to the new row count. The sync button exports each
 * local return, and only the callback built for the last one clears the list and reloads it.
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Adapters.BonAdapter;
import com.zenrevel.triz.Models.Bons.Bon;
import com.zenrevel.triz.Models.Bons.BonRetour;
import com.zenrevel.triz.Models.Bons.OnBonClickListener;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;

public class RetoursActivity extends TransactionsActivity implements OnBonClickListener {

    /**
     * Shared with BonAdapter, which is built on this same list, so every change here must be
     * followed by notifyDataSetChanged.
     */
    ArrayList<Bon> bonsRetour = new ArrayList<>();
    /**
     * Date filter used by the first load, date selection and refresh; an empty string is the value
     * used when no date is chosen.
     */
    String date = "";
    BonAdapter mAdapter;
    /**
     * Chooses the data source: true reads the device store, false queries the server with
     * isvalide.
     */
    boolean isLocale = true;
    RecyclerView mRecyclerView;
    CardView synchButt;
    /**
     * Sent as the text "true" or "false" to the server query; it is only changed by the two server
     * radio buttons and is kept when switching to local.
     */
    String isvalide = "false";
    /**
     * Start of the next server page, kept equal to the number of rows loaded; after a first page
     * of 20 rows it is 20, so "more" asks from row 20.
     */
    int offset = 0;

    @Override
    public void setView() {
        setContentView(R.layout.activity_retours);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchButt = findViewById(R.id.synchButt);

        // use a linear layout manager
        mRecyclerView = findViewById(R.id.Div_Affich);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new BonAdapter(this, bonsRetour);
        mRecyclerView.setAdapter(mAdapter);
        // Registers the activity as the adapter's listener, so row clicks, long clicks and the
        // add-more row land in onBonClick, onBonLongClick and onBonAddPlusClick.
        mAdapter.observer = this;
        mAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.nbrLigne)).setText(mAdapter.getItemCount() + "");

        RadioGroup radio_group = findViewById(R.id.etatRetour);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing state starts a new list: offset goes back to 0 and the old rows are
                // removed before the mode is set and the reload starts.
                offset = 0;
                bonsRetour.clear();
                mAdapter.notifyDataSetChanged();
                switch (checkedId){
                    case R.id.etatRetour_serveur:
                        synchButt.setVisibility(View.GONE);
                        isLocale = false;
                        isvalide = "true";
                        break;
                    case R.id.etatRetour_nonvalider:
                        synchButt.setVisibility(View.GONE);
                        isLocale = false;
                        isvalide = "false";
                        break;
                    case R.id.etatRetour_locale:
                        synchButt.setVisibility(View.VISIBLE);
                        isLocale = true;break;
                }
                // Reloads with the superclass's dateSelected rather than the date field.
                getRetours(dateSelected,offset);
            }
        });

        synchButt.setOnClickListener(v -> {
            // Reads every local return, with an empty date as refresh uses, and exports each one
            // to the server. The progress dialog opened in before() is only closed by the export
            // callback flagged as last, or here when there is no local return to export.
            BonRetour.getRetourLocalByDate("", new doAfterBeforeGettingBon() {
                @Override
                public void before() {
                    Outils.showProgress(RetoursActivity.this);
                }

                @Override
                public void echec(Exception e) {
                    runOnUiThread(() -> {
                        Outils.dismissProgress();
                        Toast.makeText(getApplicationContext(), "erroooor ..", Toast.LENGTH_SHORT).show();
                    });
                    e.printStackTrace();
                }

                @Override
                public void After(ArrayList<?> bons) {
                    // With no local return the loop below builds no callback, so nothing else
                    // would close the progress dialog.
                    if (bons.isEmpty()) runOnUiThread(() -> Outils.dismissProgress());
                    for (BonRetour b : (ArrayList<BonRetour>) bons) {
                        // last is true only for the list's final element, compared by identity;
                        // with three returns only the third export gets the callback that reloads
                        // the list.
                        b.exporterToServer(RetoursActivity.this,exporterBonRetourCallback(bons.get(bons.size()-1)==b));
                    }
                }
            });
        });

        getRetours(date,offset);
    }

    /**
     * Loads one batch of returns for the given date and appends it to bonsRetour, then updates the
     * row count and the total shown from the adapter.
     */
    public void getRetours(String date, int startOffset) {
        // The local branch passes no offset, so startOffset only affects the server query.
        if(isLocale){
            BonRetour.getRetourLocalByDate(date, new doAfterBeforeGettingBon() {
                @Override
                public void before() {
                    Outils.showProgress(RetoursActivity.this);
                }

                @Override
                public void echec(Exception e) {
                    runOnUiThread(() -> {
                        Outils.dismissProgress();
                        Toast.makeText(getApplicationContext(), "erroooor ..", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    });

                }

                @Override
                public void After(ArrayList<?> b) {
                    // Appends rather than replaces, on the UI thread, which the adapter reads.
                    // Callers must clear bonsRetour before calling getRetours or rows are duplicated.
                    runOnUiThread(() -> {
                        // The unchecked cast relies on the loader returning Bon objects; offset
                        // then becomes the new list size.
                        bonsRetour.addAll((ArrayList<Bon>) b);
                        offset = bonsRetour.size();
                        Outils.dismissProgress();
                        mAdapter.notifyDataSetChanged();
                        ((TextView) findViewById(R.id.nbrLigne)).setText(mAdapter.getItemCount() + "");
                        ((TextView) findViewById(R.id.totale)).setText(Outils.currencyFormat(mAdapter.getTotale()) + " ");
                    });
                }
            });
        }else{
            BonRetour.getRetourByDate(date,startOffset, isvalide, new doAfterBeforeGettingBon() {
                @Override
                public void before() {
                    Outils.showProgress(RetoursActivity.this);
                }

                // On a server failure the progress dialog is closed, then a popup with empty
                // confirm and cancel handlers and a toast are shown.
                @Override
                public void echec(Exception e) {
                    runOnUiThread(() -> {
                        Outils.dismissProgress();
                        Outils.showPopup(RetoursActivity.this, new BoxConfirmCallback() {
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
                    runOnUiThread(() -> {
                        bonsRetour.addAll((ArrayList<Bon>) b);
                        offset = bonsRetour.size();
                        Outils.dismissProgress();
                        mAdapter.notifyDataSetChanged();
                        ((TextView) findViewById(R.id.nbrLigne)).setText(mAdapter.getItemCount() + "");
                        ((TextView) findViewById(R.id.totale)).setText(Outils.currencyFormat(mAdapter.getTotale()) + " ");
                    });
                }
            });
        }

    }

    /**
     * Always queries the server with isvalide, whatever isLocale says, and appends the page the
     * same way getRetours does.
     */
    public void getRetoursStock(String date, int startOffset) {
        BonRetour.getRetourByDate(date,startOffset, isvalide, new doAfterBeforeGettingBon() {
            @Override
            public void before() {
                Outils.showProgress(RetoursActivity.this);
            }

            @Override
            public void echec(Exception e) {
                runOnUiThread(() -> {
                    Outils.dismissProgress();
                    Toast.makeText(getApplicationContext(), "erroooor ..", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                });

            }

            @Override
            public void After(ArrayList<?> b) {
                runOnUiThread(() -> {
                    bonsRetour.addAll((ArrayList<Bon>) b);
                    offset = bonsRetour.size();
                    Outils.dismissProgress();
                    mAdapter.notifyDataSetChanged();
                    ((TextView) findViewById(R.id.nbrLigne)).setText(mAdapter.getItemCount() + "");
                    ((TextView) findViewById(R.id.totale)).setText(Outils.currencyFormat(mAdapter.getTotale()) + " ");
                });
            }
        });
    }

    /**
     * Builds the callback for one return's export; before() does nothing because the sync button
     * has already opened the progress dialog.
     */
    public PostServerRequest5.doBeforAndAfterGettingData exporterBonRetourCallback(boolean last){
        return new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() { }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
                // Only a failure on the last return closes the dialog; in that case the list is
                // not reloaded.
                if(last){
                    RetoursActivity.this.runOnUiThread(() -> {
                        Outils.dismissProgress();
                    });
                }
            }

            @Override
            public void After(String res) {
                RetoursActivity.this.runOnUiThread(() -> {
                    if(last){
                        Outils.dismissProgress();
                        bonsRetour.clear();
                        mAdapter.notifyDataSetChanged();
                        // After the last successful export the list is cleared and reloaded, so
                        // exported returns show their new state.
                        getRetours(dateSelected,offset);
                    }
                });
            }
        };
    }

    @Override
    protected void onDateSelect(String date) {
        super.onDateSelect(date);
        Toast.makeText(this, date+"", Toast.LENGTH_SHORT).show();
        // Stores the chosen date, restarts at offset 0 and clears the rows before loading that
        // date.
        this.date = date;
        offset = 0;
        bonsRetour.clear();
        mAdapter.notifyDataSetChanged();
        getRetours(date,offset);
    }

    @Override
    protected void onRefreshButtClick() {
        super.onRefreshButtClick();
        // Rows and offset are reset before the filters so the reload starts an empty list from row
        // 0.
        bonsRetour.clear();
        mAdapter.notifyDataSetChanged();
        offset = 0;
        // Refresh drops the date filter (the one the state buttons reload with too) and the
        // calendar selection before reloading.
        date = "";
        dateSelected = "";
        calendar.clearSelection();
        getRetours(date,offset);
    }

    @Override
    public void onBonClick(Transaction b) {
        // The tapped return reaches the detail screen through the static DetailsBonActivity.bon
        // field, not through the Intent.
        DetailsBonActivity.bon = (Bon) b;
        Intent i = new Intent(this, DetailsBonActivity.class);
        i.putExtra("type", "retour");
        startActivity(i);
    }

    @Override
    public void onBonAddPlusClick() {
        // Local returns are all shown already (their load takes no offset), so they have no next page.
        if (!isLocale) getRetours(dateSelected, offset);
    }

    @Override
    protected void onPlusButtClick() {
        super.onPlusButtClick();
        // Opens the same detail screen with the "retour" type but does not set
        // DetailsBonActivity.bon.
        Intent i = new Intent(this, DetailsBonActivity.class);
        i.putExtra("type", "retour");
        startActivity(i);
    }

    @Override
    public void onBonLongClick(Transaction b, View v) {
       // Only locally stored returns offer the delete and photos menu. Server returns get no popup.
       if(((BonRetour)b).isLocale){
           PopupMenu popup = new PopupMenu(this, v);
           popup.getMenu().add(Menu.NONE,0,Menu.NONE,getResources().getString(R.string.transaction_deleteBon));
           popup.getMenu().add(Menu.NONE,1,Menu.NONE,getResources().getString(R.string.Retour_photos));
           popup.setOnMenuItemClickListener(item -> {
               // 1 opens the return's photos, which are uploaded when the return is sent.
               if(item.getItemId() == 1){
                   startActivity(new Intent(this, AlbumActivity.class).putExtra("idfact", ((BonRetour) b).id));
               }
               // 0 is the delete item.
               if(item.getItemId() == 0){
                   ((BonRetour) b).delete();
                   // After deleting, the whole list is rebuilt, since a local load returns every
                   // matching return.
                   bonsRetour.clear();
                   mAdapter.notifyDataSetChanged();
                   getRetours(dateSelected,offset);
               }
               return true;
           });
           popup.show();
       }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen reloads only local returns; server lists keep the rows already
        // loaded.
        if(isLocale){
            bonsRetour.clear();
            mAdapter.notifyDataSetChanged();
            getRetours(dateSelected,offset);
        }
    }

    @Override
    protected void dontShowButtons(ArrayList<Integer> btns2donot) {
        // The incoming list is replaced, so only the validate button is handed to the superclass
        // to hide.
        btns2donot = new ArrayList<>(Arrays.asList(R.id.transactionView_valider));
        super.dontShowButtons(btns2donot);
    }
}
