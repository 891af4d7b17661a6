/*
 * Shows a read-only list of rebates, one row each with date, amount in DA, reduction number and
 * observation, with no click handling.
 */
package com.zenrevel.triz.Models.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Ristourne;
import com.zenrevel.triz.R;

import java.util.ArrayList;

public class RestourneAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    AppCompatActivity activity;
    ArrayList<Ristourne> ristournes;
    public RestourneAdapter(AppCompatActivity activity, ArrayList<Ristourne> ristournes){
        this.activity=activity;
        this.ristournes=ristournes;
    }




    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.div_restourne,parent,false);
        return new RestourneView(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each row reads only the getters of the rebate at this position.
        Ristourne r=ristournes.get(position);
        RestourneView view=((RestourneView)holder);

        view.date.setText(r.getDate());
        // The amount goes through Double.valueOf before Outils.formatMoney; if getMontant returns
        // text, that text must parse as a number or this line throws NumberFormatException.
        view.montant.setText(Outils.formatMoney(Double.valueOf(r.getMontant()))+" DA");
        view.numero_reduction.setText(r.getNumero_reduction());
        view.observation.setText(r.getObservation());
    }

    @Override
    public int getItemCount() {
        return ristournes.size();
    }


    /**
     * Row holder; the amount view is looked up under the divBon_montant id within div_restourne.
     */
    public static class RestourneView extends RecyclerView.ViewHolder {
        LinearLayout body;
        TextView  montant,date,observation,numero_reduction;
        public RestourneView(View v){
            super(v);
            body=v.findViewById(R.id.body);
            date=v.findViewById(R.id.divRestourne_date);
            montant=v.findViewById(R.id.divBon_montant);
            observation=v.findViewById(R.id.divRestourne_observation);
            numero_reduction=v.findViewById(R.id.divRestourne_num);

        }
    }
}
