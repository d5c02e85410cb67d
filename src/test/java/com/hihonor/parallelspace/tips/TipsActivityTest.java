/*
 * Tests the usage guide screen. The network consent decision is stored in permissionData under
 * TipsConnectNetwork. The page URL is built from a root read from a system property plus a fixed
 * path. A registered network callback switches between the web view and the no-network view.
 * tearDown destroys the activity and clears the property, so neither carries over to another test.
 */
package com.hihonor.parallelspace.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.hihonor.parallelspace.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The usage guide: network consent, the page address from the URL service, and the no-network
 * view with its reload when the network returns. The URL service's root points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {
    /**
     * The system property whose value the tests use as the root of the loaded page address.
     */
    private static final String ROOT_PROPERTY = "grs.com.hihonor.parallelspace.tips.ROOT";

    /**
     * The path appended to the root; ver is the SDK level and lang is en-US.
     */
    private static final String PAGE = "/Parallel_Space/TIPS/MagicOS/zh-cn/index.html?type=0&ver="
            + Build.VERSION.SDK_INT + "&lang=en-US";

    /**
     * Kept so tearDown can destroy the activity that was started.
     */
    private ActivityController<TipsActivity> controller;

    @Before
    public void setUp() {
        // Set before each start, since the address is built from it.
        System.setProperty(ROOT_PROPERTY, "http://127.0.0.1:8080");
    }

    @After
    public void tearDown() {
        // Null when a test failed before starting the activity.
        if (controller != null) {
            controller.destroy();
        }
        // System properties live for the whole JVM, so the value is removed after each test.
        System.clearProperty(ROOT_PROPERTY);
    }

    private TipsActivity start() {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(TipsActivity.class).setup();
        return controller.get();
    }

    @Test
    public void consentLoadsThePageAndIsRemembered() {
        TipsActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Until the user consents, nothing is loaded.
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());

        // Accepting loads root plus PAGE, shows the web view, hides the error view and stores
        // false under TipsConnectNetwork.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:8080" + PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        // The read defaults to true, so false can only come from the write. The third test shows
        // that a stored false skips the dialog.
        assertFalse(activity.getSharedPreferences("permissionData", Context.MODE_PRIVATE)
                .getBoolean("TipsConnectNetwork", true));
    }

    @Test
    public void refusingShowsTheNoNetworkView() {
        TipsActivity activity = start();
        // Refusing loads nothing and shows the error view with the no-internet text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        assertEquals(activity.getString(R.string.parallel_space_no_internet_connect),
                activity.failureDesc.getText().toString());
    }

    @Test
    public void lostNetworkShowsTheNoNetworkViewAndItsReturnReloads() {
        // A stored false means consent was already given, so the start loads the page without a
        // dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("permissionData", Context.MODE_PRIVATE)
                .edit().putBoolean("TipsConnectNetwork", false).commit();
        TipsActivity activity = start();
        assertEquals("http://127.0.0.1:8080" + PAGE, shadowOf(activity.webView).getLastLoadedUrl());

        ConnectivityManager connectivityManager = activity.getSystemService(ConnectivityManager.class);
        // Takes the callback the activity registered with ConnectivityManager.
        ConnectivityManager.NetworkCallback callback =
                shadowOf(connectivityManager).getNetworkCallbacks().iterator().next();
        Network network = ShadowNetwork.newInstance(1);
        // Losing the network hides the web view and shows the error view.
        callback.onLost(network);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());

        // The URL service now answers another root, so the reload shows in the address asked for.
        System.setProperty(ROOT_PROPERTY, "http://127.0.0.1:8081");
        // A Wi-Fi network with the internet and validated capabilities makes the activity rebuild
        // the address and reload, so the new 8081 root appears.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        callback.onCapabilitiesChanged(network, capabilities);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8081" + PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
    }
}
