/*
 * Shows the user's loyalty card: a card name, the loyalty code split into groups of four
 * characters and a QR bitmap of the code, or an empty view when a signed-in user has no code or
 * loyalty is not supported. updateLayout reads the current preferences and chooses between those
 * two views. It runs on every onResume and on each ProfileManager callback; the observer is
 * registered in onResume and removed in onPause. EventBus registration spans onStart to onStop, so
 * a sign-out event closes the content frame only while the fragment is started. The buttons open
 * the balance screen, the sign-up flow or LoyaltyActivity, and the options menu gains a loyalty
 * item only when the preferences report no loyalty support.
 */
package com.obtavo.txdvenues.fragments.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.ixvonor.events.EventUserSignInStateChanged;
import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.LoyaltyActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.SignupActivity;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.QRCodeEncoder;
import com.alnomex.profile.ProfileManager;
import com.alnomex.profile.observable.UserProfileObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoyaltyCardFragment extends BaseFragment implements UserProfileObserver
{
    protected ImageView imgLoyaltyQRCode;
    protected RelativeLayout rl_emptyView;
    protected TextView txtLoyaltyQRCardName, txtLoyaltyQRCode;
    protected Button btnViewAccount, btnCheckBalance;
    protected LinearLayout ll_qrcontainer;
    /**
     * Shown or hidden by updateLayout, always opposite to rl_emptyView.
     */
    LinearLayout ll_loyaltyContainer;

    //lifecycle
    public LoyaltyCardFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without this flag the host never calls onCreateOptionsMenu or onPrepareOptionsMenu for
        // this fragment, so the loyalty toolbar item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop so each register has exactly one unregister;
        // greenrobot EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_loyaltycard, container, false);
        Log.d("TXD/API", "in loyalty card fragment");

        ll_loyaltyContainer = (LinearLayout) v.findViewById(R.id.ll_loyaltyContainer);
        StyleHelper.getInstance().setStyledViewBackground(ll_loyaltyContainer);

        String title = StyleHelper.getInstance().getRearMenuLoyaltyCardPhrase();
        setBarTitle(title);

        ll_qrcontainer = (LinearLayout) v.findViewById(R.id.ll_qrcontainer);
        imgLoyaltyQRCode = (ImageView) v.findViewById(R.id.imgLoyaltyQRCode);

        ImageView ivMask = (ImageView) v.findViewById(R.id.iv_mask_op);
        StyleHelper.getInstance().setStyledMenuBorderRow(ivMask);

        btnViewAccount = (Button) v.findViewById(R.id.btnViewAccount);
        btnViewAccount.setText(StyleHelper.getInstance().getLoyaltyCardViewAccountButtonTitle());
        StyleHelper.getInstance().setStyledButton(btnViewAccount);

        btnCheckBalance = (Button) v.findViewById(R.id.btnCheckBalance);
        btnCheckBalance.setText(StyleHelper.getInstance().getLoyaltyCardViewBalanceButtonTitle());
        StyleHelper.getInstance().setStyledButton(btnCheckBalance);

        imgLoyaltyQRCode = (ImageView) v.findViewById(R.id.imgLoyaltyQRCode);
        txtLoyaltyQRCardName = (TextView) v.findViewById(R.id.txtLoyaltyQRCardName);
        //handles to do with colors etc :/
        StyleHelper.getInstance().setStyledLoyaltyCardNameText(txtLoyaltyQRCardName);

        txtLoyaltyQRCode = (TextView) v.findViewById(R.id.txtLoyaltyQRCode);

        btnCheckBalance.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The action goes through the activity buffer, which hands the runnable an
                // Activity; the cast assumes that activity is a BaseActivity.
                getActivityBuffer().safely(new ActivityBuffer.IRunnable()
                {
                    @Override
                    public void run(final Activity activity)
                    {
                        BaseActivity.onOpenLoyaltyBalance((BaseActivity) activity, false);
                    }
                });
            }
        });

        btnViewAccount.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Both branches ask the sign-up screen to show a back button: the native path
                // passes the flag in a Bundle through BaseActivity, the other starts
                // SignupActivity with it as an intent extra.
                if (StyleHelper.getInstance().isUseNativeLogin(getActivity()))
                {
                    Bundle data = new Bundle();
                    data.putBoolean("INTENTKEY_SIGNUP_SHOULD_SHOW_BACKBUTTON", true);
                    ((BaseActivity) getActivity()).onLaunchNativeSignUp(data, true);
                }
                else
                {
                    Intent i = new Intent(getActivity(), SignupActivity.class);
                    i.putExtra("INTENTKEY_SIGNUP_SHOULD_SHOW_BACKBUTTON", true);
                    getActivity().startActivity(i);
                }
            }
        });

        rl_emptyView = (RelativeLayout) v.findViewById(R.id.rl_emptyView);
        StyleHelper.getInstance().setStyledEmptyView(rl_emptyView);

        // The empty view's button opens LoyaltyActivity, where a card can be added.
        Button btn_emptyView = (Button) rl_emptyView.findViewById(R.id.btn_emptyView);

        btn_emptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(getActivity(), LoyaltyActivity.class);
                getActivity().startActivity(i);
            }
        });

        return v;
    }

    /**
     * Delivered on the main thread. Sign-in events are ignored; a sign-out closes the content
     * frame through the activity buffer, so nothing runs without an Activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(final EventUserSignInStateChanged pEvent) {
        if (!pEvent.isSignedIn()) {
            getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                @Override
                public void run(final Activity pActivity) {
                    VenueActivity.finishContentFrame(pActivity);
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registering before updateLayout means a profile change arriving during the refresh still
        // triggers another layout update.
        ProfileManager.getInstance().registerObserver(this);
        updateLayout();
    }

    private void updateLayout()
    {
        // Worked cases for the test below: signed in, loyalty supported, code "" gives the empty
        // view with the "haven't added" text; signed in, no loyalty support gives "Unsupported.";
        // signed out gives the card layout whatever the code, even when it is null.
        Preferences prefs = Accessor.getCurrent().getPreferences();
        String loyaltyCode = prefs.getLoyaltyCode();

        /*If the venue supports loyalty and a loyalty code is set, or the user is not signed in yet, show the card layout.
         * Otherwise, display the empty view */
        if ((!prefs.getSupportsLoyalty() || loyaltyCode == null || loyaltyCode.equalsIgnoreCase("")) && Accessor.getCurrent().isSignedIn())
        {
            ll_loyaltyContainer.setVisibility(View.GONE);
            rl_emptyView.setVisibility(View.VISIBLE);

            // Only the message differs between the two empty cases; both use the same
            // empty_loyalty_black image.
            if(prefs.getSupportsLoyalty())
            {
                StyleHelper.getInstance().showStyledEmptyView(rl_emptyView, "You haven't added your loyalty card yet. When you do, it will appear here.", "", null, R.drawable.empty_loyalty_black);
            }
            else
            {
                StyleHelper.getInstance().showStyledEmptyView(rl_emptyView, "Unsupported.", "There is currently no support for loyalty in the app.", null, R.drawable.empty_loyalty_black);
            }
        }
        else
        {
            // Here loyaltyCode can still be null when the user is signed out, which is why the
            // builder below replaces null with "".
            ll_loyaltyContainer.setVisibility(View.VISIBLE);
            rl_emptyView.setVisibility(View.GONE);

            txtLoyaltyQRCardName.setText(prefs.getLoyaltyCardName());
            StyleHelper.getInstance().setStyledLoyaltyCardNameText(txtLoyaltyQRCardName);

            /*Add a space after each 4 characters*/
            StringBuilder sb = new StringBuilder(loyaltyCode == null ? "" : loyaltyCode);
            // The length is read again on each pass because every insert makes the string one
            // longer. Trace: "123456789012" becomes "1234 56789012" at i=4, then "1234 5678 9012"
            // at i=9, and the loop stops at i=14. A code of exactly four characters gets no
            // trailing space, because 4 < 4 fails.
            for (int i=4; i<sb.toString().length(); i+=5)
            {
                // A code that already has a space at that position, such as "1234 5678", is left
                // unchanged rather than getting a second space.
                if (sb.toString().charAt(i) != ' ')
                    sb.insert(i, " ");
            }
            txtLoyaltyQRCode.setText(sb.toString());
            StyleHelper.getInstance().setStyledLoyaltyCardNumberText(txtLoyaltyQRCode);

            //make qr bitmap
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(loyaltyCode, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 475);
            // The QR encoder is given the raw loyaltyCode, not the spaced text shown beneath it.
            try
            {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                imgLoyaltyQRCode.setImageBitmap(bitmap);

            }
            catch (WriterException e)
            {
                // On a WriterException the trace is printed and the ImageView keeps whatever
                // bitmap it had before.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Matches the registration in onResume, so profile updates stop while the fragment is
        // paused.
        ProfileManager.getInstance().unregisterObserver(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu pMenu, MenuInflater pInflater)
    {
        // This reads the flag from com.obtavo.model.generated.Accessor, not the Accessor used in
        // updateLayout; the loyalty menu is inflated only when that flag is false.
        boolean isLoyaltySupported = com.obtavo.model.generated.Accessor.getCurrent().getPreferences().getSupportsLoyalty();
        if (!isLoyaltySupported)
        {
            pInflater.inflate(R.menu.loyalty, pMenu);
        }
        super.onCreateOptionsMenu(pMenu, pInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        boolean isLoyaltySupported = com.obtavo.model.generated.Accessor.getCurrent().getPreferences().getSupportsLoyalty();
        if (!isLoyaltySupported)
        {
            // This item exists only if onCreateOptionsMenu inflated R.menu.loyalty, so both
            // methods must read the same flag value for findItem to return non-null.
            MenuItem loyaltyCard = menu.findItem(R.id.action_loyaltyset);
            Drawable loyaltyCardDrawable = loyaltyCard.getIcon();
            StyleHelper.getInstance().setStyledToolbarItemDrawable(loyaltyCardDrawable);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pItem)
    {
        int id = pItem.getItemId();

        // The loyalty toolbar item opens LoyaltyActivity from the fragment itself.
        if (id == R.id.action_loyaltyset)
        {
            Intent intent = new Intent(getActivity(), LoyaltyActivity.class);

            startActivity(intent);
            return true;
        }
        else if (id == android.R.id.home)
        {
            // Home is consumed here and does nothing, so it never reaches the superclass handler.
            return true;
        }

        return super.onOptionsItemSelected(pItem);
    }

    /**
     * ProfileManager calls this while the fragment is registered, from onResume to onPause; it
     * rebuilds the card from the current preferences.
     */
    @Override
    public void updateUserProfile() {
        updateLayout();
    }
}
