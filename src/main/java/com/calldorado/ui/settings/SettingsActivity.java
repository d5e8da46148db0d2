package com.calldorado.ui.settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The SDK's own settings screen, opened from the after-call feature card (extra "FromFeature").
 */
public class SettingsActivity extends AppCompatActivity {
}
