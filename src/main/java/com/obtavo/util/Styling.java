/*
 * Applies colours and remote images to Android views, text views, drawables and action bars,
 * turning each colour string into an ARGB int through Util.findColor. The View-background and
 * image paths run on AsyncTask's thread pool: doInBackground builds the drawable or downloads and
 * decodes the image, and onPostExecute sets it on the view on the main thread. Images are cached
 * as files in an "ImageViewCache" folder under the app cache directory, named from the URL, so a
 * URL is fetched again only after its file is gone. Single-colour overloads wrap the colour in a
 * one-element list and delegate to the list forms.
 */
package com.obtavo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Styling {


    /**
     * Only Drawable targets are tinted and anything else is ignored; SRC_ATOP keeps the drawable's
     * own alpha and replaces its colour.
     */
    public static void applyColorFilter(Object objectToStyle, String colour) {

        if (objectToStyle instanceof Drawable) {
            Drawable drawable = (Drawable) objectToStyle;
            drawable.setColorFilter(Util.findColor(colour), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * For a View the one-element list fails the two-colour check in the list overload, so the view
     * just gets a flat background colour.
     */
    public static void applyBackgroundColor(Object objectToStyle, String colour) {

        ArrayList<String> colours = new ArrayList<String>();
        colours.add(colour);
        applyBackgroundColor(objectToStyle, colours);
    }

    /**
     * Scales only the HSV value channel and keeps hue and saturation; brightness 0.95 turns value
     * 1.0 into 0.95.
     */
    public static int darkenColor(int color, float brightness) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= brightness;
        return Color.HSVToColor(hsv);
    }

    /**
     * A View needs exactly two colours, normal then pressed, to get a pressed-state background,
     * and any other count uses the first colour as a flat background. An ActionBar uses only the
     * first colour and is styled at once on the calling thread. An empty list throws
     * IndexOutOfBoundsException when the first colour is read.
     */
    @SuppressLint("NewApi")
    public static void applyBackgroundColor(final Object objectToStyle, final ArrayList<String> colours) {

        if (objectToStyle instanceof View) {
            final View view = (View) objectToStyle;

            AsyncTask<Void, Void, StateListDrawable> asyncDrawable = new AsyncTask<Void, Void, StateListDrawable>() {
                @Override
                protected StateListDrawable doInBackground(Void... params) {

                    boolean isButton = (objectToStyle instanceof Button);

                    if (colours.size() != 2) {
                        return null;
                    }

                    int colourNormal = Util.findColor(colours.get(0));
                    int colourPressed = Util.findColor(colours.get(1));

                    // Equal colours are darkened to 95% for the pressed state so a press stays
                    // visible. A colour of 0, which findColor returns for transparent or
                    // unparseable input, is left as it is.
                    if (colourNormal == colourPressed && colourNormal != 0) {
                        colourPressed = darkenColor(colourPressed, 0.95F);
                    }

                    GradientDrawable shapeDrawableNormal = new GradientDrawable();
                    shapeDrawableNormal.setColor(colourNormal);
                    shapeDrawableNormal.setCornerRadius(0);

                    GradientDrawable shapeDrawablePressed = new GradientDrawable();
                    shapeDrawablePressed.setColor(colourPressed);
                    shapeDrawablePressed.setCornerRadius(0);


                    StateListDrawable stateList = new StateListDrawable();

                    // StateListDrawable uses the first entry that matches, and the empty state set
                    // matches every state, so the pressed entry must be added first.
                    stateList.addState(new int[]{android.R.attr.state_pressed}, shapeDrawablePressed);
                    stateList.addState(new int[]{}, shapeDrawableNormal);

                    return stateList;
                }

                ;

                protected void onPostExecute(StateListDrawable stateList) {

                    super.onPostExecute(stateList);

                    if (stateList != null) {
                        // setBackground exists only from API 16 (Jelly Bean), so older devices use
                        // the deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackgroundDrawable(stateList);
                        } else {
                            view.setBackground(stateList);
                        }
                    } else {
                        // A null result means the list did not hold two colours, so the first
                        // colour is applied directly.
                        view.setBackgroundColor(Util.findColor(colours.get(0)));
                    }

                }

                ;

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        if (objectToStyle instanceof ActionBar) {
            String colour = colours.get(0);
            ActionBar actionBar = (ActionBar) objectToStyle;
            ColorDrawable colorDrawable = new ColorDrawable();
            colorDrawable.setColor(Util.findColor(colour));
            actionBar.setBackgroundDrawable(colorDrawable);
        }
    }


    public static void applyTextColor(Object objectToStyle, String colour) {

        ArrayList<String> colours = new ArrayList<String>();
        colours.add(colour);
        applyTextColor(objectToStyle, colours);
    }


    /**
     * With two colours the text gets a ColorStateList of the second colour when pressed and the
     * first otherwise. Any other count uses only the first colour. Targets that are not TextViews
     * are ignored.
     */
    public static void applyTextColor(Object objectToStyle, List<String> colours) {

        if (objectToStyle instanceof TextView) {

            if (colours.size() == 2) {
                // The pressed row must come before the empty catch-all row, because the first
                // matching row wins.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{},
                };
                int[] stateColours = new int[]{
                        Util.findColor(colours.get(1)),
                        Util.findColor(colours.get(0)),
                };
                ColorStateList myList = new ColorStateList(states, stateColours);
                ((TextView) objectToStyle).setTextColor(myList);

            } else {
                ((TextView) objectToStyle).setTextColor(Util.findColor(colours.get(0)));
            }
        }
    }


    public static void applyImage(Object objectToStyle, String imageUrl, android.content.Context context)
    {
        Styling.applyImage(objectToStyle, imageUrl, null, context);
    }

    /**
     * filterColour may be null, in which case no tint is applied. The image is set only on View
     * targets; for other targets it is still downloaded and cached, but nothing is done with it.
     */
    public static void applyImage(final Object objectToStyle, final String imageUrl, final String filterColour, final android.content.Context context) {

        AsyncTask<Void, Void, Drawable> asyncDrawable = new AsyncTask<Void, Void, Drawable>() {
            @Override
            protected Drawable doInBackground(Void... params) {


                // A null or empty URL produces a null drawable, which leaves the background
                // untouched.
                if(imageUrl != null && !imageUrl.equalsIgnoreCase("")){

                    final File imagesCacheDir = new File(context.getCacheDir(), "ImageViewCache");
                    if (!imagesCacheDir.exists()) {
                        imagesCacheDir.mkdirs();
                    }

                    final File cacheFile = new File(imagesCacheDir, imageUrl.replaceAll("[^a-zA-Z0-9\\._]+", "_"));
                    if(!cacheFile.exists()) {
                        InputStream is = null;
                        OutputStream os = null;
                        try {
                            is = (InputStream) (new URL(imageUrl)).getContent();
                            final BufferedInputStream in = new BufferedInputStream(is);
                            os = new FileOutputStream(cacheFile);
                            // Copy the downloaded image into the cache file
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = in.read(buffer)) != -1) {
                                os.write(buffer, 0, count);
                            }
                            os.flush();
                        } catch (IOException exception) {
                            Log.i("TXD/STYLING", "Image error" + exception.getMessage());
                            // The partly written file is deleted so that a later call downloads it
                            // again instead of decoding a truncated image.
                            cacheFile.delete();
                            return null;
                        } finally {
                            try {
                                if (os != null) {
                                    os.close();
                                }
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException e) {
                                Log.i("TXD/STYLING", "Image error" + e.getMessage());
                                // If closing fails this call returns nothing, but the written file
                                // is kept, so the next call for the URL decodes it from the cache.
                                return null;
                            }
                        }
                    }

                    try {
                        // Freshly downloaded and previously cached images are both decoded from
                        // the cache file.
                        return Drawable.createFromPath(cacheFile.getPath());
                    } catch (Exception ex) {
                        Log.i("TXD/STYLING", "Image error" + ex.getMessage());
                        return null;
                    }
                }

                return null;
            }

            ;

            @SuppressLint("NewApi")
            protected void onPostExecute(Drawable drawable) {

                super.onPostExecute(drawable);

                // A failed or empty load leaves the view's current background as it is.
                if (drawable == null) {
                    return;
                }

                if (filterColour != null) {

                    // LightingColorFilter multiplies each RGB channel by the filter colour and
                    // then adds 0x2D2D2D.
                    ColorFilter colourFilterNormalState = new LightingColorFilter(Util.findColor(filterColour), 0x2D2D2D);
                    drawable.setColorFilter(colourFilterNormalState);
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (objectToStyle instanceof View) {
                        View view = (View) objectToStyle;
                        view.setBackgroundDrawable(drawable);
                    }

                } else {

                    if (objectToStyle instanceof View) {
                        View view = (View) objectToStyle;
                        view.setBackground(drawable);
                    }

                }
            }

            ;

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

}
