// Stand-in for the ad library's banner view. Ad services are not rebuilt: it loads and shows no
// ads, and the slot stays a plain area of the layout.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, unlike the real AdView, which requests an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
