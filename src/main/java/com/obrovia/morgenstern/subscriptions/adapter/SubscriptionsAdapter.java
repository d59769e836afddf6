/*
 * Builds the subscription screen list from the available plans, the user's active subscription and
 * the connection state. setData replaces all three and redraws. getItemViewType and getItemCount
 * then derive the row layout from them, and onBindViewHolder and the buy-button click map a row
 * position back to a plan by subtracting the number of rows above the plans. The holders read
 * these adapter fields together with the click gate, so the fields must match the layout last
 * reported to RecyclerView. Button taps reach the SubscriptionsAdapterListener as either a buy or
 * a change request.
 */
package com.obrovia.morgenstern.subscriptions.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.data.model.subs.SubPeriod;
import com.obrovia.morgenstern.data.model.subs.Subscription;
import com.obrovia.morgenstern.data.model.subs.SubscriptionDetails;
import com.obrovia.morgenstern.features.FeaturesHelper;
import com.obrovia.morgenstern.subscriptions.data.UserSubscription;
import com.obrovia.morgenstern.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows take one of four shapes. With an active subscription and N plans: current header, current
 * row, buy header, then the N plans (N+3 rows). With only plans: buy header, then plans (N+1
 * rows). With only an active subscription: current header and current row (2 rows). With neither:
 * one empty row.
 */
public class SubscriptionsAdapter extends RecyclerView.Adapter {

    /**
     * Adapter-owned copy of the plan list; setData clears and refills it, so later changes to the
     * caller's list are not seen here.
     */
    private List<Subscription> data = new ArrayList<>();
    /**
     * Null when the user has no active subscription; when set, it moves every plan row down by
     * three positions instead of one.
     */
    private UserSubscription currentSubscription;
    /**
     * Only picks the empty-row message; it does not change which rows appear.
     */
    private boolean isInternetOn = true;
    private SubscriptionsAdapterListener listener;
    private int colorButtons;
    /**
     * Checked in the buy-button listener; while false, taps are ignored but rows still render
     * normally.
     */
    private boolean isClickable = true;

    /**
     * Only distinctness matters: these values are the keys that onCreateViewHolder and
     * onBindViewHolder switch on.
     */
    private static final int EMPTY_VIEW_TYPE = 555;
    private static final int TO_BUY_VIEW_TYPE = 332;
    private static final int SUB_VIEW_TYPE = 112;
    private static final int CURRENT_HEADER_VIEW_TYPE = 125;
    private static final int BUY_HEADER_VIEW_TYPE = 442;

    private static final int HEADER = 1;

    /**
     * Rows above the first plan: one buy header without an active subscription, three rows with
     * one.
     */
    private static final int MIN_NUMBER_OF_HEADERS = 1;
    private static final int MAX_NUMBER_OF_HEADERS = 3;

    private static final int CURRENT_SUB = 1;


    public SubscriptionsAdapter(SubscriptionsAdapterListener listener, int colorButtons) {
        this.listener = listener;
        this.colorButtons = colorButtons;
    }

    /**
     * Null data is treated as an empty list. Every row is rebound because the layout can change
     * shape, e.g. gaining the three leading rows when currentSubscription becomes non-null.
     */
    public void setData(List<Subscription> data, boolean isInternetOn, UserSubscription currentSubscription) {
        this.isInternetOn = isInternetOn;
        this.data.clear();

        if (data != null) {
            this.data.addAll(data);
        }

        this.currentSubscription = currentSubscription;
        notifyDataSetChanged();
    }

    /**
     * True when an active subscription is set, the case in which plan buttons report a change
     * instead of a purchase.
     */
    public boolean isSubOne() {
        return currentSubscription != null;
    }

    /**
     * Inflates the layout for the type from getItemViewType; an unknown type falls through to the
     * empty row, so a holder is always returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case CURRENT_HEADER_VIEW_TYPE:
                View currentHeader = inflater.inflate(R.layout.sub_rv_buy_current_header, parent, false);
                return new HeaderViewHolder(currentHeader);

            case SUB_VIEW_TYPE:
                View itemCurrent = inflater.inflate(R.layout.sub_rv_item_current, parent, false);
                return new CurrentSubViewHolder(itemCurrent);

            case BUY_HEADER_VIEW_TYPE:
                View buyHeader = inflater.inflate(R.layout.sub_rv_buy_header, parent, false);
                return new HeaderViewHolder(buyHeader);

            case TO_BUY_VIEW_TYPE:
                View itemToBuy = inflater.inflate(R.layout.sub_rv_item_to_buy, parent, false);
                return new BuyViewHolder(itemToBuy);

            case EMPTY_VIEW_TYPE:
            default:
                View emptyItem = inflater.inflate(R.layout.main_recycler_view_empty, parent, false);
                return new EmptyViewHolder(emptyItem);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case CURRENT_HEADER_VIEW_TYPE:
                HeaderViewHolder headerCurrentVH = (HeaderViewHolder) holder;
                headerCurrentVH.bind();
                break;

            case SUB_VIEW_TYPE:
                CurrentSubViewHolder subVH = (CurrentSubViewHolder) holder;
                subVH.bind(currentSubscription);
                break;

            case BUY_HEADER_VIEW_TYPE:
                HeaderViewHolder headerBuyVH = (HeaderViewHolder) holder;
                headerBuyVH.bind();
                break;

            case TO_BUY_VIEW_TYPE:
                BuyViewHolder buyVH = (BuyViewHolder) holder;
                if (currentSubscription != null) {
                    // Example: with an active subscription, position 3 is data[0] and position 5
                    // is data[2]; without one, position 1 is data[0].
                    buyVH.bind(data.get(position - MAX_NUMBER_OF_HEADERS));
                } else {
                    buyVH.bind(data.get(position - MIN_NUMBER_OF_HEADERS));
                }
                break;

            case EMPTY_VIEW_TYPE:
            default:
                EmptyViewHolder emptyVH = (EmptyViewHolder) holder;
                emptyVH.bindItem();
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A list with neither plans nor a subscription still reports one row, so the empty message
        // can show.
        return hasNothingToShow() ? 1 : getFillingItemsSize();
    }

    @Override
    public int getItemViewType(int position) {
        // Each branch must yield exactly the row count from getFillingItemsSize; a position past
        // that count would index a plan that does not exist.
        if (currentSubscription != null) {
            if (data != null && data.size() != 0) {
                if (position == 0) {
                    return CURRENT_HEADER_VIEW_TYPE;
                } else if (position == 1) {
                    return SUB_VIEW_TYPE;
                } else if (position == 2) {
                    return BUY_HEADER_VIEW_TYPE;
                } else {
                    return TO_BUY_VIEW_TYPE;
                }
            } else {
                if (position == 0) {
                    return CURRENT_HEADER_VIEW_TYPE;
                } else {
                    return SUB_VIEW_TYPE;
                }
            }
        } else {
            if (data != null && data.size() != 0) {
                if (position == 0) {
                    return BUY_HEADER_VIEW_TYPE;
                } else {
                    return TO_BUY_VIEW_TYPE;
                }
            } else {
                return EMPTY_VIEW_TYPE;
            }
        }
    }

    private int getFillingItemsSize() {
        if (data != null && data.size() > 0) {
            if (currentSubscription != null) {
                // both headers plus the current subscription row
                int quantityHeadersAndCurrentSub = MAX_NUMBER_OF_HEADERS;
                return data.size() + quantityHeadersAndCurrentSub;
            } else {
                return data.size() + MIN_NUMBER_OF_HEADERS;
            }
        }
        // No plans: two rows (header and current row) with a subscription, one otherwise;
        // getItemCount already handles the one-row case through hasNothingToShow.
        if (currentSubscription != null) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * True only when there is neither a current subscription nor any plan, the one case drawn as
     * the empty row.
     */
    private boolean hasNothingToShow() {
        if (currentSubscription == null && (data == null || data.size() == 0)) {
            return true;
        }
        return false;
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Headers are static layouts; nothing is bound.
         */
        public void bind() {
        }
    }


    public class BuyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTextView;
        private TextView descriptionTextView;
        private Button subButton;
        private String stringToFormat;


        public BuyViewHolder(View itemView) {
            super(itemView);
            // The format string is read once per holder; bind fills its two arguments.
            stringToFormat = itemView.getResources().getString(R.string.buy_now);

            nameTextView = ((TextView) itemView.findViewById(R.id.rv_sub_title));
            descriptionTextView = ((TextView) itemView.findViewById(R.id.rv_sub_description));
            subButton = ((Button) itemView.findViewById(R.id.rv_sub_button));
            // The listener is attached once, at creation, so it finds the plan from the holder's
            // adapter position at tap time, not from the item last bound.
            subButton.setOnClickListener(button -> {

                // getAdapterPosition returns -1 while the holder has no current position, for
                // example after removal, so such taps are dropped.
                if (listener != null && getAdapterPosition() > -1 && isClickable) {
                    if (currentSubscription != null) {
                        // Sends the tapped plan's id first and the active one second, matching
                        // onSubChangeButtonClick(newSub, oldSub).
                        listener.onSubChangeButtonClick(data.get(getAdapterPosition() - MAX_NUMBER_OF_HEADERS).getProductId(), currentSubscription.getProductId());
                    } else {
                        listener.onSubBuyButtonClick(data.get(getAdapterPosition() - MIN_NUMBER_OF_HEADERS).getProductId());
                    }
                }

            });
            subButton.setBackgroundColor(colorButtons);

        }


        public void bind(Subscription item) {
            SubscriptionDetails subDetails = FeaturesHelper.getSubscriptionDetails(item);
            nameTextView.setText(subDetails.getName());
            descriptionTextView.setText(subDetails.getDescription());
            SubPeriod subPeriod = SubPeriod.findByValue(item.getPeriod());
            // Button label: buy_now filled with the localized period name and then the plan price,
            // in that order.
            subButton.setText(String.format(stringToFormat,
                    itemView.getContext().getString(subPeriod.getLocalRes()),
                    item.getPrice()));
        }
    }


    public class CurrentSubViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;
        private TextView descriptionTextView;
        private TextView cancelTextView;
        private String cancelTextBasic;


        public CurrentSubViewHolder(View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.rv_sub_title);
            descriptionTextView = itemView.findViewById(R.id.rv_sub_current_info);
            cancelTextView = itemView.findViewById(R.id.rv_sub_current_cancel_textview);
            cancelTextBasic = itemView.getContext().getString(R.string.sub_current_description);

        }

        /**
         * Falls back to the purchase's own title and description when no details are found for the
         * matched plan.
         */
        public void bind(UserSubscription item) {
            SubscriptionDetails details = FeaturesHelper.getSubscriptionDetails(item.getSub());
            if (details != null) {
                nameTextView.setText(details.getName());
                descriptionTextView.setText(details.getDescription());
            } else {
                nameTextView.setText(item.getTitle());
                descriptionTextView.setText(item.getDescription());
            }

            // The expiration shows as yyyy-MM-dd, or as an empty string if it can't be parsed; the
            // price is empty when the purchase matched no plan.
            cancelTextView.setText(String.format(cancelTextBasic,
                    DateUtils.parseStringToDateYearMonthDate(item.getExpirationDate()),
                    item.getPrice()));

        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
            emptyTextView = itemView.findViewById(R.id.empty_text);
        }

        TextView emptyTextView;

        private void bindItem() {
            // Online with nothing to show is reported as a failure; offline shows the
            // no-connection text.
            if (isInternetOn) {
                emptyTextView.setText(R.string.failure);
            } else {
                emptyTextView.setText(R.string.no_internet);
            }
        }
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }
}
