/*
 * Draws a card with a colored border: the constructor reads stroke width, color and corner radius
 * from XML attributes and sets a stroked, rounded GradientDrawable as this card's background.
 * After inflation, the first XML child is moved into an inner CardView inset by the stroke width
 * on each side, so the outer stroke stays visible around it. setCustomBackground repaints only
 * that inner card, so it needs onFinishInflate to have run first.
 */
package com.zenrevel.triz.CustomViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.R;

public class CardBordered extends CardView {

    /**
     * Read with getInt and used unconverted, both as the stroke width and as the inner card's
     * margins, so both use the same pixel value.
     */
    int strokeWidth;
    int strokeColor;
    /**
     * Corner radius, passed through Outils.pxFromDp everywhere a radius is set, unlike
     * strokeWidth.
     */
    int borderRadius;
    /**
     * Inner card that holds the content; null until onFinishInflate creates it.
     */
    private CardView cardView;

    public CardBordered(Context context, AttributeSet attrs){
        super(context , attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CardBordered, 0, 0);
        try {
            // Missing attributes default to 0 for width and radius and to colorPrimary for the
            // color.
            strokeWidth = a.getInt(R.styleable.CardBordered_strokeWidth,0);
            strokeColor = a.getColor(R.styleable.CardBordered_color,getResources().getColor(R.color.colorPrimary));
            borderRadius = a.getInt(R.styleable.CardBordered_radius,0);
        } finally {
            // Recycled in finally so the TypedArray is given back even when reading an attribute
            // throws.
            a.recycle();
        }

        GradientDrawable gd = new GradientDrawable();
        // The fill repeats the card background color, so the card keeps its color now that a
        // drawable with a stroke replaces its background.
        gd.setColor(getCardBackgroundColor());
        gd.setStroke(strokeWidth, strokeColor);
        gd.setCornerRadius(Outils.pxFromDp(getContext(),borderRadius));
        setBackgroundDrawable(gd);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardView = new CardView(getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins of strokeWidth on every side inset the inner card; with strokeWidth 4, a 4-pixel
        // band of the outer stroke stays uncovered.
        param.setMargins(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        // Overrides the WRAP_CONTENT given above, so the inner card fills the outer one minus the
        // margins.
        param.height = LinearLayout.LayoutParams.MATCH_PARENT;
        param.width = LinearLayout.LayoutParams.MATCH_PARENT;
        cardView.setLayoutParams(param);

        Log.e("ccc"," size === "+getChildCount());

        // Wrap the first child in an inner card so the border stays visible around it
        if (getChildCount() != 0) {
            View child = getChildAt(0);
            // A view can have only one parent, so it must leave this card before addView on the
            // inner card, which would otherwise throw.
            removeView(child);
            cardView.addView(child);

            // No stroke here, only the same fill and radius, so the outer drawable is the only
            // border drawn.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(getCardBackgroundColor());
            gd.setCornerRadius(Outils.pxFromDp(getContext(),borderRadius));

            cardView.setBackgroundDrawable(gd);
            addView(cardView);

        }
    }

    /**
     * Replaces the inner card's background with a flat color and keeps the corner radius; the
     * outer stroke drawable is left as is.
     */
    public void setCustomBackground(int color){
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(Outils.pxFromDp(getContext(),borderRadius));
        cardView.setBackgroundDrawable(gd);
    }

    /**
     * Same as the int overload, but the fill comes from a ColorStateList and can change with the
     * view's state.
     */
    public void setCustomBackground(ColorStateList color){
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(Outils.pxFromDp(getContext(),borderRadius));
        cardView.setBackgroundDrawable(gd);
    }

}
