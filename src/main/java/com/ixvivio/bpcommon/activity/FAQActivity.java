/*
 * Shows the FAQ page in a WebView that takes the place of the song list in the inherited layout,
 * with a close button that finishes the activity.
 */
package com.ixvivio.bpcommon.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

public class FAQActivity extends NowPlayingActivity2 implements View.OnClickListener{

	WebView faqWebView;
	
	private View closeButton;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	

    	closeButton = findViewById(R.id.btn_playlistactivity_close);
		applyIconTint(closeButton);
    	closeButton.setOnClickListener(this);

    	TextView tv = (TextView) this.findViewById(R.id.tv_activity_albumArt_title);   	
    	applyTextColors(tv);
		tv.setText("FAQ");
		findViewById(R.id.tv_activity_albumArt_search).setOnClickListener(new ScrollToTopListener(this));
		
		/* Replace the song list view with a WebView */
		View listView = findViewById(R.id.list_songs);
        // The index and layout params are taken before removal, so the WebView sits in the same
        // slot with the same sizing.
        ViewGroup parent = (ViewGroup) listView.getParent();
        int index = parent.indexOfChild(listView);
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        parent.removeView(listView);
        
        faqWebView = new WebView(this);
        parent.addView(faqWebView, index);
        faqWebView.setLayoutParams(lp);
        // Loads the online page when the network is available, and otherwise the copy bundled in
        // the app assets.
        faqWebView.loadUrl(AppUtils.isNetworkAvailable(this) ? "https://docs.example/app/Faq.html" : "file:///android_asset/Faq.html");
        faqWebView.setWebViewClient(new FaqWebViewClient(this));
    }
  
    
	@Override
	protected final int createFragments() {
		return com.dd.sdk.R.color.foreground_material_dark;
	}


	@Override
	public void reloadUI() {
	}


	
	@Override
	public void onClick(View v) {
		if (v == closeButton)
			finish();
	}

}
