/*
 * Screen for choosing portion choices for a parent basket item, acting as the view half of an MVP
 * pair whose presenter it creates in onCreate. It forwards user input to the presenter: the add
 * button, the back key, the home-up button, drag and scroll events, and activity results. The
 * presenter calls back through the PortionChoiceSelectionView methods to set the adapter, update
 * titles, scroll, show dialogs, launch nested selection screens and finish with a result. Nested
 * choices open another instance of this same activity for a result, passing the parent item and
 * choice-group limits as extras under the INTENTKEY constants. Bind runs at the end of setViews
 * and again on each resume, so on first start it runs twice.
 */
package com.alnomex.choices;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.adapter.HeterogeneousAdapter;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.SlidingMenuActivity;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.StepperView;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.DividerItemDecoration;
import com.alnomex.choices.adapter.ChoiceAdapterGenerator;
import com.alnomex.choices.mvp.presenter.PortionChoiceSelectionPresenter;
import com.alnomex.choices.mvp.presenter.PortionChoiceSelectionPresenterImpl;
import com.alnomex.choices.mvp.view.PortionChoiceSelectionView;
import com.alnomex.protocol.IBackButtonListener;

import java.util.List;

public class PortionChoiceSelectionNewActivity extends BaseActivity implements PortionChoiceSelectionView {

    public static final String INTENTKEY_PARENT_CHOICEGROUPINDEX = "INTENTKEY_PARENT_CHOICEGROUPINDEX";
    public static final String INTENTKEY_PARENT_RELATIVESELECTIONPOSITION = "INTENTKEY_PARENT_RELATIVESELECTIONPOSITION";
    public static final String INTENTKEY_AVAILABLE_MAX = "INTENTKEY_AVAILABLE_MAX";
    public static final String INTENTKEY_PARENT_CHOICE_MAX = "INTENTKEY_PARENT_CHOICE_MAX";
    public static final String INTENTKEY_PARENT_CHOICE_INCLUSIVE = "INTENTKEY_PARENT_CHOICE_INCLUSIVE";
    public static final String INTENTKEY_PARENT_CHOICE_MIN = "INTENTKEY_PARENT_CHOICE_MIN";
    /**
     * The value ends with a space, so readers and writers of this extra must use the constant
     * rather than retype the key.
     */
    public static final String INTENTKEY_PARENT_PORTION_ID = "INTENTKEY_PARENT_PORTION_ID ";
    public static final String INTENTKEY_PARENT_BASKETITEM = "INTENTKEY_PARENT_BASKETITEM";
    public static final String INTENTKEY_TOPLEVEL_QUANTITY = "INTENTKEY_TOPLEVEL_QUANTITY";
    public static final String INTENTKEY_IS_UPSELLING = "INTENTKEY_IS_UPSELLING";

    private PortionChoiceSelectionPresenter presenter;
    private Button btnAddToBasketWithChoices;
    private RecyclerView choicesRV;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Created in setAdapter; stays null until the presenter calls it, so notifyAdapter relies on
     * that call having happened first.
     */
    private HeterogeneousAdapter mHeterogeneousAdapter;

    @Override
    public Intent getViewIntent() {
        return getIntent();
    }

    @Override
    public void showAlert(String title, String message) {
        alert(title, message);
    }

    @Override
    public void showAlertDialog(String productUnavailableMessage) {
        TXDAlertDialogBuilder builder = new TXDAlertDialogBuilder(PortionChoiceSelectionNewActivity.this);
        // The neutral button's listener is empty, so pressing it only closes the dialog.
        builder.setMessage(productUnavailableMessage).setNeutralButton("Select Choice", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        StyleHelper.getInstance().styleAlert(builder);

        // Shown through the shared RootDialogHandler instead of builder.show(), after StyleHelper
        // has styled the builder.
        RootDialogHandler.getSingleton().show(PortionChoiceSelectionNewActivity.this, builder.create());
    }

    @Override
    public void fakebtnAddToBasketWithChoicesOnClick() {
        // Runs the button's own click listener, so it reaches
        // presenter.btnAddToBasketWithChoicesClicked(false) just as a real tap does.
        btnAddToBasketWithChoices.callOnClick();
    }

    @Override
    public void setLinearSmoothListener(final int POSITION_TO_SMOOTHlY_SCROLL) {
        try {
            // SNAP_TO_START aligns the target row with the top of the list instead of scrolling
            // only far enough to show it. Any exception is printed and swallowed, so a failed
            // scroll leaves the list where it is.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(PortionChoiceSelectionNewActivity.this) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(POSITION_TO_SMOOTHlY_SCROLL);
            getLinearLayoutManager().startSmoothScroll(smoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTitle(String title, String subtitle) {
        setBarTitle(title, subtitle);
    }


    @Override
    public void setIntentResult(int resultCode, Intent returnIntent) {
        // Sets the result and finishes in one step, so control returns to the screen that started
        // this one.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void setAdapter(List<PortionChoiceGroupDisplay> groupsToPosition, StepperView.IStepperValueListener stepperValueListener) {
        // The presenter is handed to the generator so the adapter's rows can call back into it,
        // together with the stepper listener.
        mHeterogeneousAdapter = new ChoiceAdapterGenerator().getHeterogeneousAdapter(presenter, groupsToPosition, stepperValueListener);
        choicesRV.setHasFixedSize(true);
        choicesRV.setAdapter(mHeterogeneousAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sideselect);
        // The presenter must exist before setViews, because setViews calls the presenter straight
        // away.
        presenter = new PortionChoiceSelectionPresenterImpl(this, this);
        setViews();
    }

    private void setViews() {
        // Returning true consumes the back press, so the default back behaviour does not run. The
        // press is routed to the same presenter call as the add button, but with true instead of
        // false, exactly as home-up does.
        getBackButtonListeners().add(new IBackButtonListener() {
            @Override
            public boolean onBackPressed() {
                presenter.btnAddToBasketWithChoicesClicked(true);
                return true;
            }
        });
        BasketItem tempParentBasket = presenter.getParentBasketItem();
        // Logs a screen name such as "Portion Selector - Burger (12)", built from the product's
        // EPOS name and id. It is skipped when there is no parent item or display record.
        if (tempParentBasket != null && tempParentBasket.getDisplayRecord() != null)
            TXDAnalytics.getInstance().screenView(this, String.format("Portion Selector - %s (%d)", tempParentBasket.getDisplayRecord().getAztecProduct().getEposName(), tempParentBasket.getDisplayRecord().getAztecProduct().getProductId()));
        Toolbar toolbar = (Toolbar) $(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
        choicesRV = (RecyclerView) $(R.id.rv_choices);
        mLinearLayoutManager = new LinearLayoutManager(this);
        btnAddToBasketWithChoices = (Button) $(R.id.btnAddToBasketWithChoices);
        // Data is generated and bound before the layout manager and decorations are attached to
        // the RecyclerView.
        presenter.generateData();
        Bind();
        getRecyclerView().setLayoutManager(getLinearLayoutManager());
        choicesRV.addItemDecoration(
                new DividerItemDecoration(this, 1, 0));
        StyleHelper.getInstance().setStyledViewBackground(choicesRV);
        choicesRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A user drag turns off the presenter's auto-scroll so programmatic scrolling
                // stops fighting the finger, and every scroll passes its vertical delta dy on to
                // the presenter.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    presenter.setAutoScroll(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                presenter.onScrollRecyclerView(dy);
            }
        });
        StyleHelper.getInstance().setStyledButton(btnAddToBasketWithChoices);
        btnAddToBasketWithChoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.btnAddToBasketWithChoicesClicked(false);
            }
        });
    }

    protected void Bind() {
        presenter.onBindResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bind();
    }

    @Override
    public void onFinishActivity() {
        finish();
    }


    @Override
    public void onCancelAction() {
        Intent returnIntent = new Intent();
        // The group index and selection position are copied back only when this screen was
        // launched with them, as onLaunchSubChoice does. Each defaults to 0 if missing.
        if (getIntent().hasExtra(INTENTKEY_PARENT_CHOICEGROUPINDEX)) {
            returnIntent.putExtra(PortionChoiceSelectionNewActivity.INTENTKEY_PARENT_CHOICEGROUPINDEX,
                    getIntent().getIntExtra(PortionChoiceSelectionNewActivity.INTENTKEY_PARENT_CHOICEGROUPINDEX, 0));
            returnIntent.putExtra(PortionChoiceSelectionNewActivity.INTENTKEY_PARENT_RELATIVESELECTIONPOSITION,
                    getIntent().getIntExtra(PortionChoiceSelectionNewActivity.INTENTKEY_PARENT_RELATIVESELECTIONPOSITION, 0));
        }
        returnIntent.putExtra(PortionChoiceSelectionNewActivity.INTENTKEY_PARENT_BASKETITEM, presenter.getParentBasketItem());
        // Cancelling reports a top-level quantity of 0 with RESULT_CANCELED, together with the
        // parent item as the presenter holds it.
        returnIntent.putExtra(PortionChoiceSelectionNewActivity.INTENTKEY_TOPLEVEL_QUANTITY, 0);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                presenter.btnAddToBasketWithChoicesClicked(true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onLaunchSubChoice(BasketItem parentbasketItem, int choiceGroupIndex,
                                        int relativeSelectionPosition, int choiceMax,
                                        int choiceMin, int choiceInclusive,
                                        int availableMax, int portionId, int resultRequestCode) {
        // Opens another instance of this same activity for the sub-choice, so nested choice groups
        // stack as screens and each one returns through onActivityResult. The top-level quantity
        // and upselling extras are not set on this launch.
        Intent notesIntent = new Intent(PortionChoiceSelectionNewActivity.this, PortionChoiceSelectionNewActivity.class);

        notesIntent.putExtra(INTENTKEY_PARENT_BASKETITEM, parentbasketItem);
        notesIntent.putExtra(INTENTKEY_PARENT_CHOICEGROUPINDEX, choiceGroupIndex);
        notesIntent.putExtra(INTENTKEY_PARENT_RELATIVESELECTIONPOSITION, relativeSelectionPosition);
        notesIntent.putExtra(INTENTKEY_AVAILABLE_MAX, availableMax);
        notesIntent.putExtra(INTENTKEY_PARENT_PORTION_ID, portionId);

        notesIntent.putExtra(INTENTKEY_PARENT_CHOICE_MAX, choiceMax);
        notesIntent.putExtra(INTENTKEY_PARENT_CHOICE_MIN, choiceMin);
        notesIntent.putExtra(INTENTKEY_PARENT_CHOICE_INCLUSIVE, choiceInclusive);

        startActivityForResult(notesIntent, resultRequestCode);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including those from nested choice screens, is forwarded to the presenter,
        // which matches it against the request code it passed to onLaunchSubChoice.
        presenter.activityResult(requestCode, resultCode, data);
    }

    private final LinearLayoutManager getLinearLayoutManager() {
        return mLinearLayoutManager;
    }

    private final RecyclerView getRecyclerView() {
        return choicesRV;
    }

    @Override
    public void notifyAdapter() {
        // Rebinds every row, and requires setAdapter to have run first.
        mHeterogeneousAdapter.notifyDataSetChanged();
    }

    @Override
    public void showUnavailableDialog(boolean isOutOfStock, String productName) {
        // Both listeners are no-ops, so dismissing or cancelling the dialog only closes it.
        // isOutOfStock is passed through and the last flag is fixed at false.
        SlidingMenuActivity.showProductUnavailability(this, productName, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //nothing happens here
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //nothing happens here
            }
        }, isOutOfStock, false);

    }

    @Override
    public void updateAddToBasketTitle(String btnAddToBasketWithChoicesTitle) {
        btnAddToBasketWithChoices.setText(btnAddToBasketWithChoicesTitle);
        // The button is styled again after its text changes so the new title picks up the styled
        // text appearance.
        StyleHelper.getInstance().setStyledButtonText(btnAddToBasketWithChoices);
    }
}
