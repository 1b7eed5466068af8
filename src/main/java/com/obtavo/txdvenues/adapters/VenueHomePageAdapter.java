/*
 * Renders a venue home page list: an optional header image row, then one card per banner, then an
 * optional footer of social-media buttons. getItemCount and getItemViewType decide which rows
 * exist and where, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * each holder, shifting card positions back by one when the header row is present. Banners, header
 * image URL, banner style and social handles live in adapter fields that every bind reads.
 * setShowHeader, setShowFooter and refresh redraw the whole list; the style and social setters
 * take effect only at the next bind.
 */
package com.obtavo.txdvenues.adapters;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.Banner;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.AnimatedRecyclerItem;
import com.obtavo.txdvenues.views.RoundFrameLayout;
import com.obtavo.util.round.BannerStyle;
import com.obtavo.util.round.ShadowGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * With three banners and both header and footer shown, there are five rows: position 0 is the
 * header, positions 1 to 3 are cards for banner indexes 0 to 2, and position 4 is the footer.
 */
public class VenueHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and dispatched on in onCreateViewHolder; any
     * other value makes onCreateViewHolder throw.
     */
    private static final int HEADER = 0;
    private static final int CARD = 1;
    private static final int FOOTER = 2;

    /**
     * Holds a copy of the constructor's list, so refresh clears and refills this list without
     * touching the caller's.
     */
    private final List<Banner> mBanners;
    /**
     * Layout resource ids inflated for card, footer and header rows respectively.
     */
    private final int rowCardLayout;
    private final int footerLayout;
    private final int headerLayout;
    private BannerClickedListener mListener;
    /**
     * When null, cards get no corner rounding, a zero shadow offset and no container styling.
     */
    private BannerStyle bannerStyle;
    /**
     * The Facebook value is parsed as a full URI when clicked, while the Twitter, Snapchat and
     * Instagram values are appended to fixed web addresses.
     */
    private String mTwitter;
    private String mSnapChat;
    private String mInstagram;
    private String mFacebook;
    private boolean showFooter = false;
    private boolean showHeader = false;
    /**
     * No method here assigns this, so every card is bound with animation on.
     */
    private boolean showBannerAnimation = true;
    private String mHomePageImage;


    public VenueHomePageAdapter(int rowCardLayout, int headerLayout, int footerLayout, List<Banner> banners, String mHomePageImage, BannerClickedListener mListener) {
        this.rowCardLayout = rowCardLayout;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.mListener = mListener;
        mBanners = new ArrayList<>(banners);
        this.mHomePageImage = mHomePageImage;

        Log.e("TXD/API", "Skipped DisplayImageOptions for VenueHomePageAdapter.");
    }

    /**
     * Does not notify the list; rows already bound keep their old style until rebound.
     */
    public void setBannerStyle(BannerStyle style) {
        this.bannerStyle = style;
    }

    /**
     * Like the other social setters, this triggers no redraw, so a footer already on screen
     * changes only after a later rebind such as from setShowFooter or refresh.
     */
    public void setSnapChat(String snapChat) {
        this.mSnapChat = snapChat;
    }

    public void setFacebook(String facebook) {
        this.mFacebook = facebook;
    }

    public void setTwitter(String twitter) {
        this.mTwitter = twitter;
    }

    public void setInstagram(String instagram) {
        this.mInstagram = instagram;
    }

    /**
     * A full redraw is needed because the flag changes both the item count and which position maps
     * to which view type.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;

        notifyDataSetChanged();
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;

        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(headerLayout, viewGroup, false);
            return new ViewHolderHeader(v);
        } else if (viewType == CARD) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(rowCardLayout, viewGroup, false);

            return new ViewHolderBanner(v);
        } else if (viewType == FOOTER) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(footerLayout, viewGroup, false);
            return new ViewHolderFooter(v);
        } else {
            throw new RuntimeException("Could not inflate layout");
        }
    }

    /**
     * Builds a URI string with the res scheme whose path is the decimal resource id.
     */
    public static final String getUriForResourceId(int resourceId) {
        return new Uri.Builder().scheme("res").path(
                String.valueOf(resourceId)).build().toString();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        // With the header shown, adapter position 1 becomes banner index 0; without it, positions
        // map directly.
        final int positionExcludingHeader = position - (this.showHeader ? 1 : 0);

        if (viewHolder instanceof ViewHolderBanner) {
            final Banner oHomePageBanner = getBanners().get(positionExcludingHeader);

            final ViewHolderBanner bannerHolder = (ViewHolderBanner) viewHolder;

            // The click hands back the banner captured at this bind, so a recycled holder reports
            // the banner it currently shows.
            bannerHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onBannerClicked(oHomePageBanner);
                }
            });

            // The cast requires the card container's parent to be a LinearLayout; these params go
            // to the animation listener together with the container.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) bannerHolder.container.getLayoutParams();

            // When the banner image is not a valid entity, the controller is still built, using an
            // empty URI instead of being skipped.
            String url = "";
            if (iOrderClient.isValidEntity(oHomePageBanner.getImage()))
                url = oHomePageBanner.getImage();

            if (bannerStyle != null) {
                // Radii are passed in top-left, top-right, bottom-right, bottom-left order,
                // matching the argument order of fromCornersRadii.
                RoundingParams roundingParams = RoundingParams.fromCornersRadii(bannerStyle.getCorners().getTopLeft(),
                        bannerStyle.getCorners().getTopRight(),
                        bannerStyle.getCorners().getBottomRight(),
                        bannerStyle.getCorners().getBottomLeft());

                bannerHolder.mSimpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            }

            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(url))
                    .setAutoPlayAnimations(true);
            // Vertical shadow offset handed to the animation listener; zero when no style is set.
            int _height = bannerStyle != null ? ShadowGenerator.getShadowYTransformation(viewHolder.itemView.getContext(), bannerStyle) : 0;
            controllerBuilder.setControllerListener(AnimatedRecyclerItem.getAnimatedControllerListener(new AnimatedRecyclerItem.IAnimationDimensionListener() {
                @Override
                public void calculatedDimen(int builtDimen) {
                    // The one style object is shared by all cards, so each card's computed
                    // dimension overwrites the value stored by the previous one.
                    if (bannerStyle != null) {
                        bannerStyle.setViewHeightDimension(builtDimen);
                    }
                }

                @Override
                public void successLoadingImage() {
                    // Hiding the title matters for recycled holders, which may still show a title
                    // from an earlier failed load.
                    bannerHolder.txtHomeBannerTitle.setVisibility(View.INVISIBLE);
                }

                @Override
                public void failLoadingImage() {
                    // With a null title the text view keeps whatever visibility and text it had
                    // before.
                    if (oHomePageBanner.getTitle() != null) {
                        bannerHolder.txtHomeBannerTitle.setVisibility(View.VISIBLE);
                        bannerHolder.txtHomeBannerTitle.setText(oHomePageBanner.getTitle());
                    }
                }
            }, _height, showBannerAnimation, position, false, url, bannerHolder.container, linearLayoutParams));


            bannerHolder.mSimpleDraweeView.setController(controllerBuilder.build());

            // The style is applied to the container first; build then draws it with that style.
            if (bannerStyle != null) {
                bannerHolder.container.setBannerStyle(bannerStyle);
                bannerHolder.container.build();
            }
        } else if (viewHolder instanceof ViewHolderHeader) {
            // If the header image is not a valid entity, no new controller is set, so a recycled
            // header keeps whatever image it held before.
            if (showHeader) {
                ((ViewHolderHeader) viewHolder).rootHeaderLayout.setVisibility(View.VISIBLE);
                //If there is a header image
                if (iOrderClient.isValidEntity(getHomePageImage())) {
                    ((ViewHolderHeader) viewHolder).mSimpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(getHomePageImage()))
                            .setAutoPlayAnimations(true)
                            .build());
                }
            } else {
                ((ViewHolderHeader) viewHolder).rootHeaderLayout.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof ViewHolderFooter) {
            // Each of the four social buttons follows one pattern: a non-empty handle makes it
            // visible with a click that logs an analytics event and opens the link; otherwise its
            // visibility comes from getSocialMediaButtonVisibility.
            if (mFacebook != null && mFacebook.length() > 0) {
                ((ViewHolderFooter) viewHolder).facebookButton.setVisibility(View.VISIBLE);

                ((ViewHolderFooter) viewHolder).facebookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The content id is built as network, venue name and venue id joined by
                        // hyphens, so a venue named Arena with id 7 gives facebook-Arena-7.
                        String venueId = Accessor.getCurrent().getCurrentVenue().getName();
                        venueId = String.format("%s-%d", venueId, Accessor.getCurrent().getCurrentVenue().getId());
                        venueId = String.format("%s-%s", "facebook", venueId);
                        TXDAnalytics.getInstance().logSelectedContentEvent("home_social_press", venueId, String.format("Facebook - %s (%d)", Accessor.getCurrent().getCurrentVenue().getName(), Accessor.getCurrent().getCurrentVenue().getId()));
                        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                        // The stored string itself must be a complete link here, since no prefix
                        // is added.
                        facebookIntent.setData(Uri.parse(mFacebook));
                        viewHolder.itemView.getContext().startActivity(facebookIntent);
                    }
                });
            } else {
                ((ViewHolderFooter) viewHolder).facebookButton.setVisibility(getSocialMediaButtonVisibility());
            }

            if (mInstagram != null && mInstagram.length() > 0) {
                ((ViewHolderFooter) viewHolder).instagramButton.setVisibility(View.VISIBLE);

                ((ViewHolderFooter) viewHolder).instagramButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String venueId = Accessor.getCurrent().getCurrentVenue().getName();
                        venueId = String.format("%s-%d", venueId, Accessor.getCurrent().getCurrentVenue().getId());
                        venueId = String.format("%s-%s", "instagram", venueId);
                        TXDAnalytics.getInstance().logSelectedContentEvent("home_social_press", venueId, String.format("Instagram - %s (%d)", Accessor.getCurrent().getCurrentVenue().getName(), Accessor.getCurrent().getCurrentVenue().getId()));
                        Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
                        instagramIntent.setData(Uri.parse(String.format("http://www.instagram.com/%s", mInstagram)));
                        viewHolder.itemView.getContext().startActivity(instagramIntent);
                    }
                });
            } else {
                ((ViewHolderFooter) viewHolder).instagramButton.setVisibility(getSocialMediaButtonVisibility());
            }

            if (mTwitter != null && mTwitter.length() > 0) {
                ((ViewHolderFooter) viewHolder).twitterButton.setVisibility(View.VISIBLE);

                ((ViewHolderFooter) viewHolder).twitterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String venueId = Accessor.getCurrent().getCurrentVenue().getName();
                        venueId = String.format("%s-%d", venueId, Accessor.getCurrent().getCurrentVenue().getId());
                        venueId = String.format("%s-%s", "twitter", venueId);
                        TXDAnalytics.getInstance().logSelectedContentEvent("home_social_press", venueId, String.format("Twitter - %s (%d)", Accessor.getCurrent().getCurrentVenue().getName(), Accessor.getCurrent().getCurrentVenue().getId()));
                        Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                        twitterIntent.setData(Uri.parse(String.format("http://www.twitter.com/%s", mTwitter)));
                        viewHolder.itemView.getContext().startActivity(twitterIntent);
                    }
                });
            } else {
                ((ViewHolderFooter) viewHolder).twitterButton.setVisibility(getSocialMediaButtonVisibility());
            }

            if (mSnapChat != null && mSnapChat.length() > 0) {
                ((ViewHolderFooter) viewHolder).snapchatButton.setVisibility(View.VISIBLE);

                ((ViewHolderFooter) viewHolder).snapchatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String venueId = Accessor.getCurrent().getCurrentVenue().getName();
                        venueId = String.format("%s-%d", venueId, Accessor.getCurrent().getCurrentVenue().getId());
                        venueId = String.format("%s-%s", "snapchat", venueId);
                        TXDAnalytics.getInstance().logSelectedContentEvent("home_social_press", venueId, String.format("Snapchat - %s (%d)", Accessor.getCurrent().getCurrentVenue().getName(), Accessor.getCurrent().getCurrentVenue().getId()));
                        Intent snapchatIntent = new Intent(Intent.ACTION_VIEW);
                        snapchatIntent.setData(Uri.parse(String.format("http://www.snapchat.com/add/%s", mSnapChat)));
                        viewHolder.itemView.getContext().startActivity(snapchatIntent);
                    }
                });
            } else {
                ((ViewHolderFooter) viewHolder).snapchatButton.setVisibility(getSocialMediaButtonVisibility());
            }
        }
    }

    @Override
    public int getItemCount() {
        // The footer is counted even with no banners, but the header only when at least one banner
        // exists; with no banners and both flags on the count is 1.
        int itemCount = this.showFooter ? 1 : 0;
        if (!getBanners().isEmpty()) {
            int headerBanner = (this.showHeader ? 1 : 0);
            int bannerCount = getBanners().size();
            return itemCount + (bannerCount + headerBanner);
        }

        return itemCount;
    }


    @Override
    public final int getItemViewType(int position) {
        // The non-empty check mirrors getItemCount, so position 0 is never typed as a header row
        // that was not counted.
        if (position == 0 && !getBanners().isEmpty() && this.showHeader) {
            return HEADER;
        }

        // The footer is always the last row; when it is the only row, position 0 is the footer.
        if (position == getItemCount() - 1 && this.showFooter) {
            return FOOTER;
        }

        return CARD;
    }

    /**
     * Receives the banner whose card container was tapped.
     */
    public interface BannerClickedListener {
        void onBannerClicked(Banner banner);
    }

    public static class ViewHolderBanner extends RecyclerView.ViewHolder {
        public TextView txtHomeBannerTitle;
        public SimpleDraweeView mSimpleDraweeView;
        /**
         * Card container that also receives the banner style and is passed to the animation
         * listener.
         */
        public RoundFrameLayout container;

        public ViewHolderBanner(View itemView) {
            super(itemView);

            this.container = itemView.findViewById(R.id.bannerContainer);
            this.mSimpleDraweeView = itemView.findViewById(R.id.sdv_banner);
            this.txtHomeBannerTitle = itemView.findViewById(R.id.txtHomeBannerTitle);
        }
    }

    public static final class ViewHolderHeader extends RecyclerView.ViewHolder {
        /**
         * Shown or collapsed as a whole depending on showHeader.
         */
        public final LinearLayout rootHeaderLayout;
        public final SimpleDraweeView mSimpleDraweeView;

        public ViewHolderHeader(View item) {
            super(item);

            this.rootHeaderLayout = itemView.findViewById(R.id.rootHeaderLayout);
            this.mSimpleDraweeView = itemView.findViewById(R.id.sdv_homeHeader);

        }
    }

    public static class ViewHolderFooter extends RecyclerView.ViewHolder {
        public final ImageButton facebookButton;
        public final ImageButton instagramButton;
        public final ImageButton twitterButton;
        public final ImageButton snapchatButton;

        public ViewHolderFooter(View item) {
            super(item);

            // Styling runs once when the holder is created, not on each bind.
            this.facebookButton = item.findViewById(R.id.btn_facebook);
            this.instagramButton = item.findViewById(R.id.btn_instagram);
            this.twitterButton = item.findViewById(R.id.btn_twitter);
            this.snapchatButton = item.findViewById(R.id.btn_snapchat);


            StyleHelper.getInstance().setStyledImageButton(this.facebookButton);
            StyleHelper.getInstance().setStyledImageButton(this.instagramButton);
            StyleHelper.getInstance().setStyledImageButton(this.twitterButton);
            StyleHelper.getInstance().setStyledImageButton(this.snapchatButton);

        }
    }

    /**
     * If any handle is a valid entity, empty buttons become GONE and take no layout space; if none
     * is, they become INVISIBLE and keep their space. This check uses isValidEntity, whereas the
     * bind branches test only for non-null and non-empty.
     */
    private int getSocialMediaButtonVisibility() {
        if (iOrderClient.isValidEntity(this.mFacebook) || iOrderClient.isValidEntity(this.mInstagram) || iOrderClient.isValidEntity(this.mTwitter) || iOrderClient.isValidEntity(this.mSnapChat))
            return View.GONE;

        return View.INVISIBLE;
    }

    /**
     * Returns the internal list itself, which refresh mutates in place.
     */
    private final List<Banner> getBanners() {
        return this.mBanners;
    }

    /**
     * Replaces all banners and the header URL, then redraws once; the header and footer flags are
     * left unchanged.
     */
    public final void refresh(List<Banner> banners, String headerUrl) {

        getBanners().clear();
        getBanners().addAll(banners);
        setHomePageImage(headerUrl);

        this.notifyDataSetChanged();
    }

    private final void setHomePageImage(String imageLink) {
        this.mHomePageImage = imageLink;
    }

    private final String getHomePageImage() {
        return this.mHomePageImage;
    }
}
