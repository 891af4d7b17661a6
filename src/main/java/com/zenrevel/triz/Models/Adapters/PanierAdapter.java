/*
 * Runs in one of two modes, chosen by isSousFamille: rows of sub-families, where tapping a row
 * opens PanierActivity for that sub-family, or rows of products with editable carton and piece
 * quantities. getItemViewType returns the same type for every position, so the flag must agree
 * with the list that was set before the adapter is notified. Each bind builds fresh TextWatchers
 * for the product through configTextChange. Attach and detach add and remove those watchers, and
 * on each edit they update the product's quantity, the row colour and observer. resetQty clears
 * the quantities of every product.
 */
package com.zenrevel.triz.Models.Adapters;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.zenrevel.triz.Activities.PanierActivity;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.OnPanierQtyChanged;
import com.zenrevel.triz.Models.Produit;
import com.zenrevel.triz.Models.ProduitPanier;
import com.zenrevel.triz.Models.SousFamille;
import com.zenrevel.triz.R;

import java.util.ArrayList;

public class PanierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    AppCompatActivity c;
    /**
     * Null until setSousFamilles is called. Since isSousFamille starts true and getItemCount reads
     * this list's size, it must be set before the adapter is queried in sub-family mode.
     */
    public ArrayList<SousFamille> sousFamilles;
    /**
     * Elements are cast to ProduitPanier when bound and in resetQty, so every product must be one.
     */
    ArrayList<Produit> produits;
    public OnPanierQtyChanged observer;
    public boolean isSousFamille=true;
    public PanierAdapter(AppCompatActivity c, ArrayList<Produit> produits){
        this.c=c;
        this.produits=produits;
    }

    /**
     * Removing the watchers when the row leaves the window means later setText calls during a
     * rebind do not write into the previous product. The catch absorbs the failed cast for
     * SousFamilleView holders.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            ((ProduitPanierView) holder).carton.removeTextChangedListener(((ProduitPanierView) holder).cartonWatcher);
            ((ProduitPanierView) holder).pieces.removeTextChangedListener(((ProduitPanierView) holder).piecesWatcher);
        }catch(Exception e){

        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Adds whatever watchers the most recent bind stored in the holder, so they start
        // listening only once the row is on screen.
        try {
            ((ProduitPanierView) holder).carton.addTextChangedListener(((ProduitPanierView) holder).cartonWatcher);
            ((ProduitPanierView) holder).pieces.addTextChangedListener(((ProduitPanierView) holder).piecesWatcher);
        }catch(Exception e){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if(viewType==0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.div_panier_item, parent, false);
            vh = new ProduitPanierView(v);
        }else{
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.div_sous_famille, parent, false);
            vh = new SousFamilleView(v);

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The mode comes from the flag, not from the holder. This works because getItemViewType
        // gives all positions the same type, so the holder always matches.
        if(isSousFamille){
            SousFamille sf=sousFamilles.get(position);
            SousFamilleView view=(SousFamilleView) holder;
            view.nom.setText(sf.nom);
            Glide
                    .with( c )
                    .load("http://"+sf.imageURL)
                    .thumbnail( Glide.with( c ).load( R.drawable.wait) )
                    .apply(new RequestOptions().override(200, 200).format(DecodeFormat.PREFER_RGB_565))
                    .centerInside()
                    .into(view.image);

            // Opens another PanierActivity with request "sousFamille" plus the sub-family's id and
            // name.
            view.body.setOnClickListener(vv->{
                Intent i=new Intent(c, PanierActivity.class);
                i.putExtra("request","sousFamille");
                i.putExtra("idSousFamille",sf.id);
                i.putExtra("nomSousFamille",sf.nom);
                c.startActivity(i);
            });
            view.image.setOnClickListener(vv->{
                Outils.affichageDialogue(c,((SousFamilleView)holder).nom.getText().toString(),sf.imageURL);
            });
        }else {
            ProduitPanier p = ((ProduitPanier) produits.get(position));
            ProduitPanierView view = (ProduitPanierView) holder;

            // When the holder has been detached, its old watchers are already removed, so clearing
            // the fields here does not reset the previous product's quantities.
            view.carton.setText("");
            view.pieces.setText("");

            Log.e("ddd", "colissage = "+p.colissage);

            // With colissage of 1 or less, the pieces card is hidden, leaving only the carton
            // field.
            if(p.colissage<=1){
                Log.e("ddd", "inside colissage = ");
                view.piececard.setVisibility(View.GONE);

            }else{
                view.piececard.setVisibility(View.VISIBLE);
            }
            // Must run before the holder is attached, so the watchers added in
            // onViewAttachedToWindow belong to p and not to the product previously shown in this
            // holder.
            view.configTextChange(p,observer);
            view.nom.setText(p.nom);
            view.colissage.setText(Outils.StringRessource(R.string.Panier_colissage)+" "+p.colissage);
            view.prix.setText(Outils.StringRessource(R.string.Panier_prix)+" "+p.prix+" "+Outils.StringRessource(R.string.Units_da));
            Log.e("ppp","ppp = "+p.imageURL);
            Glide
                    .with( c )
                    .load("http://"+p.imageURL)
                    .thumbnail( Glide.with( c ).load( R.drawable.wait) )
                    .apply(new RequestOptions().override(200, 200).format(DecodeFormat.PREFER_RGB_565))
                    .centerInside()
                    .into(view.image);
            view.body.setOnClickListener(vv->{
            });
            view.image.setOnClickListener(vv->{
                Outils.affichageDialogue(c,((ProduitPanierView)holder).nom.getText().toString(),p.imageURL);
            });
            // A zero quantity is shown as an empty field rather than "0". The same applies to
            // pieces below.
            if(p.getCartonQty()==0)
                view.carton.setText("");
            else
                view.carton.setText(""+p.getCartonQty());

            if(p.getPieceQty()==0)
                view.pieces.setText("");
            else
                view.pieces.setText(""+p.getPieceQty());

            // White when both quantities are zero, greenSelect otherwise. The watchers apply the
            // same rule after each edit.
            if(p.getPieceQty()==0.&&p.getCartonQty()==0) {
                view.body.setBackgroundColor(c.getResources().getColor(R.color.white));
            }else{
                view.body.setBackgroundColor(c.getResources().getColor(R.color.greenSelect));
            }
        }



    }

    @Override
    public int getItemCount() {
        // Counts the list of the current mode. Switching isSousFamille needs the matching list set
        // and the adapter notified.
        if(isSousFamille)
            return sousFamilles.size();
        return produits.size();
    }

    /**
     * Only swaps the reference. The caller must notify the adapter for the rows to refresh, and
     * the same holds for setSousFamilles.
     */
    public void setProduits(ArrayList<Produit> produits){
        this.produits=produits;
    }

    public void setSousFamilles(ArrayList<SousFamille> sousFamilles){
        this.sousFamilles=sousFamilles;
    }


    @Override
    public int getItemViewType(int position){
        // 1 inflates div_sous_famille and 0 inflates div_panier_item in onCreateViewHolder.
        return (isSousFamille)?1:0;
    }



    public static class ProduitPanierView extends RecyclerView.ViewHolder{
        /**
         * Null until configTextChange runs for this holder.
         */
        public TextWatcher cartonWatcher;
        public TextWatcher piecesWatcher;
        LinearLayout body;
        EditText carton;
        EditText pieces;
        TextView nom;
        TextView colissage;
        TextView prix;
        ImageView image;
        CardView piececard;
        public ProduitPanierView(View v){
            super(v);
            body=v.findViewById(R.id.body);
            carton=v.findViewById(R.id.divPanier_carton);
            pieces=v.findViewById(R.id.divPanier_pieces);
            nom=v.findViewById(R.id.divPanier_nom);
            colissage=v.findViewById(R.id.divPanier_colissage);
            prix=v.findViewById(R.id.divPanier_prix);
            image=v.findViewById(R.id.divPanier_image);
            piececard=v.findViewById(R.id.divPanier_piecescard);

        }

        /**
         * Replaces cartonWatcher and piecesWatcher with watchers tied to p; attach and detach add
         * and remove whatever these fields hold.
         */
        public void configTextChange(ProduitPanier p,OnPanierQtyChanged observer){
             // Cartons are parsed as int, and an empty field counts as 0. Text that
             // Integer.parseInt cannot read, including values past the int range, throws
             // NumberFormatException, so the field must hold whole numbers only.
             cartonWatcher=new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if(!s.toString().equals(""))
                        p.setCartonQty(Integer.parseInt(s.toString()));
                    else
                        p.setCartonQty(0);
                        if(p.getPieceQty()==0.&&p.getCartonQty()==0) {
                            body.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.white));
                        }else{
                            body.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.greenSelect));
                        }
                    // Called on every keystroke with no null check, so observer must be set before
                    // quantities are edited.
                    observer.onQtyChanged(p);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
             // Pieces are parsed as double, so a value like "1.5" is accepted here though not for
             // cartons. An empty field counts as 0.
             piecesWatcher=new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if(!s.toString().equals(""))
                        p.setPieceQty(Double.parseDouble(s.toString()));
                    else
                        p.setPieceQty(0.);
                    if(p.getPieceQty()==0.&&p.getCartonQty()==0) {
                        body.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.white));
                    }else{
                        body.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.greenSelect));
                    }
                    observer.onQtyChanged(p);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
        }
    }

    public static class SousFamilleView extends RecyclerView.ViewHolder{
        LinearLayout body;
        TextView nom;
        ImageView image;
        public SousFamilleView(View v){
            super(v);
            body=v.findViewById(R.id.body);
            nom=v.findViewById(R.id.divPanier_nom);
            image=v.findViewById(R.id.divPanier_image);


        }
    }

    /**
     * Only clears the quantities on the products. The edit fields keep their text until the rows
     * are rebound after a notify.
     */
    public void resetQty() {
        for(Produit p:produits){
            ((ProduitPanier)p).resetQty();
        }
    }
}
