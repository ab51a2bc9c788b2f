/*
 * Hosts the about page fragment and answers its clicks through one ExamPageListener. The
 * agreement, help and official site entries open in-app web pages through ActivityNavigator, and
 * the market entry opens the app market through MarketUtils. The back action goes to
 * onBackPressed. No Intent data is read.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.AboutUsFragment;
import com.melleno.android.listener.ExamPageListener;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.MarketUtils;

public class AboutUsActivity extends BaseNewSwipeActivity {

    private AboutUsFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {

    }

    @Override
    public Fragment createFragment() {
        // The fragment and its listener are built once; later calls reuse that instance.
        if (fragment == null) {
            fragment = new AboutUsFragment();
            // The page listener's callbacks open these links: the agreement, the app market, help
            // and the official site.
            fragment.setBackListener(new ExamPageListener() {
                // Each web entry takes its page title from a string resource, so the heading
                // follows the app's current locale.
                @Override
                public void onAgreementClick() {
                    //用户协议
                    ActivityNavigator.openWebCommon(activity, getResources()
                            .getString(R.string.agreement), ApiUrls.protocolPageUrl);
                }

                @Override
                public void onMarketClick() {
                    //应用商店
                    MarketUtils.openAppMarket(AboutUsActivity.this);
                }

                @Override
                public void onHelpClick() {
                    //帮助
                    ActivityNavigator.openWebCommon(activity, getResources()
                            .getString(R.string.help), ApiUrls.helpPageUrl);
                }

                @Override
                public void onWebsiteClick() {
                    //官方主页
                    ActivityNavigator.openWebCommon(activity, getResources()
                            .getString(R.string.official_website), "http://www.official-site.example");
                }

                // Back goes through onBackPressed rather than finish, so the normal back-key path
                // runs, unlike pages that call finish directly.
                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return fragment;
    }

    @Override
    public void initData() {

    }
}
