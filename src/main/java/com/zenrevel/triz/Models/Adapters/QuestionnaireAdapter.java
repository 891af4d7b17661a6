/*
 * Lists questionnaires, one row each, showing the date range and title. Tapping a row opens
 * QuestionnairePageActivity with the questionnaire's id, dates and title as extras. When isLocal
 * is true, each row shows a sync icon. Tapping it exports that questionnaire using a callback from
 * the hosting activity, which must therefore be a QuestionnaireActivity. The adapter also builds
 * its own callback of the same interface, which shows a progress dialog before the request and
 * dismisses it on success or failure.
 */
package com.zenrevel.triz.Models.Adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Activities.QuestionnaireActivity;
import com.zenrevel.triz.Activities.QuestionnairePageActivity;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Questionnaire.Questionnaire;
import com.zenrevel.triz.R;

import java.util.ArrayList;

public class QuestionnaireAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    AppCompatActivity c;
    /**
     * Declared with a wildcard, yet each element is cast to Questionnaire when bound, so the list
     * may only hold Questionnaire objects.
     */
    ArrayList<?> questionnairelist;
    /**
     * Boxed Boolean that is unboxed on every bind, so it must be non-null.
     */
    Boolean isLocal;
    public QuestionnaireAdapter(AppCompatActivity c,ArrayList<?> questionnairelist,Boolean islocal){
        this.c=c;
        this.questionnairelist=questionnairelist;
        this.isLocal=islocal;
    }
    /**
     * Affects only rows bound after the call, since no notify is issued here.
     */
    public void setIsLocal(Boolean islocal){
        this.isLocal=islocal;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.div_questionnaire, parent, false);
            return new QuestionnaireView(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Questionnaire qst=(Questionnaire)questionnairelist.get(position);
            QuestionnaireView questionnaireView=((QuestionnaireView) holder);
            // For example, datedebut "d1" and datefin "d2" show as "d1 / d2".
            questionnaireView.date.setText(qst.datedebut+" / "+qst.datefin);
            questionnaireView.titre.setText(""+qst.titre);
            // Visibility is set in both branches because holders are recycled; setting only one
            // branch would let a reused row keep the previous row's icon state.
            if(isLocal)
                questionnaireView.synchrone.setVisibility(View.VISIBLE);
            else
                questionnaireView.synchrone.setVisibility(View.GONE);

            questionnaireView.synchrone.setOnClickListener((v)->{
                // Casts the host to QuestionnaireActivity and takes its callback built with true,
                // not the callback this adapter defines.
                qst.exporterToServer(c,((QuestionnaireActivity)c).exporterQuestionnaireCallback(true));
            });
            ((QuestionnaireView) holder).body.setOnClickListener((v)->{
                Intent intent=new Intent(c, QuestionnairePageActivity.class);
                intent.putExtra("idquestionnaire",qst.id);
                intent.putExtra("datedebut",qst.datedebut);
                intent.putExtra("datefin",qst.datefin);
                intent.putExtra("titre",qst.titre);
                c.startActivity(intent);

            });
    }

    @Override
    public int getItemCount() {
        return questionnairelist.size();

    }


    /**
     * Builds a progress-dialog callback for an export: before() shows the dialog, and both echec
     * and After dismiss it.
     */
    public PostServerRequest5.doBeforAndAfterGettingData exporterQuestionnaireCallback(){
        return new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                Outils.showProgress(c);
            }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
                // Dismissal is posted to the UI thread so it works whichever thread reports the
                // failure.
                c.runOnUiThread(()->{
                    Outils.dismissProgress();
                });
            }

            @Override
            public void After(String result) {
                // The literal "err" marks a failed export and adds a long toast; any other
                // non-null result counts as done.
                if(result.equals("err")){
                    Toast.makeText(c,Outils.StringRessource(R.string.synchErr),Toast.LENGTH_LONG).show();
                }
                c.runOnUiThread(()->{
                    Outils.dismissProgress();
                });
            }
        };
    }

    /**
     * Row holder; the sync icon is the divQuestionnaire_valide view.
     */
    public static class QuestionnaireView extends RecyclerView.ViewHolder{
        LinearLayout body;
        TextView titre,date;
        ImageView synchrone;
        public QuestionnaireView(View v){
            super(v);
            body=v.findViewById(R.id.divQuestionnaire_body);
            date=v.findViewById(R.id.divQuestionnaire_date);
            titre=v.findViewById(R.id.divQuestionnaire_titre);
            synchrone=v.findViewById(R.id.divQuestionnaire_valide);
        }
    }

}
