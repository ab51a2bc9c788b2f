package com.melleno.android.listener;

import com.melleno.android.data.ArticleHtmlRenderer;

/**
 * Gives the renderer that the page's content is built with.
 */
public interface ResultProvider {

    ArticleHtmlRenderer getRenderer();
}
