/*
 * Shows one voucher in a dialog and lets the user confirm adding it. setVoucher and
 * setOnAddVoucher must both be called before the view is created, because onCreateView reads
 * mVoucher and the button forwards to mOnClickListener. Confirming dismisses the dialog and passes
 * the click on. Cancelling instead routes the voucher to VoucheringActivity.onVoidVoucherRequest.
 * onResume then stretches the window to 90% of the visible screen width.
 */
package com.ixvonor.fragment.venue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvonor.activity.vouchering.VoucheringActivity;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.DaoVoucher;
import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.fragments.CoreDialogFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;

public class AddVoucherDialog extends CoreDialogFragment
{
	/**
	 * Voucher whose name, description and image are shown; it is also the one passed on when the
	 * dialog is cancelled.
	 */
	DaoVoucher mVoucher;
	/**
	 * Receives the Add button's click after the dialog has been dismissed.
	 */
	View.OnClickListener mOnClickListener;
	
	public void setVoucher(DaoVoucher voucher)
	{
		mVoucher = voucher;
	}
	
	public void setOnAddVoucher(View.OnClickListener onClickListener)
	{
		mOnClickListener = onClickListener;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		Rect displaySize = new Rect();
	    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(displaySize);
	    
	    View rootView = getLayoutInflater().inflate(R.layout.dialog_addvoucher, null);
	    
	    TextView txtAddVoucher_VoucherName = (TextView)rootView.findViewById(R.id.txtAddVoucher_VoucherName);
	    TextView txtAddVoucher_VoucherDescription = (TextView)rootView.findViewById(R.id.txtAddVoucher_VoucherDescription);
	    TextView textViewOverwrite = (TextView)rootView.findViewById(R.id.textViewOverrideinfo);
	    Button btnAddVoucher = (Button) rootView.findViewById(R.id.btnAddVoucher);
		ImageView imageView = (ImageView)rootView.findViewById(R.id.img_voucherBanner);
	    

	    StyleHelper.getInstance().setStyledTableViewPrimaryText(txtAddVoucher_VoucherName);
	    StyleHelper.getInstance().setStyledTableViewRowDetailTitle(txtAddVoucher_VoucherDescription);
	    StyleHelper.getInstance().setStyledTableViewPrimaryText(textViewOverwrite);
	    StyleHelper.getInstance().setStyledButton(btnAddVoucher);

	    
	    

		// Each text field is set to GONE, not left blank, when iOrderClient.isValidEntity rejects
		// its value, so the layout collapses around missing data.
		if (iOrderClient.isValidEntity(mVoucher.getName()))
			{
				txtAddVoucher_VoucherName.setText(mVoucher.getName());
				txtAddVoucher_VoucherName.setTypeface(Typeface.DEFAULT_BOLD);

			} else
			{
				txtAddVoucher_VoucherName.setVisibility(View.GONE);
			}

			if (iOrderClient.isValidEntity(mVoucher.getDescription()))
			{
				txtAddVoucher_VoucherDescription.setText(mVoucher.getDescription());
			} else
			{
				txtAddVoucher_VoucherDescription.setVisibility(View.GONE);
			}

		android.util.Log.d("TXD/API8", "VOUCHER DIALOG REWARDS SIZE: "+Accessor.getCurrent().getCurrentBasket().getRewards().size());
		// When the current basket already holds one or more rewards, the text from
		// StyleHelper.getVoucherOverrideRewardDialog is shown. With zero rewards that view is
		// removed from the layout.
		if (Accessor.getCurrent().getCurrentBasket().getRewards().size() > 0)
		{
			textViewOverwrite.setVisibility(View.VISIBLE);
			textViewOverwrite.setText(StyleHelper.getInstance().getVoucherOverrideRewardDialog());
		} else
		{
			textViewOverwrite.setVisibility(View.GONE);
		}

	    btnAddVoucher.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					// The dialog is dismissed first, and then the listener receives the same
					// button view.
					dismiss();
					mOnClickListener.onClick(v);
			}
		});
		// The banner loads through the Universal Image Loader singleton, which fills the view
		// asynchronously. With no usable URL the image view is removed from the layout.
		if(iOrderClient.isValidEntity(mVoucher.getImageUrl()))
		{

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(mVoucher.getImageUrl(), imageView);
		}else
		{
			imageView.setVisibility(View.GONE);
		}

		// Window styling is applied before the view is returned: a transparent background, a
		// custom animation and no title bar. requestFeature is only accepted before the dialog's
		// content is set, which for a DialogFragment happens after onCreateView returns.
		getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
	    getDialog().getWindow().getAttributes().windowAnimations = R.style.PortionDialogAnimation;
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    
		return rootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Rect displaySize = new Rect();
	    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(displaySize);
	    
		// Example: a visible frame 1080 px wide gives 1080 × 0.9 = 972 px of width, and the height
		// wraps the content.
		int dialogWidth = (int)((float)displaySize.width() * 0.9f);
		getDialog().getWindow().setLayout(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// Cancelling is treated as declining the voucher. The activity supplied through
		// getActivityBuffer().safely is cast to BaseActivity and asked to void mVoucher.
		getActivityBuffer().safely(new ActivityBuffer.IRunnable()
		{
			@Override
			public void run(Activity activity)
			{
				VoucheringActivity.onVoidVoucherRequest((BaseActivity)activity, mVoucher);
			}
		});
	}
}
