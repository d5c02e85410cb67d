/*
 * Exposes raw resource ids from the app's R class as constants on one class. The RawRes annotation
 * lets lint check that the constants are used only where raw resources are expected.
 */
package parallel;

import androidx.annotation.RawRes;

import com.hihonor.parallelspace.R;

public final class ResourceIds {
    /**
     * Each constant mirrors an R entry, so renaming or removing the raw file makes this class fail
     * to compile.
     */
    @RawRes public static final int circlebutton3 = R.raw.circlebutton3;
    @RawRes public static final int dial_global_light_demo = R.raw.dial_global_light_demo;
    @RawRes public static final int dial_global_light_integrate = R.raw.dial_global_light_integrate;
    @RawRes public static final int dokoringshader = R.raw.dokoringshader;
    @RawRes public static final int navi_point_shader = R.raw.navi_point_shader;
    @RawRes public static final int phone_record_global_light_demo = R.raw.phone_record_global_light_demo;
    @RawRes public static final int phone_record_global_light_integrate = R.raw.phone_record_global_light_integrate;
    @RawRes public static final int roundbutton2 = R.raw.roundbutton2;
    @RawRes public static final int setting_global_light_demo = R.raw.setting_global_light_demo;
    @RawRes public static final int setting_global_light_integrate = R.raw.setting_global_light_integrate;
}
