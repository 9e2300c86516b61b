/*
 * Opens a screen that only inflates the activity_preview layout; it keeps no state and handles no
 * input.
 */
package com.alviza.on.call.screen.decorate.with.theme;

import android.app.Activity;
import android.os.Bundle;

import com.pixstudio.colorful.themes.ringtone.callflash.launcher.galaxy.theme.R;

public class My_Preview extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
    }
}
