/*
 * Stand-in for the ad service's banner view: the ad service is not part of this program, so the
 * banner stays empty (a layout with no child, so it takes no room) and an ad request is dropped.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
