/*
 * Shows a styled dialog fragment with an optional title, message, caller-supplied content slot and
 * up to three buttons, all configured through the nested Builder, whose create() copies every
 * setting into a fresh LightDialog. onCreateView lays out the inflated view from those copied
 * fields, onStart restyles the window, and onCancel and onDismiss relay to an optional
 * DialogInterface. Builder subclasses preset the content: a fingerprint prompt that starts
 * authentication as soon as create() runs, a map slot, and Lottie-based error, success and loading
 * views built through the static setupAnimation helpers. Content reaches the dialog through the
 * ILightContent callback, which is invoked with the chosen frame on each onCreateView.
 */
package com.ixvonor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;
import com.github.ajalt.reprint.core.RestartPredicates;
import com.google.android.gms.maps.SupportMapFragment;
import com.ixvonor.api.iOrderClient;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.UserOrderActivity;
import com.obtavo.txdvenues.fragments.CoreDialogFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.LottieHelper;
import com.obtavo.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LightDialog extends CoreDialogFragment
{
	public static final String TAG_DIALOG = "dialog";
	/**
	 * The value is in dp, and each use converts it with dp2px before sizing the square animation
	 * view.
	 */
	private static final int DEFAULT_ANIMATION_VIEW_SIZE = 100;
	/**
	 * Passed straight to Window.setElevation, which takes pixels, and only on API 22 and above.
	 */
	private static final int DEFAULT_DIALOG_ELEVATION = 5;
	/**
	 * Used as the start delay of the success animation.
	 */
	private static final int DIALOG_ENTER_EXIT_DURATION = 400;
	/**
	 * Written into the window's windowAnimations only when window animation is enabled.
	 */
	private static final int DEFAULT_DIALOG_ANIMATION_STYLE = R.style.dialog_animation_fade;
	/**
	 * These fields are filled only by Builder.create, because the fragment has no setters of its
	 * own. A LightDialog built any other way keeps the defaults shown here.
	 */
	private ILightContent mContent;
	private CharSequence mMessage;
	private CharSequence mTitle;
	private CharSequence mNegativeButtonLabel;
	private boolean mLightContentBottom = false;
	/**
	 * first holds the label and second an optional click action, which runs before the dialog
	 * dismisses itself.
	 */
	private Pair<CharSequence, View.OnClickListener> mPositiveButtonLabel;
	private Pair<CharSequence, View.OnClickListener> mNeutralButtonLabel;
	/**
	 * Receives cancel() and dismiss() calls relayed from this fragment's own callbacks, so another
	 * DialogInterface can follow this dialog's lifetime.
	 */
	private DialogInterface mDialogInterface;
	private boolean mIsPretty = true;
	/**
	 * When false, setPrettyDialog skips only the enter and exit animation. Elevation is still set
	 * as long as mIsPretty is true.
	 */
	private boolean mWindowAnimation = true;
	/**
	 * Set true only by AuthenticationDialog.create. onDismiss reads it to stop a pending
	 * fingerprint scan, and does so once.
	 */
	private boolean mAuthenticating = false;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so the layout's root params are not resolved against the
		// container.
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_light, null);

		TextView title = dialogView.findViewById(R.id.tv_title);
		// Title and message are set to GONE when isValidEntity rejects them, so the layout
		// collapses around any missing text.
		if (iOrderClient.isValidEntity(mTitle))
		{
			title.setText(mTitle);
			StyleHelper.getInstance().setStyledTableViewPrimary(title);
		}
		else
			title.setVisibility(View.GONE);

		TextView message = dialogView.findViewById(R.id.tv_message);
		if (iOrderClient.isValidEntity(mMessage))
		{
			message.setText(mMessage);
			// The message is always 16sp in an opaque grey (RGB 117,117,117), whatever the style
			// helper holds.
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			message.setTextColor(Color.argb(255,117,117,117));
		}
		else
			message.setVisibility(View.GONE);

		FrameLayout content;
		// mLightContentBottom chooses which of the layout's two frames receives the content. The
		// other frame keeps its layout-defined state.
		if (mLightContentBottom)
			content = dialogView.findViewById(R.id.fl_content_bottom);
		else
			content = dialogView.findViewById(R.id.fl_content_top);
		
		// The frame is shown only when content exists. The callback fills it on every view
		// creation, which is why each preset callback clears the frame first.
		if (mContent != null)
		{
			content.setVisibility(View.VISIBLE);
			mContent.setLightContent(content);
		}

		// If specified, setup the positive button action
		TextView button1 = dialogView.findViewById(R.id.button_1);
		// Each of the three button blocks also reveals the shared button container, so the
		// container appears when at least one button is configured.
		if (mPositiveButtonLabel != null)
		{
			button1.setVisibility(View.VISIBLE);
			button1.setText(mPositiveButtonLabel.first);
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The caller's listener runs first and then the dialog always dismisses, so a
					// null listener still gives a working close button.
					if (mPositiveButtonLabel.second != null)
						mPositiveButtonLabel.second.onClick(v);
					dismiss();
				}
			});

			// The text colour comes from the style's button background colour, so the buttons read
			// as flat coloured text.
			int buttonTextColor = Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor());
			button1.setTextColor(buttonTextColor);
			StyleHelper.getInstance().setStyledButtonText(button1);

			dialogView.findViewById(R.id.ll_button_container).setVisibility(View.VISIBLE);
		}
		else
			button1.setVisibility(View.GONE);

		// Other button
		TextView button2 = (TextView) dialogView.findViewById(R.id.button_2);
		if (mNeutralButtonLabel != null)
		{
			button2.setVisibility(View.VISIBLE);
			button2.setText(mNeutralButtonLabel.first.toString());
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mNeutralButtonLabel.second != null)
						mNeutralButtonLabel.second.onClick(v);
					dismiss();
				}
			});

			int buttonTextColor = Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor());
			button2.setTextColor(buttonTextColor);
			StyleHelper.getInstance().setStyledButtonText(button2);

			dialogView.findViewById(R.id.ll_button_container).setVisibility(View.VISIBLE);
		}
		else
			button2.setVisibility(View.GONE);

		// If specified, setup the negative button action
		TextView button3 = (TextView)dialogView.findViewById(R.id.button_3);
		// The negative button has no listener of its own and cancels the dialog instead. The
		// cancel reaches onCancel and then onDismiss, so an attached DialogInterface receives both
		// cancel() and dismiss().
		if (iOrderClient.isValidEntity(mNegativeButtonLabel))
		{
			button3.setVisibility(View.VISIBLE);
			button3.setText(mNegativeButtonLabel);
			button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().cancel();
				}
			});

			int buttonTextColor = Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor());
			button3.setTextColor(buttonTextColor);
			StyleHelper.getInstance().setStyledButtonText(button3);

			// Make visible the parent (button) container
			dialogView.findViewById(R.id.ll_button_container).setVisibility(View.VISIBLE);

		}
		else
			button3.setVisibility(View.GONE);

		return dialogView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The window exists only after the underlying Dialog is created, so styling waits until
		// onStart. The light background is never applied from this call.
		if (mIsPretty && getDialog() != null && getDialog().getWindow() != null)
			setPrettyDialog(getDialog(), false, mWindowAnimation);
	}

	/**
	 * Make a dialog look pretty
	 * @param dialog 	The dialog
	 * @param lightBackground A flag to determine if the light dialog background is applied
	 * @param animated A flag to determine if the dialog animates in / out
	 * @return the dialog
     */
	public static Dialog setPrettyDialog(Dialog dialog, boolean lightBackground, boolean animated)
	{
		// A dialog without a window is returned untouched.
		if (dialog.getWindow() != null)
		{
			// (Optional) Use the light dialog background shape
			if (lightBackground)
				dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(dialog.getContext(), R.drawable.shape_light_dialog_background));

			// Animate the dialog whilst it enters / exits the screen
			if (animated)
				dialog.getWindow().getAttributes().windowAnimations = DEFAULT_DIALOG_ANIMATION_STYLE;

			// Now - just create a small shadow behind the dialog to distinguish itself on the layer
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
				dialog.getWindow().setElevation(DEFAULT_DIALOG_ELEVATION);
		}
		// The same dialog instance is returned so that calls can be chained.
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Relays the cancel to the attached DialogInterface after the fragment's own handling.
		super.onCancel(dialog);

		if (mDialogInterface != null)
			mDialogInterface.cancel();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// The flag is cleared before cancelling, so a repeated dismiss does not call
		// Reprint.cancelAuthentication a second time.
		if (mAuthenticating)
		{
			mAuthenticating = false;
			Reprint.cancelAuthentication();
		}

		if (mDialogInterface != null)
			mDialogInterface.dismiss();
	}

	/*
	 * Animation helper
	 */
	public static ViewGroup setupAnimation(ViewGroup layout, LottieHelper.LottieAnimationConfig config)
	{
		// Delegates with no caption and WRAP_CONTENT for both sizes, through the three- and then
		// five-argument overloads.
		return setupAnimation(layout, config, null);
	}

	/**
	 * Return a Lottie animation view with a caption
	 * @param layout    The layout that will house the animation and caption
	 * @param caption   An optional caption to display
	 * @return          The layout
     */
	public static ViewGroup setupAnimation(ViewGroup layout, LottieHelper.LottieAnimationConfig config, CharSequence caption)
	{
		return setupAnimation(layout, config, caption, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static ViewGroup setupAnimation(ViewGroup layout, LottieHelper.LottieAnimationConfig config, CharSequence caption, int width, int height)
	{
		// The target layout is cleared first, so calling this again on the same layout replaces
		// the previous animation and caption instead of stacking them.
		layout.removeAllViews();

		LinearLayout animationLayout = new LinearLayout(layout.getContext());
		animationLayout.setOrientation(LinearLayout.VERTICAL);
		animationLayout.setLayoutParams(new ViewGroup.LayoutParams
				(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
				));

		LottieAnimationView animationView = new LottieAnimationView(animationLayout.getContext());
		// A value of 0 means no size was given. For example, width 0 and height 300 yield a view
		// that is WRAP_CONTENT wide and 300 pixels high.
		if (width == 0)
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (height == 0)
			height = ViewGroup.LayoutParams.WRAP_CONTENT;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		animationView.setLayoutParams(params);

		// Without a config or its JSON, the animation view is still added but GONE, so any caption
		// stands alone.
		if (config == null || config.getJSONAnimation() == null)
			animationView.setVisibility(View.GONE);
		else
			LottieHelper.setAnimation(animationView, config);

		animationLayout.addView(animationView);

		// The caption goes under the animation in the vertical layout, and only when isValidEntity
		// accepts it.
		if (iOrderClient.isValidEntity(caption))
		{
			TextView captionView = new TextView(animationLayout.getContext());
			LinearLayout.LayoutParams	captionParams = new LinearLayout.LayoutParams
					(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT
					);
			captionParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			captionView.setLayoutParams(captionParams);
			captionView.setText(caption);
			StyleHelper.getInstance().setStyledTableViewPrimaryText(captionView);
			animationLayout.addView(captionView);
		}

		layout.addView(animationLayout);

		return layout;
	}

	/*
	 * Authentication dialog
	 */
	public static class AuthenticationDialog extends Builder
	{
		/**
		 * Set as the guide text when authentication succeeds.
		 */
		public static final String SUCCESS_MESSAGE = "Success";

		private AuthenticationListener mAuthenticationListener;

		/**
		 * Presets the title, the fingerprint content and a Cancel negative button. The caller can
		 * still override any of these before calling create.
		 */
		public AuthenticationDialog(Context context) {
			super(context);

			/**
			 * Title
			 */
			setTitle("Fingerprint Authentication");

			/**
			 * Content
			 */
			setLightContent(new ILightContent() {
				@Override
				public void setLightContent(FrameLayout layout) {
					// The frame is cleared because this callback runs on each onCreateView for the
					// same frame.
					layout.removeAllViews();

					LinearLayout contentLayout = new LinearLayout(layout.getContext());
					contentLayout.setLayoutParams(new ViewGroup.LayoutParams
							(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT
							));
					contentLayout.setOrientation(LinearLayout.VERTICAL);

					// Animation and it's guide
					try {
						// The animation holder is added first, and the index 1 used below places
						// the fingerprint guide layout after it.
						contentLayout.addView(setupAnimationLayout(layout.getContext()));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Authentication layout
					contentLayout.addView(setupAuthenticationLayout(layout.getContext()), 1);

					layout.addView(contentLayout);
				}
			});

			setNegativeButton("Cancel");
		}

		/**
		 * The stored listener receives each success and failure from the scan started in create,
		 * before the dialog updates its own guide.
		 */
		public AuthenticationDialog setAuthenticationListener (AuthenticationListener listener)
		{
			mAuthenticationListener = listener;
			return this;
		}

		/**
		 * Setup the animation and it's guide caption
		 * @param context 	A working context
		 * @return the animation layout
		 */
		private View setupAnimationLayout(Context context) throws JSONException {
			// Converting 100dp to pixels gives the animation a square box of the same physical
			// size on any screen density.
			int iconDim = UserOrderActivity.dp2px(context, DEFAULT_ANIMATION_VIEW_SIZE);
			JSONObject anim = LottieHelper.getResourceJson(context, "lottie/fingerPrintDialog/anim.json");
			// The animation plays once at half speed.
			LottieHelper.LottieAnimationConfig config = new LottieHelper.LottieAnimationConfig(anim).setRepeatCount(0).setSpeed(0.5f);

			LinearLayout animationHolder = (LinearLayout) setupAnimation(new LinearLayout(context), config, "Please authenticate to continue", iconDim, iconDim);
			// Centres the animation and caption horizontally inside the holder.
			animationHolder.setGravity(Gravity.CENTER_HORIZONTAL);
			return animationHolder;
		}

		private View setupAuthenticationLayout (Context context)
		{
			// Inflated with no parent. The guide text and error icon inside it are styled here,
			// and the whole layout stays GONE at this point.
			ViewGroup fingerPrintLayout = (ViewGroup) View.inflate(context, R.layout.dialog_fingerprint, null);
			// Initially it needs to be hidden
			fingerPrintLayout.setVisibility(View.GONE);

			TextView guide = ((TextView)fingerPrintLayout.findViewById(R.id.tv_guide));
			StyleHelper.getInstance().setStyledTableViewRowDetailTitle(guide);
			ImageView error = (ImageView) fingerPrintLayout.findViewById(R.id.img_guide_error);
			StyleHelper.getInstance().setStyledImageView(error);

			return fingerPrintLayout;
		}

		@Override
		public LightDialog create()
		{
			// Authentication starts inside create, before the fragment is shown. Results can
			// therefore arrive while no dialog exists yet, and the guide updates below then do
			// nothing.
			final LightDialog dialog = super.create();

			// Marks the fragment so that its onDismiss cancels the scan, whether the dialog closes
			// by success, Cancel or any other dismiss.
			dialog.mAuthenticating = true;

			Reprint.authenticate(new AuthenticationListener() {
				@Override
				public void onSuccess(int moduleTag) {
					if (mAuthenticationListener != null)
						mAuthenticationListener.onSuccess(moduleTag);

					// The guide shows the success text, and after 500 ms the fragment dismisses
					// itself. That dismiss also clears mAuthenticating and cancels Reprint.
					onGuideUISuccess(findGuideLayout());

					// Wait briefly and close the dialog
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
						}
					}, 500);
				}

				@Override
				public void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {
					if (mAuthenticationListener != null)
						mAuthenticationListener.onFailure(failureReason, fatal, errorMessage, moduleTag, errorCode);

					onGuideUIFailure(findGuideLayout(), errorMessage);
				}

				private ViewGroup findGuideLayout()
				{
					// Looks the guide up in the shown Dialog, and returns null when the fragment
					// has no Dialog at that moment.
					Dialog shown = dialog.getDialog();
					return shown == null ? null : (ViewGroup) shown.findViewById(R.id.ll_guide);
				}

				private void onGuideUISuccess(ViewGroup guideLayout)
				{
					if (guideLayout == null)
						return;
					guideLayout.setVisibility(View.VISIBLE);
					TextView guideText = ((TextView)guideLayout.findViewById(R.id.tv_guide));
					guideText.setText(SUCCESS_MESSAGE);
					// Clears a shake animation left running by an earlier failure.
					guideText.clearAnimation();

					((ImageView)guideLayout.findViewById(R.id.img_guide_error)).setVisibility(View.GONE);
				}

				private void onGuideUIFailure(ViewGroup guideLayout, CharSequence errorMessage)
				{
					if (guideLayout == null)
						return;
					guideLayout.setVisibility(View.VISIBLE);
					// Each failure replays the shake, replaces the guide text with the reported
					// message and shows the error icon. The icon stays visible until a success
					// hides it again.
					Animation shakeAnimation = AnimationUtils.loadAnimation(guideLayout.getContext(), R.anim.shake);
					guideLayout.startAnimation(shakeAnimation);

					((TextView)guideLayout.findViewById(R.id.tv_guide)).setText(errorMessage);

					((ImageView)guideLayout.findViewById(R.id.img_guide_error)).setVisibility(View.VISIBLE);
				}
			}, RestartPredicates.defaultPredicate());

			return dialog;
		}
	}

	/*
	 * Location dialog (GoogleMap)
	 */

	public static class LocationDialog extends Builder
	{
		/**
		 * Null until the content callback runs inside onCreateView, so getMapFragment returns null
		 * before the dialog view is built.
		 */
		private SupportMapFragment mMapFragment;

		public LocationDialog(final AppCompatActivity activity) {
			super(activity);

			/**
			 * Content
			 */
			setLightContent(new ILightContent() {
				@Override
				public void setLightContent(FrameLayout layout) {
					layout.removeAllViews();

					// The inflated map layout is added to the frame, but the stored fragment comes
					// from the activity's support fragment manager by id. It is therefore whatever
					// fragment that manager holds under that id when the callback runs.
					ViewGroup mapLayout = (ViewGroup) View.inflate(activity, R.layout.view_googlemap, null);
					setMapFragment((SupportMapFragment)activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment));

					layout.addView(mapLayout);
				}
			});
		}

		private void setMapFragment (SupportMapFragment fragment)
		{
			mMapFragment = fragment;
		}

		public final SupportMapFragment getMapFragment ()
		{
			return mMapFragment;
		}
	}

	/*
	 * Error dialog
	 */

	public static class ErrorDialog extends Builder
	{
		public ErrorDialog(Context context) {
			super(context);

			// The only button is Back, which cancels the dialog. The content is the error
			// animation with no caption.
			setNegativeButton("Back");


			/**
			 * Content
			 */
			setLightContent(new ILightContent() {
				@Override
				public void setLightContent(FrameLayout layout) {
					try {
						JSONObject anim = LottieHelper.getResourceJson(getContext(), "lottie/processDialog/error/anim.json");
						// The animation plays once after a delay of 200, in the same 100dp square
						// box as the other presets.
						LottieHelper.LottieAnimationConfig config = new LottieHelper.LottieAnimationConfig(anim).setRepeatCount(0).setDelay(200);
						int iconDim = UserOrderActivity.dp2px(getContext(), DEFAULT_ANIMATION_VIEW_SIZE);
						setupAnimation(layout, config, null, iconDim, iconDim);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/*
	 * Success dialog (with OK)
	 */

	public static class SuccessDialog extends Builder
	{
		private CharSequence mCaption;

		/**
		 * The title is redirected into the caption, so a SuccessDialog never fills the title row
		 * and prints the text under the animation instead.
		 */
		@Override
		public Builder setTitle(CharSequence title) {
			return setCaption(title);
		}

		private Builder setCaption (CharSequence caption)
		{
			mCaption = caption;
			return this;
		}

		public SuccessDialog (Context context) {
			super(context);

			// The listener does nothing. The button still closes the dialog, because the fragment
			// dismisses after every positive click.
			setPositiveButton("Ok", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			/**
			 * Content
			 */
			setLightContent(new ILightContent() {
				@Override
				public void setLightContent(FrameLayout layout) {
					try {
						JSONObject anim = LottieHelper.getResourceJson(getContext(), "lottie/processDialog/success/anim.json");
						// The animation plays once, and its start delay reuses the 400 enter/exit
						// value.
						LottieHelper.LottieAnimationConfig config = new LottieHelper.LottieAnimationConfig(anim).setRepeatCount(0).setDelay(DIALOG_ENTER_EXIT_DURATION);
						int iconDim = UserOrderActivity.dp2px(getContext(), DEFAULT_ANIMATION_VIEW_SIZE);
						// mCaption is read when the content callback runs, not at construction, so
						// a setTitle call made after the constructor still reaches the caption.
						setupAnimation(layout, config, mCaption, iconDim, iconDim);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/*
	 * Validation dialog
	 */

	public static class ValidationDialog extends Builder
	{
		private CharSequence mCaption;

		/**
		 * As in SuccessDialog, the title becomes the caption under the loading animation.
		 */
		@Override
		public Builder setTitle(CharSequence title) {
			return setCaption(title);
		}

		private Builder setCaption (CharSequence caption)
		{
			mCaption = caption;
			return this;
		}

		public ValidationDialog (Context context) {
			super(context);

			// Turns off the window enter and exit animation. The dialog still gets elevation while
			// it is pretty.
			setWindowAnimation(false);
			
			setLightContent(new ILightContent()
			{
				@Override
				public void setLightContent(FrameLayout layout)
				{
					try
					{
						// Replaces the frame's own layout params with LinearLayout params that
						// carry the same margin on all four sides.
						LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						int margin = UserOrderActivity.dp2px(layout.getContext(), (int) getContext().getResources().getDimension(R.dimen.margin_short));
						contentParams.setMargins(margin, margin, margin, margin);
						layout.setLayoutParams(contentParams);

						JSONObject anim = LottieHelper.getResourceJson(getContext(), "lottie/processDialog/loading/anim.json");
						// The INFINITE repeat keeps the loading animation running for as long as
						// the view is shown.
						LottieHelper.LottieAnimationConfig config = new LottieHelper.LottieAnimationConfig(anim).setRepeatCount(android.animation.ValueAnimator.INFINITE);
						int iconDim = UserOrderActivity.dp2px(getContext(), DEFAULT_ANIMATION_VIEW_SIZE);
						setupAnimation(layout, config, mCaption, iconDim, iconDim);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}

	/*
	 * Helpers
	 */

	public static View getSeparator(Context context)
	{
		// The separator is full width and 1dp tall. Its tag holds a key=value style string, and no
		// background colour is set here.
		View separator = new View(context);
		separator.setTag("setBackgroundColor=tableView.row.separatorColor");
		separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UserOrderActivity.dp2px(context, 1)));

		return separator;
	}

	/*
	 * Builder
	 */
	public static class Builder
	{
		/**
		 * Kept only to be handed back through getContext, which preset content callbacks use to
		 * load assets and convert sizes.
		 */
		private final Context mContext;
		private ILightContent mContent;
		private CharSequence mMessage;
		private CharSequence mTitle;
		private CharSequence mNegativeButtonLabel;
		private Pair<CharSequence, View.OnClickListener> mPositiveButtonLabel;
		private Pair<CharSequence, View.OnClickListener> mNeutralButtonLabel;
		private DialogInterface mDialogInterface;
		private boolean mIsPretty = true;
		private boolean mLightContentBottom = false;
		private boolean mWindowAnimation = true;

		/**
		 * Each setter returns this, so calls can be chained before create.
		 */
		public Builder (Context context)
		{
			mContext = context;
		}

		public Context getContext ()
		{
			return mContext;
		}

		public Builder setMessage (CharSequence message)
		{
			mMessage = message;
			return this;
		}

		public Builder setWindowAnimation (boolean windowAnimation)
		{
			mWindowAnimation = windowAnimation;
			return this;
		}

		public Builder setTitle (CharSequence title)
		{
			mTitle = title;
			return this;
		}

		/**
		 * A null listener is allowed, in which case the button only dismisses the dialog.
		 */
		public Builder setPositiveButton (CharSequence label, View.OnClickListener listener)
		{
			mPositiveButtonLabel = new Pair<>(label, listener);
			return this;
		}

		/**
		 * Only the label is stored, because the negative button always cancels the dialog.
		 */
		public Builder setNegativeButton (CharSequence label)
		{
			mNegativeButtonLabel = label;
			return this;
		}

		public Builder setNeutralButton (CharSequence label, View.OnClickListener listener)
		{
			mNeutralButtonLabel = new Pair<>(label, listener);
			return this;
		}

		public Builder setLightContent (ILightContent content)
		{
			mContent = content;
			return this;
		}

		public Builder setLightContentBottom (boolean content)
		{
			mLightContentBottom = content;
			return this;
		}

		public Builder setDialogInterface(DialogInterface dialogInterface)
		{
			mDialogInterface = dialogInterface;
			return this;
		}

		public Builder setIsPretty (boolean isPretty)
		{
			mIsPretty = isPretty;
			return this;
		}

		/**
		 * Each call returns a new fragment holding the settings as they are at that moment. The
		 * content callback, listeners and DialogInterface are passed by reference.
		 */
		public LightDialog create ()
		{
			LightDialog fragment = new LightDialog();
			fragment.mMessage = mMessage;
			fragment.mTitle = mTitle;
			fragment.mIsPretty = mIsPretty;
			fragment.mContent = mContent;
			fragment.mPositiveButtonLabel = mPositiveButtonLabel;
			fragment.mNegativeButtonLabel = mNegativeButtonLabel;
			fragment.mNeutralButtonLabel = mNeutralButtonLabel;
			fragment.mDialogInterface = mDialogInterface;
			fragment.mLightContentBottom = mLightContentBottom;
			fragment.mWindowAnimation = mWindowAnimation;

			return fragment;
		}
	}

	/**
	 * Receives the frame chosen by setLightContentBottom and may add any views to it. The call
	 * happens during each onCreateView.
	 */
	public interface ILightContent
	{
		void setLightContent (FrameLayout parent);
	}
}
