package com.zenrevel.triz.Models.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * One page per fragment of items, in list order. The fragments are the caller's own instances.
 */
public class QuestionnairePageAdapter extends FragmentStateAdapter {
    ArrayList<Fragment> items;

    public QuestionnairePageAdapter(@NonNull FragmentActivity fa, ArrayList<Fragment> items) {
        super(fa);
        this.items = items;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
