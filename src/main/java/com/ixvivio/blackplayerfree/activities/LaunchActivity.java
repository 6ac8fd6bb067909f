package com.ixvivio.blackplayerfree.activities;

import com.ixvivio.bpcommon.activity.PlayerLaunchActivity;

/**
 * The free build's entry for playback intents (files, playlists, play-from-search, shortcuts).
 */
public class LaunchActivity extends PlayerLaunchActivity {
}
