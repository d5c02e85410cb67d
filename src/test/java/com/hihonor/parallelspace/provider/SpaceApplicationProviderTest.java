/*
 * Calls the space application provider through the content resolver by method name and checks the
 * two string lists it returns in a Bundle. With no profile user the white and black lists come
 * back empty and an unknown method returns null. Once a profile user exists, each white list is
 * its resource array followed by the vendor's quick-app package, and each black list is its
 * resource array unchanged, in array order.
 */
package com.hihonor.parallelspace.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.UserInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserManager;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.parallelspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app lists another app asks of the space through the provider's call.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceApplicationProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.hihonor.parallelspace.SpaceApplicationProvider");

    private Bundle call(String method) {
        // The arg and extras are both null, so the provider can tell requests apart only by the
        // method name.
        return RuntimeEnvironment.getApplication().getContentResolver().call(PROVIDER, method, null, null);
    }

    /** The quick-app package of the maker is added to each white list. */
    private static List<String> withFastApp(String[] array) {
        List<String> list = new ArrayList<>(Arrays.asList(array));
        // The package goes last, so an array of three entries gives an expected list of four, the
        // array's entries first and in their order.
        list.add("com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".fastapp");
        return list;
    }

    @Test
    public void listsAreEmptyWithoutASpace() {
        Bundle result = call("getPermissionAppList");
        assertEquals(new ArrayList<String>(), result.getStringArrayList("white_list"));
        assertEquals(new ArrayList<String>(), result.getStringArrayList("black_list"));
        // A method the provider does not know yields a null Bundle, not empty lists.
        assertNull(call("getSomethingElse"));
    }

    @Test
    public void listsComeFromTheArraysWhenTheSpaceExists() {
        Application app = RuntimeEnvironment.getApplication();
        // Adding a user flagged as a profile is the only change from the first test, and it alone
        // turns the empty lists into filled ones.
        shadowOf(app.getSystemService(UserManager.class)).addUser(101, "space", UserInfo.FLAG_PROFILE);

        Bundle permission = call("getPermissionAppList");
        assertEquals(withFastApp(app.getResources().getStringArray(R.array.permission_filter_add_list)),
                permission.getStringArrayList("white_list"));
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.application_filter_disabled_list)),
                permission.getStringArrayList("black_list"));

        Bundle location = call("getAntiLocationTrackingAppList");
        assertEquals(withFastApp(app.getResources().getStringArray(R.array.anti_location_tracking_white_list)),
                location.getStringArrayList("white_list"));
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.anti_location_tracking_black_list)),
                location.getStringArrayList("black_list"));
    }
}
