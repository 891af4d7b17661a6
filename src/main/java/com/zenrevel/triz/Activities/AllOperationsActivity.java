/*
 * Shows a paged list of the user's transactions over a date range, narrowed by optional operation
 * types, with totals for what was credited and debited and the current balance. getOperations is
 * the single loading path. It records the range and asks Transaction.getAllOperationsByDate for a
 * page that starts at the inherited offset. On success it appends the page to bons, moves offset
 * to the list size, rebuilds both totals over the whole list and calls getClientSolde to show
 * them. Date search and refresh empty the list, offset and totals before calling it. The adapter's
 * "add more" callback keeps them, so pages pile up.
 */
package com.zenrevel.triz.Activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.CustomViews.CardBordered;
import com.zenrevel.triz.Models.Adapters.TransactionsAdapter;
import com.zenrevel.triz.Models.Bons.BonVente;
import com.zenrevel.triz.Models.Bons.OnBonClickListener;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.Models.Rembouresement;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOperationsActivity extends TransactionsActivity implements OnBonClickListener {

    /**
     * Sums of montant over every transaction held in bons: BonVente and Rembouresement go to
     * credit, any other Transaction to debit. getOperations resets both to zero, and After
     * rebuilds them from the whole list.
     */
    Double debit = 0.0;
    Double credit = 0.0;
    Button retourFilerButt;
    Button achatFilterButt;
    Button remboursementFilterButt;
    Button ristourneFilterButt;
    Button versementFilterButt;


    TextView soldeActuelTV;
    TextView soldeCreditTV;
    TextView soldeDebitTV;

    CardView DateDFilterButt;
    CardView DateFFilterButt;

    SlidingUpPanelLayout slidingUpPanelLayout;

    /**
     * Holds the five type buttons in one list so that configClickFilter can give each the same
     * toggle handler; Arrays.asList makes it fixed-size.
     */
    List<View> buttonsFilters;
    RecyclerView mRecyclerView;
    TransactionsAdapter mAdapter;

    CardBordered floatButt;

    /**
     * Backing list handed to mAdapter. It is changed in place and the adapter notified, so the
     * adapter always reads this same object.
     */
    ArrayList<Transaction> bons = new ArrayList<>();

    /**
     * Operation types currently selected, sent with every query. configFilterSelect adds a type
     * only when it is absent, so the list never holds duplicates.
     */
    ArrayList<OPERATION_FILTER> filters = new ArrayList<>();

    /**
     * Bounds picked in the panel as yyyy-MM-dd, empty until picked; they reach a query only when
     * the search button calls onDateSelection.
     */
    String DateD = "";
    String DateF = "";

    /**
     * End bound of the range the list holds (dateSelected is its start), so that more loads the
     * next page of that range.
     */
    String dateSelectedF = "";


    @Override
    public void setView() {
        setContentView(R.layout.activity_all_operations);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        achatFilterButt = findViewById(R.id.achatFilterButt);
        retourFilerButt = findViewById(R.id.retourFilterButt);
        remboursementFilterButt = findViewById(R.id.remboursementFilterButt);
        ristourneFilterButt = findViewById(R.id.ristourneFilterButt);
        versementFilterButt = findViewById(R.id.versementFilterButt);
        soldeActuelTV = findViewById(R.id.allOperation_solde);

        soldeCreditTV = findViewById(R.id.allOperation_soldeCrédité);
        soldeDebitTV = findViewById(R.id.allOperation_soldeDébité);
        DateDFilterButt = findViewById(R.id.trans_dateDebut);
        DateFFilterButt = findViewById(R.id.trans_dateFin);


        buttonsFilters = Arrays.asList(
                achatFilterButt, retourFilerButt, remboursementFilterButt, ristourneFilterButt, versementFilterButt
        );

        slidingUpPanelLayout = findViewById(R.id.sliding_layout);

        floatButt = findViewById(R.id.allOperation_floatButt);

        // Opens the filter panel at its anchored height.
        floatButt.setOnClickListener(vv -> {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        });

        mRecyclerView = findViewById(R.id.Div_Affich);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new TransactionsAdapter(this, bons);
        // Lets the adapter's click and "add more" callbacks reach this activity's
        // OnBonClickListener methods.
        mAdapter.observer = this;

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        // First load uses the inherited dateSelected as both the start and the end of the range.
        getOperations(dateSelected, dateSelected);

        configClickFilter();

        DateDFilterButt.setOnClickListener(vv -> {
            final Calendar myCalendar = Calendar.getInstance();

            // Format the picked date as yyyy-MM-dd
            DatePickerDialog.OnDateSetListener date = (
                (view, year, monthOfYear, dayOfMonth) -> {
                    // The picker's month is zero-based: index 0 becomes 1 here and is then padded
                    // to 01, and a day of 7 is padded to 07.
                    monthOfYear = monthOfYear + 1;

                    DateD = year + "-"
                            + ((monthOfYear < 10 ? "0" + monthOfYear : monthOfYear))
                            + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);

                    TextView dateVieew = findViewById(R.id.trans_dateDebutLabel);

                    dateVieew.setText(DateD + "");
                });

            // Show Picker / calendar
            new DatePickerDialog(this,
                    date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        DateFFilterButt.setOnClickListener(vv -> {
            final Calendar myCalendar = Calendar.getInstance();

            // Format the picked date as yyyy-MM-dd
            DatePickerDialog.OnDateSetListener date = (
                    (view, year, monthOfYear, dayOfMonth) -> {
                        monthOfYear = monthOfYear + 1;

                        DateF = year + "-"
                                + ((monthOfYear < 10 ? "0" + monthOfYear : monthOfYear)) + "-"
                                + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);

                        TextView dateVieew = findViewById(R.id.trans_dateFinLabel);

                        dateVieew.setText(DateF + "");
                    });

            // Show Picker / calendar
            new DatePickerDialog(this,
                    date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });


        // Search collapses the panel and restarts the list over the picked range.
        findViewById(R.id.rech).setOnClickListener(
            vv -> {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                onDateSelection(DateD, DateF);
            }
        );


        findViewById(R.id.allOperation_refresh).setOnClickListener(
                vv -> {
                    onRefreshButtClick();
                }
        );

    }


    /**
     * Maps the button's label to a type and toggles it in filters: green when added, grayWhite
     * when removed. Only the set of types changes here; the list picks it up on the next
     * getOperations.
     */
    public void configFilterSelect(View v) {
        boolean isSelect = false;
        OPERATION_FILTER operation_filter = getOperationFromString(((Button) v).getText().toString());

        if (filters.indexOf(operation_filter) == -1) {
            filters.add(operation_filter);
            isSelect = true;

        } else {
            filters.remove(operation_filter);
        }


        if (isSelect) {
            v.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            v.setBackgroundColor(getResources().getColor(R.color.grayWhite));
        }
    }

    /**
     * Checks the label against each localized title in turn and returns the first match, or null
     * when none matches.
     */
    public OPERATION_FILTER getOperationFromString(String operation) {
        if (Outils.StringRessource(R.string.Achats_titre).equals(operation))
            return OPERATION_FILTER.ACHAT;
        else if (Outils.StringRessource(R.string.remboursement_titre).equals(operation)) {
            return OPERATION_FILTER.REMBOURSEMENT;
        }
        if (Outils.StringRessource(R.string.restourne_titre).equals(operation))
            return OPERATION_FILTER.RISTOURNE;
        else if (Outils.StringRessource(R.string.Versements_titre).equals(operation)) {
            return OPERATION_FILTER.VERSEMENT;
        }
        if (Outils.StringRessource(R.string.Retours_titre).equals(operation))
            return OPERATION_FILTER.RETOUR;
        else
            return null;
    }

    /**
     * Turns a type into its lowercase French keyword; any value that is not one of the five,
     * including null, gives null.
     */
    public String getOperationFromEnumFR(OPERATION_FILTER operation) {
        if (OPERATION_FILTER.ACHAT == operation)
            return "achat";
        else if (OPERATION_FILTER.REMBOURSEMENT == operation) {
            return "remboursement";
        }
        if (OPERATION_FILTER.RISTOURNE == operation)
            return "ristourne";
        else if (OPERATION_FILTER.VERSEMENT == operation) {
            return "versement";
        }
        if (OPERATION_FILTER.RETOUR == operation)
            return "retour";
        else
            return null;
    }

    public void configClickFilter() {
        for (View v : buttonsFilters) {
            // Each lambda captures its own loop variable v, so every button toggles its own label.
            v.setOnClickListener(vv -> configFilterSelect(v));
        }
    }

    /**
     * Requests the page of [date, dateF] that starts at offset, using the current filters, and
     * appends it when it arrives.
     */
    public void getOperations(String date, String dateF) {
        // After sums every item in bons, not only the new page, so the totals must start from zero
        // here or earlier pages would be counted again.
        debit = 0.0;
        credit = 0.0;
        dateSelected = date;
        // Saving both bounds lets onBonAddPlusClick ask for the next page of the same range.
        dateSelectedF = dateF;

        Transaction.getAllOperationsByDate(
                date, dateF,filters,offset, new doAfterBeforeGettingBon() {
            @Override
            public void before() {
                Outils.showProgress(AllOperationsActivity.this);
            }

            @Override
            public void echec(Exception e) {
                // On failure the spinner shown in before is dismissed and a popup appears; both of
                // its buttons just return.
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), "erroooor ..",
                            Toast.LENGTH_SHORT).show();
                    Outils.dismissProgress();
                    Outils.showPopup(AllOperationsActivity.this, new BoxConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            return;
                        }

                        @Override
                        public void onCancel() {
                            return;
                        }
                    });

                    e.printStackTrace();
                });
            }

            @Override
            public void After(ArrayList<?> results) {
                // The page is added on the UI thread, which the adapter reads.
                runOnUiThread(() -> {
                    bons.addAll((Collection<? extends Transaction>) results);
                    Outils.dismissProgress();
                    mAdapter.notifyDataSetChanged();

                    // offset always equals the number of items held. A first page of 20 sets it to
                    // 20; the next "add more" starts at 20, and if it returns 15 the offset
                    // becomes 35.
                    offset = bons.size() ;


                    // Example: a list holding a BonVente of 100 and one other transaction of 40
                    // gives credit 100 and debit 40.
                    for (Transaction b: bons ) {
                        if(b instanceof BonVente || b instanceof Rembouresement ){
                            credit+=b.montant;
                        }else
                            debit+=b.montant;
                    }

                    // Called only after both totals are rebuilt, so the labels show the figures
                    // for the whole list.
                    getClientSolde();

                });
            }
        });
    }

    /**
     * before shows the new credit and debit and a placeholder with the unit for the current
     * balance. After replaces the placeholder with soldeActuel, parsed from a string into a
     * double. A failed request or a JSON error only prints the trace, so the placeholder stays.
     */
    public void getClientSolde() {
        Session.getInstance().user.getSolde(new PostServerRequest5.doBeforAndAfterGettingData() {

            @Override
            public void before() {
                soldeActuelTV.setText("/ "+Outils.StringRessource(R.string.Units_da));
                soldeCreditTV.setText(" "+ Outils.currencyFormat(credit));
                soldeDebitTV.setText(" "+ Outils.currencyFormat(debit));
            }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void After(String result) {

                runOnUiThread(() -> {
                    try {
                        JSONObject obj = new JSONObject(result);
                        soldeActuelTV.setText(""+ Outils.currencyFormat(Double.parseDouble( obj.getString("soldeActuel"))));
                        soldeCreditTV.setText(" "+ Outils.currencyFormat(credit));
                        soldeDebitTV.setText(" "+ Outils.currencyFormat(debit));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

            }
        });
    }

    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // Whatever ids it receives, it hands the parent the same three: the plus, valider and
        // refresh buttons of the transaction view.
        super.dontShowButtons(new ArrayList<>(Arrays.asList(R.id.transactionView_plus, R.id.transactionView_valider, R.id.transactionView_refresh)));
    }

    /**
     * After the parent handles the picked date, this empties the list, offset and totals.
     */
    @Override
    protected void onDateSelect(String date) {
        super.onDateSelect(date);

        offset = 0;
        bons.clear();
        mAdapter.notifyDataSetChanged();
        debit = 0.0;
        credit = 0.0;

    }

    /**
     * Clears the list, offset and totals so the new range starts from its first page.
     */
    protected void onDateSelection(String date, String dateF) {
        offset = 0;
        bons.clear();
        mAdapter.notifyDataSetChanged();
        debit = 0.0;
        credit = 0.0;


        // A start with no end becomes a one-day range (start to start); in every other case dateF
        // goes through unchanged, so two empty bounds stay empty.
        getOperations(date, (!"".equals(date) && "".equals(dateF))?date:dateF);

    }

    /**
     * Empties the selected types and turns all five buttons back to grayWhite.
     */
    public void removeFilters() {
        filters.clear();
        achatFilterButt.setBackgroundColor(getResources().getColor(R.color.grayWhite));
        remboursementFilterButt.setBackgroundColor(getResources().getColor(R.color.grayWhite));
        ristourneFilterButt.setBackgroundColor(getResources().getColor(R.color.grayWhite));
        versementFilterButt.setBackgroundColor(getResources().getColor(R.color.grayWhite));
        retourFilerButt.setBackgroundColor(getResources().getColor(R.color.grayWhite));
    }

    /**
     * Resets filters, range, list, totals and calendar selection, then reloads with empty bounds;
     * getOperations also clears dateSelectedF.
     */
    @Override
    protected void onRefreshButtClick() {
        super.onRefreshButtClick();
        removeFilters();
        offset = 0;
        dateSelected = "";
        bons.clear();
        mAdapter.notifyDataSetChanged();
        debit = 0.0;
        credit = 0.0;
        calendar.clearSelection();
        getOperations(dateSelected, dateSelected);
    }

    @Override
    public void onBonClick(Transaction b) {

    }


    @Override
    public void onBonLongClick(Transaction b, View v) {

    }

    @Override
    public void onBonAddPlusClick() {
        // Loads the next page of the list's range from the current offset and appends it.
        getOperations(dateSelected, dateSelectedF);
    }


    /**
     * Types the filter buttons stand for; getOperationFromString maps labels to them.
     */
    public enum OPERATION_FILTER {
        REMBOURSEMENT, RETOUR, ACHAT, RISTOURNE,VERSEMENT
    }

    @Override
    public void onBackPressed() {

        // Back first collapses the panel whenever it is open, anchored or expanded; only a back
        // press with the panel collapsed leaves the activity.
        if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return;
        }
        super.onBackPressed();
    }
}
