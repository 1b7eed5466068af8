/*
 * Base for fragments that adds cached access to the shared Accessor and its Preferences, a typed
 * view lookup, and helpers that pass work to the host BaseActivity or to the Interface utility. In
 * onStart the fragment's root view gets the lowest positive id not yet found in the activity.
 * pushFragment then uses that id as its container. Bar-title changes are sent through the runnable
 * of getActivityBuffer().safely and not made directly.
 */
package com.obtavo.txdvenues.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.util.Log;

import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Interface;

public class BaseFragment extends CoreFragment {
	
	protected Accessor _Accessor = null;
	protected Preferences _Preferences = null;
	
	/**
	 * The cast is unchecked, so the type the caller expects decides the result, and a wrong type
	 * fails with a ClassCastException at the call site. It needs the view to exist, i.e. after
	 * onCreateView.
	 */
	protected <TView> TView $(int id) {
		if (this.getView().getId() == id) return (TView)this.getView(); 
		return (TView)this.getView().findViewById(id);
	}
	
	public Accessor getAccessor() {
		// Cached on first use, so a later change of Accessor.getCurrent() is not seen by this
		// fragment.
		if (this._Accessor == null) this._Accessor = Accessor.getCurrent();
		return this._Accessor;
	}
	
	public Preferences getPrefs() {
		if (this._Preferences == null) this._Preferences = this.getAccessor().getPreferences();
		return this._Preferences;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Scans upward from 1 until no view has that id. If ids 1 and 2 exist, the root gets 3.
		// The root is itself in the activity, so after a restart where it already holds 3, the
		// scan passes 3 and it gets 4 or higher.
		int index = 1;
		while (this.getActivity().findViewById(index) != null) index++;
		this.getView().setId(index);
	}
	
	public void SendRefreshBroadcast() {
		Intent intent = new Intent("android.intent.action.REFRESH");
        this.getActivity().sendBroadcast(intent);
	}
	
	/**
	 * Only openFragment assigns this, and it records null too.
	 */
	protected Fragment mCurrentFragment = null;

	public void hideKeyboard() {
		Interface.hideKeyboard(getActivity());
	}
	
	public BaseActivity getBaseActivity() {
		// The cast fails if the host activity is not a BaseActivity.
		return (BaseActivity)this.getActivity();
	}

	public void setBarTitle(final String pTitle) {
		// The title is set from inside the buffer's runnable; the two methods below follow the
		// same pattern.
		getActivityBuffer().safely(new ActivityBuffer.IRunnable() {

			@Override
			public final void run(Activity activity) {
				BaseFragment.this.getBaseActivity().setBarTitle(pTitle);
			}
		});
	}
	
	public void setBarTitleWithVenueName(final String pTitle) {
		getActivityBuffer().safely(new ActivityBuffer.IRunnable() {

			@Override
			public final void run(Activity activity) {
				BaseFragment.this.getBaseActivity().setBarTitleWithVenueName(pTitle);
			}
		});
	}
	
	public void setBarTitleWithVenueAddress(final String pTitle) {
		getActivityBuffer().safely(new ActivityBuffer.IRunnable() {

			@Override
			public final void run(Activity activity) {
				BaseFragment.this.getBaseActivity().setBarTitleWithVenueAddress(pTitle);
			}
		});
	}
	
	public void startActivity(Class<? extends Activity> pActivityClass, boolean pClearStack) {
		android.content.Intent intent = new android.content.Intent(this.getActivity(), pActivityClass);
		// With CLEAR_TOP, if the target activity is already on the stack, the activities above it
		// are finished.
		if (pClearStack) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
	}
	
	public void showDialog(CoreActivity activity, String pTitle, String pMessage) {
		Interface.showDialog(activity, pTitle, pMessage, this.getActivity());
	}
	
	public void showErrorDialog(CoreActivity activity, String pTitle, String pMessage, boolean pExit) {
		Interface.showErrorDialog(activity, pTitle, pMessage, this.getActivity(), pExit);
	}
	
	public void showLoading(boolean pEnable) {
		Interface.showLoading(pEnable, this.getActivity());
	}
	
	/**
     * Switching between push fragments
     */
	protected void pushFragment(Fragment fragment) {
		// The container is this fragment's root view id from onStart, so this must run after
		// onStart. It is added to the back stack so Back undoes the replace.
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(this.getView().getId(), fragment);
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
     }
	
	protected void openFragment(final Fragment fragment) {
        mCurrentFragment = fragment;
        if (fragment != null) {

            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Unlike pushFragment, this targets the fixed content_frame and adds no back-stack
            // entry.
            ft.replace(R.id.content_frame, fragment);
            ft.commit();
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }
	
	protected String getBackgroundImage() {
		return StyleHelper.getInstance().getViewBackgroundImageURL();
	}

	protected Intent newEmailIntent(String address, String subject, String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The CC extra is added only when a cc address is given.
		if (cc != null)
			intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
		// The message/rfc822 type makes email clients match the intent.
		intent.setType("message/rfc822");
		return intent;
	}
}
