/*
 * Collects a snapshot of the app's current ordering state as text values in a Bundle for crash
 * reporting: device, venue, sales area, menu, basket contents, sign-in and loyalty status. The
 * constructor captures the Accessor returned by Accessor.getCurrent() once, and every getter reads
 * through that stored reference. Each getter turns its value into a string and converts a
 * NullPointerException into a fixed message instead of letting it escape. That lets getEstateData
 * build the whole Bundle even when parts of the state are missing.
 */
package com.alnomex.crashlytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixvonor.data.AztecSalesArea;
import com.ixvonor.data.Basket;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.Venue;
import com.obtavo.model.Accessor;

public class FirebaseCrashlyticsHelper
{
    public static String CRASH_LOG_LABEL = "crash_log";

    private Context mContext;
    private Accessor mAccessor;

    public FirebaseCrashlyticsHelper(Context _context)
    {
        this.mContext = _context;
        // The accessor is fetched once here, not per call, so all getters query whatever object
        // was current at construction; if it is null, each getter ends up in its
        // NullPointerException branch.
        this.mAccessor = Accessor.getCurrent();
    }

    private String getApplicationVersion()
    {
        // Get the application version name
        try
        {
            // Reads the versionName of this app's own package with no flags; NameNotFoundException
            // is the checked exception getPackageInfo declares, and is turned into a placeholder
            // string.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException packageNameNotFound)
        {
            return "Package not found";
        }
    }

    private String getBundleIdentifier()
    {
        // Get the bundle identifier/package
        try
        {
            // A null mContext makes this call throw NullPointerException, which is reported as
            // text instead.
            return mContext.getPackageName();
        }
        catch (NullPointerException nullPointerException)
        {
            return "Context unavailable";
        }
    }

    private String getDeviceIdentifier()
    {
        try
        {
            // A null mAccessor and a null preferences object both throw here and give the same
            // message, so the message does not show which link was missing; the same holds for
            // every getter below.
            return this.mAccessor.getPreferences().getDeviceIdentifier();
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String getVenue()
    {
        try
        {
            Venue venue = mAccessor.getCurrentVenue();
            if (venue != null)
            {
                // Formats as name followed by id in brackets, e.g. a venue named Harbour with id
                // 12 gives "Harbour (12)"; a null venue is reported separately from a missing
                // accessor.
                return venue.getName() + " (" + venue.getId() + ")";
            }
            else
            {
                return "Venue null";
            }
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String getSalesArea()
    {
        // Get sales area
        try
        {
            AztecSalesArea aztecSalesArea = mAccessor.getCurrentSalesArea();
            if (aztecSalesArea != null)
            {
                // Same name-and-id format as the venue, using the display name, e.g. "Bar (3)".
                return aztecSalesArea.getDisplayName() + " (" + aztecSalesArea.getId() + ")";
            }
            else
            {
                return "Sales Area null";
            }
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String getMenuId()
    {
        // Get the menu ID
        try
        {
            // String.valueOf turns the menu id into its text form so it can be stored in the
            // string-only Bundle.
            return String.valueOf(mAccessor.getCurrentMenuId());
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String supportsLoyalty()
    {
        // Supports Loyalty?
        try
        {
            // The flag is reported as a readable sentence rather than true or false.
            if (mAccessor.getPreferences().getSupportsLoyalty())
            {
                return "Loyalty supported";
            }
            return "Loyalty not supported";
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String getOrderingMode()
    {
        // Ordering mode
        try
        {
            Basket.EOrderingMode orderingMode = mAccessor.getOrderingMode();
            if (orderingMode != null)
            {
                // Reports the mode's getId value as text rather than the enum constant's name.
                return String.valueOf(orderingMode.getId());
            }
            else
            {
                return "Ordering mode null";
            }
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String getTimeslot()
    {
        // Timeslot
        try
        {
            // Each basket getter fetches the current basket itself, so getEstateData makes several
            // separate reads that could see different baskets if it changes between them.
            Basket basket = mAccessor.getCurrentBasket();
            if (basket != null)
            {
                return basket.getTimeSlot();
            }
            else
            {
                return "Basket null";
            }
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String getTable()
    {
        // Table number
        try
        {
            Basket basket = mAccessor.getCurrentBasket();
            if (basket != null)
            {
                return basket.getTableNumber();
            }
            else
            {
                return "Basket null";
            }
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String getBasketCount()
    {
        // How many items are in the basket?
        try
        {
            // Sums quantities rather than counting lines: items with quantities 2 and 3 give "5",
            // and an empty item list gives "0".
            int items = 0;
            Basket basket = mAccessor.getCurrentBasket();
            if (basket != null)
            {
                for (BasketItem item : basket.getItems())
                {
                    items += item.getQuantity();
                }
                return String.valueOf(items);
            }
            else
            {
                return "Basket null";
            }
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String getRewardsCount()
    {
        // How many rewards are in the basket?
        try
        {
            Basket basket = mAccessor.getCurrentBasket();
            if (basket != null)
            {
                // Counts reward entries only; unlike the item count, no quantities are summed.
                return String.valueOf(basket.getRewards().size());
            }
            else
            {
                return "Basket null";
            }
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String getVouchersCount()
    {
        // How many vouchers are in the basket?
        try
        {
            Basket basket = mAccessor.getCurrentBasket();
            if (basket != null)
            {
                return String.valueOf(basket.getVouchers().size());
            }
            else
            {
                return "Basket null";
            }
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String hasBasketResponse()
    {
        // Has basket response?
        try
        {
            Basket basket = mAccessor.getCurrentBasket();
            if (basket != null)
            {
                // Returns the response id itself when present, not a yes or no; both null and an
                // empty string count as no response.
                if (basket.basketResponseId != null && !basket.basketResponseId.isEmpty())
                {
                    return basket.basketResponseId;
                }
                return "No basket response";
            }
            return "Basket null";
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    private String isUserLoggedIn()
    {
        // User is logged in?
        try
        {
            if (mAccessor.isSignedIn())
            {
                return "User is logged in";
            }
            return "User not logged in";
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
        catch (Exception ex)
        {
            // Unlike the other getters, any other exception from isSignedIn is caught as well and
            // reported under its own message.
            return "Error getting Preferences";
        }
    }

    private String userHasLoyaltyCode()
    {
        // User has loyalty code?
        try
        {
            String loyaltyCode = mAccessor.getPreferences().getLoyaltyCode();
            // Only the presence of a code is reported, never the code itself; null and empty both
            // count as no code.
            if (loyaltyCode != null && !loyaltyCode.isEmpty())
            {
                return "User has loyalty code";
            }
            return "No loyalty code";
        }
        catch (NullPointerException nullPointerException)
        {
            return "Accessor unavailable";
        }
    }

    public Bundle getEstateData()
    {
        // Fills fourteen string entries under fixed keys; the getters do not depend on each other,
        // so this order only sets the order in which the state is read.
        Bundle estate = new Bundle();
        estate.putString("device_id", getDeviceIdentifier());
        estate.putString("venue", getVenue());
        estate.putString("supports_loyalty", supportsLoyalty());
        estate.putString("sales_area", getSalesArea());
        estate.putString("menu_id", getMenuId());
        estate.putString("ordering_mode", getOrderingMode());
        estate.putString("time_slot", getTimeslot());
        estate.putString("table", getTable());
        estate.putString("basket_items_count", getBasketCount());
        estate.putString("rewards_count", getRewardsCount());
        estate.putString("vouchers_count", getVouchersCount());
        estate.putString("has_basket_response", hasBasketResponse());
        estate.putString("user_logged_in", isUserLoggedIn());
        estate.putString("user_has_loyalty", userHasLoyaltyCode());

        return estate;
    }
}
