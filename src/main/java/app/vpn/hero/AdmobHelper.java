/*
 * Sets up one banner ad: the caller initializes the ads SDK with an app id, passes the layout,
 * unit id and size, then calls buildAdsRequest and loadAdsRequest in that order. buildAdsRequest
 * reads every setter's value and creates both the view and the request that loadAdsRequest uses.
 */
package app.vpn.hero;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Builds a banner for the given ids and size into the given layout and loads it.
 */
public class AdmobHelper {

    private final Activity mActivity;
    private RelativeLayout mBannerView;
    private String mBannerId;
    private AdSize mBannerSize;
    private AdView mAdView;
    private AdRequest mAdRequest;

    public AdmobHelper(Activity activity) {
        mActivity = activity;
    }

    public void setMobileAdsId(String id) {
        MobileAds.initialize(mActivity, id);
    }

    public void setBannerView(RelativeLayout view) {
        mBannerView = view;
    }

    public void setBannerId(String id) {
        mBannerId = id;
    }

    public void setBannerSize(AdSize size) {
        mBannerSize = size;
    }

    public void buildAdsRequest() {
        mAdView = new AdView(mActivity);
        mAdView.setAdUnitId(mBannerId);
        mAdView.setAdSize(mBannerSize);
        // The banner sits in the layout from here on, empty until loadAdsRequest runs.
        mBannerView.addView(mAdView);
        mAdRequest = new AdRequest.Builder().build();
    }

    public void loadAdsRequest() {
        mAdView.loadAd(mAdRequest);
    }
}
