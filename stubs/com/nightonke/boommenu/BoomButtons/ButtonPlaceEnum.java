// Stand-in for the BoomMenu button layout; only the layout the screens use.
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum { SC_3_2 }
