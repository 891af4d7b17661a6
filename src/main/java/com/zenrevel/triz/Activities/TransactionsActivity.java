package com.zenrevel.triz.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zenrevel.triz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A class telique chaque activity qui hérite de cette classe va avoir un View déja designé et aura des methodes implementées
 */
public abstract class TransactionsActivity extends ThemeActivity {

    public MaterialCalendarView calendar;
    /**
     * Empty until a date is picked; refresh sets it back to empty.
     */
    String dateSelected = "";
    int offset = 0;

    public abstract void setView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView must run first: subclasses set the content view there, so every findViewById
        // below depends on it.
        setView();
        calendar = findViewById(R.id.transactionView_calendar);
        calendar.setOnDateChangedListener((widget, date, selected) -> {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                // Parsing and then formatting pads month and day to two digits, so 3 and 5 become
                // 03 and 05. CalendarDay's month is 0-based, hence the + 1.
                String d = df.format(df.parse(String.format("%s-%s-%s", date.getYear(), date.getMonth() + 1, date.getDay())));
                onDateSelect(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
        findViewById(R.id.transactionView_prev).setOnClickListener(vv -> onPrevButtClick());
        findViewById(R.id.transactionView_plus).setOnClickListener(vv -> onPlusButtClick());
        findViewById(R.id.transactionView_refresh).setOnClickListener(vv -> onRefreshButtClick());
        findViewById(R.id.transactionView_valider).setOnClickListener(vv -> onValiderButtClick());
        // An empty list hides nothing here; subclasses override dontShowButtons to choose which
        // buttons to hide.
        dontShowButtons(new ArrayList<>());
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.transactionView_titre)).setText("" + title);
    }

    protected void onPlusButtClick() {

    }

    protected void onValiderButtClick() {

    }

    protected void onRefreshButtClick() {

    }

    protected void onDateSelect(String date) {
        //save date selected in dateSelected
        dateSelected = date;
    }

    //ici appel finish();
    protected void onPrevButtClick() {
        finish();
    }

    //cache les boutons dont les ids sont donnés
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // Each id must name an ImageView in the current layout, or the cast fails.
        for (int i : ids.toArray(new Integer[0]))
            ((ImageView) findViewById(i)).setVisibility(View.GONE);
    }
}
