/*
 * Drives MainActivity and HealthCheckActivity under Robolectric and checks three things: the tab
 * bar, the camera-permission gate in front of the measuring screens, and the rows of the third
 * tab. Each test builds its activity with setup(), clicks views by id, answers any permission
 * request itself through onRequestPermissionsResult, and then asks Screens which intent was
 * started. The helper shown finds the single visible fragment in the container, which is how the
 * tab test tells which tab is on screen.
 */
package com.selladex.healthcheck.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.selladex.healthcheck.R;
import com.selladex.healthcheck.Screens;
import com.selladex.healthcheck.ui.fragment.FeedNewsFragment;
import com.selladex.healthcheck.ui.fragment.HealthCheckFragment;
import com.selladex.healthcheck.ui.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the one fragment currently visible in the main container and fails the test unless
     * there is exactly one, so two tabs showing at once or none showing both count as errors.
     */
    private static Fragment shown(MainActivity activity) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments are kept in the manager when their tab is left and are only hidden, so
            // filtering by container id alone would find several.
            if (fragment.getId() == R.id.fl_container && !fragment.isHidden()) {
                shown.add(fragment);
            }
        }
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void goesThroughTheThreeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("体检宝", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_bar);
        assertEquals("体检", tabs.getTabAt(0).getText());
        assertEquals("资讯", tabs.getTabAt(1).getText());
        assertEquals("我的", tabs.getTabAt(2).getText());
        // Kept so that returning to the first tab can be checked to show the very same instance
        // and not a new one.
        Fragment check = shown(activity);
        assertTrue(check instanceof HealthCheckFragment);

        tabs.getTabAt(1).select();
        assertTrue(shown(activity) instanceof FeedNewsFragment);
        tabs.getTabAt(2).select();
        assertTrue(shown(activity) instanceof MyFragment);
        tabs.getTabAt(0).select();
        // assertSame rather than instanceof: switching tabs must hide and re-show the existing
        // fragment.
        assertSame(check, shown(activity));
    }

    @Test
    public void measurementsOpenOnlyWithCameraPermission() {
        // Unlike MeasureProcessTest, nothing grants the camera here, so the first click has to ask
        // for it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.ll_heart_rate).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The shadow only records the request, so the test answers it by hand, reusing the
        // recorded request code so the activity matches its own request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial the test expects no screen to have been started, only the toast below.
        assertNull(Screens.next(activity));
        assertEquals("请打开相机权限", ShadowToast.getTextOfLatestToast());

        // A fresh activity keeps the first activity's recorded request, toast and started intents
        // out of this second case.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_O2).performClick();
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting through the callback alone opens the screen, even though the application still
        // holds no camera permission.
        assertEquals(O2ProcessActivity.class.getName(), Screens.nextName(activity));

        // With the permission held up front, the click is expected to open the screen directly, so
        // no request is answered before the check.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.ll_blood_pressure).performClick();
        assertEquals(BloodPressureProcessActivity.class.getName(), Screens.nextName(activity));
    }

    @Test
    public void healthCheckScreenAsksOnEntryAndOpensEachButton() {
        HealthCheckActivity activity = Robolectric.buildActivity(HealthCheckActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // HealthCheckActivity asks for the camera as soon as setup() runs, so a request is read
        // here without clicking anything.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Denying on entry is expected to stay silent, unlike the click path in MainActivity,
        // which shows a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(activity));

        // Granted before the loop so that each button opens its screen directly, with no request
        // to answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This array and the screens array pair up by index: the button at i must open the screen
        // at i, so both must change together.
        int[] buttons = {R.id.btn_blood_pressure, R.id.btn_heart_rate, R.id.btn_oxygen_saturation,
                R.id.btn_respiration_rate, R.id.btn_help};
        Class<?>[] screens = {BloodPressureProcessActivity.class, HeartRateProcessActivity.class,
                O2ProcessActivity.class, RespirationProcessActivity.class, StartVitalSigns.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), Screens.nextName(activity));
        }
    }

    @Test
    public void myTabRows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_bar)).getTabAt(2).select();
        ShadowActivity shadow = shadowOf(activity);

        // The row ids belong to the third tab's layout, which is reachable through the activity
        // only after that tab was selected above.
        activity.findViewById(R.id.rl_introduce).performClick();
        assertEquals(StartVitalSigns.class.getName(), Screens.nextName(activity));

        activity.findViewById(R.id.rl_check_version).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rl_about).performClick();
        // The about row opens an intent that carries its page address and title as string extras,
        // and both are checked below.
        Intent about = Screens.next(activity);
        assertEquals(H5Activity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://cms.vendor.example/index.php/Home/Index/page.html?id=27", about.getStringExtra("extra_url"));
        assertEquals("关于我们", about.getStringExtra("extra_title"));
    }
}
