/*
 * Makes a SwitchCompat whose thumb and track drawables are rebuilt from the checked state once
 * after inflation and again on every setChecked call. The thumb is a white circle with a 1dp
 * border: the border uses the StyleHelper button background color when checked and a gray resource
 * color when unchecked. The track is loaded fresh from a layer-list resource, and it is tinted
 * with the same button color only when checked.
 */
package com.ixvonor.views.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

public class SwitchCompatIOS
        extends SwitchCompat {
    /**
     * The thumb diameter in dp, converted to pixels through StyleHelper for both the width and the
     * height.
     */
    private static final int SWITCH_THUMB_SIZE = 20;

    public SwitchCompatIOS(Context context) {
        super(context);
    }

    public SwitchCompatIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompatIOS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the look for the checked state set by inflation, since the drawables are
        // otherwise only built inside setChecked.
        onUpdateUi(isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Passes the state read back after super.setChecked, not the argument, so the drawables
        // follow the state the switch actually holds.
        onUpdateUi(isChecked());
    }

    private void onUpdateUi(boolean isChecked) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.OVAL);
        gradient.setColor(Color.WHITE);
        gradient.setSize(StyleHelper.getInstance().dp2px(SWITCH_THUMB_SIZE), StyleHelper.getInstance().dp2px(SWITCH_THUMB_SIZE));
        int strokeColor;
        if (isChecked) {
            strokeColor = Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor());
        } else {
            strokeColor = ContextCompat.getColor(getContext(), R.color.material_gray_400);
        }
        gradient.setStroke(StyleHelper.getInstance().dp2px(1), strokeColor);
        setThumbDrawable(gradient);

        // The drawable is mutated before any color change, so the edits stay on this copy and not
        // on the state shared by other drawables from the resource.
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.shape_switchtrack);
        layerDrawable.mutate();
        // The cast assumes the layer with this id is a GradientDrawable.
        GradientDrawable trackShape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.sh_switchtrack);
        trackShape.setColor(Color.WHITE);
        // On the unchecked path no filter is set, so the freshly loaded track keeps its resource
        // colors.
        if (isChecked) {
            layerDrawable.setColorFilter(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
        }
        setTrackDrawable(layerDrawable);
    }
}
