/*
 * Shows one questionnaire as swipeable pages, one fragment per page, and saves the answers into an
 * answer sheet. onCreate builds the Questionnaire from the intent extras, reuses the stored
 * FicheReponse for it or saves a new one, then requests the pages. QuestionnairePageLoadCallback
 * appends them to listquestionnairepage and calls config on the UI thread, which fills the pager
 * and wires the arrow buttons. Photos go through takePhoto and onActivityResult, which passes the
 * compressed path to observer. The validate button saves each fragment's page against the sheet
 * and closes the screen.
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Adapters.QuestionnairePageAdapter;
import com.zenrevel.triz.Models.Questionnaire.DispatchImageTakerObserver;
import com.zenrevel.triz.Models.Questionnaire.FicheReponse;
import com.zenrevel.triz.Models.Questionnaire.QuestionPageFragment;
import com.zenrevel.triz.Models.Questionnaire.Questionnaire;
import com.zenrevel.triz.Models.Questionnaire.QuestionnairePage;
import com.zenrevel.triz.Models.Questionnaire.QuestionnaireProvider;
import com.zenrevel.triz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class QuestionnairePageActivity extends TransactionsActivity {
    ViewPager2 viewPager;
    ArrayList<Fragment> items;
    ArrayList<QuestionnairePage> listquestionnairepage = new ArrayList<>();
    FicheReponse ficheReponse ;
    Bundle bundle;
    Questionnaire questionnaire;
    /**
     * True only when a stored sheet existed at start; config then loads that sheet's answers into
     * each page.
     */
    Boolean fiche_reponse_valide = false;
    /**
     * Receives the path of the compressed photo from onActivityResult.
     */
    public DispatchImageTakerObserver observer;
    /**
     * File made by takePhoto for the camera to write into, read back in onActivityResult.
     */
    File tempFile;
    @Override
    public void setView() {
        setContentView(R.layout.activity_questionnaire_page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle=getIntent().getExtras();

        viewPager =  findViewById(R.id.QuestionViewPager);
        items = new ArrayList<>();
        // The intent must carry extras, since a null bundle makes these getString calls throw.
        String idq = bundle.getString("idquestionnaire");
        String datedq =bundle.getString("datedebut");
        String datefq=bundle.getString("datefin");
        String titreq=bundle.getString("titre");
        questionnaire= new Questionnaire(idq,datedq,datefq,titreq);
        //check is there's a valide reponse on this questionnaire
        if(FicheReponse.getbyidQuestionnaire(idq)!=null){
            ficheReponse=FicheReponse.getbyidQuestionnaire(idq);
            fiche_reponse_valide=true;
        }else{
            // A new sheet gets id "0" and the current date and time, is saved, then read back by
            // questionnaire id so ficheReponse is the stored copy.
            ficheReponse= new FicheReponse("0",Outils.getCurrentDate(),Outils.getCurrentTime(),questionnaire.id);
            ficheReponse.save();
            ficheReponse=FicheReponse.getbyidQuestionnaire(idq);
        }
        // Loading is asynchronous; config runs from the load callback, not from here.
        getQuestionnairePage();
    }

    /**
     * Runs once the pages are in listquestionnairepage. Each call appends one fragment per page to
     * items without clearing it first.
     */
    public void config(){
        Log.e("ddd","QuestionnairePageActivity array size ="+listquestionnairepage.size());

        for (int i=0 ; i<listquestionnairepage.size() ; i++) {
            Log.e("ddd","QuestionnairePageActivity in for");

            QuestionnairePage qp= listquestionnairepage.get(i);
            // With a stored sheet, getQuestionsReponses is called on the page with that sheet
            // before the fragment is built from it.
            if(fiche_reponse_valide){
                listquestionnairepage.get(i).getQuestionsReponses(ficheReponse);
                qp = listquestionnairepage.get(i);
            }
            items.add(QuestionPageFragment.newInstance(qp ));
        }

        viewPager.setAdapter(new QuestionnairePageAdapter(this, items));
        ImageView prev= findViewById(R.id.questionaire_pagePrevButt);
        prev.setOnClickListener((vv) ->{
            // Stops at the first page, index 0.
            if(viewPager.getCurrentItem() != 0 ){
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        ImageView next= findViewById(R.id.questionaire_pageNextButt);
        next.setOnClickListener((vv) ->{
            // Stops on the last page: with 5 items at index 4, 4 + 1 equals 5, so nothing moves.
            if( (viewPager.getCurrentItem()+1) != items.size()){
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }
        });
       viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
           @Override
           public void onPageSelected(int position) {
               super.onPageSelected(position);
                // Pager positions count from 0 but the label counts from 1.
                setUpPageNumber(position + 1);
           }
       });

        setUpPageNumber(1);
    }

    public void getQuestionnairePage(){
        QuestionnairePage.getQuestions(questionnaire.id ,new QuestionnairePageLoadCallback(this));
    }

    public void setUpPageNumber(int number){
        ((TextView)findViewById(R.id.questionaire_pageNumber)).setText("Page: "+number);
    }

    /**
     * Always returns an empty string; the photo is handled later in onActivityResult, which acts
     * only on request code 123.
     */
    public String takePhoto (){
        tempFile= Outils.dispatchTakePictureIntent(this, new QuestionnaireProvider(),"com.zenrevel.triz.fileprovideralbum",".questionnaire");
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code leaves observer uncalled.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            String mCurrentPhotoPath ="";
            // A failure while compressing or notifying is printed and dropped, so the observer
            // gets no path.
            try {
                mCurrentPhotoPath = Outils.compressionImageJPG(this,tempFile.getAbsolutePath());
                observer.onImageTaken(mCurrentPhotoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void dontShowButtons(ArrayList<Integer> ids) {
        // Always hides the plus and refresh buttons, whatever ids holds.
        super.dontShowButtons(new ArrayList<>(Arrays.asList(R.id.transactionView_plus,R.id.transactionView_refresh)));
    }
    @Override
    protected void onValiderButtClick() {
        super.onValiderButtClick();
        Log.e("ddd","QuestionnairePageActivity array getQuestionnairePage size ="+listquestionnairepage.size());
        // Each item is cast to QuestionPageFragment, and saveAll writes its page against
        // ficheReponse before the screen closes.
        for (Fragment qstPageFrag : items){
            ((QuestionPageFragment)qstPageFrag).questionnairePage.saveAll(ficheReponse);
        }
        finish();
    }
}
