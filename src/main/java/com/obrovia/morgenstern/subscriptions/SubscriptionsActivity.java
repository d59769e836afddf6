/*
 * Screen that lists subscription plans and lets the user buy, change or restore them, acting as
 * the view for SubscriptionsPresenter and the click listener for its adapter. onCreate wires a
 * repository, a billing client and an events collector into the presenter and asks it to load
 * plans; the first setSubs call then starts an automatic restore. Each buy, change, restore or
 * refresh replaces the list with a progress card, and the presenter's success or error callbacks
 * bring the list back. Leaving with back sets a result for the caller.
 */
package com.obrovia.morgenstern.subscriptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.BaseActivity;
import com.obrovia.morgenstern.billing.ReactivePlayBilling;
import com.obrovia.morgenstern.data.model.subs.Subscription;
import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.helpers.api.ObroViaRxJavaRetrofitHelper;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.helpers.repository.CustomRepository;
import com.obrovia.morgenstern.home_feed.decorators.ItemOffsetDecoration;
import com.obrovia.morgenstern.subscriptions.adapter.SubscriptionsAdapter;
import com.obrovia.morgenstern.subscriptions.adapter.SubscriptionsAdapterListener;
import com.obrovia.morgenstern.subscriptions.data.UserSubscription;
import com.obrovia.morgenstern.utils.AppUtils;
import com.obrovia.morgenstern.utils.FileUtils;
import com.obrovia.morgenstern.utils.NetworkUtils;
import com.obrovia.morgenstern.utils.VisualUtils;

import java.util.List;

public class SubscriptionsActivity extends BaseActivity implements SubscriptionsView, SubscriptionsAdapterListener {

    /**
     * Result and request codes shared with callers that start this screen for a result.
     */
    public static final int SUCCESS_RESULT_CODE = 55;

    public static final int CANCELED_RESULT_CODE = 33;

    public static final int REQUEST_CODE = 22;

    private RecyclerView recyclerView;
    public static final String FROM_MAIN = "fromMain";
    private SubscriptionsAdapter subscriptionsAdapter;
    private SubscriptionsPresenter subscriptionsPresenter;
    private CardView progressCardView;
    /**
     * Stays false until the first setSubs call, so the automatic restore runs once per activity
     * instance.
     */
    private boolean isActivitySet = false;

    /**
     * The context must be an Activity because it is cast to apply the slide transition; any other
     * Context throws ClassCastException.
     */
    public static void start(Context context, boolean fromMain) {
        context.startActivity(getStartIntent(context, fromMain));
        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public static Intent getStartIntent(Context context, boolean fromMain) {
        Intent intent = new Intent(context, SubscriptionsActivity.class);
        intent.putExtra(FROM_MAIN, fromMain);
        // SINGLE_TOP reuses an instance that is already on top of the task instead of stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);

        CustomRepository repositoryInterface = new CustomRepository(new ObroViaRxJavaRetrofitHelper(FileUtils.getCacheDir(this)), new RealmDatabaseHelper());
        subscriptionsPresenter = new SubscriptionsPresenter(this, repositoryInterface, new ReactivePlayBilling(this), new EventsCollector(this, repositoryInterface));

        findViews();
        // fromMain defaults to true when the intent lacks the extra. The first load passes false
        // to startLoadingSubsInfo, while refresh passes true.
        subscriptionsPresenter.attach(getIntent().getBooleanExtra(FROM_MAIN, true));
        subscriptionsPresenter.startLoadingSubsInfo(false);
    }

    private void findViews() {
        progressCardView = findViewById(R.id.subs_progressbar);
        findViewById(R.id.restore_button).setOnClickListener(v -> onRestoreButtonPressed());
        setToolbar();
        setRecyclerView();
    }

    private void onRestoreButtonPressed() {
        // Checked before any UI change, so an offline tap only shows a toast and leaves the list
        // clickable.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        startRestoringPurchases(true);
    }

    //region Helpers
    @Override
    public void setToolbar() {
        int color = VisualUtils.getColor("normal",this);
        Toolbar toolbar = findViewById(R.id.toolbar_subs);
        setSupportActionBar(toolbar);
        // Status bar colouring needs API 21; older devices get only the toolbar colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
        toolbar.setBackgroundColor(color);
        findViewById(R.id.chevron_left).setOnClickListener(v -> onBackPressed());
    }

    public void setRecyclerView() {
        recyclerView = findViewById(R.id.sub_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(this, R.dimen.eight);
        recyclerView.addItemDecoration(itemOffsetDecoration);
        subscriptionsAdapter = new SubscriptionsAdapter(this, VisualUtils.getColor("normal", this));
        recyclerView.setAdapter(subscriptionsAdapter);
    }
    //endregion

    //region Implemented methods
    @Override
    public void setSubs(List<Subscription> subscriptions, UserSubscription currentUserSubscription) {
        // Network availability is read when the data arrives, so the adapter sees the state at
        // that moment and not later changes.
        subscriptionsAdapter.setData(subscriptions, NetworkUtils.isNetworkAvailable(this), currentUserSubscription);
        // The first delivery after creation starts a restore that keeps the progress card showing;
        // later deliveries end the loading state.
        if (!isActivitySet) {
            isActivitySet = true;
            startRestoringPurchases(false);
        } else {
            setVisibilitiesOnSubAction(false);
        }
    }


    @Override
    public void onSubBuyButtonClick(String newId) {
        disableRecyclerViewOnClicks();
        setVisibilitiesOnSubAction(true);
        subscriptionsPresenter.buySubscription(newId);
    }

    @Override
    public void onSubChangeButtonClick(String oldId, String newId) {
        disableRecyclerViewOnClicks();
        setVisibilitiesOnSubAction(true);
        subscriptionsPresenter.changeSubscription(oldId, newId);
    }

    @Override
    public void onPurchaseError(int messageResId) {
        // A resource id of zero or less means there is no message to show; the loading state is
        // cleared and clicks are re-enabled either way.
        if (messageResId > 0) {
            String message = getString(messageResId);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        setVisibilitiesOnSubAction(false);
        enabledRecyclerViewOnClicks();
    }

    @Override
    public void onRestoreError(String message) {
        enabledRecyclerViewOnClicks();
        setVisibilitiesOnSubAction(false);
        // A null or empty message falls back to the generic failure string.
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, getString(R.string.failure), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getDeviceId_2() {
        return AppUtils.getCurrentDeviceId(this.getApplicationContext());
    }

    @Override
    public void refresh() {
        // Only the progress card is shown here; list clicks are not disabled as they are for buy,
        // change and restore.
        setVisibilitiesOnSubAction(true);
        subscriptionsPresenter.startLoadingSubsInfo(true);
    }

    //region restoring
    @Override
    public void startRestoringPurchases(boolean userAction) {
        // The presenter receives the inverse flag, so true means the restore was started by code,
        // as from setSubs, and false means the restore button.
        disableRecyclerViewOnClicks();
        setVisibilitiesOnSubAction(true);
        subscriptionsPresenter.restoreSubscriptions(!userAction);
    }

    @Override
    public void onTriggeredByCodeRestoringFailure() {
        // A restore started by code that fails only clears the loading state and shows no message,
        // unlike onRestoreError.
        enabledRecyclerViewOnClicks();
        setVisibilitiesOnSubAction(false);
    }

    private void setVisibilitiesOnSubAction(boolean isLoading) {
        // The progress card and the list are always shown in opposition, so while loading the list
        // is hidden entirely.
        progressCardView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }
    //endregion

    //endregion

    private void disableRecyclerViewOnClicks() {
        subscriptionsAdapter.setClickable(false);
    }

    @Override
    public void enabledRecyclerViewOnClicks() {
        subscriptionsAdapter.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptionsPresenter.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity so that the caller
        // receives it; the slide animation is applied after finishing.
        sendResult();
        super.onBackPressed();
        newActivitySlidesFromLeft();
    }

    private void sendResult() {
        if (subscriptionsAdapter.isSubOne()) {
            setResult(SUCCESS_RESULT_CODE, getIntent());
        } else {
            setResult(SUCCESS_RESULT_CODE, getIntent());
        }
    }


}
