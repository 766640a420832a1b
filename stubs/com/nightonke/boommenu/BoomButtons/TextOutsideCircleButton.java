// Stand-in for the BoomMenu text-outside-circle item: its Builder keeps the item's look
// and makes the plain android Button that the BoomMenuButton dialog shows.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

public class TextOutsideCircleButton extends BoomButton {
    public static class Builder {
        private int imageRes, textColor = Color.WHITE, pieceColor = Color.DKGRAY;
        private String text;

        public Builder normalImageRes(int res) { imageRes = res; return this; }
        public Builder normalText(String s) { text = s; return this; }
        public Builder normalTextColor(int color) { textColor = color; return this; }
        public Builder pieceColor(int color) { pieceColor = color; return this; }

        /**
         * Makes a plain Button with its image above the text, not the library's circle with the
         * text outside it.
         */
        public Button build(Context context) {
            Button b = new Button(context);
            b.setText(text);
            b.setTextColor(textColor);
            b.setBackgroundColor(pieceColor);
            b.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
            return b;
        }
    }
}
