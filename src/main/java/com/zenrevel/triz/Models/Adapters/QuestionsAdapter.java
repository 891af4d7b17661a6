/*
 * Renders each questionnaire question as a card whose body is rebuilt on every bind according to
 * the question subtype. A free-text question gets a text field, a single-choice one a radio group,
 * a multi-choice one checkboxes, and an image question a wrapping photo grid with an add tile.
 * Widget listeners write answers straight into the Question objects, so the list itself holds the
 * answers. For photo questions, tapping add stores the target grid and question, registers this
 * adapter as observer on the host, and asks it to take a photo. onImageTaken later routes the path
 * to that question and appends a tile. The host must be a QuestionnairePageActivity.
 */
package com.zenrevel.triz.Models.Adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.zenrevel.triz.Activities.QuestionnairePageActivity;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.Models.Questionnaire.DispatchImageTakerObserver;
import com.zenrevel.triz.Models.Questionnaire.Question;
import com.zenrevel.triz.Models.Questionnaire.QuestionChoixUnique;
import com.zenrevel.triz.Models.Questionnaire.QuestionFreeText;
import com.zenrevel.triz.Models.Questionnaire.QuestionImage;
import com.zenrevel.triz.Models.Questionnaire.QuestionMultichoix;
import com.zenrevel.triz.Models.Questionnaire.Suggestion;
import com.zenrevel.triz.R;

import java.util.ArrayList;

public class QuestionsAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> implements DispatchImageTakerObserver {
    AppCompatActivity c;
    Bundle bundle;
    ArrayList<Question> questions;
    /**
     * Grid that receives the tile for the photo currently being taken; set when add is tapped.
     */
    FlexboxLayout flexBox;
    /**
     * Question that receives the path of the photo currently being taken; set together with
     * flexBox.
     */
    DispatchImageTakerObserver imageObserver;
    public QuestionsAdapter(ArrayList<Question> questions,AppCompatActivity c){
        this.c=c;
        this.questions=questions;
        bundle=c.getIntent().getExtras();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.div_question,parent,false);
        return new QuestionView(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Question qst=questions.get(position);
        ((QuestionView)holder).body.removeAllViews();
        ((QuestionView)holder).questionTitle.setText(qst.question+" ?");
        if(questions.get(position) instanceof QuestionFreeText) {


            EditText responseInp=new EditText(c);
            responseInp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 50dp is converted to pixels for the current screen density before being used as a
            // minimum height.
            responseInp.setMinHeight((int) Outils.pxFromDp(c,50));
            responseInp.setHint("Donner votre réponse ..");
            // A null reponse throws inside the check and lands in the catch, which leaves the
            // field empty.
            try{
                if(!((QuestionFreeText)qst).reponse.equals(null)) {
                     responseInp.setText(""+((QuestionFreeText)qst).reponse);
                }
            }catch (NullPointerException e){
                responseInp.setText("");
                
            }

            // The EditText is new on each bind, so each bound field carries exactly one watcher.
            // Every keystroke stores the full current text in reponse.
            responseInp.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    ((QuestionFreeText)qst).reponse=s.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Draws a white box with a 3px blue border in place of the default underline.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#FFFFFF")); // Changes this drawbale to use a single color instead of a gradient
            gd.setStroke(3, Color.parseColor("#0a6894"));
            responseInp.setBackgroundDrawable(gd);
            ((QuestionView)holder).body.addView(responseInp);

        }
        else if(questions.get(position) instanceof QuestionChoixUnique){
            QuestionChoixUnique qstRadio= (QuestionChoixUnique)qst;
            RadioGroup radioGroup= new RadioGroup(c);
            radioGroup.setOrientation(RadioGroup.VERTICAL);
            // Buttons are added in suggestion order with nothing else in the group, so a button's
            // child index equals its suggestion index.
            for(int i=0;i<qstRadio.suggestions.size();i++){

                RadioButton rdbtn=new RadioButton(c);
                rdbtn.setId(View.generateViewId());
                rdbtn.setText(qstRadio.suggestions.get(i).titre);
                rdbtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                // The stored response is compared with equals, which restores the checked button
                // when the row is rebound.
                if(qstRadio.suggestions.get(i).equals(qstRadio.response)) {
                    rdbtn.setChecked(true);
                }
                else {
                    rdbtn.setChecked(false);
                }

                // The listener is attached after setChecked, so restoring state on bind does not
                // fire it.
                rdbtn.setOnCheckedChangeListener((vv,value)->{
                    // Only the newly checked button writes. The group unchecks the others, and the
                    // tapped button's index in the group maps back to its suggestion, e.g. the
                    // third button sets suggestions.get(2).
                    if(value)
                        qstRadio.response=qstRadio.suggestions.get(((ViewGroup)vv.getParent()).indexOfChild(vv));
                });
                radioGroup.addView(rdbtn);
            }
            ((QuestionView)holder).body.addView(radioGroup);
        }
        else if(questions.get(position) instanceof QuestionMultichoix){
            QuestionMultichoix qstMultiple= (QuestionMultichoix)qst;
            // Checkboxes go directly into the cleared body, so each box's index in the body equals
            // its suggestion index.
            for(int i=0;i<qstMultiple.suggestions.size();i++){
                CheckBox checkBox=new CheckBox(c);
                checkBox.setText(qstMultiple.suggestions.get(i).titre);
                checkBox.setId(View.generateViewId());
                checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                if(qstMultiple.suggestionIsResponse(qstMultiple.suggestions.get(i))){
                    checkBox.setChecked(true);
                }else{
                    checkBox.setChecked(false);
                }
                // Set after the initial check state so rebinding does not add duplicate responses.
                // Checking adds the suggestion and unchecking removes it through removeResponse.
                checkBox.setOnCheckedChangeListener((vv,value)->{
                    if(value)
                        qstMultiple.responses.add(qstMultiple.suggestions.get(((ViewGroup)vv.getParent()).indexOfChild(vv)));
                    else
                        qstMultiple.removeResponse(qstMultiple.suggestions.get(((ViewGroup)vv.getParent()).indexOfChild(vv)));
                });
                ((QuestionView)holder).body.addView(checkBox);
            }

        }else if(questions.get(position) instanceof QuestionImage){
           QuestionImage qstImage=(QuestionImage)qst;
            FlexboxLayout flexboxLayout=new FlexboxLayout(c);
            flexboxLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            flexboxLayout.setFlexWrap(FlexWrap.WRAP);
            // The add tile is the grid's first child. configView always inserts before the last
            // child, so this tile stays at the end.
            View v=c.getLayoutInflater().inflate(R.layout.div_img,null);
            ImageView photo=v.findViewById(R.id.divImg_img);
            CardView addButt=v.findViewById(R.id.divImg_body);
            photo.setImageDrawable(c.getResources().getDrawable(R.drawable.add_img));
            flexboxLayout.addView(v);
            addButt.setOnClickListener((vv)->{
                // The target is saved at tap time because the photo result arrives later through
                // onImageTaken, which has no other way to know which grid and question it belongs
                // to.
                flexBox=flexboxLayout;
                imageObserver=qstImage;
                ((QuestionnairePageActivity)c).observer=this;
                ((QuestionnairePageActivity)c).takePhoto();
            });
            // Existing photos are rebuilt on every bind, each inserted before the add tile in list
            // order.
            for(String image:qstImage.images){
                configView(flexboxLayout,qstImage,image);
            }
            ((QuestionView)holder).body.addView(flexboxLayout);
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Inflates a photo tile from the image URI and inserts it before the grid's last child. A long
     * press asks for confirmation and then removes both the path and the tile.
     */
    public void configView(FlexboxLayout flexboxLayout,DispatchImageTakerObserver qst,String imgPath){
        View v=c.getLayoutInflater().inflate(R.layout.div_img,null);
        ImageView photo=v.findViewById(R.id.divImg_img);
        CardView body=v.findViewById(R.id.divImg_body);
        photo.setImageURI(Uri.parse(imgPath));
        body.setOnLongClickListener((vv)->{
            Outils.showBoxConfirm(c, "Voulez vraiment supprimer ?", "Supprimer", "Non", new BoxConfirmCallback() {
                @Override
                public void onConfirm() {
                    // The index is computed at confirm time, so earlier removals are already
                    // reflected. Because tiles are inserted in list order ahead of the add tile,
                    // the index matches the image's position in images.
                    int index=flexboxLayout.indexOfChild((View)(body.getParent()));
                    ((QuestionImage)qst).images.remove(index);
                    flexboxLayout.removeViewAt(index);
                }
                @Override
                public void onCancel() {}
            });
            return true;
        });
        // For example, a grid of [img0, add] has 2 children, so the new tile goes at index 1,
        // giving [img0, img1, add].
        flexboxLayout.addView(v,flexboxLayout.getChildCount()-1);
    }

    @Override
    public void onImageTaken(String path) {
        // Uses the flexbox and question saved by the last tap on an add tile. Before any tap, both
        // fields are null. Only a new photo is added to the question's images; binding shows them.
        imageObserver.onImageTaken(path);
        // The tile is added only after the question has received the path, keeping grid order and
        // list order aligned.
        configView(flexBox,imageObserver,path);
    }

    /**
     * Holder for a question card: the title view and the container that bind refills.
     */
    public static class QuestionView extends RecyclerView.ViewHolder{
        public TextView questionTitle;
        public LinearLayout body;
        public QuestionView(View v){
            super(v);
            questionTitle=v.findViewById(R.id.divQuestion_question);
            body=v.findViewById(R.id.body);
        }
    }
}
