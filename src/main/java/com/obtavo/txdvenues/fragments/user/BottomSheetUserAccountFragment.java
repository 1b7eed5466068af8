/*
 * Shows a bottom sheet of account actions: log out, edit account and cancel. setupDialog inflates
 * the content and hooks the sheet's BottomSheetBehavior, so that dragging the sheet hidden
 * dismisses the dialog. It also styles and wires each button. onResume then forces the sheet fully
 * expanded through the behaviour stored by setupDialog, so setupDialog must have found a
 * BottomSheetBehavior before the first resume.
 */
package com.obtavo.txdvenues.fragments.user;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixvonor.analytics.TXDAnalytics;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.SignupActivity;
import com.obtavo.txdvenues.fragments.CoreBottomSheetDialogFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.alnomex.profile.ProfileManager;

public class BottomSheetUserAccountFragment extends CoreBottomSheetDialogFragment {
	
	/**
	 * Set only when the sheet's parent layout params carry a BottomSheetBehavior. It is used to
	 * expand the sheet and to receive state changes.
	 */
	private BottomSheetBehavior mBehavior;

	private Button btnLogout;
	private Button btnCancel;
	private Button btnEditAccount;

	@Override
	public void setupDialog(Dialog dialog, int style) {
		super.setupDialog(dialog, style);
		
		// get the view for the fragment
		View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_useraccountactions, null);
		dialog.setContentView(contentView);
		
		// The cast expects the content's parent to sit in a CoordinatorLayout. Its layout params
		// hold the behaviour that drives the sheet's dragging and states.
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();	      
		CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

		if (behavior != null && behavior instanceof BottomSheetBehavior) {
			mBehavior = ((BottomSheetBehavior) behavior);
			mBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
		}
		
		btnLogout = (Button) contentView.findViewById(R.id.btnLogout);
  	  	btnLogout.setOnClickListener(new View.OnClickListener() {      
			public void onClick(View view)	  {
				// Logout runs first, then the profile UI is refreshed to reflect the logged-out
				// state, and only then is the sheet dismissed.
				Accessor.getCurrent().logout((CoreActivity) getActivity());
				ProfileManager.getInstance().updateProfileUI();
				dismiss();
			}
		});
  	  	StyleHelper.getInstance().setStyledButtonRounded(btnLogout, "00333333", "00999999", "FF0000", "FFFFFF");
  	  	
		btnEditAccount = (Button) contentView.findViewById(R.id.btnEditAccount);
  	  	// With native login the button label comes from the style settings; otherwise the layout's
  	  	// own label is kept.
  	  	if(StyleHelper.getInstance().isUseNativeLogin(getActivity())) {
  	  		btnEditAccount.setText(StyleHelper.getInstance().getLoginEditAccountBottomSheetTitle());
  	  	}
		btnEditAccount.setOnClickListener(new View.OnClickListener() {      
			public void onClick(View view)	  {
				BaseActivity activity = (BaseActivity)getActivity();
				// The same native-login check is repeated at click time to pick the destination:
				// the native sign-up flow, or SignupActivity otherwise.
				if(StyleHelper.getInstance().isUseNativeLogin(getActivity())) {
	  	  			activity.onLaunchNativeSignUp(null, false);
	  	  		} else {
					activity.openActivity(SignupActivity.class, false);
	  	  		}
				dismiss();
			}
		});
  	  	StyleHelper.getInstance().setStyledButton(btnEditAccount);

		btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
  	  	btnCancel.setOnClickListener(new View.OnClickListener() {      
			public void onClick(View view)	  {
				dismiss();
			}
		});
  	  	StyleHelper.getInstance().setStyledButtonRounded(btnCancel, "00333333", "00999999", "999999", "333333");
	}

	/**
	 * Expanding on every resume makes the sheet open at full height rather than at its peek
	 * height.
	 */
	@Override
	public void onResume()	{
	  	super.onResume();

	    // set to be fully expanded  
	    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		
		TXDAnalytics.getInstance().screenView(getActivity(),"Payment Options");
  	}
	  
	private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

		@Override
		public void onStateChanged(@NonNull View bottomSheet, int newState) {

			// A sheet dragged fully hidden also dismisses the dialog fragment, so the dialog is
			// not left open without a visible sheet.
			if (newState == BottomSheetBehavior.STATE_HIDDEN) {
				dismiss();
			}
		}

		// Slide progress is not used.
		@Override
		public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
	};
}
