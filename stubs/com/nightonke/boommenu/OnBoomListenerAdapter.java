// Stand-in for the BoomMenu listener adapter: every callback does nothing.
package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

public class OnBoomListenerAdapter implements OnBoomListener {
    public void onClicked(int index, BoomButton boomButton) { }
    public void onBackgroundClick() { }
    public void onBoomWillHide() { }
    public void onBoomDidHide() { }
    public void onBoomWillShow() { }
    public void onBoomDidShow() { }
}
