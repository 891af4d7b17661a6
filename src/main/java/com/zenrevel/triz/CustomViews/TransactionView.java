/*
 * Compound view that inflates transactions_view as its first child, puts the titre attribute into
 * its title and hides the calendar when hasCalendar is false. Once inflation ends, the children
 * declared inside this view in XML are moved in order into the template's
 * transactionView_container, so that content shows inside the template.
 */
package com.zenrevel.triz.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevel.triz.R;

public class TransactionView extends LinearLayout {
    private boolean hasCalendar;
    private String titre;
    /**
     * Inflated template; always child 0, which is why onFinishInflate starts moving children at
     * index 1.
     */
    private View mConvertView;

    Context c;
    int ln = 0;

    public TransactionView(Context context, AttributeSet attrs){
        super(context , attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TransactionsView, 0, 0);
        try {
            titre = a.getString(R.styleable.TransactionsView_titre);
            // The calendar stays visible unless the attribute is set to false.
            hasCalendar = a.getBoolean(R.styleable.TransactionsView_hasCalendar,true);
        } finally {
            a.recycle();
        }

        // With a null root the layout is not attached, so addView below can add it.
        mConvertView = LayoutInflater.from(context).inflate(R.layout.transactions_view, null, true);

        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mConvertView.setLayoutParams(param);

        TextView titreTV = mConvertView.findViewById(R.id.transactionView_titre);
        titreTV.setText(titre);

        if (!hasCalendar){
            mConvertView.findViewById(R.id.transactionView_calendar).setVisibility(View.GONE);
        }

        addView(mConvertView);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LinearLayout mListContainer = mConvertView.findViewById(R.id.transactionView_container);

        // Move every child declared in XML (after the inflated layout) into the container
        int firstXmlChild = 1;

        // count is read once before the loop; each removal shifts the remaining XML children down,
        // so index 1 is read on every pass. With the template plus three XML children, count is 4
        // and three passes move them in their original order.
        int count = getChildCount();
        for (int i = firstXmlChild; i < count; i++) {
            View view = getChildAt(firstXmlChild);
            removeView(view);
            mListContainer.addView(view);
        }
    }

}
