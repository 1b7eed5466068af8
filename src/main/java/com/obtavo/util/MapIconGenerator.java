package com.obtavo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvonor.api.iOrderClient;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;

/**
 * MapIconGenerator
 * <p>
 * This class generates Bitmap icons that can be attached to map pins and clusters.
 */
public final class MapIconGenerator {

    /**
     * The overall container view that internal elements are attached to.
     */
    private final ViewGroup mContainer;

    /**
     * The TextView displayed by the icon.
     */
    private final TextView mTextView;

    /**
     * Creates a new icon generator, loading the global marker image if one is configured.
     *
     * @param context           the activity context.
     * @param bitmapForeground  not used by this generator.
     */
    public MapIconGenerator(Context context, Bitmap bitmapForeground) {

        // The layout is inflated with no parent. It is never attached to a window and is only
        // measured, laid out and drawn into bitmaps.
        mContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mapclustermarker, null);
        mTextView = (TextView) getContainer().findViewById(R.id.txtClusterSize);

        // ImageLoader sets the image on the view when it finishes loading. Icons made before then
        // are drawn without the marker image.
        if (iOrderClient.isValidEntity(StyleHelper.getInstance().getGlobalMarkerUrl())) {
            ImageLoader.getInstance().displayImage(StyleHelper.getInstance().getGlobalMarkerUrl(), (ImageView) getContainer().findViewById(R.id.imgVenueMapClusterIcon));
        }
    }

    /**
     * Generates the Bitmap from the icon configuration.
     *
     * @param overlayText the overlay text to appear on the icon.
     * @return Returns the generated Bitmap.
     */
    public final Bitmap makeIcon(String overlayText) {

        getTextView().setText(overlayText);
        // The text style is reapplied on every call, before measuring, so the measured size
        // matches the styled text.
        StyleHelper.getInstance().setStyledRearRowMenuTextStyle(mTextView);
        // UNSPECIFIED lets the container take its natural size for the current text.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getContainer().measure(measureSpec, measureSpec);

        int measuredWidth = getContainer().getMeasuredWidth();
        int measuredHeight = getContainer().getMeasuredHeight();

        // Layout must run before draw, or the children have no bounds and nothing is rendered.
        getContainer().layout(0, 0, measuredWidth, measuredHeight);
        Bitmap r = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        // Pixels not covered by the views stay transparent on the map.
        r.eraseColor(Color.TRANSPARENT);
        getContainer().draw(new Canvas(r));
        return r;
    }

    private final ViewGroup getContainer() {
        return mContainer;
    }

    private final TextView getTextView() {
        return mTextView;
    }

}
