/*
 * Fragment showing one questionnaire page as a vertical list of its questions. The page arrives
 * through newInstance, is stored in the arguments Bundle and is read back in onCreate.
 * onCreateView then hands the page's questions and the hosting activity to a QuestionsAdapter
 * bound to a RecyclerView.
 */
package com.zenrevel.triz.Models.Questionnaire;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Models.Adapters.QuestionsAdapter;
import com.zenrevel.triz.R;

public class QuestionPageFragment extends Fragment {

    /**
     * Overwritten in onCreate from the arguments, so the value set in newInstance is replaced by
     * the Bundle copy.
     */
    public QuestionnairePage questionnairePage;

    /**
     * The page is kept in the field and in the arguments Bundle, from which onCreate takes it
     * again when the framework rebuilds the fragment through the empty constructor.
     */
    public static QuestionPageFragment newInstance(QuestionnairePage questionnairePage) {
        QuestionPageFragment fragment = new QuestionPageFragment();
        fragment.questionnairePage=questionnairePage;
        Bundle args=new Bundle();
        args.putSerializable("questionnairePage",questionnairePage);
        fragment.setArguments(args);
        return fragment;
    }

    public QuestionPageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to have been set, as newInstance does; otherwise getArguments returns
        // null.
        questionnairePage=(QuestionnairePage)getArguments().getSerializable("questionnairePage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_question_page, container, false);
        // Reads the first question, so the page must hold at least one question.
        Log.e("ddd","la questionnaire"+questionnairePage.questions.get(0).question);
        // The host activity must be an AppCompatActivity, since the cast fails otherwise.
        QuestionsAdapter adapter= new QuestionsAdapter(this.questionnairePage.questions,(AppCompatActivity) getActivity());
        RecyclerView rv = v.findViewById(R.id.div_affich);
        LinearLayoutManager layoutManager =new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        rv.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to its items do not change its own size, so it skips
        // extra layout passes.
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        return v;
    }
}
