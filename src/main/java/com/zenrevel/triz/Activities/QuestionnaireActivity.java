package com.zenrevel.triz.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Adapters.QuestionnaireAdapter;
import com.zenrevel.triz.Models.Questionnaire.Questionnaire;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists questionnaires in one of two modes. The "new" mode shows everything fetched. The local
 * mode shows only questionnaires that already have an answer sheet, and it also shows the sync
 * button.
 */
public class QuestionnaireActivity extends TransactionsActivity {
    RecyclerView mRecyclerView;
    QuestionnaireAdapter mAdapter;
    CardView synchButt;

    RadioGroup radioGroup;
    Boolean isSycnhroneErr=false;
    Boolean isLocal = false;
    ArrayList<Questionnaire> listquestionnaire = new ArrayList<>();

    @Override
    public void setView() {
        setContentView(R.layout.activity_questionnaire);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchButt = findViewById(R.id.synchButt);
        radioGroup = findViewById(R.id.validationquestionnaire);
        // isLocal starts false, so the screen always opens in "new" mode with the sync button
        // hidden.
        if(!isLocal) {
            synchButt.setVisibility(View.GONE);
            radioGroup.check(R.id.questionnaire_new);
        }

        mRecyclerView = findViewById(R.id.Div_Affich);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new QuestionnaireAdapter(this,listquestionnaire, isLocal);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selected) {
                switch (selected){
                    case R.id.questionnaire_new:
                        synchButt.setVisibility(View.GONE);
                        isLocal = false;
                        break;
                    case R.id.questionnaire_reponde:
                        synchButt.setVisibility(View.VISIBLE);
                        isLocal=true;
                        break;
                }
                // A mode switch resets paging and empties the list before reloading, so rows from
                // the two modes never mix.
                offset=0;
                listquestionnaire.clear();
                // The adapter learns the new mode before the refresh so every row is bound for the
                // current mode.
                mAdapter.setIsLocal(isLocal);
                mAdapter.notifyDataSetChanged();
                getQuestionnaire(dateSelected,offset);
            }
        });
        getQuestionnaire(dateSelected,offset);
        synchButt.setOnClickListener((vv) ->{
            // only the callback of the last export closes the progress and reloads the list
            for(Questionnaire b : listquestionnaire){
                // islast compares by reference with the final element. On an empty list the loop
                // body never runs, so get(size-1) is never evaluated.
                b.exporterToServer(this,exporterQuestionnaireCallback(listquestionnaire.get(listquestionnaire.size()-1) == b));
            }
            // With nothing to export no callback reloads, so the list is loaded here.
            if (listquestionnaire.isEmpty()) getQuestionnaire(dateSelected,offset);
        });

        }

    /**
     * startOffset is the paging offset. Results are appended to listquestionnaire by
     * QuestionnaireLoadCallback, so callers clear the list first for a fresh load.
     */
    public void getQuestionnaire(String date,int startOffset){
        Questionnaire.getQuestionnaireByDate(date,startOffset,new QuestionnaireLoadCallback(this));
    }


    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // The ids argument is ignored, and the plus and validate buttons are always hidden.
        super.dontShowButtons(new ArrayList<>(Arrays.asList(R.id.transactionView_plus,R.id.transactionView_valider)));
    }
    @Override
    protected void onRefreshButtClick() {
        super.onRefreshButtClick();
        offset=0;
        listquestionnaire.clear();
        mAdapter.notifyDataSetChanged();
        calendar.clearSelection();
        // Refresh drops the date filter and loads with an empty date, unlike onDateSelect, which
        // passes the chosen date.
        dateSelected="";
        getQuestionnaire("",offset);
    }
    @Override
    protected void onDateSelect(String date) {
        super.onDateSelect(date);
        Toast.makeText(this,""+date, Toast.LENGTH_SHORT).show();
        offset=0;
        listquestionnaire.clear();
        mAdapter.notifyDataSetChanged();
        dateSelected=date;
        getQuestionnaire(date,offset);
    }

    /**
     * One callback is built per exported questionnaire. Only the one flagged islast shows and
     * dismisses the progress, reports an error of any export and reloads the list.
     */
    public PostServerRequest5.doBeforAndAfterGettingData exporterQuestionnaireCallback (boolean islast){
        return new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                // one progress for the whole sync: the one dismissed is the last shown
                if(islast) Outils.showProgress(QuestionnaireActivity.this);
            }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
                // a failed export counts as an "err" reply
                After("err");
            }

            @Override
            public void After(String result) {
                // Any "err" result from any export sets the flag; the last export resets it once
                // reported.
                if (result.equals("err") && !isSycnhroneErr)
                    isSycnhroneErr=true;
                runOnUiThread(()-> {
                    if(islast) {
                        Outils.dismissProgress();
                        offset=0;
                        listquestionnaire.clear();
                        mAdapter.notifyDataSetChanged();
                        getQuestionnaire(dateSelected, offset);
                        if (isSycnhroneErr){
                            Outils.dismissProgress();
                            Toast.makeText(QuestionnaireActivity.this, Outils.StringRessource(R.string.synchErr), Toast.LENGTH_LONG).show();
                        }
                        isSycnhroneErr=false;
                    }
                });
            }
        };
    }
}
