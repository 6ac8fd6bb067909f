/*
 * Finishes itself as soon as it is created, without setting any layout or showing content.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.os.Bundle;

public class RecentTasksDummyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
