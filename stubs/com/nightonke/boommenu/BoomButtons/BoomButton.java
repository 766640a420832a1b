// Stand-in for a BoomMenu item: what OnBoomListener.onClicked is handed for the tapped item.
package com.nightonke.boommenu.BoomButtons;

public class BoomButton {
}
