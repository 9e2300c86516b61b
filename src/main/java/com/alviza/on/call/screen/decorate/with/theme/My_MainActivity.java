/*
 * Settings screen for an incoming-call color screen: it shows and toggles on/off switches for the
 * color screen, vibration and flash light, plus a flash speed slider, all kept in the private
 * "MyPrefs" SharedPreferences. onCreate opens the notification-listener settings (request 104) and
 * the overlay settings (103) when those are off, and requests phone and contacts permissions
 * (101). onActivityResult and onRequestPermissionsResult finish the activity when any of those
 * three is still refused. All switch taps go through the one onClick, which reads the stored
 * value, flips it, swaps the icon and commits. A Google and a Facebook interstitial are loaded on
 * creation and shown on back navigation, on enabling the color screen and on opening the theme
 * screen.
 */
package com.alviza.on.call.screen.decorate.with.theme;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pixstudio.colorful.themes.ringtone.callflash.launcher.galaxy.theme.R;

import java.util.ArrayList;

public class My_MainActivity extends Activity implements View.OnClickListener {

    /**
     * Mirrors of the stored "flash" and "inCall" values; each toggle re-reads preferences first,
     * so the stored value, not these fields, decides the new state.
     */
    boolean flash = false, inCall = false;
    TextView topTV, enableTV, vibTV, flaTV, speedTV;
    ImageView callerIdIV, flashIV, vibrateIV, openVideo,previewBtn;
    SharedPreferences sharedpreferences;
    SeekBar flashSeek;
    /**
     * Last progress reported by the slider; it is only persisted when the user releases the thumb.
     */
    int valueSeek = 0;
    /**
     * One editor created in onCreate and shared by every toggle and the slider listener.
     */
    SharedPreferences.Editor editor;
    boolean vibrate = false;

    /**
     * Non-null only between a successful Google load and the ad's dismissal or failed show;
     * showInterstitial uses null to choose between showing and reloading.
     */
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    private final String TAG = My_MainActivity.class.getSimpleName();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 103 is the overlay settings screen launched from onCreate; on API 23+ the
        // activity closes if drawing over other apps is still not allowed. Below API 23 nothing is
        // checked.
        if (requestCode == 103) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(My_MainActivity.this)) {
                    Toast.makeText(My_MainActivity.this, "Please Allow permission to use app functionality!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

        }

        // Request 104 is the notification-listener settings screen; the secure setting lists
        // enabled listeners, and a substring match on this package name counts as enabled. A null
        // setting leaves the activity open.
        if (requestCode == 104) {


            if (Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners") != null) {
                if (!Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners").contains(getApplicationContext().getPackageName())) {

                    Toast.makeText(My_MainActivity.this, "Please Allow permission to use app functionality!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

        }


    }

    /**
     * The placement id comes from a string resource; the listener only logs, so whether the ad is
     * ready is checked later through isAdLoaded in showFacebookInterstitial.
     */
    public void loadFacebookInterstitial() {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, this.getResources().getString(R.string.interstitial_fb3));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        // Loading is asynchronous; this returns at once and the listener reports the outcome.
        facebookInterstitialAd.loadAd(
                facebookInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());


    }


    /**
     * Shows the Facebook ad only when it is loaded and not invalidated; otherwise it returns
     * silently and starts no new load.
     */
    private void showFacebookInterstitial() {
        if (facebookInterstitialAd == null || !facebookInterstitialAd.isAdLoaded()) {
            return;
        }
        // Do not show the ad if it is already expired or invalidated.
        if (facebookInterstitialAd.isAdInvalidated()) {
            return;
        }
        facebookInterstitialAd.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both interstitials start loading before any other setup so they have the most time to be
        // ready by the first show.
        loadFacebookInterstitial();
        loadAd();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ImageView back = findViewById(R.id.back);


        // Behaves like onBackPressed: the activity finishes and the Facebook ad is offered.
        back.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {


                finish();
                showFacebookInterstitial();


            }
        });

        // A null setting skips the prompt; otherwise the listener settings open unless this
        // package is already listed.
        if (Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners") != null) {
            if (!Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners").contains(getApplicationContext().getPackageName())) {

                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivityForResult(intent, 104);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(My_MainActivity.this)) {
                // The package URI makes the settings screen open directly on this app's overlay
                // switch.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 103);
            }

        }


        callerIdIV = findViewById(R.id.callerIdIV);
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        topTV = findViewById(R.id.topTV);
        enableTV = findViewById(R.id.enableTV);
        vibTV = findViewById(R.id.vibTV);
        flaTV = findViewById(R.id.flaTV);
        speedTV = findViewById(R.id.speedTV);
        // One asset font is loaded once and applied to all five labels.
        Typeface typeface = Typeface.createFromAsset(getAssets(),

                "fontface/font.otf");
        topTV.setTypeface(typeface);
        enableTV.setTypeface(typeface);
        vibTV.setTypeface(typeface);
        flaTV.setTypeface(typeface);
        speedTV.setTypeface(typeface);

        inCall = sharedpreferences.getBoolean("inCall", true);
        // On first launch no "inCall" key exists, so the color screen is switched on and saved.
        // The feature therefore starts enabled; a stored false keeps the switch off.
        if (inCall) {
            editor.putBoolean("inCall", true);
            Log.e("start", "start");
            callerIdIV.setImageResource(R.drawable.on_switch);
            editor.apply();

        }

        callerIdIV.setOnClickListener(this);


        // Only the "on" image is set here; when the stored value is off, the icon stays as the
        // layout defines it.
        vibrateIV = findViewById(R.id.vibrateIV);


        vibrate = sharedpreferences.getBoolean("vibrate", false);
        if (vibrate) {
            vibrateIV.setImageResource(R.drawable.on_switch);
        }

        vibrateIV.setOnClickListener(this);


        flashIV = findViewById(R.id.flashIV);

        flash = sharedpreferences.getBoolean("flash", false);
        if (flash) {
            flashIV.setImageResource(R.drawable.on_switch);
        }

        flashIV.setOnClickListener(this);


        flashSeek = findViewById(R.id.flashSeek);
        // The stored slider value is capped at 200 before display, so a stored 250 shows as 200;
        // values below 200 pass through unchanged.
        int value = sharedpreferences.getInt("seekvlaue", 0);

        if (value >= 200) {
            value = 200;
        }
        flashSeek.setProgress(value);

        flashSeek.setOnSeekBarChangeListener(new FlashSeekListener());


        openVideo = findViewById(R.id.openVideo);
        previewBtn = findViewById(R.id.previewBtn);

        openVideo.setOnClickListener(this);
        previewBtn.setOnClickListener(this);

        // Phone and contacts are runtime permissions only from API 23; below that they are granted
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!checkPermission()) {
                requestPhoneAndContactsPermissions();
            }
        }
    }

    /**
     * Progress is tracked while dragging and saved once on release, so a drag writes one pair of
     * values.
     */
    class FlashSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            valueSeek = progress;
            Log.e("seek", "" + valueSeek);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Two keys are saved: the raw progress and 1200 minus it; progress 150 stores
            // "seekvlaue" 150 and "flashspeed" 1050, and progress 0 stores 1200. commit writes
            // synchronously.
            editor.putInt("seekvlaue", valueSeek);
            editor.putInt("flashspeed", 1200 - valueSeek);
            editor.commit();
        }
    }

    /**
     * True only when both READ_PHONE_STATE and READ_CONTACTS are granted.
     */
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(My_MainActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(My_MainActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Only missing permissions go into the request, so the dialog asks for nothing already
     * granted; the answer arrives as request 101. The return value says whether both were already
     * held, and onCreate ignores it.
     */
    private boolean requestPhoneAndContactsPermissions() {

        int readPhonePermission = ContextCompat.checkSelfPermission(My_MainActivity.this, Manifest.permission.READ_PHONE_STATE);
        int readContactPermission = ContextCompat.checkSelfPermission(My_MainActivity.this, Manifest.permission.READ_CONTACTS);

        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        if (readPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (readContactPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);

        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Replaces the default back handling: the activity finishes and the Facebook ad is offered.
     */
    @Override
    public void onBackPressed() {

        finish();
        showFacebookInterstitial();

    }

    @Override
    public void onClick(View v) {

        // Each switch follows the same cycle: read the stored flag, write its opposite, swap the
        // icon, show a toast and commit.
        switch (v.getId()) {
            case R.id.callerIdIV:


                // The default true matches onCreate, so an unset key counts as on and the first
                // tap turns the color screen off.
                inCall = sharedpreferences.getBoolean("inCall", true);
                if (inCall) {
                    editor.putBoolean("inCall", false);

                    Log.e("stop", "stop");

                    callerIdIV.setImageResource(R.drawable.off_switch);

                    Toast.makeText(My_MainActivity.this, " Disabled Color Screen!", Toast.LENGTH_LONG).show();


                } else {

                    editor.putBoolean("inCall", true);

                    Log.e("start", "start");

                    callerIdIV.setImageResource(R.drawable.on_switch);

                    Toast.makeText(My_MainActivity.this, " Enabled Color Screen!", Toast.LENGTH_LONG).show();
                    // The Google ad is offered only when the color screen is switched on, not off.
                    showInterstitial();


                }

                editor.commit();
                break;

            case R.id.vibrateIV:

                vibrate = sharedpreferences.getBoolean("vibrate", false);

                if (vibrate) {
                    editor.putBoolean("vibrate", false);
                    vibrateIV.setImageResource(R.drawable.off_switch);
                    Toast.makeText(My_MainActivity.this, "Vibration Off", Toast.LENGTH_LONG).show();
                } else {

                    editor.putBoolean("vibrate", true);
                    vibrateIV.setImageResource(R.drawable.on_switch);
                    Toast.makeText(My_MainActivity.this, "Vibration On", Toast.LENGTH_LONG).show();

                }
                editor.commit();

                break;


            case R.id.flashIV:

                // Below API 23 the camera needs no runtime grant, so the flash switch toggles
                // directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    flash = sharedpreferences.getBoolean("flash", false);

                    if (flash) {
                        editor.putBoolean("flash", false);
                        flashIV.setImageResource(R.drawable.off_switch);
                        Toast.makeText(My_MainActivity.this, " Flash light Alert OFF!", Toast.LENGTH_LONG).show();
                    } else {

                        editor.putBoolean("flash", true);
                        flashIV.setImageResource(R.drawable.on_switch);
                        Toast.makeText(My_MainActivity.this, " Flash light Alert ON!", Toast.LENGTH_LONG).show();
                    }
                    editor.commit();
                } else {
                    // On API 23+ the toggle happens here only if the camera is already granted;
                    // otherwise checkOnlyCameraPermission asks for it and the toggle runs in
                    // onRequestPermissionsResult under request 102.
                    if (checkOnlyCameraPermission()) {

                        flash = sharedpreferences.getBoolean("flash", false);

                        if (flash) {
                            editor.putBoolean("flash", false);
                            flashIV.setImageResource(R.drawable.off_switch);
                            Toast.makeText(My_MainActivity.this, " Flash light Alert OFF!", Toast.LENGTH_LONG).show();
                        } else {

                            editor.putBoolean("flash", true);
                            flashIV.setImageResource(R.drawable.on_switch);
                            Toast.makeText(My_MainActivity.this, " Flash light Blink while incomming call!", Toast.LENGTH_LONG).show();
                        }
                        editor.commit();
                    }
                }
                break;

            // The theme screen opens first and the Google ad is offered over it; the preview
            // button opens its screen with no ad.
            case R.id.openVideo: {
                startActivity(new Intent(My_MainActivity.this, My_ThemeActivity.class));
                showInterstitial();
            }
            break;
            case R.id.previewBtn: {
                startActivity(new Intent(My_MainActivity.this, My_Preview.class));

            }
            break;

            default:
                break;
        }
    }

    /**
     * With no ad loaded, this starts a load instead, so the current call shows nothing and a later
     * call may show the new ad.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show(My_MainActivity.this);
        } else {
            loadAd();
        }
    }


    /**
     * The load is asynchronous; on success the ad is stored and given a callback that clears the
     * field after dismissal or a failed show, so the next showInterstitial triggers a fresh load.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(My_MainActivity.this, getResources().getString(R.string.interstitial_full_screen2), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Remove reference to the ad when it's dismissed
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }


    /**
     * Returns true when the camera is granted; otherwise it starts request 102 and returns false.
     */
    private boolean checkOnlyCameraPermission() {
        if (ContextCompat.checkSelfPermission(My_MainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);

            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            // Only the first result is checked; a denial, or an empty result array from a
            // cancelled dialog, finishes the activity.
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    return;
                } else {
                    finish();
                    Toast.makeText(My_MainActivity.this, "Please Allow permission to use app functionality!", Toast.LENGTH_SHORT).show();
                }
                break;

            // On grant this repeats the flash toggle the tap could not perform; on denial the
            // switch stays as it was.
            case 102:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    flash = sharedpreferences.getBoolean("flash", false);

                    if (flash) {
                        editor.putBoolean("flash", false);
                        flashIV.setImageResource(R.drawable.off_switch);
                        Toast.makeText(My_MainActivity.this, " Flash light Alert OFF!", Toast.LENGTH_LONG).show();
                    } else {

                        editor.putBoolean("flash", true);
                        flashIV.setImageResource(R.drawable.on_switch);
                        Toast.makeText(My_MainActivity.this, " Flash light Blink while incomming call!", Toast.LENGTH_LONG).show();
                    }
                    editor.commit();
                }
                break;
        }

    }

}
