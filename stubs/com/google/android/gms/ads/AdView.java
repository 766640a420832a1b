// Stand-in for the Google Mobile Ads banner: an empty View that keeps its id and size and loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) { super(context); setVisibility(GONE); } // no ad, no room taken

    public void setAdUnitId(String id) { adUnitId = id; }
    public void setAdSize(AdSize size) { adSize = size; }
    /**
     * No checks; Mobile Ads throws when the ad unit id or size is unset.
     */
    public void loadAd(AdRequest request) { }
}
