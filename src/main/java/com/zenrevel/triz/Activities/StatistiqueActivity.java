/*
 * Shows totals for five kinds of operation over a date range, plus a line chart of their daily
 * amounts. onCreate sets the range from 60 days ago to today and calls getStats, whose reply goes
 * into data, fills the amount views and rebuilds datePassed from the server's dates. The floating
 * button calls getDetailsStats, which fills Detaildata and opens the panel in landscape. Each
 * checkbox adds or removes its OPTIONS value in filter and calls statChecked, which draws one line
 * per entry of filter over the days in datePassed. The chart therefore needs both data (for the
 * days) and Detaildata (for the amounts); until they arrive the lines stay empty.
 */
package com.zenrevel.triz.Activities;

import android.app.DatePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Enums.OPTIONS;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatistiqueActivity extends TransactionsActivity {
    LineChart lineChart;
    CheckBox statVente, statCommande, statRetour, statVersement, statRistourne;
    /**
     * Range bounds as "yyyy-MM-dd" strings; an empty dateDebut means no range yet and stops
     * statChecked.
     */
    String dateDebut = "", dateFin = "";
    TextView dateDebutTT, dateFinTT, venteMontant, commandeMontant, ristourneMontant, retoursMontant, versementMontant;
    /**
     * Totals reply; its "dateDebut" and "dateFin" also define the days the chart covers.
     */
    JSONObject data = new JSONObject();
    JSONObject Detaildata = new JSONObject();
    /**
     * One label per day of the range; a chart x value is an index into this list.
     */
    ArrayList<String> datePassed = new ArrayList<String>();
    SlidingUpPanelLayout slidingUpPanel;
    /**
     * Kinds ticked in the checkboxes, in the order they were ticked, which is also the order the
     * lines are drawn.
     */
    ArrayList<OPTIONS> filter = new ArrayList<OPTIONS>();

    @Override
    public void setView() {
        setContentView(R.layout.activity_statistique);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Date d = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // The default start is 60 days before today and the end is today; both are assigned only
        // after the listeners are set up.
        calendar.add(Calendar.DAY_OF_YEAR, -60);
        Date newDate = calendar.getTime();
        String dDate = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(newDate);
        String fDate = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new Date());
        lineChart = findViewById(R.id.stat_barChart);
        statVente = findViewById(R.id.statAchat);
        statCommande = findViewById(R.id.statCommande);
        statRistourne = findViewById(R.id.statRistourne);
        statVersement = findViewById(R.id.statVersement);
        statRetour = findViewById(R.id.statRetour);
        dateDebutTT = findViewById(R.id.stats_dateDebutLabel);
        dateFinTT = findViewById(R.id.stats_dateFinLabel);
        venteMontant = findViewById(R.id.statsDivAchat_montant);
        commandeMontant = findViewById(R.id.statsDivComm_montant);
        retoursMontant = findViewById(R.id.statsDivRetour_montant);
        versementMontant = findViewById(R.id.statsDivVrsmt_montant);
        ristourneMontant = findViewById(R.id.statsDivRistourne_montant);
        slidingUpPanel = findViewById(R.id.sliding_layout);

        // Touch is off, so the panel opens and closes only through the floating button and the
        // close image.
        slidingUpPanel.setTouchEnabled(false);

        CardView btnFloatt = findViewById(R.id.stats_floatButt);
        btnFloatt.setOnClickListener(view -> {
            getDetailsStats();
            slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


            // Draws from whatever Detaildata holds now; getDetailsStats redraws the chart once its
            // reply has been parsed.
            statChecked();
        });

        ImageView closee = findViewById(R.id.stats_closeSlide);
        closee.setOnClickListener(view -> {
            slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            // The switch back to portrait waits 500 ms, after the panel has been hidden.
            new Handler().postDelayed(() -> {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }, 500);
        });

        // Each checkbox follows the same pattern: update filter, then redraw the whole chart.
        statVente.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) filter.add(OPTIONS.VENTE);
            else filter.remove(OPTIONS.VENTE);
            statChecked();
        });

        statVersement.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) filter.add(OPTIONS.VERSEMENT);
            else filter.remove(OPTIONS.VERSEMENT);
            statChecked();
        });
        statCommande.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) filter.add(OPTIONS.COMMANDE);
            else filter.remove(OPTIONS.COMMANDE);
            statChecked();
        });
        statRetour.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) filter.add(OPTIONS.RETOUR);
            else filter.remove(OPTIONS.RETOUR);
            statChecked();
        });
        statRistourne.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) filter.add(OPTIONS.RISTOURNE);
            else filter.remove(OPTIONS.RISTOURNE);
            statChecked();
        });
        CardView dateDebutButt = findViewById(R.id.stats_dateDebut);
        dateDebutButt.setOnClickListener(view -> {
            final Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog datedebut = new DatePickerDialog(this, (dp, year, month, day) -> {
                // The picker's month counts from 0, so 1 is added; month index 2 with day 7 gives
                // "-03-07" after zero padding.
                month = month+1;
                dateDebut = year +"-"+((month < 10) ? "0" + month : month)+"-"+((day < 10) ? "0" + day : day);
                dateDebutTT.setText(dateDebut);
                // Picking only a start fills the end with the current date, so a request always
                // has both bounds.
                if (dateFin.equals(""))
                    dateFin = Outils.getCurrentDate();
                getStats();
            }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

            datedebut.show();
        });
        CardView dateFinButt = findViewById(R.id.stats_dateFin);

        dateFinButt.setOnClickListener(view -> {
            final Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog dpDialog = new DatePickerDialog(this, (dp, year, month, day) -> {
                month = month+1;
                dateFin = year +"-"+((month < 10) ? "0" + month : month)+"-"+((day < 10) ? "0" + day : day);
                dateFinTT.setText(dateFin);
                // Picking only an end uses it as the start too, which gives a one-day range.
                if (dateDebut.equals(""))
                    dateDebut = dateFin;
                getStats();

            }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            dpDialog.show();
        });
       dateDebut= dDate ;
        dateFin=fDate;
        getStats();

    }

    public void getStats() {
        // Fetches the totals for the current bounds.
        Session.getInstance().user.getStatistiques(dateDebut, dateFin, new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                Outils.showProgress(StatistiqueActivity.this);
            }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
                Outils.dismissProgress();
            }

            @Override
            public void After(String result) {
                // The progress dialog is dismissed directly here, while the view updates below go
                // through runOnUiThread.
                Outils.dismissProgress();
                Log.i("sss", "After: " + result);
                try {
                    // If this parse fails, data keeps the previous reply, and the second block
                    // reads its dates from that reply.
                    data = new JSONObject(result);
                    runOnUiThread(() -> {
                        setDataToViews();
                        setDatesInterval();
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    String df = data.getString("dateFin");
                    String db = data.getString("dateDebut");
                    // Only the start bound is replaced by the server's value; dateFin keeps what
                    // was requested.
                    dateDebut=db;
                    Log.e("ddd", "df = " + df + " db = " + db);

                    runOnUiThread(() -> {
                        dateFinTT.setText("" + df);
                        dateDebutTT.setText("" + db);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getDetailsStats() {
        // Fetches per-day details for the same bounds that getStats uses.
        Session.getInstance().user.getDetailStatistiques(dateDebut, dateFin, new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                Outils.showProgress(StatistiqueActivity.this);
            }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Outils.dismissProgress();
                    // The popup's callbacks do nothing, so it only informs the user.
                    Outils.showPopup(StatistiqueActivity.this, new BoxConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                });
            }

            @Override
            public void After(String result) {
                Outils.dismissProgress();
                Log.i("sss", "After: " + result);
                runOnUiThread(() -> {
                    try {
                        // The totals views and the day list are refreshed from data before
                        // statChecked draws the new details.
                        Detaildata = new JSONObject(result);
                        setDataToViews();
                        setDatesInterval();
                        statChecked();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    public void setDatesInterval() {
        datePassed.clear();
        try {
            Date dateDebuOBJ = Outils.stringToDate(data.getString("dateDebut"));
            Date dateFinOBJ = Outils.stringToDate(data.getString("dateFin"));

            // The difference counts whole days since the epoch; the loop is inclusive, so a start
            // at day N and an end at day N+2 gives diff 2 and three labels.
            long diff = TimeUnit.MILLISECONDS.toDays(dateFinOBJ.getTime()) - TimeUnit.MILLISECONDS.toDays(dateDebuOBJ.getTime());
            long datePlusOne = dateDebuOBJ.getTime();

            for (int i = 0; i <= diff; i++) {
                Date update = new Date(datePlusOne);
                String d = Outils.dateToString(update);
                datePassed.add(d);
                // Steps by 86400000 ms, which is 24 hours.
                datePlusOne += 86400000;
            }

        } catch (Exception e) {
            // A failure before the loop leaves datePassed empty (it was cleared above), so the
            // chart has no days to draw.
            e.printStackTrace();
        }
    }

    public void setDataToViews() {
        try {

            // Each "totale" has its commas stripped before parsing, so "1,234.50" becomes 1234.5.
            // All five values are parsed before any view is set, so one missing key or unparsable
            // value leaves all five amounts unchanged.
            String Svente = data.getJSONObject("Ventes").getString("totale");
            Svente = Svente.replace(",", "");
            String Scommande = data.getJSONObject("Commandes").getString("totale");
            Scommande = Scommande.replace(",", "");
            String SRetour = data.getJSONObject("Retours").getString("totale");
            SRetour = SRetour.replace(",", "");
            String SVersement = data.getJSONObject("Versements").getString("totale");
            SVersement = SVersement.replace(",", "");
            String SRistourn = data.getJSONObject("Ristournes").getString("totale");
            SRistourn = SRistourn.replace(",", "");
            Double Dvente = Double.parseDouble(Svente);
            Double Dcommande = Double.parseDouble(Scommande);
            Double DRetour = Double.parseDouble(SRetour);
            Double DVersement = Double.parseDouble(SVersement);
            Double DRistourn = Double.parseDouble(SRistourn);

            venteMontant.setText(Outils.currencyFormat(Dvente));
            commandeMontant.setText(Outils.currencyFormat(Dcommande));
            retoursMontant.setText(Outils.currencyFormat(DRetour));
            versementMontant.setText(Outils.currencyFormat(DVersement));
            ristourneMontant.setText(Outils.currencyFormat(DRistourn));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void statChecked() {
        if (dateDebut.equals("")) return;
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // The color is set in the switch for each kind, so every line gets its own fixed color.
        int color = 0;
        for (OPTIONS typeOperation : filter) {
            ArrayList<Entry> Operations = new ArrayList<>();
            // i walks the details array while indexEntry is the x position, one per day.
            int i = 0;
            int indexEntry = 0;
            String opertaionLabel = "";
            try {

                switch (typeOperation) {
                    case VENTE:
                        opertaionLabel = "Ventes";
                        color = ColorTemplate.COLORFUL_COLORS[3];
                        break;
                    case COMMANDE:
                        opertaionLabel = "Commandes";
                        color = ColorTemplate.COLORFUL_COLORS[1];
                        break;
                    case VERSEMENT:
                        opertaionLabel = "Versements";
                        color = ColorTemplate.COLORFUL_COLORS[4];
                        break;
                    case RETOUR:
                        opertaionLabel = "Retours";
                        color = ColorTemplate.COLORFUL_COLORS[0];
                        break;
                    case RISTOURNE:
                        opertaionLabel = "Ristournes";
                        color = ColorTemplate.COLORFUL_COLORS[2];
                        break;
                }
                // The walk expects details in the same ascending date order as datePassed: i
                // advances only on a match. With days [d1, d2, d3] and details [d2: 5], the
                // entries are (0,0), (1,5), (2,0). A detail whose date is not in the list keeps i
                // on that detail, so the later days get 0.
                JSONArray details = Detaildata.getJSONObject(opertaionLabel).getJSONArray("details");
                // one entry per day of the interval; days missing from the details count as 0
                for (String d : datePassed) {
                    Float montant = 0f;
                    Log.e("ddd", "date d = " + d);
                    if(i<details.length()){
                        Log.e("ddd", "i = " + i);
                        JSONObject obj = details.getJSONObject(i);
                        Log.e("ddd", " date obj = " + obj.getString("date") );
                        if (d.equals(obj.getString("date"))) {
                            montant = Outils.StringToFloat(obj.getString("montant"));
                            i++;
                        }
                        Log.e("ddd", " montant obj = " +  montant );
                    }

                    Operations.add(new Entry(indexEntry++, montant));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSON failure above still adds a line, holding the entries built before the
            // failure.
            LineDataSet lineDataSet = new LineDataSet(Operations, OPTIONS.getOptions(typeOperation));

            lineChart.animateY(1000);
            lineChart.getAxisLeft().setAxisMinimum(0);
            lineChart.getAxisRight().setAxisMinimum(0);
            // Maps an x index back to its date label; -1 or an index past the list gives an empty
            // label. The same formatter is set again for each line.
            lineChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value < datePassed.size()) {

                        if (value != -1) {
                            return datePassed.get((int) value);
                        } else return "";
                    } else return "";
                }
            });


            lineDataSet.setColor(color);
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setLabel("" + OPTIONS.getOptions(typeOperation));

            dataSets.add(lineDataSet);
        }
        // An empty filter gives LineData with no lines, which clears the chart.
        LineData data = new LineData(dataSets);
        lineChart.getXAxis().setGranularity(1f);

        Legend l = lineChart.getLegend();
        l.setEnabled(true);
        Description desc = new Description();
        desc.setText("");
        lineChart.setDescription(desc);
        lineChart.setData(data);
    }

    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // The ids argument is ignored; the plus and validate buttons are always the ones hidden
        // through the parent.
        ArrayList<Integer>liste=new ArrayList<>(Arrays.asList(R.id.transactionView_plus,R.id.transactionView_valider));
        super.dontShowButtons(liste);
    }
}
