/*
 * Shows the current venue's home page as a vertical list of banners, with an optional header
 * image, an optional footer carrying social links, and an empty or error view with a Retry button.
 * The adapter is built in onCreate from the cached home page of the venue held by Accessor, and
 * attached to the RecyclerView in onCreateView. Each onResume refreshes the adapter from that
 * cache, requests the home page from the iOrder client, and reapplies the header, footer, banner
 * style and spacing settings from StyleHelper. When the request returns, the venue cache is
 * cleared, the adapter is refreshed again, and either the list or the empty view is shown. Tapping
 * a banner logs an analytics event and opens an iOrder menu deep link in the host activity, or
 * hands any other link to the system.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.callback.HomepagesCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.HomePagesResponse;
import com.ixvonor.data.Banner;
import com.ixvonor.data.HomePage;
import com.ixvonor.scheme.iorder.iOrderSchemeHandler;
import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TXDApplication;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.adapters.VenueHomePageAdapter;
import com.obtavo.txdvenues.decorator.VerticalSpaceItemDecoration;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.round.BannerStyle;
import com.obtavo.util.round.RadiusCornerPosition;
import com.alnomex.logs.StepsLogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    /**
     * Banner list; it stays null until onCreateView runs, which is why onResume checks it before
     * restyling.
     */
    protected RecyclerView mRVHomePageBanners;
    /**
     * Created in onCreate, so it exists before any view is built and can be refreshed from
     * onResume and from the network callbacks.
     */
    protected VenueHomePageAdapter adaHomePageBanners;
    /**
     * Kept so that onResume can change the spacing of the decoration already added, instead of
     * adding a second one.
     */
    private VerticalSpaceItemDecoration verticalSpaceItemDecoration;
    /**
     * Stays null until the first onResume builds it, so the first onCreateView hands the adapter a
     * null style.
     */
    private BannerStyle _bannerStyle;

    /**
     * Holds the empty or error message and the Retry button; it is shown only when the adapter
     * reports zero items.
     */
    private RelativeLayout rl_emptyView;

    /**
     * Both flags start true and are overwritten from StyleHelper in each onResume.
     */
    private boolean _shouldShowHeader = true;
    private boolean _shouldShowFooter = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StepsLogHelper.enterActivity(this.getActivity(),this);

        // A venue without a home page gets an empty banner list and no header image, rather than
        // failing here.
        final HomePage homePage = Accessor.getCurrent().getCurrentVenue().getHomePage();

        List<Banner> banners = homePage != null ? homePage.getBanners(): new ArrayList<Banner>(0);

        String headerImageUrl = homePage != null ? homePage.getHeaderImageURL() : null;
        // Banners are passed through the venue activity's filter for the current venue before the
        // adapter sees them.
        banners = VenueActivity.filter(Accessor.getCurrent().getCurrentVenue(),
                getActivity(), banners);

        adaHomePageBanners = new VenueHomePageAdapter(R.layout.listitem_venuehomebanner, R.layout.listviewheader_home, R.layout.listviewfooter_home,
                banners, headerImageUrl,
                new VenueHomePageAdapter.BannerClickedListener() {

                    @Override
                    public final void onBannerClicked(final Banner banner) {
                        try {
                            // Any exception thrown while handling a tap is printed and dropped, so
                            // a bad banner does not crash the list.
                            HomeFragment.this.bannerClicked(banner);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_venuehome, container, false);

        // Screen name joins the venue name and id, e.g. venue "Harbour" with id 12 gives
        // "VenueHomepage - Harbour (12)".
        TXDAnalytics.getInstance().screenView(getActivity(), String.format("VenueHomepage - %s (%d)", getAccessor().getCurrentVenue().getName(), getAccessor().getCurrentVenue().getId()));

        rl_emptyView = (RelativeLayout) v.findViewById(R.id.rl_emptyView);
        Button btn_emptyView = (Button) rl_emptyView.findViewById(R.id.btn_emptyView);

        StyleHelper.getInstance().setStyledEmptyView(rl_emptyView);

        // Retry runs the same network load that onResume starts.
        btn_emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a reload of the home screen is triggered
                loadHomeScreenContent();
            }
        });

        // The background set here is applied again in onResume, so a style change in between is
        // picked up.
        mRVHomePageBanners = (RecyclerView) v.findViewById(R.id.lstHomeBanners);
        StyleHelper.getInstance().setStyledViewBackground(mRVHomePageBanners, getBackgroundImage());

        verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(StyleHelper.getInstance().getBannerSpacing(v.getContext()));
        mRVHomePageBanners.addItemDecoration(verticalSpaceItemDecoration);

        mRVHomePageBanners.setLayoutManager(new LinearLayoutManager(getActivity()));

        // These values are the defaults on first creation; on a recreated view they are whatever
        // the last onResume read.
        adaHomePageBanners.setShowHeader(_shouldShowHeader);
        adaHomePageBanners.setShowFooter(_shouldShowFooter);
        adaHomePageBanners.setBannerStyle(_bannerStyle);

        mRVHomePageBanners.setAdapter(this.adaHomePageBanners);

        return v;
    }

    @Override
    public String getBackgroundImage() {
        return StyleHelper.getInstance().getHomeBackgroundImageUrl();
    }

    /**
     * Work runs inside the activity buffer's safely call, which supplies the Activity; a link that
     * isValidEntity rejects produces only the analytics event.
     */
    public void bannerClicked(final Banner banner) {
        getActivityBuffer().safely(new ActivityBuffer.IRunnable<Activity>() {
            @Override
            public void run(Activity activity) {
                final String link = banner.getLink();

                // Trigger analytics event for a tap on banner
                TXDAnalytics.getInstance().logSelectedContentEvent(
                        "home_banner_press",
                        String.format("banner-%d-%d", getAccessor().getCurrentVenue().getId(), banner.getId()),
                        "Banner -" + banner.getTitle());

                if (iOrderClient.isValidEntity(link)){
                    // The cast assumes the host activity is a VenueActivity, which owns
                    // openMenuItem.
                    final VenueActivity va = (VenueActivity) HomeFragment.this.getActivity();
                    final Uri uri = Uri.parse(link);

                    // Links in the iOrder URI scheme are resolved inside the app as menu items;
                    // every other URI goes to the system.
                    if (iOrderSchemeHandler.isIOrderURIScheme(uri)) {
                        Log.d("TXD/API", "trying to open menu item");
                        //That means that we have a deep link into a menu
                        va.openMenuItem(uri,null,banner);
                    }else{
                        //this url leads some other url like google.com. hand it over to the operating system
                        try {
                            // ACTION_VIEW lets the system pick a handler; when none exists Android
                            // throws ActivityNotFoundException, a RuntimeException, which is
                            // caught below.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link));
                            HomeFragment.this.startActivity(intent);
                        }catch (RuntimeException ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Every read below goes through Accessor's current venue, so the screen follows whichever
        // venue is current when it resumes.
        setBarTitleWithVenueAddress(getAccessor().getCurrentVenue().getName());

        adaHomePageBanners.setFacebook(getAccessor().getCurrentVenue().getFacebook());
        adaHomePageBanners.setSnapChat(getAccessor().getCurrentVenue().getSnapchat());
        adaHomePageBanners.setInstagram(getAccessor().getCurrentVenue().getInstagram());
        adaHomePageBanners.setTwitter(getAccessor().getCurrentVenue().getTwitter());

        // The cached home page is shown at once, and the network load that follows replaces it
        // when it completes.
        refreshAdapter();
        loadHomeScreenContent();

        if (mRVHomePageBanners != null) {
            StyleHelper.getInstance().setStyledViewBackground(mRVHomePageBanners, getBackgroundImage());
        }

        if (adaHomePageBanners != null) {
            // Style flags and banner style are reread before being pushed to the adapter, so
            // changed StyleHelper settings apply on every resume.
            updateHomeStyle(getActivity());

            adaHomePageBanners.setShowHeader(_shouldShowHeader);
            adaHomePageBanners.setShowFooter(_shouldShowFooter);
            adaHomePageBanners.setBannerStyle(_bannerStyle);

            verticalSpaceItemDecoration.updateVerticalSpace(StyleHelper.getInstance().getBannerSpacing(getActivity()));
        }
    }

    /**
     * Only updates fields; the caller must still pass the new values to the adapter.
     */
    private void updateHomeStyle(Context context) {

        _shouldShowHeader = StyleHelper.getInstance().getShouldHomeShowHeader();
        _shouldShowFooter = StyleHelper.getInstance().getShouldHomeShowFooter();
        setBannerStyle(context);
    }

    /**
     * When the current venue has no home page the adapter is left as it was, so earlier banners
     * stay visible.
     */
    private final void refreshAdapter() {
        final HomePage homePage = Accessor.getCurrent().getCurrentVenue().getHomePage();
        if (homePage != null) {

            List<Banner> banners = homePage != null ? homePage.getBanners() : new ArrayList<Banner>(
                    0);

            String headerImageUrl = homePage != null ? homePage.getHeaderImageURL() : null;
            banners = VenueActivity.filter(Accessor.getCurrent().getCurrentVenue(),
                    getActivity(), banners);

            // The adapter receives the filtered banners and the header image URL together, so the
            // two always come from the same home page.
            this.adaHomePageBanners.refresh(banners, headerImageUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadHomeScreenContent() {
        // The request is started inside the activity buffer so that the Application, and through
        // it the iOrder client, are taken from a live Activity.
        getActivityBuffer().safely(new ActivityBuffer.IRunnable<Activity>() {
            @Override
            public final void run(final Activity activity) {
                try {
                    ((TXDApplication) activity.getApplication()).getIOrderClient().getHomepage(Accessor.getCurrent().getCurrentVenueId(), new HomepagesCallback() {
                        @Override
                        public final void onRequestResult(final iOrderClient iOrderClient, final ApiResponse response, final HomePagesResponse homePagesResponse) {
                            // The base callback runs first, and UI updates are then posted back
                            // through the activity buffer.
                            super.onRequestResult(iOrderClient, response, homePagesResponse);

                            getActivityBuffer().safely(new ActivityBuffer.IRunnable<Activity>() {
                                @Override
                                public final void run(final Activity activity) {
                                    // Clearing the venue cache before refreshAdapter makes the
                                    // adapter read the current venue's data again instead of the
                                    // cached copy.
                                    Accessor.getCurrent().clearCurrentVenueCache();
                                    refreshAdapter();

                                    // The empty view takes the list's place only when the adapter
                                    // has no items; otherwise the list is shown and the empty view
                                    // hidden.
                                    if (adaHomePageBanners.getItemCount() == 0) {
                                        mRVHomePageBanners.setVisibility(View.GONE);
                                        rl_emptyView.setVisibility(View.VISIBLE);

                                        // The message names the venue, e.g. "No content found for
                                        // Harbour.", and the button reads "Retry".
                                        StyleHelper.getInstance().showStyledEmptyView(rl_emptyView,
                                                String.format("No content found for %s.", getAccessor().getCurrentVenue().getName()),
                                                "Please try again later.",
                                                "Retry",
                                                R.drawable.empty_home_black);
                                    } else {
                                        mRVHomePageBanners.setVisibility(View.VISIBLE);
                                        rl_emptyView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                        @Override
                        public final void onRequestFailed(JSONObject responseJSON, final ApiError apiError) {
                            super.onRequestFailed(responseJSON, apiError);

                            getActivityBuffer().safely(new ActivityBuffer.IRunnable<Activity>() {
                                @Override
                                public final void run(final Activity activity) {
                                    // The error message is only logged; what the user sees comes
                                    // from the title chosen below.
                                    Log.d("TXD/API", apiError.getMessage());

                                    // After a failure, banners already shown from the cache stay
                                    // on screen, and the error view appears only when there is
                                    // nothing to show.
                                    if (adaHomePageBanners.getItemCount() == 0) {
                                        mRVHomePageBanners.setVisibility(View.GONE);
                                        rl_emptyView.setVisibility(View.VISIBLE);

                                        // The API error title is used when present, otherwise a
                                        // fallback such as "Unable to load Harbour".
                                        String message = apiError.getTitle() != null ? apiError.getTitle() : String.format("Unable to load %s", getAccessor().getCurrentVenue().getName());

                                        StyleHelper.getInstance().showStyledEmptyView(rl_emptyView,
                                                message,
                                                "",
                                                "Retry",
                                                R.drawable.empty_error_black);
                                    } else {
                                        mRVHomePageBanners.setVisibility(View.VISIBLE);
                                        rl_emptyView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects the shadow color, opacity and offsets and the four corner radii from StyleHelper
     * into a single BannerStyle kept in _bannerStyle.
     */
    private void setBannerStyle(Context context) {
        String shadowColor = StyleHelper.getInstance().getBannerShadowColor(context);
        float shadowOpacity = StyleHelper.getInstance().getBannerShadowOpacity();
        int shadowOffsetX = StyleHelper.getInstance().getBannerShadowOffsetX(context);
        int shadowOffsetY = StyleHelper.getInstance().getBannerShadowOffsetY(context);

        // Radii are given clockwise from the top left: top left, top right, bottom right, bottom
        // left.
        RadiusCornerPosition cornerRadius = new RadiusCornerPosition(
                StyleHelper.getInstance().getBannerCornerRadiusTopLeft(context),
                StyleHelper.getInstance().getBannerCornerRadiusTopRight(context),
                StyleHelper.getInstance().getBannerCornerRadiusBottomRight(context),
                StyleHelper.getInstance().getBannerCornerRadiusBottomLeft(context));

        // The shadow radius is not read from StyleHelper: it is the standard margin dimension from
        // the host activity's resources, truncated to whole pixels.
        int shadowRadius = (int) getActivity().getResources().getDimension(R.dimen.margin_standard);

        _bannerStyle = new BannerStyle(shadowColor, shadowOpacity, shadowOffsetX, shadowOffsetY, cornerRadius, shadowRadius);
    }

}
