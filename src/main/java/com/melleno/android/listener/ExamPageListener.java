package com.melleno.android.listener;

/**
 * The About page asks its host to open the agreement, the app market, help or the official site.
 */
public interface ExamPageListener extends BaseListener {

    /**
     * The page only reports each click; the host does the opening.
     */
    void onAgreementClick();

    void onMarketClick();

    void onHelpClick();

    void onWebsiteClick();
}
