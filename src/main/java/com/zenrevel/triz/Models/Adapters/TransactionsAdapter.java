/*
 * Displays a list of transactions as cards in a RecyclerView, with an optional trailing "plus"
 * card for loading more. getItemCount and getItemViewType agree on one rule: the position just
 * past the list is the plus row, and it exists only when the list size is a nonzero multiple of
 * Outils.defaultOfsset. onCreateViewHolder inflates a layout by that view type, and
 * onBindViewHolder fills each card. Each card shows the date, amount and a "#"-prefixed kind
 * label, then is moved into column one or column two by kind. Tapping a sale, order or return
 * opens DetailsBonActivity, and tapping the plus card calls the observer.
 */
package com.zenrevel.triz.Models.Adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Activities.DetailsBonActivity;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Bons.Bon;
import com.zenrevel.triz.Models.Bons.BonCommande;
import com.zenrevel.triz.Models.Bons.BonRetour;
import com.zenrevel.triz.Models.Bons.BonVente;
import com.zenrevel.triz.Models.Bons.OnBonClickListener;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.Models.Bons.Versement;
import com.zenrevel.triz.Models.Rembouresement;
import com.zenrevel.triz.Models.Ristourne;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

import java.util.ArrayList;

public class TransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    AppCompatActivity activity;
    /**
     * Holds the caller's list itself, so items the caller adds show up once the adapter is
     * notified.
     */
    public ArrayList<Transaction> bons;
    int offset = 0;
    /**
     * Must be set before the plus card can be tapped, because its click handler calls this field
     * directly.
     */
    public OnBonClickListener observer;

    public TransactionsAdapter(AppCompatActivity activity, ArrayList<Transaction> bons) {
        this.activity = activity;
        this.bons = bons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 is a transaction card and anything else is the plus card, matching the two values
        // getItemViewType returns.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.div_transaction, parent, false);
            return new BonView(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.div_add_plus, parent, false);
            return new PlusView(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This index is past the last transaction, so it can only be the plus row that
        // getItemCount added.
        if (position == bons.size()) {
            PlusView addPlusButton = (PlusView) holder;
            addPlusButton.addPlus.setOnClickListener((vv) -> observer.onBonAddPlusClick());
        } else {
            Transaction bon = bons.get(position);
            BonView bonView = (BonView) holder;

            bonView.date.setText(bon.getDate());
            // The amount is formatted by Outils.currencyFormat and followed by one space.
            bonView.montant.setText(Outils.currencyFormat(bon.getMontant()) + " ");

            String type = "";
            if (bon instanceof BonVente)
                type = Outils.StringRessource(R.string.Achats_titre);
            else if (bon instanceof BonCommande)
                type = Outils.StringRessource(R.string.Commandes_titre);
            else if (bon instanceof BonRetour)
                type = Outils.StringRessource(R.string.Retours_titre);
            else if (bon instanceof Versement)
                type = Outils.StringRessource(R.string.Versements_titre);
            else if (bon instanceof Ristourne)
                type = Outils.StringRessource(R.string.restourne_titre);
            else if (bon instanceof Rembouresement)
                type = Outils.StringRessource(R.string.remboursement_titre);
            // A transaction kind not matched above keeps the empty label and shows as just "#".
            type = "#" + type;
            bonView.type.setText(type);

            // Only the "green" theme recolours the label; other themes keep the layout's colour.
            if (Session.getInstance().user.theme.equals("green")) {
                bonView.type.setTextColor(activity.getResources().getColor(R.color.blueCol));
            }

            bonView.divContent.setOnClickListener(v -> {
                // These three kinds have no detail screen, so the tap does nothing.
                if (bon instanceof Versement || bon instanceof Ristourne || bon instanceof Rembouresement) {// versement n'a pas un bon a afficher
                    return;
                }
                // The chosen transaction goes to the detail screen through a static field, and the
                // intent carries only its type string and isLocale "false".
                DetailsBonActivity.bon = (Bon) bon;
                Intent i = new Intent(activity, DetailsBonActivity.class);
                i.putExtra("type", Bon.getTypeBon(DetailsBonActivity.bon));
                i.putExtra("isLocale", "false");
                activity.startActivity(i);
            });
            try {
                // ventes et remboursements dans la premiere colonne, le reste dans la seconde
                if (bon instanceof BonVente || bon instanceof Rembouresement) {
                    // A view can have only one parent, so the card is taken out of the other
                    // column before being added here. If it already sits in the target column,
                    // addView throws and the empty catch leaves the card where it is.
                    bonView.col2.removeView(bonView.divContent);
                    bonView.col1.addView(bonView.divContent);
                } else {
                    bonView.col1.removeView(bonView.divContent);
                    bonView.col2.addView(bonView.divContent);
                }
            } catch (Exception e) {

            }

        }
    }

    @Override
    public int getItemCount() {
        // A full last page shows one extra plus row. For example, if Outils.defaultOfsset held 10,
        // 20 transactions give 21 rows and 15 give 15.
        if (bons.size() != 0 && bons.size() % Outils.defaultOfsset == 0)
            return bons.size() + 1;
        return bons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index equal to the list size is type 1, and it is reached only when
        // getItemCount added that extra row.
        if (position == bons.size())
            return 1;
        return 0;
    }

    /**
     * Holder for the plus card; addPlus gets its click handler in onBindViewHolder.
     */
    public static class PlusView extends RecyclerView.ViewHolder {
        CardView addPlus;

        public PlusView(View v) {
            super(v);
            addPlus = v.findViewById(R.id.addPlus);
        }
    }

    /**
     * Holder for one transaction card. divContent is the part that moves between col1 and col2 on
     * each bind.
     */
    public static class BonView extends RecyclerView.ViewHolder {
        LinearLayout body;
        TextView date;
        TextView montant;
        TextView raisonRetour;
        TextView type;
        LinearLayout col1, col2;
        LinearLayout divContent;

        public BonView(View v) {
            super(v);
            body = v.findViewById(R.id.body);
            date = v.findViewById(R.id.divTransaction_date);
            montant = v.findViewById(R.id.divTransaction_montant);
            raisonRetour = v.findViewById(R.id.divTransaction_raison);
            type = v.findViewById(R.id.divTransaction_type);
            col1 = v.findViewById(R.id.col1);
            col2 = v.findViewById(R.id.col2);
            divContent = v.findViewById(R.id.divTransaction_content);
        }
    }

}
