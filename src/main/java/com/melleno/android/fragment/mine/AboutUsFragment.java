/*
 * Shows a static about screen. initViews sets the title, finds the version text and four menu
 * rows, labels each row and makes this fragment their click listener. initData then fills the
 * version text from a string resource. Each click becomes one callback on the host's listener, so
 * the host decides what the agreement, rating, help and website actions do. When no listener is
 * attached, the clicks do nothing.
 */
package com.melleno.android.fragment.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.listener.ExamPageListener;
import com.melleno.android.view.MenuItemView;

public class AboutUsFragment extends BaseNewFragment implements View.OnClickListener {

    private MenuItemView agreementItem;
    private MenuItemView praiseItem;
    private MenuItemView helpItem;
    private MenuItemView websiteItem;
    private TextView versionText;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override
    public void initViews() {
        setTitle(getResources().getString(R.string.about_us), true);
        // versionText is only found here and filled later in initData, so initData depends on
        // initViews having run first.
        versionText = findView(R.id.fragment_about_us_version);
        agreementItem = findView(R.id.fragment_about_us_app_agreement);
        praiseItem = findView(R.id.fragment_about_us_app_high_praise);
        helpItem = findView(R.id.fragment_about_us_help);
        websiteItem = findView(R.id.fragment_about_us_official_website);
        agreementItem.setOnClickListener(this);
        praiseItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        websiteItem.setOnClickListener(this);
        agreementItem.setName(R.string.app_agreement);
        praiseItem.setName(R.string.app_high_praise);
        helpItem.setName(R.string.help);
        websiteItem.setName(R.string.official_website);
    }

    @Override
    public void initData() {
        versionText.setText(getResources().getString(R.string.app_introduce));
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id, which works because each row got this fragment as its
        // listener in initViews. Any other id falls through without effect.
        switch (v.getId()) {
            case R.id.fragment_about_us_app_agreement:
                showAgreement();
                break;
            case R.id.fragment_about_us_app_high_praise:
                showHighPraise();
                break;
            case R.id.fragment_about_us_help:
                showHelp();
                break;
            case R.id.fragment_about_us_official_website:
                showOfficialWebsite();
                break;

        }
    }

    private void showAgreement() {
        // The host's listener must implement ExamPageListener, since the cast here and in the
        // three methods below is unchecked beyond the null test.
        if (backListener != null) {
            ((ExamPageListener) backListener).onAgreementClick();
        }
    }

    private void showHighPraise() {
        if (backListener != null) {
            ((ExamPageListener) backListener).onMarketClick();
        }
    }

    private void showHelp() {
        if (backListener != null) {
            ((ExamPageListener) backListener).onHelpClick();
        }
    }

    private void showOfficialWebsite() {
        if (backListener != null) {
            ((ExamPageListener) backListener).onWebsiteClick();
        }
    }
}
