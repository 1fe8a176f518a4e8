/*
 * Robolectric tests that launch MainActivity with or without the camera-flash feature and check
 * what the UI, camera, wake lock and notification look like afterwards. The launch helper runs the
 * activity through setup. The other helpers read state through shadows: the latest alert dialog,
 * the resource id behind the light button's background, notification 0 and the latest wake lock.
 * The camera exists only after launch, so tests set its flash modes afterwards. They set them
 * again after a resume, when the field holds a different camera.
 */
package camera.torch.flashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> launch(boolean flash) {
        Context app = RuntimeEnvironment.getApplication();
        // The feature is set before the activity is built so the launch sees it. With false, the
        // launch shows the no-flash alert and leaves camera null, as the first test checks.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The device's camera offers these flash modes. */
    private static void flashModes(MainActivity a, String... modes) {
        // This works on the shadow of whatever getParameters returns. Later reads in these tests
        // see the modes, and a camera reopened after resume needs them set again.
        shadowOf(a.camera.getParameters()).setSupportedFlashModes(modes);
    }

    private static void assertDialog(MainActivity a, int title, int message) {
        // Only the most recently shown dialog is checked, so in a test with several launches the
        // assertion applies to the newest one.
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(a.getString(title), d.getTitle().toString());
        assertEquals(a.getString(message), d.getMessage().toString());
    }

    private static int background(MainActivity a) {
        // This gives the drawable id the background was inflated from, which tests compare against
        // shou_on and shou_off.
        return shadowOf(a.findViewById(R.id.btn_light).getBackground()).getCreatedFromResId();
    }

    private static Notification notification(MainActivity a) {
        // Notification id 0 is the one the torch posts. Null means it was never posted or has been
        // cancelled.
        return shadowOf(a.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private static boolean back(MainActivity a) {
        // Only the key-down event is sent. The returned flag tells whether the activity consumed
        // back instead of letting it through.
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idling the main looper runs work posted by the click, such as finishing or preference
        // writes, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchWithoutFlashShowsNoFlashAlert() {
        MainActivity a = launch(false).get();
        assertDialog(a, R.string.alert_flash_title, R.string.alert_flash_text);
        assertNull(a.camera);
    }

    @Test
    public void launchWithFlashOpensCameraAndPreviewsOnSurface() {
        MainActivity a = launch(true).get();
        assertNotNull(a.camera);
        SurfaceView view = a.findViewById(R.id.surfaceView1);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The fake holder does not fire its callbacks by itself, so the test calls surfaceCreated
        // on each registered one; only then can the activity attach its preview display.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertSame(holder, shadowOf(a.camera).getPreviewDisplay());
    }

    @Test
    public void clickLightsTorch() {
        MainActivity a = launch(true).get();
        flashModes(a, "off", "torch");
        a.findViewById(R.id.btn_light).performClick();
        assertEquals(R.drawable.shou_on, background(a));
        assertEquals("torch", a.camera.getParameters().getFlashMode());
        assertTrue(shadowOf(a.camera).isPreviewing());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Notification n = notification(a);
        assertEquals(a.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(a.getString(R.string.notif_text), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(a.getString(R.string.notif_ticker), n.tickerText.toString());
    }

    @Test
    public void clickOnCameraWithoutTorchModeShowsNoTorchAlert() {
        MainActivity a = launch(true).get();
        // A mode list without torch gives the no-torch alert, and no wake lock is held.
        flashModes(a, "off");
        a.findViewById(R.id.btn_light).performClick();
        assertDialog(a, R.string.alert_torch_title, R.string.alert_torch_text);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        MainActivity none = launch(true).get();
        Camera camera = none.camera;
        camera.getParameters().remove("flash-mode-values"); // the camera reports no flash modes
        none.findViewById(R.id.btn_light).performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(none.camera);
        assertEquals(R.drawable.shou_off, background(none));
        assertNull(notification(none));
    }

    @Test
    public void secondClickTurnsTorchOff() {
        MainActivity a = launch(true).get();
        flashModes(a, "off", "torch");
        View button = a.findViewById(R.id.btn_light);
        button.performClick();
        // The second click reverses everything the first did: the flash mode goes back to off, the
        // wake lock is released and notification 0 is cancelled.
        button.performClick();
        assertEquals(R.drawable.shou_off, background(a));
        assertEquals("off", a.camera.getParameters().getFlashMode());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(notification(a));
    }

    @Test
    public void menuShowsAboutAndExits() {
        MainActivity a = launch(true).get();
        Window menu = a.getWindow();
        // The menu item is triggered directly on the options panel, as if the user had chosen it,
        // without opening the menu.
        menu.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.about, 0);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.p_about), shadowOf(about).getTitle().toString());
        TextView text = shadowOf(about).getView().findViewById(R.id.cltext);
        assertEquals(a.getString(R.string.cltext), text.getText().toString());
        assertEquals(a.getString(R.string.p_ok), about.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertFalse(a.isFinishing());

        menu.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.quit, 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAsksForRatingUntilRated() {
        MainActivity declined = launch(true).get();
        assertTrue(back(declined));
        assertFalse(declined.isFinishing());
        assertDialog(declined, R.string.rate_dialog_title, R.string.ratingtext);
        // Declining finishes the activity and leaves "rated" unset. The false default in
        // getBoolean makes an absent key and a stored false look the same.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
        assertFalse(declined.getPreferences(Context.MODE_PRIVATE).getBoolean("rated", false));

        MainActivity rater = launch(true).get();
        assertTrue(back(rater));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting stores rated=true and opens the store page for this package, but does not
        // finish the activity.
        click(rate, AlertDialog.BUTTON_POSITIVE);
        assertTrue(rater.getPreferences(Context.MODE_PRIVATE).getBoolean("rated", false));
        assertEquals("market://details?id=camera.torch.flashlight",
                shadowOf(rater).getNextStartedActivity().getDataString());
        assertFalse(rater.isFinishing());

        // Once rated, back finishes at once. assertSame shows that no new rating dialog was
        // created.
        assertTrue(back(rater));
        assertTrue(rater.isFinishing());
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pauseReleasesTorchAndResumeReopensCamera() {
        ActivityController<MainActivity> controller = launch(true);
        MainActivity a = controller.get();
        flashModes(a, "off", "torch");
        Camera first = a.camera;
        a.findViewById(R.id.btn_light).performClick();

        // Pausing while the torch is lit must release the camera, cancel the notification, drop
        // the wake lock and reset the button image.
        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        assertNull(notification(a));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(R.drawable.shou_off, background(a));

        controller.resume();
        assertNotNull(a.camera);
        assertNotSame(first, a.camera);
        flashModes(a, "off", "torch");
        a.findViewById(R.id.btn_light).performClick();
        assertEquals("torch", a.camera.getParameters().getFlashMode());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
