/*
 * Pages through venue images, with one full-page ImageView per image loaded by Universal Image
 * Loader and a progress bar shown while it loads. The context and image list are fixed at
 * construction, and getCount reads the list's size. It uses the View-container overloads of
 * instantiateItem and destroyItem, which cast the container to ViewPager. saveState returns null,
 * so no adapter state is saved.
 */
package com.obtavo.txdvenues.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvonor.data.VenueImage;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.List;

/**
 * VenueGalleryPagerAdapter
 * <p>
 * Adapter for venue gallery page view.
 */
public class VenueGalleryPagerAdapter extends PagerAdapter {

    private final Context mContext;

    private final List<VenueImage> mVenueImages;

    public VenueGalleryPagerAdapter(final Context context, final List<VenueImage> venueImages) {

        super();

        mContext = context;
        mVenueImages = venueImages;

    }

    @Override
    public int getCount() {

        return getVenueImages().size();

    }

    @Override
    public Object instantiateItem(final View container, final int position) {

        // Inflated with no parent; the page is added to the ViewPager at index 0 after the image
        // load is started.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_gallery_item, null, false);
        ImageView img = view.findViewById(R.id.iv_gallery_image);
        final ProgressBar pb = view.findViewById(R.id.pb_gallery);
        view.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.black));
        StyleHelper.getInstance().setStyledProgressBar(getContext(), pb);


        try {
            // Only the start callback shows the progress bar; failure, completion and cancellation
            // all hide it.
            final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pb.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    pb.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pb.setVisibility(View.GONE);

                }
            };
            // Any exception from the list lookup or the loader is caught and printed, and the page
            // is still added without an image.
            ImageLoader.getInstance().displayImage(getVenueImages().get(position).getUrl(), img, imageLoadingListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((ViewPager) container).addView(view, 0);


        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object view) {

        ((ViewPager) container).removeView((View) view);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Pages are matched by the identity of their root view.
        return (view == (View) object);
    }

    @Override
    public Parcelable saveState() {

        // Returning null means the ViewPager restores no adapter state when it is recreated.
        return null;

    }

    private final Context getContext() {

        return mContext;

    }

    private final List<VenueImage> getVenueImages() {

        return mVenueImages;

    }

}
