package com.melleno.android.news.fragment.callback;

/**
 * Default for callbacks that parse news lists without a keyword to highlight or a highlight colour;
 * both values go straight to parseNewsList.
 */
public abstract class DefaultNewsCallback extends NewsCallback {

    @Override
    public String getKeyword() {
        return null;
    }

    @Override
    public int getHighlightColor() {
        return -1;
    }
}
