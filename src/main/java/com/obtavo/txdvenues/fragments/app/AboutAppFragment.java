/*
 * Builds the About screen. onCreateView inflates the layout, applies shared StyleHelper colours to
 * the labels and buttons, and fills in the version text from the package manager. It also wires
 * click targets to the terms, license, store-review and web-page destinations. onResume sets the
 * bar title each time the fragment comes back to the front, while the analytics screen view is
 * sent once per view creation.
 */
package com.obtavo.txdvenues.fragments.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonor.analytics.TXDAnalytics;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.LicenseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TermsActivity;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

public final class AboutAppFragment extends BaseFragment {
	
	@Override
	public final void onResume() {
		super.onResume();
		
		setBarTitle("About");
	}
	
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// to the container itself.
		View localView = paramLayoutInflater.inflate(R.layout.fragment_about_app, paramViewGroup, false);
		StyleHelper.getInstance().setStyledViewBackground(localView);
		
		TXDAnalytics.getInstance().screenView(getActivity(), "About App");
		
		TextView txtVersionNumber = (TextView) localView.findViewById(R.id.txtVersionNumber);
		Button btnLicense = (Button) localView.findViewById(R.id.btnLicense);
		Button btnReview = (Button) localView.findViewById(R.id.btnReviewAppStore);
		Button btnTerms = (Button) localView.findViewById(R.id.btnTermsConditions);
		LinearLayout llZonalLogo = (LinearLayout) localView.findViewById(R.id.llZonalLogo);	
		
		StyleHelper.getInstance().setStyledTableViewPrimaryText(txtVersionNumber);
		StyleHelper.getInstance().setStyledTableViewPrimaryText((TextView)localView.findViewById(R.id.txdVersionLabel));
		
		try {
			// Shows versionName followed by versionCode in parentheses; for example, name 2.4 and
			// code 57 give "2.4 (57)". The package info is looked up twice, once for each field.
			txtVersionNumber.setText(String.format("%s (%s)", getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName, getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version text keeps its layout default and the rest
			// of the view is still set up.
			e.printStackTrace();
		}
		
		StyleHelper.getInstance().setStyledTableViewPrimaryText(btnLicense);
		StyleHelper.getInstance().setStyledTableViewPrimaryText(btnReview);
		StyleHelper.getInstance().setStyledTableViewPrimaryText(btnTerms);
		
		((TextView) localView.findViewById(R.id.TextView03)).setTextColor(Util.findColor(StyleHelper.getInstance().getListViewRowPrimaryTextColor()));
		((TextView) localView.findViewById(R.id.TextView01)).setTextColor(Util.findColor(StyleHelper.getInstance().getListViewRowPrimaryTextColor()));
		
		// There is no else branch, so when the preference is false the button keeps whatever
		// visibility the layout gives it.
		if(Accessor.getCurrent().getPreferences().getHasTermsConditions()){
			btnTerms.setVisibility(View.VISIBLE);
		}
	
		btnTerms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public final void onClick(View view) {
				
				Intent intent = new Intent(getActivity(),TermsActivity.class);
			  	startActivity(intent);
				
			}
		});
  
		btnLicense.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				
				Intent intent = new Intent(getActivity(),LicenseActivity.class);
			  	startActivity(intent);
			  	
			}
		});
		
		btnReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				
				try {
					getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
				} catch (ActivityNotFoundException e) {
					// no app available to open the store page
				}
				
			}
		});
		
		// Casts the host to BaseActivity, so this fragment must be hosted by one. The page address
		// comes from a string resource.
		llZonalLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				((BaseActivity)getActivity()).openWebPageActivity(getActivity().getResources().getString(R.string.settings_app_url_zonallogo));
			}
		});
		
		return localView;
	}
}
