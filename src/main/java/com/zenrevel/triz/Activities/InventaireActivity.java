/*
 * Lists inventory slips, either from the server or from local storage, filtered by the selected
 * date. A radio group picks between validated, not validated and local slips. Every change of mode
 * or date clears the list, resets offset and reloads. getInventaire appends each result to
 * bonInventaire, the list the BonAdapter displays, on the UI thread. It then sets offset to the
 * list size, and the next server page starts from there. The sync button exports every local slip
 * and reloads the list once the last export answers. A long click offers deletion on local slips
 * only.
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zenrevel.triz.Models.Bons.BonInventaire;
import com.zenrevel.triz.Models.Bons.OnBonClickListener;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;

public class InventaireActivity extends TransactionsActivity implements OnBonClickListener{

    RecyclerView recyclerView;
    BonAdapter mAdapter;
    /**
     * The same list object is handed to BonAdapter, so it is cleared and filled in place and then
     * notified. It is never reassigned.
     */
    ArrayList<Bon> bonInventaire = new ArrayList<>();
    CardView synchButt;
    boolean isValider = false;
    /**
     * Starting in local mode means the first load in onCreate reads local slips.
     */
    boolean isLocale = true;

    @Override public void setView() {
        setContentView(R.layout.activity_inventaire);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        synchButt = findViewById(R.id.synchButt);

        // for the list of inventaire
        recyclerView = findViewById(R.id.Div_Affich);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BonAdapter(this, bonInventaire);
        recyclerView.setAdapter(mAdapter);
        // Setting observer sends the adapter's clicks, long clicks and plus clicks to this
        // activity's OnBonClickListener methods.
        mAdapter.observer = this; mAdapter.notifyDataSetChanged();

        // number of displayed lines
        TextView nbrLigne = findViewById(R.id.nbrLigne);
        // The list is still empty here, so this shows 0. The load callbacks rewrite the count
        // after each load.
        nbrLigne.setText(""+mAdapter.getItemCount());

        RadioGroup validationComm = findViewById(R.id.validationComm);
        validationComm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The offset is reset before the mode switch so the new mode loads from its first
                // page instead of continuing the old one's paging.
                offset = 0;
                bonInventaire.clear();
                mAdapter.notifyDataSetChanged();
                switch(checkedId) {
                    case R.id.validationComm_oui :
                        synchButt.setVisibility(View.GONE);isValider = true; isLocale = false;
                        break;
                    case R.id.validationComm_non :
                        synchButt.setVisibility(View.GONE);isValider = false; isLocale = false;
                        break;
                    case R.id.validationComm_locale :
                        synchButt.setVisibility(View.VISIBLE);isValider = false; isLocale = true;
                        break;
                }

                getInventaire(dateSelected, offset);
            }
        });


        getInventaire(dateSelected, offset);

        // export all the local inventories to the server
        synchButt.setOnClickListener((vv)->{
            // Passes the same empty date string that onRefreshButtClick uses after clearing the
            // calendar selection.
            BonInventaire.getInventaireLocalByDate("", new doAfterBeforeGettingBon() {
                @Override
                public void before() {
                    Outils.showProgress(InventaireActivity.this);
                }

                @Override
                public void echec(Exception ex) {
                    runOnUiThread(() -> Outils.dismissProgress());
                    ex.printStackTrace();
                }

                @Override
                public void After(ArrayList<?> bonsInv) {
                    // Every slip is exported separately. Only the callback made for the last
                    // element (matched by reference) closes the progress dialog and reloads the
                    // list; with no local slip there is no export, so the progress closes here.
                    if (bonsInv.isEmpty()) runOnUiThread(() -> Outils.dismissProgress());
                    for(BonInventaire b : (ArrayList<BonInventaire>) bonsInv ) {
                        // isLast is true only for the element that is the list's last by
                        // reference. Example: with three slips, only the third export's callback
                        // closes the progress and reloads. That happens when its request answers,
                        // in whatever order the other two finish.
                        b.exporterToServer(exporterBonInventaireCallback(bonsInv.get(bonsInv.size() -1) == b));
                    }

                }
            });
        });

    }

    /**
     * Builds the per-slip export callback. before does nothing. A failure prints the error and
     * closes the progress only for the last slip. Success, on the UI thread and only for the last
     * slip, closes the progress and reloads from an empty list. offset is not reset there, and the
     * local load does not use it.
     */
    public PostServerRequest5.doBeforAndAfterGettingData exporterBonInventaireCallback(boolean isLast) {
        return new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {

            }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
                if (isLast) runOnUiThread(()->{
                    Outils.dismissProgress();
                });
            }

            @Override
            public void After(String result) {
                runOnUiThread(()->{
                    if (isLast) {
                        Outils.dismissProgress();
                        bonInventaire.clear();
                        mAdapter.notifyDataSetChanged();
                        getInventaire(dateSelected, offset);
                    }
                });
            }
        };
    }

    public void getInventaire(String date, int startOffset) {

        // Server mode pages with startOffset and filters by validation state; the local branch
        // passes neither.
        if (!isLocale) {
            BonInventaire.getInventaireByDate(date, startOffset, isValider,new doAfterBeforeGettingBon() {
                @Override
                public void before() {
                    Outils.showProgress(InventaireActivity.this);
                }

                @Override
                public void echec(Exception e) {
                    runOnUiThread(()->{
                        Toast.makeText(getApplicationContext(),"erroooor ..",Toast.LENGTH_SHORT).show();
                        Outils.dismissProgress();

                        // Both popup buttons have empty handlers, so the popup only informs the
                        // user and triggers nothing.
                        Outils.showPopup(InventaireActivity.this, new BoxConfirmCallback() {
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
                public void After(ArrayList<?> bonInventaires) {
                    // The page is added on the UI thread, which the adapter reads.
                    runOnUiThread(()->{
                        bonInventaire.addAll((ArrayList<Bon>) bonInventaires);
                        Outils.dismissProgress();
                        mAdapter.notifyDataSetChanged();
                        // Example: an empty list that receives a page of 20 sets offset to 20, so
                        // the next plus click asks the server for slips from 20 onwards.
                        offset = bonInventaire.size();
                        ((TextView)findViewById(R.id.nbrLigne)).setText(""+mAdapter.getItemCount());
                        ((TextView)findViewById(R.id.totale))
                                .setText(Outils.formatMoney(mAdapter.getTotale())+" "+ Outils.StringRessource(R.string.Units_da));
                    });
                }
            });
        } else BonInventaire.getInventaireLocalByDate(date,new doAfterBeforeGettingBon() {
                @Override public void before() {
                    Outils.showProgress(InventaireActivity.this);
                }

                @Override
                public void echec(Exception e) {
                    runOnUiThread(()->{
                        Outils.dismissProgress();
                        Toast.makeText(getApplicationContext(),"erroooor ..",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    });
                }

                @Override
                public void After(ArrayList<?> bonInventaires) {
                    runOnUiThread(()->{
                        bonInventaire.addAll((ArrayList<Bon>) bonInventaires);
                        // In local mode the offset is only bookkeeping, because
                        // getInventaireLocalByDate takes no offset.
                        offset = bonInventaire.size();
                        Outils.dismissProgress();
                        mAdapter.notifyDataSetChanged();
                        ((TextView)findViewById(R.id.nbrLigne)).setText(""+mAdapter.getItemCount());
                        ((TextView)findViewById(R.id.totale))
                                .setText(Outils.formatMoney(mAdapter.getTotale())+" "+ Outils.StringRessource(R.string.Units_da));
                    });
                }
            });
    }

    @Override
    public void onBonClick(Transaction b) {
        Log.e("bbb", "Id="+b.id);
        DetailsBonActivity.bon = (Bon) b;
        Intent i = new Intent(this, DetailsBonActivity.class);
        i.putExtra("type", "inventaire");
        startActivity(i);
    }

    @Override
    public void onBonLongClick(Transaction b, View view) {
        // Slips that are not local get no menu, so a long click on them does nothing.
        if(((BonInventaire) b).isLocale){
            PopupMenu popup = new PopupMenu(this, view);
            popup.getMenu().add(Menu.NONE, 0, Menu.NONE, this.getResources().getString(R.string.transaction_deleteBon));
            popup.setOnMenuItemClickListener((item)->{
                switch (item.getItemId()) {
                    case 0:
                        ((BonInventaire) b).delete();
                        bonInventaire.clear();
                        mAdapter.notifyDataSetChanged();
                        getInventaire(dateSelected, offset);
                        break;
                }
                return true;
            });
            popup.show();
        }
    }

    @Override
    public void onBonAddPlusClick() {
        // when we click in the plus button we should refresh to get the Inventair; local slips are
        // all shown already (their load takes no offset), so they have no next page
        if (!isLocale) getInventaire(dateSelected, offset);
    }

    @Override
    protected  void dontShowButtons( ArrayList<Integer> ids) {

        // The ids passed by the caller are replaced: the validate button is always hidden, and the
        // add button from a user without the add-inventory privilege.
        ArrayList<Integer> list = new ArrayList<Integer>(
                Arrays.asList(R.id.transactionView_valider));

        if (!Outils.DisplayViewPrivilage("AjouterInventaire").booleanValue()) list.add(R.id.transactionView_plus);

        super.dontShowButtons(list);
    }

    /**
     * Opens the details screen in inventory mode without setting DetailsBonActivity.bon. Only
     * onBonClick sets that field.
     */
    @Override protected void onPlusButtClick() {
        super.onPlusButtClick();
        Intent i = new Intent(this, DetailsBonActivity.class); i.putExtra("type", "inventaire"); startActivity(i);
    }

    /**
     * A new date restarts paging at 0 on an emptied list, so results for the old date are not
     * mixed with the new ones.
     */
    @Override
    protected void onDateSelect(String date) {
        super.onDateSelect(date);
        Toast.makeText(this, ""+date, Toast.LENGTH_SHORT).show();
        dateSelected = date;
        offset = 0;
        bonInventaire.clear();
        mAdapter.notifyDataSetChanged();
        getInventaire(date,offset);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isLocale) {
            bonInventaire.clear();
            mAdapter.notifyDataSetChanged();
            getInventaire(dateSelected, offset);
        }
    }

    @Override
    protected void onRefreshButtClick() {
        super.onRefreshButtClick(); bonInventaire.clear(); mAdapter.notifyDataSetChanged(); dateSelected = ""; offset = 0;
        Toast.makeText(this, "Refresh ..", Toast.LENGTH_SHORT).show();
        calendar.clearSelection();
        getInventaire(dateSelected, offset);
    }

}
