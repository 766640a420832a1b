// Small working stand-in for the BoomMenu button: a plain button whose tap shows the builders'
// items as a vertical list of Buttons in a Dialog and reports to the last listener set.
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends ImageButton {
    private final List<TextOutsideCircleButton.Builder> builders = new ArrayList<TextOutsideCircleButton.Builder>();
    private OnBoomListener listener = new OnBoomListenerAdapter();
    private ButtonEnum buttonEnum;
    private PiecePlaceEnum piecePlaceEnum;
    private ButtonPlaceEnum buttonPlaceEnum;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(android.R.drawable.ic_menu_more);
        setClickable(true);
    }

    public void setButtonEnum(ButtonEnum e) { buttonEnum = e; }
    public void setPiecePlaceEnum(PiecePlaceEnum e) { piecePlaceEnum = e; }
    public void setButtonPlaceEnum(ButtonPlaceEnum e) { buttonPlaceEnum = e; }
    public void addBuilder(TextOutsideCircleButton.Builder builder) { builders.add(builder); }
    public void setOnBoomListener(OnBoomListener l) { listener = l != null ? l : new OnBoomListenerAdapter(); }

    @Override
    public boolean performClick() {
        super.performClick();
        boom();
        return true;
    }

    /**
     * The three layout enums stored above are ignored, although in the library they decide where
     * the items appear.
     */
    private void boom() {
        final Dialog dialog = new Dialog(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            Button item = builders.get(i).build(getContext());
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onBoomWillHide();
                    dialog.dismiss();
                    listener.onBoomDidHide();
                    // Hands over a new empty button rather than the tapped item, which the library
                    // passes.
                    listener.onClicked(index, new TextOutsideCircleButton());
                }
            });
            list.addView(item);
        }
        dialog.setContentView(list);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                listener.onBackgroundClick();
                listener.onBoomWillHide();
                listener.onBoomDidHide();
            }
        });
        listener.onBoomWillShow();
        dialog.show();
        listener.onBoomDidShow();
    }
}
