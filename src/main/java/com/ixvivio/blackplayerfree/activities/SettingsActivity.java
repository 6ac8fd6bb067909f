package com.ixvivio.blackplayerfree.activities;

import com.ixvivio.bpcommon.activity.AbstractSettingsActivity;

/**
 * The free build's settings screen. All of it lives in the shared AbstractSettingsActivity.
 */
public class SettingsActivity extends AbstractSettingsActivity {
}
