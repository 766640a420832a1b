// Stand-in for the BoomMenu piece layout; only the layout the screens use.
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum { DOT_3_2 }
