/*
 * Lists the products of one bon, one row per ProduitPanier. Each row shows the name, the quantity
 * as "cartons(pieces)", the unit price and the line total. A long press on a row passes that
 * product and its row view to observer, if one is set.
 */
package com.zenrevel.triz.Models.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Bons.OnDeatilBonClickListener;
import com.zenrevel.triz.Models.ProduitPanier;
import com.zenrevel.triz.R;

import java.util.ArrayList;

public class DetailBonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    AppCompatActivity c;
    ArrayList<ProduitPanier> produits;
    public OnDeatilBonClickListener observer;
    public DetailBonAdapter(AppCompatActivity c, ArrayList<ProduitPanier> produits) {
        this.c = c;
        this.produits = produits;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.div_detail_bon, parent, false);
        return new ProduitPanierView(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProduitPanierView prView=(ProduitPanierView) holder;
        ProduitPanier produit=produits.get(position);
        prView.produit.setText(produit.nom);
        prView.qty.setText(produit.getCartonQty()+"("+produit.getPieceQty()+")");
        prView.prixU.setText(produit.prix+"");
        // Line total = prix × (cartons × colissage + pieces). For example, prix 50 with 2 cartons
        // of 12 and 3 pieces gives 50 × 27 = 1350 before currency formatting.
        prView.montant.setText(""+Outils.currencyFormat(produit.prix*(produit.getCartonQty()*produit.colissage+produit.getPieceQty())));

        ((ProduitPanierView)holder).body.setOnLongClickListener(vv->{
            if(observer!=null)
                observer.onDetailBonClick(produits.get(position),((ProduitPanierView)holder).body);
            return true;
        });

    }

    @Override
    public int getItemCount() {
        // One row per product, with no extra trailing row as in BonAdapter.
        return produits.size();
    }

    public static class ProduitPanierView extends RecyclerView.ViewHolder{
        LinearLayout body;
        TextView produit;
        TextView qty;
        TextView prixU;
        TextView montant;
        public ProduitPanierView(View v){
            super(v);
            body=v.findViewById(R.id.body);
            produit=v.findViewById(R.id.divDetailBon_produit);
            qty=v.findViewById(R.id.divDetailBon_qty);
            prixU=v.findViewById(R.id.divDetailBon_prix);
            montant=v.findViewById(R.id.divDetailBon_montant);

        }
    }
}
