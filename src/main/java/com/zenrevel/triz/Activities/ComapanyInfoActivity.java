/*
 * Shows the company's contact details and logo on a TransactionsActivity screen whose transaction
 * buttons are all hidden. onCreate binds the text views and their action buttons, then asks
 * Session for the company info. The callback shows a progress dialog before the request. On
 * success it loads the logo and fills the views from a JSON reply; on failure it shows a popup and
 * a toast. The call, Facebook, Telegram and email buttons read their view's text when tapped, so
 * they act on whatever the reply last put there.
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

public class ComapanyInfoActivity extends TransactionsActivity{
    TextView nomEntreprise ;
    TextView adrEntreprise ;
    TextView télEntreprise ;
    TextView télEntreprise2 ;
    TextView télEntreprise3 ;
    TextView emailEntreprise ;
    TextView fbEntreprise ;
    TextView tgEntreprise ;
    TextView viberEntreprise ;

    ImageView callButt;
    ImageView callButt2;
    ImageView callButt3;
    ImageView fbButt ;
    ImageView tgButt ;
    ImageView viberButt;
    ImageView emailButt;

    @Override
    public void setView() {
        setContentView(R.layout.activity_comapany_info);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.nomEntreprise = findViewById(R.id.cmp_nom);
        this.adrEntreprise = findViewById(R.id.cmp_adresse);
        this.télEntreprise = findViewById(R.id.cmp_tél);
        this.télEntreprise2 = findViewById(R.id.cmp_tél2);
        this.télEntreprise3 = findViewById(R.id.cmp_tél3);
        this.emailEntreprise = findViewById(R.id.cmp_email);
        this.fbEntreprise = findViewById(R.id.cmp_fb);
        this.tgEntreprise = findViewById(R.id.cmp_tg);
        this.viberEntreprise = findViewById(R.id.cmp_viber);
        this.callButt = findViewById(R.id.cmp_callButt);
        this.callButt2 = findViewById(R.id.cmp_callButt2);
        this.callButt3 = findViewById(R.id.cmp_callButt3);
        this.fbButt = findViewById(R.id.cmp_fbButt);
        this.tgButt = findViewById(R.id.cmp_tgButt);
        this.viberButt = findViewById(R.id.cmp_viberButt);
        this.emailButt = findViewById(R.id.cmp_emailButt);

        // Each listener reads the view at tap time, so a tap before the reply arrives uses the
        // layout's initial text.
        callButt.setOnClickListener(vv->{
            Outils.appel(this,télEntreprise.getText().toString());
        });
        callButt2.setOnClickListener(vv->{
            Outils.appel(this,télEntreprise2.getText().toString());
        });
        callButt3.setOnClickListener(vv->{
            Outils.appel(this,télEntreprise3.getText().toString());
        });
        fbButt.setOnClickListener(vv->{
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Opens whichever app handles the URI parsed from the stored link text, so the reply's
            // value must be a full URI for this to resolve.
            i.setData(Uri.parse(fbEntreprise.getText().toString()));
            startActivity(i);
        });
        tgButt.setOnClickListener(vv->{
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(tgEntreprise.getText().toString()));
            startActivity(i);
        });
        emailButt.setOnClickListener(vv->{
            // The subject line is fixed and the last argument is passed as null.
            Outils.email(this,emailEntreprise.getText().toString(),"TrizClient: Aide de Support !",null);
        });
        Session.getInstance().getEntrepriseInfo(new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                    Outils.showProgress(ComapanyInfoActivity.this);
            }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
                // The failure callback is not assumed to run on the UI thread, so dismissal, popup
                // and toast are posted there. Both popup callbacks are empty, so either choice
                // only closes it.
                runOnUiThread(()->{
                    Outils.dismissProgress();
                    Outils.showPopup(ComapanyInfoActivity.this, new BoxConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    Toast.makeText(getApplicationContext(),"error",Toast.LENGTH_SHORT).show();

                });
            }

            @Override
            public void After(String result) {
                // Logs the raw reply at error level under a fixed tag.
                Log.e("ddd","result = "+result);
                runOnUiThread(()->{
                    Outils.dismissProgress();
                    try{
                        ImageView logo  = findViewById(R.id.cmp_logo);
                        // Needs user.ip to contain a '/': the server part is everything before the
                        // first one, so a value shaped like host:port/path gives host:port.
                        String urlServeur = Session.getInstance().user.ip.substring(0,Session.getInstance().user.ip.indexOf("/"));
                        // The wait drawable shows as a thumbnail until the logo arrives. The logo
                        // is decoded as RGB_565 (two bytes per pixel) and sized to at most 200 by
                        // 200.
                        Glide.with(ComapanyInfoActivity.this)
                                .load("http://"+urlServeur+"/images/.etablissement/"+Session.getInstance().user.logoURL)
                                .thumbnail(Glide.with(ComapanyInfoActivity.this).load(R.drawable.wait))
                                .apply(new RequestOptions().override(200,200).format(DecodeFormat.PREFER_RGB_565))
                                .centerInside()
                                .into(logo);

                        // The logo is requested before parsing, so it still loads when the reply
                        // is bad. getString throws on a missing key, which leaves that field and
                        // every later one unset while earlier ones keep their new text.
                        JSONObject infos = new JSONObject(result);
                        nomEntreprise.setText(infos.getString("nom"));
                        adrEntreprise.setText(infos.getString("adresse"));
                        télEntreprise.setText(infos.getString("tél"));
                        télEntreprise2.setText(infos.getString("tél2"));
                        télEntreprise3.setText(infos.getString("tél3"));
                        emailEntreprise.setText(infos.getString("email"));
                        tgEntreprise.setText(infos.getString("telegram"));
                        fbEntreprise.setText(infos.getString("facebook"));
                        viberEntreprise.setText(infos.getString("viber"));
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        });


    }
    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // Ignores the ids passed in and always hides the validate, plus and refresh buttons.
        super.dontShowButtons(new ArrayList<Integer>(Arrays.asList(
                R.id.transactionView_valider
                ,R.id.transactionView_plus
                ,R.id.transactionView_refresh
        )));
    }


}
