/*
 * Static helpers shared across screens: duration text, toasts, a connectivity check, activity
 * switching, raw resource reading, color lookup by name, list index lookup and ad loading.
 * switchActivityWithInterstitial and showProgressDialog share the static dialog. The progress
 * dialog is created first, the ad listener dismisses it once the ad loads or fails, and the
 * activity switch happens after the ad closes or fails to load.
 */
package com.rz.pregnancy.tracker.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.DataObject;

import java.io.InputStream;
import java.util.ArrayList;

public class Utils {

    /**
     * Holds the most recent progress dialog, which showProgressDialog creates and the interstitial
     * listener dismisses.
     */
    private static Dialog dialog;

    public static String convertSecondsToText(Context ctx, int secs) {
        // For example, 3725 seconds gives 5 seconds and 62 minutes, which then become 1 hour and 2
        // minutes, so the text reads 1, 2 and 5 with their localized unit words. Zero hours or
        // minutes are left out, but seconds always appear.
        int seconds = secs % 60;
        int minutes = secs / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        StringBuilder text = new StringBuilder();
        if(hours > 0)
            text.append(hours).append(" ").append(ctx.getString(R.string.str_hours)).append(" ");
        if(minutes > 0)
            text.append(minutes).append(" ").append(ctx.getString(R.string.str_minutes)).append(" ");
        text.append(seconds).append(" ").append(ctx.getString(R.string.str_seconds));
        return text.toString();
    }

    public static void makeToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays false when there is no active network, when it is not connected, or when the
        // lookup throws.
        boolean result = false;
        try {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            result = netInfo != null && netInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void switchActivity(Activity src, Class dest) {
        // The source is finished first, so back navigation does not return to it.
        src.finish();
        src.startActivity(new Intent(src, dest));
    }

    public static void switchActivity(Activity src, Intent destActivity) {
        src.finish();
        src.startActivity(destActivity);
    }

    public static void switchActivityWithInterstitial(Context src, final Activity srcActivity, final Intent dest) {
        // The dialog is shown before loading starts, and the user waits on it until the listener
        // dismisses it.
        showProgressDialog(src);
        final InterstitialAd interstitialAd = new InterstitialAd(src);
        interstitialAd.setAdUnitId(Constants.admobInterstitial);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The dialog was already dismissed in onAdLoaded, so only the switch is left to
                // do.
                switchActivity(srcActivity, dest);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // A failed load still switches activities, so a missing ad does not block
                // navigation.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                switchActivity(srcActivity, dest);
            }

            @Override
            public void onAdLoaded() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The ad is shown only after loading finishes, and the switch waits for
                // onAdClosed.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static String readFile(int fileId, Context context) {
        String str = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(fileId);
            // The buffer is sized from available() and filled with a single read. The bytes are
            // decoded as UTF-8, and the method returns null, after printing the stack trace, if
            // opening or reading throws.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            str = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static int getColorByName(String name) {
        // 0 remains the result for any name not listed. Matching is case-sensitive, so "Red" also
        // returns 0.
        int colorId = 0;
        switch (name) {
            case "black":
                colorId = R.color.colorBlack;
                break;
            case "blue":
                colorId = R.color.colorBlue;
                break;
            case "aqua":
                colorId =  R.color.colorAqua;
                break;
            case "red":
                colorId = R.color.colorRed;
                break;
            case "lime":
                colorId = R.color.colorLime;
                break;
            case "orange":
                colorId = R.color.colorOrange;
                break;
            case "silver":
                colorId = R.color.colorSilver;
                break;
            case "gray":
                colorId = R.color.colorGray;
                break;
            case "maroon":
                colorId = R.color.colorMaroon;
                break;
            case "yellow":
                colorId = R.color.colorYellow;
                break;
            case "olive":
                colorId = R.color.colorOlive;
                break;
            case "green":
                colorId = R.color.colorGreen;
                break;
            case "teal":
                colorId = R.color.colorTeal;
                break;
            case "navy":
                colorId = R.color.colorNavy;
                break;
            case "brown":
                colorId = R.color.colorBrown;
                break;
            case "fuchsia":
                colorId = R.color.colorFuchsia;
                break;
            case "purple":
                colorId = R.color.colorPurple;
                break;
            case "mauve":
                colorId = R.color.colorMauve;
                break;
            case "pink":
                colorId = R.color.colorPink;
                break;
        }
        return colorId;
    }

    /**
     * Index of the entry with that name, ignoring case, or 0 when there is none.
     */
    public static int indexOfName(ArrayList<DataObject> objects, String name) {
        for (int i = 0; i < objects.size(); i++) {
            // A missing name and a match at index 0 both return 0, so the result alone cannot tell
            // them apart.
            if (objects.get(i).getName().equalsIgnoreCase(name))
                return i;
        }
        return 0;
    }

    public static void loadBannerAd(final AdView adView) {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // GONE removes the banner from the layout, so it takes no space after a failed
                // load.
                adView.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private static void showProgressDialog(final Context context) {
        // Replaces the shared reference with a new non-cancelable dialog: back presses cannot
        // close it, and only the interstitial listener dismisses it.
        dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(R.string.str_plz_wait);
        ProgressBar progressBar = new ProgressBar(context);
        builder.setView(progressBar);
        dialog = builder.create();
        dialog.show();
    }

}
