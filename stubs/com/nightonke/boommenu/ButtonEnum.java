// Stand-in for the BoomMenu button kind; only the kind the screens use.
package com.nightonke.boommenu;

public enum ButtonEnum { TextOutsideCircle }
