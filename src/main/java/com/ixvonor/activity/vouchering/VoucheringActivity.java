/*
 * Screen where the user enters or scans a voucher code, checks it against the server and returns
 * it to the calling activity. The apply button is enabled only while the field has text. Pressing
 * it shows a progress dialog and, after a one-second delay, sends the upper-cased code with the
 * current basket and venue to checkVoucher. On success an AddVoucherDialog shows the voucher;
 * confirming it clears the basket's rewards and finishes with the code in the result intent. On
 * failure an error dialog is shown. Two static helpers, usable from other activities, void a
 * voucher and show an API error.
 */
package com.ixvonor.activity.vouchering;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixvonor.api.callback.CheckVoucherCallback;
import com.ixvonor.api.callback.VoidVoucherCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.CheckVoucherResponse;
import com.ixvonor.api.response.VoidVoucherResponse;
import com.ixvonor.data.DaoVoucher;
import com.ixvonor.fragment.venue.AddVoucherDialog;
import com.ixvonor.utilities.RootDialogHandler;
import com.ixvonor.views.IOrderCardDetailsActivity;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.LoyaltyLogsType;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucheringActivity extends BaseActivity {
	
	private static final int	  VOUCHER_IMAGE_HEIGHT_DPS = 128;

	/**
	 * Extra key under which returnVoucherCode puts the accepted voucher code in the result intent.
	 */
	public  static final String   INTENTKEY_VOUCHER_VALUE = "INTENTKEY_VOUCHER_VALUE";
	/**
	 * Delay in milliseconds (1 * 1000 = 1000) between showing the progress dialog and sending the
	 * check request.
	 */
	private static final long   VOUCHER_VALIDATION_DELAY = 1 * 1000;


	@Override protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.activity_vouchering);


		Toolbar lToolbar = (Toolbar) $(R.id.toolbar);
		setSupportActionBar(lToolbar);
		setBarTitle(StyleHelper.getInstance().getVoucheringCallToActionTitle());

		// getSupportActionBar can return null, so the close icon and up navigation are set only
		// when a bar exists.
		if(getSupportActionBar()!=null) {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}


		((TextView) findViewById(R.id.tv_field_label)).setText(StyleHelper.getInstance().getVoucheringLabelTitle());

		StyleHelper.getInstance().setStyledViewBackground(findViewById(R.id.rl_contentContainer));

		StyleHelper.getInstance().setStyledTableViewPrimary((TextView) findViewById(R.id.tv_field_label));


		StyleHelper.getInstance().setStyledFieldView(findViewById(R.id.ll_listContainer));

		final EditText voucherEditText = (EditText) $(R.id.et_password);
		// Suggestions are turned off and the AllCaps filter upper-cases typed letters, which
		// matches the upper-casing done before the request.
		voucherEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		voucherEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		voucherEditText.setFocusable(true);
		voucherEditText.setHint(StyleHelper.getInstance().getVoucheringPlaceHolderTitle());
		voucherEditText.addTextChangedListener(new TextWatcher() {

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Keeps the apply button enabled only while the field has at least one character,
			// including text set by the scanner.
			@Override public void afterTextChanged(Editable pEditable) {
				((Button)$(R.id.btn_apply)).setEnabled(pEditable.length() > 0);
			}
		});

		final ImageButton btn_scan = (ImageButton) $(R.id.btn_password_visibility);
		btn_scan.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_photo_camera_black_24dp));
		btn_scan.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				// Scanning starts only after camera permission is granted; if it is denied, the
				// scan button is hidden.
				IOrderCardDetailsActivity.withCameraPermissions(VoucheringActivity.this, new IOrderCardDetailsActivity.WithCameraPermissions(){

					@Override
					public void onCameraPermissionsGranted(Context pContext) {
						super.onCameraPermissionsGranted(pContext);
						getScanResult();
					}

					@Override
					public void onCameraPermissionsDenied(Context pContext) {
						super.onCameraPermissionsDenied(pContext);
						btn_scan.setVisibility(View.GONE);
					}
				});
			}

			private void getScanResult(){
				try {


					// The listener is registered for the scanner's request code before the scan
					// starts, so it is in place when the result comes back.
					CoreActivity.IActivityResultListener intentResultListener = new CoreActivity.IActivityResultListener(){
						@Override public void onActivityResult(int requestCode, int resultCode, Intent pData){
							// Cancelled scans are ignored, and scanned contents reach the field
							// only if iOrderClient.isValidEntity accepts them.
							if (resultCode == RESULT_OK) {
								IntentResult lResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, pData);
								if(iOrderClient.isValidEntity(lResult.getContents())){
									voucherEditText.setText(lResult.getContents());
								}
							}
						}
					};



					onAnticipateResult(Integer.valueOf(IntentIntegrator.REQUEST_CODE), intentResultListener);
					new IntentIntegrator(VoucheringActivity.this).setBeepEnabled(false).initiateScan();

				}catch (Exception e){
					e.printStackTrace();
				}
			}

		});


		// The scan button is hidden outright when the StyleHelper check reports that camera
		// permissions are suppressed.
		if(StyleHelper.getInstance().isCameraPermissionsSuppressedHACK(this)){
			btn_scan.setVisibility(View.GONE);
		}





		Button lVoucheringButton = (Button) $(R.id.btn_apply);
		lVoucheringButton.setText(StyleHelper.getInstance().getVoucheringButtonTitle());
		StyleHelper.getInstance().setStyledButton(lVoucheringButton);


		lVoucheringButton.setOnClickListener(new View.OnClickListener() {
			
			@Override public void onClick(View pV) {
				validateVoucher(voucherEditText);
			}
		});
		// The button starts disabled because the field starts empty; the TextWatcher enables it
		// later.
		lVoucheringButton.setEnabled(false);

		TextView tv_supportingText = (TextView)$(R.id.tv_supporting_text);
		tv_supportingText.setText(StyleHelper.getInstance().getVoucheringSupportingTextTitle());
		StyleHelper.getInstance().setStyledListViewSubHeader(tv_supportingText);

	}

	private void validateVoucher(EditText pVoucherEditText) {

		// Empty text is ignored, so no dialog or request is created.
		if(!pVoucherEditText.getText().toString().isEmpty()) {
			final String voucherCode = pVoucherEditText.getText().toString();

			final ProgressDialog lProgressDialog = new ProgressDialog(this);
			lProgressDialog.setTitle("Validating...");
			StyleHelper.getInstance().setStyledProgressDialog(this, lProgressDialog);
			lProgressDialog.show();
			// The Handler is created on the main thread during the click, so the delayed request
			// starts from the main thread while the progress dialog stays visible.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onCheckVoucherRequest(voucherCode, lProgressDialog);
				}
			}, VOUCHER_VALIDATION_DELAY);
		}

	}


	@Override public boolean onOptionsItemSelected(MenuItem pItem) {
		int id = pItem.getItemId();
		
		// The up button cancels the screen: RESULT_CANCELED is set with no data and the screen
		// slides down.
		if (id == android.R.id.home) {
			setResult(RESULT_CANCELED);
			this.finish();
			overridePendingTransition(R.anim.stay, R.anim.slide_down);
			
			return true;
		}
		return super.onOptionsItemSelected(pItem);
	}

	


	/**
	 * Sends the check request; the result callbacks dismiss the given progress dialog and then
	 * show either the voucher dialog or an error.
	 */
	private void onCheckVoucherRequest(final String pVoucherCode, final Dialog pValidationDialog) {
		try {
            Log.d("TXD/API", "Checking voucher...");
			getTXDApplication().getIOrderClient().checkVoucher(Accessor.getCurrent().getCurrentBasket(), Accessor.getCurrent().getCurrentVenueId(), pVoucherCode.toUpperCase(), new CheckVoucherCallback() {

				// All UI work in the callbacks goes through runOnUiThread, so it runs on the main
				// thread whichever thread delivers the callback.
				@Override public final void onRequestResult(iOrderClient pClient, ApiResponse pApiResponse, final CheckVoucherResponse pCheckVoucherResponse) {
					Log.d("TXD/API", "success got voucher");
					super.onRequestResult(pClient, pApiResponse, pCheckVoucherResponse);

					VoucheringActivity.this.runOnUiThread(new Runnable() {
						@Override public void run() {

							// The dialog is dismissed only if it is still showing, which avoids
							// dismissing a dialog that is already closed.
							if (pValidationDialog != null && pValidationDialog.isShowing()) {
								pValidationDialog.dismiss();
							}


							DaoVoucher daoVoucher = pCheckVoucherResponse.getDaoVoucher();
							AddVoucherDialog addVoucherDialog = new AddVoucherDialog();
							addVoucherDialog.setVoucher(daoVoucher);

							// Confirming the voucher dialog calls returnVoucherCode with the code
							// as it was typed or scanned, which ends this activity.
							addVoucherDialog.setOnAddVoucher(new View.OnClickListener() {
								@Override public void onClick(View v) {
									returnVoucherCode(pVoucherCode);
								}
							});
							addVoucherDialog.show(VoucheringActivity.this.getSupportFragmentManager(), "voucher");


							Accessor.getCurrent().getCurrentBasket().getVouchers();
						}
					});
				}

				// On failure the progress dialog is closed and the ApiError's title and message
				// are shown.
				@Override public final void onRequestFailed(JSONObject pApiResponse, final ApiError pApiError) {
					super.onRequestFailed(pApiResponse, pApiError);
					VoucheringActivity.this.runOnUiThread(new Runnable() {
						@Override public void run() {
							if (pValidationDialog != null && pValidationDialog.isShowing()) {
								pValidationDialog.dismiss();
							}
							showApiErrorDialog(VoucheringActivity.this, pApiError);
						}
					});
					
				}
				
			} );
		}
		catch (JSONException pE) {
			pE.printStackTrace();
		}
	}

	/**
	 * Voids a voucher with no completion action and no dialog to dismiss.
	 */
	public static void onVoidVoucherRequest(final BaseActivity pActivity, final DaoVoucher pDaoVoucher) {
		onVoidVoucherRequest(pActivity, pDaoVoucher, null, null);
	}

	/**
	 * Updates the current basket first, then asks the server to void the voucher for the current
	 * venue. On success the optional dialog is dismissed and pFinish runs on the UI thread. On
	 * failure deleteVoucher is still called with the voucher's code and basket id, and pFinish is
	 * then posted to the UI thread.
	 */
	public static void onVoidVoucherRequest(final BaseActivity pActivity, final DaoVoucher pDaoVoucher, final Runnable pFinish, final Dialog pValidationDialog) {
		Log.d("TXD/API", "Voiding voucher");

		Accessor.getCurrent().getCurrentBasket().update();

		try {
			pActivity.getTXDApplication().getIOrderClient().voidVoucher(Accessor.getCurrent().getCurrentVenueId(), pDaoVoucher, new VoidVoucherCallback() {


				@Override public void onRequestResult(iOrderClient pClient, ApiResponse pArg0, VoidVoucherResponse pVoidVoucherResponse) {
					super.onRequestResult(pClient, pArg0, pVoidVoucherResponse);
					Log.d("TXD/API", "request succeeeded");
					pActivity.runOnUiThread(new Runnable() {
						@Override public void run() {
							if (pValidationDialog != null && pValidationDialog.isShowing()) {
								pValidationDialog.dismiss();
							}
							if(pFinish!=null) {
								pFinish.run();
							}
						}
					});
				}

				@Override public void onRequestFailed(JSONObject pArg0, ApiError pApiError) {
					super.onRequestFailed(pArg0, pApiError);
					Log.d("TXD/API", "request failed");
					// deleteVoucher is called even though the server rejected the void request,
					// using the DAO session from the current Accessor.
					deleteVoucher(Accessor.getCurrent().getDaoSession(), pDaoVoucher.getVoucherCode(), pDaoVoucher.getBasketId());
					if(pFinish!=null) {
						pActivity.runOnUiThread(pFinish);
					}
				}
			});
		}
		catch (JSONException pE) {
			pE.printStackTrace();
		}
	}
    
    /**
     * Builds an alert from the error's title and message and shows it through the
     * RootDialogHandler singleton rather than calling show on the dialog directly.
     */
    public static void showApiErrorDialog(BaseActivity pActivity, ApiError pApiError) {
		TXDAlertDialogBuilder alertDialogBuilder = new TXDAlertDialogBuilder(pActivity);
		alertDialogBuilder.setTitle(pApiError.getTitle()).
		setMessage(pApiError.getMessage());
		RootDialogHandler.getSingleton().show(pActivity, alertDialogBuilder.create());
    }



    /**
     * Called once the user confirms a checked voucher; the basket's rewards are cleared and the
     * activity finishes with RESULT_OK and the code.
     */
    public void returnVoucherCode(String pVoucherCode) {

		Log.d("TXD/API", "Number of vouchers applied so far :- " + Accessor.getCurrent().getCurrentBasket().getVouchers().size());

		Accessor.getCurrent().getCurrentBasket().getVouchers();

		// The analytics event is logged once, with value 1, only if the basket had rewards that
		// are about to be cleared; for example, two rewards give one event, and zero rewards give
		// none.
		if(Accessor.getCurrent().getCurrentBasket().getRewards().size()>0){
			FirebaseAnalyticsLogs.logEventRegister(VoucheringActivity.this, LoyaltyLogsType.LOYALTY_OVERRIDE_REWARD,1L);
		}
		// Applying a voucher replaces any selected rewards
		Accessor.getCurrent().getCurrentBasket().getRewards().clear();


		// The caller reads the code from INTENTKEY_VOUCHER_VALUE in this intent when it gets
		// RESULT_OK.
		Intent returnIntent = new Intent();
		returnIntent.putExtra(INTENTKEY_VOUCHER_VALUE, pVoucherCode);
        setResult(RESULT_OK, returnIntent);
        this.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}
