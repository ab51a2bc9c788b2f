package com.melleno.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {
    private static final String QQ_DOWNLOADER_PACKAGE = "com.tencent.android.qqdownloader";

    /**
     * Returns an empty list, never null, for a null context or when no activity matches MAIN plus
     * APP_MARKET.
     */
    public static ArrayList<String> getMarketPackageNames(Context context) {
        ArrayList<String> packageNames = new ArrayList<>();
        if (context == null) return packageNames;

        Intent marketIntent = new Intent();
        marketIntent.setAction("android.intent.action.MAIN");
        marketIntent.addCategory("android.intent.category.APP_MARKET");

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(marketIntent, 0);

        if (apps == null || apps.size() == 0) return packageNames;

        int cnt = apps.size();
        for (int i = 0; i < cnt; i++) {
            // An entry whose package name cannot be read stays empty and is skipped below.
            String pkgName = "";
            try {
                pkgName = apps.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(pkgName)) {
                packageNames.add(pkgName);
            }
        }
        return packageNames;
    }

    /**
     * Keeps the names from packageNames that appear among the installed packages, in input order;
     * a name listed twice is kept twice. The inner loop stops at the first match, so the cost is
     * at most the number of names times the number of installed packages.
     */
    public static ArrayList<String> filterInstalledPackages(Context context, ArrayList<String> packageNames) {
        ArrayList<String> installedNames = new ArrayList<>();

        if (context == null || packageNames == null || packageNames.size() == 0) return installedNames;

        List<PackageInfo> installedPkgs = context.getPackageManager().getInstalledPackages(0);
        int pkgsCnt = installedPkgs.size();
        int namesCnt = packageNames.size();

        for (int i = 0; i < namesCnt; i++) {
            for (int j = 0; j < pkgsCnt; j++) {
                String pkgName = "";
                String targetPkgName = packageNames.get(i);
                try {
                    pkgName = installedPkgs.get(j).applicationInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(targetPkgName)) {
                    installedNames.add(pkgName);
                    break;
                }

            }

        }
        return installedNames;
    }

    /**
     * With an empty marketPackageName, the system picks any app that handles the market URI; a
     * non-empty one pins the intent to that store. FLAG_ACTIVITY_NEW_TASK lets the call start from
     * a context that is not an Activity.
     */
    public static void openMarketDetail(Context context, String packageName, String marketPackageName) {
        try {
            if (TextUtils.isEmpty(packageName)) return;
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackageName)) {
                intent.setPackage(marketPackageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles the URI, the exception is caught below and nothing else happens.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the store page only when at least one market app is found. The intent is not pinned,
     * so the system chooses among the stores.
     */
    public static void openAppMarket(Context context) {
        List<String> marketPackages = getMarketPackageNames(context);
        if (marketPackages != null && marketPackages.size() > 0) {
            openMarketDetail(context, context.getPackageName(), "");
        } else {
            Toast.makeText(context,"您还没有安装应用市场",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does not check that this store is installed; if it is not, startActivity fails inside
     * openMarketDetail and the error is only printed.
     */
    public static void openQqDownloaderMarket(Context context) {
        openMarketDetail(context, context.getPackageName(), QQ_DOWNLOADER_PACKAGE);
    }
}
