/*
 * Lists ristournes page by page in a RecyclerView. getRestourne asks Ristourne for records from a
 * date and offset, and RestourneLoadCallback appends them to restournes and moves offset to the
 * list size. Picking a date, or pressing refresh, clears the list and resets offset before
 * reloading; refresh also clears the calendar selection and loads with an empty date.
 */
package com.zenrevel.triz.Activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Models.Adapters.RestourneAdapter;
import com.zenrevel.triz.Models.Restourne;
import com.zenrevel.triz.Models.Ristourne;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;

public class RestourneActivity extends TransactionsActivity {
    Bundle bundle;
    ArrayList<Ristourne> restournes = new ArrayList<>();

    RecyclerView restourneRecyc;
    RestourneAdapter restourneAdapter;
    /**
     * Rows already loaded, used as the next paging offset; reset to 0 on each fresh load.
     */
    int offset=0;
    /**
     * Empty at start and after refresh, which is the date passed to getRestourne then.
     */
    String date="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restourneRecyc= findViewById(R.id.restourne_recycler);
        restourneRecyc.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        restourneRecyc.setLayoutManager(mLayoutManager);
        restourneAdapter = new RestourneAdapter(this,restournes);
        restourneRecyc.setAdapter(restourneAdapter);
        restourneAdapter.notifyDataSetChanged();
        getRestourne(date,offset);
    }

    public void getRestourne(String date ,int offset){
        Ristourne.getRestourneByDate(date,offset,new RestourneLoadCallback(this));
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_restourne);
    }
    @Override
    protected void onDateSelect(String daterestou) {
        super.onDateSelect(daterestou);
        Toast.makeText(this,""+daterestou, Toast.LENGTH_SHORT).show();
        this.date=daterestou;
        offset=0;
        restournes.clear();
        restourneAdapter.notifyDataSetChanged();
        getRestourne(daterestou,offset);
    }
    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // Always hides the validate and plus buttons, whatever ids holds.
        super.dontShowButtons(new ArrayList<>(Arrays.asList(R.id.transactionView_valider,R.id.transactionView_plus)));
    }

    @Override
    protected void onRefreshButtClick() {
        super.onRefreshButtClick();
        restournes.clear();
        restourneAdapter.notifyDataSetChanged();
        date="";
        offset=0;
        Toast.makeText(this, "Refresh...", Toast.LENGTH_SHORT).show();
        calendar.clearSelection();
        getRestourne(date,offset);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With no bundle, or no "request" extra in it, the list is cleared on destroy.
        if (bundle == null || bundle.getString("request") == null) {
            restournes.clear();
        }
    }
}
