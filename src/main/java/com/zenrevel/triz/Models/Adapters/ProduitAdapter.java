/*
 * Shows one of two lists in a single RecyclerView: sub-family rows or product rows, chosen by
 * isSousFamille. The same flag decides getItemCount, getItemViewType and which branch
 * onBindViewHolder takes. So it must not change between creating and binding holders unless the
 * adapter is refreshed, because binding casts the holder to the type the flag implies. Both row
 * kinds load a 200x200 image over http with Glide and open a dialog when the image is tapped.
 * Tapping a sub-family row starts ProduitActivity for that sub-family.
 */
package com.zenrevel.triz.Models.Adapters;

import android.content.Intent;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.zenrevel.triz.Activities.ProduitActivity;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.OnPanierQtyChanged;
import com.zenrevel.triz.Models.Produit;
import com.zenrevel.triz.Models.SousFamille;
import com.zenrevel.triz.R;

import java.util.ArrayList;

public class ProduitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnPanierQtyChanged observer;
    AppCompatActivity c;
    ArrayList<Produit> produits;
    /**
     * Starts empty, and isSousFamille defaults to true, so the list shows zero rows until
     * setSousFamilles supplies data.
     */
    public ArrayList<SousFamille> sousFamilles=new ArrayList<SousFamille>();
    public boolean isSousFamille=true;

    public ProduitAdapter(AppCompatActivity c,ArrayList<Produit> produits) {
        this.c=c;
        this.produits=produits;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 inflates a product row, and any other value
        // inflates a sub-family row.
        if(viewType==0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.div_produit, parent, false);
            return new ProduitView(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.div_sous_famille, parent, false);
            return new SousFamilleView(v);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast below holds only because getItemViewType returned 1 for this same flag value
        // when the holder was created.
        if(isSousFamille){
            SousFamille sf=sousFamilles.get(position);
            SousFamilleView view=((SousFamilleView) holder);
            view.nom.setText(sf.nom);
            Glide
                    .with(c).load("http://"+sf.imageURL)
                    .thumbnail(Glide.with(c).load(R.drawable.wait))
                    .apply(new RequestOptions().override(200, 200)
                            .format(DecodeFormat.PREFER_RGB_565))
                    .centerInside()
                    .into(view.image);

            view.image.setOnClickListener((vv)->{
                // The dialog title is read back from the bound name view, and it gets the raw
                // imageURL without the http prefix.
                Outils.affichageDialogue(c,((SousFamilleView) holder).nom.getText().toString(),sf.imageURL);
            });
            ((SousFamilleView) holder).body.setOnClickListener((v)->{
                // The extras carry a request tag of "sousFamille" plus the tapped sub-family's id
                // and name, so the opened activity receives which sub-family was chosen.
                Intent i=new Intent(c,ProduitActivity.class);
                i.putExtra("request","sousFamille");
                i.putExtra("idSousFamille",sf.id);
                i.putExtra("nomSousFamille",sf.nom);
                c.startActivity(i);
            });
        }else {
            Produit p=produits.get(position);
            ProduitView view=((ProduitView) holder);
            view.nom.setText(p.nom);
            // Labels come from string resources, e.g. colissage 12 shows as "<Panier_colissage>
            // 12".
            view.colissage.setText(Outils.StringRessource(R.string.Panier_colissage)+" "+p.colissage);
            // For example, prix 120 displays as "<Panier_prix> 120 <Units_da>".
            view.prix.setText(Outils.StringRessource(R.string.Panier_prix)+" "+p.prix+" "+Outils.StringRessource(R.string.Units_da));
            Glide
                    .with(c).load("http://"+p.imageURL)
                    .thumbnail(Glide.with(c).load(R.drawable.wait))
                    .apply(new RequestOptions().override(200, 200)
                            .format(DecodeFormat.PREFER_RGB_565))
                    .centerInside()
                    .into(view.image);
            view.image.setOnClickListener((vv)->{
                Outils.affichageDialogue(c,((ProduitView) holder).nom.getText().toString(),p.imageURL);
            });
            ((ProduitView) holder).body.setOnClickListener((v)->{

            });
        }
    }

    @Override
    public int getItemCount() {
        if(isSousFamille) {
            return sousFamilles.size();
        }else{
            return produits.size();
        }
    }


    public int getItemViewType(int position) {
        // Every row gets the same type for a given flag: 1 for sub-families, 0 for products.
        return isSousFamille?1:0;
    }

    /**
     * Only swaps the list reference and does not notify the adapter, so the caller must refresh
     * for the change to be drawn.
     */
    public void setProduits(ArrayList<Produit> produits) {
        this.produits = produits;
    }

    /**
     * Like setProduits, this replaces the reference without notifying; the caller triggers the
     * redraw.
     */
    public void setSousFamilles(ArrayList<SousFamille> sousFamilles) {
        this.sousFamilles = sousFamilles;
    }

    /**
     * Holds the div_produit views that bind fills; the two public watcher fields are not assigned
     * in this adapter.
     */
    public static class ProduitView extends RecyclerView.ViewHolder{
        LinearLayout body;
        TextView nom,colissage,prix;
        ImageView image;
        public TextWatcher cartonWatcher;
        public TextWatcher piecesWatcher;
        public ProduitView(View v){
            super(v);
            body=v.findViewById(R.id.body);
            nom=v.findViewById(R.id.divPanier_nom);
            colissage=v.findViewById(R.id.divPanier_colissage);
            prix=v.findViewById(R.id.divPanier_prix);
            image=v.findViewById(R.id.divPanier_image);
        }
    }

    /**
     * Holds the name, image and clickable body of a div_sous_famille row.
     */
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
}
