package com.rz.pregnancy.tracker;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Initialize the mobile ads configuration of the application.
 */
public class PregnancyTracker extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process in Application.onCreate, before any activity can request an ad.
        MobileAds.initialize(this);

        // Set your test devices. Check your logcat output for the hashed device ID to
        // get test ads on a physical device. e.g.
        // "Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("ABCDEF012345"))
        // to get test ads on this device."

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("BEF572C0BDB8CAD419675FC1132155A1");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // Applies to ad requests made after this call; devices whose hashed ID is in the list
        // receive test ads.
        MobileAds.setRequestConfiguration(configuration);
    }
}
