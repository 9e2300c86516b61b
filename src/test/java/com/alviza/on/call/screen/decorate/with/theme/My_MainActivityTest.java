/*
 * Drives My_MainActivity under Robolectric from a launcher-style start and checks four things:
 * what it writes to the MyPrefs shared preferences, which settings screens and permission requests
 * it raises at start, how it answers their results, and what its switches, seek bar and buttons
 * do. Within one test, successive launches share the application, its preferences, its granted
 * permissions and the secure settings. Later launches therefore see what earlier ones saved, and
 * each test sets overlay, permission and listener state before the launch that needs it.
 * launchAllowed grants overlay drawing plus the phone and contacts permissions, so the tests that
 * use it skip those start-up requests.
 */
package com.alviza.on.call.screen.decorate.with.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pixstudio.colorful.themes.ringtone.callflash.launcher.galaxy.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class My_MainActivityTest {
    /**
     * Secure settings key whose value lists the enabled notification listener components; tests
     * write one component string here to make this package listed or not.
     */
    private static final String LISTENERS = "enabled_notification_listeners";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same file the activity stores its switches in; tests read it right after each action, so the
     * values are the ones the activity just wrote.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

    /**
     * The cast fails with ClassCastException if the manifest's launcher is some other activity.
     * Since Start.launch already ran setup, the start-up checks have run before this returns.
     */
    private My_MainActivity launch() throws Exception {
        return (My_MainActivity) Start.launch().get();
    }

    private My_MainActivity launchAllowed() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        return launch();
    }

    /**
     * Gives the drawable resource id that Robolectric recorded for the ImageView, which tells
     * on_switch from off_switch without comparing pixels; an ImageView with no drawable gives a
     * NullPointerException.
     */
    private static int imageOf(My_MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks once and checks that key, image and latest toast all agree with on. The default !on
     * makes a missing key fail, so the click must really write the key. Calls must alternate,
     * because each click flips the state the previous one left.
     */
    private void assertFlip(My_MainActivity activity, int id, String key, boolean on, String toast) {
        activity.findViewById(id).performClick();
        assertEquals(on, prefs.getBoolean(key, !on));
        assertEquals(on ? R.drawable.on_switch : R.drawable.off_switch, imageOf(activity, id));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startShowsSavedSettingsInTheAssetFont() throws Exception {
        My_MainActivity first = launchAllowed();
        // On a first start with empty preferences, the activity itself stores inCall as true,
        // shows the caller-id switch on and shows vibration off.
        assertTrue(prefs.getBoolean("inCall", false));
        assertEquals(R.drawable.on_switch, imageOf(first, R.id.callerIdIV));
        assertEquals(R.drawable.off_switch, imageOf(first, R.id.vibrateIV));
        // Robolectric's legacy typeface shadow keeps the asset path it was created from, which
        // proves topTV uses the font loaded from assets.
        ShadowLegacyTypeface font = Shadow.extract(((TextView) first.findViewById(R.id.topTV)).getTypeface());
        assertEquals("fontface/font.otf", font.getFontDescription().getFamilyName());

        // commit writes synchronously, so the next launch reads these values; the key is spelled
        // seekvlaue exactly as the activity stores it.
        prefs.edit().putBoolean("inCall", false).putBoolean("vibrate", true).putBoolean("flash", true).putInt("seekvlaue", 350).commit();
        My_MainActivity saved = launch();
        // A saved false survives a restart; only an absent key gets turned on at start.
        assertFalse(prefs.getBoolean("inCall", true));
        assertEquals(R.drawable.off_switch, imageOf(saved, R.id.callerIdIV));
        assertEquals(R.drawable.on_switch, imageOf(saved, R.id.vibrateIV));
        assertEquals(R.drawable.on_switch, imageOf(saved, R.id.flashIV));
        // The saved 350 reads back as 200 because SeekBar clamps progress to its maximum, so this
        // expects the bar's ceiling to be 200.
        assertEquals(200, ((SeekBar) saved.findViewById(R.id.flashSeek)).getProgress());
    }

    @Test
    public void startOpensOverlaySettingsWhenOverlaysAreNotAllowed() throws Exception {
        // Overlay drawing is left at the shadow's default of not allowed, which is what makes the
        // activity ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        ShadowActivity.IntentForResult started = shadowOf(launch()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), started.intent.getData());
        // 103 is the code the activity later checks in onActivityResult for this screen.
        assertEquals(103, started.requestCode);
    }

    @Test
    public void startOpensListenerSettingsWhenThePackageIsNotListed() throws Exception {
        // Another package's component is present, so the check must look for this package name,
        // not merely for a non-empty value.
        Settings.Secure.putString(app.getContentResolver(), LISTENERS, "other.app/.Listener");
        ShadowActivity.IntentForResult started = shadowOf(launchAllowed()).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started.intent.getAction());
        // 104 is the code whose cancelled result is tested in refusedPermissionsFinishTheScreen.
        assertEquals(104, started.requestCode);
    }

    @Test
    public void startAsksOnlyForMissingPhoneAndContactsPermissions() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowActivity.PermissionsRequest request = shadowOf(launch()).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        // Only contacts is asked for, so the activity leaves out permissions already granted from
        // its request under code 101.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);

        // With both permissions granted there is no request at all, and a fresh activity's shadow
        // returns null here.
        assertNull(shadowOf(launchAllowed()).getLastRequestedPermission());
    }

    @Test
    public void switchesFlipTheirKeyImageAndToast() throws Exception {
        My_MainActivity activity = launchAllowed();
        // The first click turns inCall off because start left it on; the expected toasts keep
        // their leading spaces and exact spelling.
        assertFlip(activity, R.id.callerIdIV, "inCall", false, " Disabled Color Screen!");
        assertFlip(activity, R.id.callerIdIV, "inCall", true, " Enabled Color Screen!");
        // Vibration starts off, so its first click turns it on.
        assertFlip(activity, R.id.vibrateIV, "vibrate", true, "Vibration On");
        assertFlip(activity, R.id.vibrateIV, "vibrate", false, "Vibration Off");
        // Camera is granted first; without it, a flash click asks for the permission instead of
        // flipping, as the next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertFlip(activity, R.id.flashIV, "flash", true, " Flash light Blink while incomming call!");
        assertFlip(activity, R.id.flashIV, "flash", false, " Flash light Alert OFF!");
    }

    @Test
    public void flashSwitchWithoutCameraAsksAndFlipsOnlyOnGrant() throws Exception {
        My_MainActivity activity = launchAllowed();
        activity.findViewById(R.id.flashIV).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Asking alone writes nothing; the flash key stays absent until a grant arrives.
        assertFalse(prefs.contains("flash"));

        // A denial still leaves the key absent, while a grant both stores true and swaps the
        // image. The result handler for 102 therefore performs the flip the click deferred.
        activity.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(prefs.contains("flash"));
        activity.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs.getBoolean("flash", false));
        assertEquals(R.drawable.on_switch, imageOf(activity, R.id.flashIV));
    }

    @Test
    public void releasingTheThumbSavesSpeed() throws Exception {
        SeekBar bar = launchAllowed().findViewById(R.id.flashSeek);
        // The touch lands at three quarters of the width, mid-height; a press and release at the
        // same point jump the thumb there.
        float x = bar.getWidth() * 0.75f, y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        int progress = bar.getProgress();
        // The range is loose because padding and thumb offset shift the exact mapping. On a 0 to
        // 200 bar, 75% would be about 150.
        assertTrue(progress > 100 && progress < 200);
        assertEquals(progress, prefs.getInt("seekvlaue", -1));
        // Speed is stored inverted: progress 150 gives 1050, so moving the thumb right lowers the
        // stored value.
        assertEquals(1200 - progress, prefs.getInt("flashspeed", -1));
    }

    @Test
    public void refusedPermissionsFinishTheScreen() throws Exception {
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
        My_MainActivity activity = launchAllowed();
        // All results here are grants or cancels while everything is actually allowed. The screen
        // stays open, so the 103 and 104 handlers check the real overlay and listener state rather
        // than the result code.
        activity.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        activity.onActivityResult(103, Activity.RESULT_CANCELED, null);
        // The package is listed before the 104 result arrives, so the handler sees it as enabled
        // despite RESULT_CANCELED.
        Settings.Secure.putString(app.getContentResolver(), LISTENERS, app.getPackageName() + "/.Listener");
        activity.onActivityResult(104, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        activity = launch();
        // Any refused phone or contacts permission ends the screen with a toast asking the user to
        // allow it.
        activity.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals("Please Allow permission to use app functionality!", ShadowToast.getTextOfLatestToast());
        activity = launch();
        // Empty arrays, which Android sends when a request is interrupted, also count as refused.
        activity.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertTrue(activity.isFinishing());

        // Overlays are turned back off before launching, so the cancelled 103 result finds them
        // still disallowed and finishes.
        ShadowSettings.setCanDrawOverlays(false);
        activity = launch();
        activity.onActivityResult(103, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        // Only another package is listed, so the cancelled 104 result finds this one still missing
        // and finishes.
        Settings.Secure.putString(app.getContentResolver(), LISTENERS, "other.app/.Listener");
        activity = launchAllowed();
        activity.onActivityResult(104, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backArrowAndBackKeyFinish() throws Exception {
        My_MainActivity activity = launchAllowed();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        activity = launchAllowed();
        // Both key events are needed: Activity handles back on key-up and only when it saw the
        // matching key-down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /**
     * Robolectric only records started intents, so this builds the target activity from the
     * recorded one. The first child of the content frame must be a TextView holding the title; any
     * other root fails with ClassCastException.
     */
    private static void assertOpens(My_MainActivity activity, int button, Class<? extends Activity> screen, String title) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        View content = ((ViewGroup) Robolectric.buildActivity(screen, intent).setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(title, ((TextView) content).getText().toString());
    }

    @Test
    public void themeAndPreviewButtonsOpenTheirScreens() throws Exception {
        My_MainActivity activity = launchAllowed();
        // The openVideo button leads to the themes screen, whatever its id suggests.
        assertOpens(activity, R.id.openVideo, My_ThemeActivity.class, "Themes");
        assertOpens(activity, R.id.previewBtn, My_Preview.class, "Preview");
    }
}
