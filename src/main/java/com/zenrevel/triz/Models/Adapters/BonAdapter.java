/*
 * Shows a list of transactions as cards with white fill and a status-coloured border. A single
 * trailing card may follow them. getItemCount adds the trailing card only when the list is
 * non-empty and its size is a multiple of Outils.defaultOfsset, and getItemViewType marks that
 * extra position as type 1 so the create and bind methods use PlusView instead of BonView. Card
 * taps and long presses go to observer. For local bons the sync button exports the bon through a
 * callback taken from the hosting activity. getTotale sums the amounts of the listed bons.
 */
package com.zenrevel.triz.Models.Adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Activities.CommandesActivity;
import com.zenrevel.triz.Activities.InventaireActivity;
import com.zenrevel.triz.Activities.RetoursActivity;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Bons.BonCommande;
import com.zenrevel.triz.Models.Bons.BonInventaire;
import com.zenrevel.triz.Models.Bons.BonLivraison;
import com.zenrevel.triz.Models.Bons.BonRetour;
import com.zenrevel.triz.Models.Bons.OnBonClickListener;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.R;

import java.util.ArrayList;

public class BonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cast to RetoursActivity, CommandesActivity or InventaireActivity when a sync button is
     * pressed, so the activity must match the kind of bons shown or the cast throws
     * ClassCastException.
     */
    AppCompatActivity c;
    /**
     * Each element is cast to Transaction when bound and summed, so every item must be a
     * Transaction.
     */
    ArrayList<?> bons;
    public OnBonClickListener observer;
    public BonAdapter(AppCompatActivity c, ArrayList<?> bons){
        this.c=c;
        this.bons=bons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if(viewType==0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.div_bon, parent, false);
            vh = new BonView(v);
        }else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.div_add_plus, parent, false);
            vh = new PlusView(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This position exists only when getItemCount added the extra row. The listener calls
        // observer without a null check, so observer must be set before that card is tapped.
        if(position==bons.size()) {
            PlusView addPlusButton=(PlusView) holder;
            addPlusButton.addPlus.setOnClickListener(vv->{
                observer.onBonAddPlusClick();
            });
        }else {
            Transaction bon=((Transaction)bons.get(position));
            BonView bonView = (BonView) holder;
            bonView.date.setText(bon.getDate());
            bonView.montant.setText("" +Outils.currencyFormat(bon.getMontant()));
            bonView.body.setOnClickListener(vv->{
                if(observer!=null)
                    observer.onBonClick(bon);
            });


            bonView.body.setOnLongClickListener(vv->{
                if(observer!=null)
                    observer.onBonLongClick(bon,bonView.body);
                return true;
            });

            // Holders are recycled, so the button is hidden first. Otherwise a holder last bound
            // to a local bon would keep showing its sync button for a bon that is not local.
            bonView.syncButt.setVisibility(View.GONE);
            if(bon instanceof BonRetour){
                int color=c.getResources().getColor(R.color.greenCol);
                // A local return gets a red border and the sync button. Otherwise isvalide, a
                // String, decides: exactly "false" gives orange, and any other value gives green.
                if(((BonRetour) bon).isLocale) {
                    Log.e("ddd","((BonRetour) bon).isLocale"+((BonRetour) bon).isLocale);
                    color = c.getResources().getColor(R.color.redCol);
                    bonView.syncButt.setVisibility(View.VISIBLE);
                    bonView.syncButt.setOnClickListener(vf->{
                        Outils.showProgress((RetoursActivity)c);
                        ((BonRetour) bon).exporterToServer((RetoursActivity) c,
                                ((RetoursActivity) c).exporterBonRetourCallback(true));
                    });
                }else{
                    if(((BonRetour) bon).isvalide.equals("false")){
                        color = c.getResources().getColor(R.color.orangeCol);
                    }else{
                        color = c.getResources().getColor(R.color.greenCol);
                    }
                }
                // White fill with a 3-pixel stroke in the chosen status colour.
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.parseColor("#FFFFFF")); // Changes this drawbale to use a single color instead of a gradient
                gd.setStroke(3, color);
                bonView.body.setBackgroundDrawable(gd);
            }
            // BonLivraison instances are left out of this branch, so this method gives them none
            // of the commande borders.
            if(bon instanceof BonCommande && !(bon instanceof BonLivraison)){
                int color=c.getResources().getColor(R.color.greenCol);
                // VALIDÉ and TRAITÉ give green, NON_VALIDÉ gives orange, and LOCALE gives red plus
                // the sync button. Any other state keeps the initial green.
                switch (((BonCommande)bon).etat){
                    case VALIDÉ:
                        color=c.getResources().getColor(R.color.greenCol);
                        break;
                    case TRAITÉ:
                        color=c.getResources().getColor(R.color.greenCol);
                        break;
                    case NON_VALIDÉ:
                        color=c.getResources().getColor(R.color.orangeCol);
                        break;
                    case LOCALE:
                        color= c.getResources().getColor(R.color.redCol);
                        bonView.syncButt.setVisibility(View.VISIBLE);
                        bonView.syncButt.setOnClickListener(vf->{
                            Outils.showProgress((CommandesActivity) c);
                            ((BonCommande)bon).exporterToServer(((CommandesActivity)c).exporterBonCommandeCallback(true));
                        });
                        break;
                }
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.parseColor("#FFFFFF")); // Changes this drawbale to use a single color instead of a gradient
                gd.setStroke(3, color);
                bonView.body.setBackgroundDrawable(gd);
            }else if(bon instanceof BonInventaire){
                int color;
                // isValider is checked before isLocale, so a validated inventory is green even
                // when it is also local.
                if(((BonInventaire)bon).isValider) {
                    color = c.getResources().getColor(R.color.greenCol);
                }else if(((BonInventaire)bon).isLocale) {
                    color = c.getResources().getColor(R.color.redCol);
                    bonView.syncButt.setVisibility(View.VISIBLE);
                    bonView.syncButt.setOnClickListener(vf -> {
                        Outils.showProgress((InventaireActivity) c);
                        ((BonInventaire) bon).exporterToServer(((InventaireActivity) c).exporterBonInventaireCallback(true));
                    });
                }else{
                    color = c.getResources().getColor(R.color.orangeCol);

                }

                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.parseColor("#FFFFFF")); // Changes this drawbale to use a single color instead of a gradient
                gd.setStroke(3, color);
                bonView.body.setBackgroundDrawable(gd);
            }

        }
    }

    @Override
    public int getItemCount() {
        // For example, if defaultOfsset is 10, then 20 bons give 21 rows with the extra card, 15
        // bons give 15 rows, and an empty list gives 0 rows.
        return (bons.size()==0||bons.size()%Outils.defaultOfsset!=0)?
                bons.size():bons.size()+1;
    }

    @Override
    public int getItemViewType(int position){
        // Only the index one past the last bon is type 1, and it is reachable only when
        // getItemCount returned bons.size()+1.
        return (position==bons.size())?1:0;
    }

    public static class BonView extends RecyclerView.ViewHolder{
        LinearLayout body;
        TextView raisonRetour;
        TextView date;
        TextView montant;
        ImageView syncButt;
        public BonView(View v){
            super(v);
            body=v.findViewById(R.id.body);
            date=v.findViewById(R.id.divBon_date);
            montant=v.findViewById(R.id.divBon_montant);
            syncButt=v.findViewById(R.id.divBon_sync);



        }
    }
    public static class PlusView extends RecyclerView.ViewHolder{
        CardView addPlus;
        public PlusView(View v){
            super(v);
            addPlus=v.findViewById(R.id.addPlus);
        }
    }

    /**
     * Reads the montant field directly and walks only bons, so the trailing card adds nothing. An
     * empty list gives 0.0.
     */
    public Double getTotale() {
        Double tot=0.;
        for (Object bon : bons) {
            tot = tot + ((Transaction) bon).montant;
        }
        return tot;
    }
}
