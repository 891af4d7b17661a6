/*
 * Lists orders in a RecyclerView, filtered by a state picked in a radio group and by the date held
 * in the inherited dateSelected, and lets local orders be sent to the server. bonCommandes is the
 * adapter's backing list. Every load appends to it, so each path that wants a fresh view first
 * clears it, notifies the adapter, then calls getCommandes. Server states load page by page, with
 * offset counting the rows already held, while local orders load in one go. The sync button
 * exports each local order and reloads when the last export's callback returns. Tapping a row
 * opens DetailsBonActivity on that order.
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
import com.zenrevel.triz.Models.Bons.BonCommande;
import com.zenrevel.triz.Models.Bons.ETAT_COMMANDE;
import com.zenrevel.triz.Models.Bons.OnBonClickListener;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CommandesActivity extends TransactionsActivity implements OnBonClickListener {
    CardView synchButt;
    /**
     * The same list object is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    ArrayList<Bon> bonCommandes = new ArrayList<>();
    RecyclerView mRecyclerView;
    BonAdapter mAdapter;
    @Override
    public void setView() {
        setContentView(R.layout.activity_commandes);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchButt = findViewById(R.id.synchButt);
        this.mRecyclerView = findViewById(R.id.Div_Affich);
        // Tells the RecyclerView that content changes do not change its own size, letting it skip
        // a relayout on each update.
        this.mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        this.mRecyclerView.setLayoutManager(mLayoutManager);
        this.mAdapter = new BonAdapter(CommandesActivity.this,this.bonCommandes);
        this.mRecyclerView.setAdapter(this.mAdapter);
        this.mAdapter.observer = this;
        this.mAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.nbrLigne)).setText(""+mAdapter.getItemCount());
        ((RadioGroup)findViewById(R.id.validationComm)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Offset is reset and the rows cleared so the new state's first page replaces the
                // old rows instead of being appended to them.
                offset = 0;
                bonCommandes.clear();
                mAdapter.notifyDataSetChanged();
                // There is no default branch, so an unlisted id keeps the previous state but still
                // reloads it.
                switch (checkedId){
                    case R.id.validationComm_non :
                        synchButt.setVisibility(View.GONE);
                        isValider = false;
                        etatCommande = ETAT_COMMANDE.NON_VALIDÉ;
                        break;
                    case R.id.validationComm_oui :
                        synchButt.setVisibility(View.GONE);
                        isValider = true;
                        etatCommande = ETAT_COMMANDE.VALIDÉ;
                        break;
                    case R.id.validationComm_locale :
                        // Only the local state shows the sync button, since only local orders can
                        // be exported.
                        synchButt.setVisibility(View.VISIBLE);
                        isValider = false;
                        etatCommande = ETAT_COMMANDE.LOCALE;
                        break;
                    case R.id.commande_traité:
                        synchButt.setVisibility(View.GONE);
                        isValider = false;
                        etatCommande = ETAT_COMMANDE.TRAITÉ;
                }
                getCommandes(dateSelected,offset);
            }
        });
        // The first load uses the field defaults, so the screen opens on local orders.
        getCommandes(dateSelected,offset);
        // exports every local order; the last one triggers the refresh
        synchButt.setOnClickListener(vv->{

            BonCommande.getCommandeLocalByDate("", new doAfterBeforeGettingBon() {
                @Override
                public void before() {
                        Outils.showProgress(CommandesActivity.this);
                }

                @Override
                public void echec(Exception e) {
                        runOnUiThread(() -> Outils.dismissProgress());
                        e.printStackTrace();
                }
                @Override
                public void After(ArrayList<?> bons) {
                    // isLast compares by reference with the list's final element, so only that
                    // export's callback ends the progress and reloads the list; with no local
                    // order there is no export, so the progress ends here.
                    if (bons.isEmpty()) runOnUiThread(() -> Outils.dismissProgress());
                    // The loader's list is cast unchecked to BonCommande, so each element must be
                    // one.
                    for (BonCommande b : (ArrayList<BonCommande>) bons) {
                        // With local orders A, B and C, the callbacks get isLast false, false and
                        // true, so only C's reply closes the progress and reloads the list. C may
                        // still return before A or B.
                        b.exporterToServer(exporterBonCommandeCallback(bons.get(bons.size()-1) == b));
                    }
                }
            });
        });
    }
    /**
     * Shared by all export callbacks of a sync, so the last callback can report an "err" reply or
     * a failure of any earlier export; it is reset once reported.
     */
    boolean isSycnhroneErr = false;
    /**
     * Builds one callback per exported order. isLast decides whether this callback closes the
     * progress, reloads the list and reports the outcome of the sync.
     */
    public PostServerRequest5.doBeforAndAfterGettingData exporterBonCommandeCallback(boolean isLast){
        return new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
            }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
                // A failure on an earlier export is only flagged here; the progress is closed and
                // the error reported only by the last one.
                isSycnhroneErr = true;
                if (isLast){
                    runOnUiThread(()->{
                        Outils.dismissProgress();
                        Toast.makeText(CommandesActivity.this,Outils.StringRessource(R.string.synchErr),Toast.LENGTH_LONG).show();
                        isSycnhroneErr = false;
                    });
                }
            }

            @Override
            public void After(String result) {
                // The flag is set on the thread that delivers the reply, and read and reset only
                // by the last callback on the UI thread.
                if (result.equals("err")) isSycnhroneErr = true;
                runOnUiThread(()->{
                    if (isLast){
                        Outils.dismissProgress();
                        // Cleared first because getCommandes appends. The stale offset passed next
                        // does not matter, since the local load takes no offset.
                        bonCommandes.clear();
                        mAdapter.notifyDataSetChanged();
                        getCommandes(dateSelected,offset);
                        if (isSycnhroneErr)
                            Toast.makeText(CommandesActivity.this,Outils.StringRessource(R.string.synchErr),Toast.LENGTH_LONG).show();
                        isSycnhroneErr = false;
                    }
                });

            }
        };
    }
    boolean isValider = false;
    ETAT_COMMANDE etatCommande = ETAT_COMMANDE.LOCALE;
    /**
     * Picks the loader by etatCommande. Any state other than LOCALE fetches a page from the server
     * starting at startOffset for that state; LOCALE reads every local order for the date.
     */
    public void getCommandes(String date,int startOffset){

        if (etatCommande != ETAT_COMMANDE.LOCALE) {
            // Progress is shown before the request, and every later branch dismisses it, whether
            // the request succeeds or fails.
            BonCommande.getCommandeByDate(date,startOffset, etatCommande,new doAfterBeforeGettingBon() {
                @Override
                public void before() {
                        Outils.showProgress(CommandesActivity.this);
                }

                @Override
                public void echec(Exception e) {
                    runOnUiThread(()->{
                        Toast.makeText(getApplicationContext(),"erroooor ..",Toast.LENGTH_SHORT).show();
                        Outils.dismissProgress();
                        Outils.showPopup(CommandesActivity.this, new BoxConfirmCallback() {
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
                    // Appends rather than replaces, so callers that need a fresh list must clear
                    // bonCommandes first. The page is added on the UI thread, which the adapter reads.
                    runOnUiThread(()->{
                        bonCommandes.addAll((ArrayList<BonCommande>) bons);
                        Outils.dismissProgress();
                        mAdapter.notifyDataSetChanged();
                        // Offset becomes the number of rows held, so the next page starts after
                        // them. With 20 rows loaded, the next request starts at 20.
                        offset = bonCommandes.size();
                        ((TextView)findViewById(R.id.nbrLigne)).setText(""+mAdapter.getItemCount());
                        ((TextView)findViewById(R.id.totale)).setText(Outils.formatMoney(mAdapter.getTotale())+" "+Outils.StringRessource(R.string.Units_da));
                    });
                }
            });
        }else {
            BonCommande.getCommandeLocalByDate(date, new doAfterBeforeGettingBon() {
                @Override
                public void before() {
                        Outils.showProgress(CommandesActivity.this);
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
                public void After(ArrayList<? extends Object> bons) {
                    runOnUiThread(()->{
                        bonCommandes.addAll((ArrayList<BonCommande>) bons);
                        // Kept up to date for consistency, although the local loader ignores it.
                        offset = bonCommandes.size();
                        Outils.dismissProgress();
                        mAdapter.notifyDataSetChanged();
                        ((TextView)findViewById(R.id.nbrLigne)).setText(""+mAdapter.getItemCount());
                        ((TextView)findViewById(R.id.totale)).setText(Outils.formatMoney(mAdapter.getTotale())+" "+Outils.StringRessource(R.string.Units_da));
                    });
                }
            });
        }
    }
    @Override
    protected void onDateSelect(String date) {
        super.onDateSelect(date);
        Toast.makeText(CommandesActivity.this,""+date,Toast.LENGTH_SHORT).show();
        // A new date restarts paging at zero with an empty list, so the results for the new date
        // replace the old ones.
        dateSelected = date;
        offset = 0;
        bonCommandes.clear();
        mAdapter.notifyDataSetChanged();
        getCommandes(date,offset);
    }

    @Override
    protected void onPlusButtClick() {
        super.onPlusButtClick();
        Intent i = new Intent(CommandesActivity.this,DetailsBonActivity.class);
        i.putExtra("type","commande");
        startActivity(i);
    }

    @Override
    protected void onRefreshButtClick() {
        super.onRefreshButtClick();
        bonCommandes.clear();
        mAdapter.notifyDataSetChanged();
        // Refresh drops the date filter and clears the calendar's selection, so the view and the
        // filter stay in step.
        dateSelected = "";
        offset = 0;
        Toast.makeText(CommandesActivity.this,"Refresh ..",Toast.LENGTH_SHORT).show();
        calendar.clearSelection();
        getCommandes(dateSelected,offset);
    }

    @Override
    public void onBonClick(Transaction b) {
        // The chosen order is handed over through the static DetailsBonActivity.bon field rather
        // than as an intent extra; the "type" extra tells the screen it is an order.
        DetailsBonActivity.bon = (Bon) b;
        Intent i = new Intent(CommandesActivity.this,DetailsBonActivity.class);
        i.putExtra("type","commande");
        startActivity(i);
    }

    @Override
    public void onBonLongClick(Transaction b, View v) {
        // The delete menu is offered only for local orders; its single item has id 0.
        if (((BonCommande)b).etat == ETAT_COMMANDE.LOCALE){
            PopupMenu popup = new PopupMenu(CommandesActivity.this, v);
            popup.getMenu().add(Menu.NONE, 0, Menu.NONE, getResources().getString(R.string.transaction_deleteBon));
            popup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == 0) {
                    ((BonCommande)b).delete();
                    bonCommandes.clear();
                    mAdapter.notifyDataSetChanged();
                    // Reloads from scratch after the delete. The offset passed is ignored here,
                    // because only local orders reach this menu.
                    getCommandes(dateSelected,offset);
                }
                return true;
            });
            popup.show();
        }
    }

    @Override
    public void onBonAddPlusClick() {
        // Loads the next page from the current offset and appends it to the rows already shown.
        // Local orders are all shown already (their load takes no offset), so they have no next page.
        if (etatCommande != ETAT_COMMANDE.LOCALE) getCommandes(dateSelected,offset);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen only the local list is reloaded; server lists keep the rows
        // they already hold.
        if (etatCommande == ETAT_COMMANDE.LOCALE){
            bonCommandes.clear();
            mAdapter.notifyDataSetChanged();
            getCommandes(dateSelected,offset);
        }
    }

    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // Ignores the ids passed in; hides the validate button, and the plus button from a user
        // without the add-order privilege.
        ArrayList<Integer> buttToHide = new ArrayList<Integer>(Arrays.asList(
                R.id.transactionView_valider
        ));
        // The privilege check returns a Boolean that is unboxed here; when it is false, the plus
        // button is hidden too.
        if (!Outils.DisplayViewPrivilage("AjouterCommande").booleanValue()) buttToHide.add(R.id.transactionView_plus);
        super.dontShowButtons(buttToHide);

    }
}
