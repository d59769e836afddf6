/*
 * Builds and binds RecyclerView rows for the saved-articles list, with a selection mode shown
 * through a checkbox on each row. The adapter asks getViewHolder for either the empty-state holder
 * or a row holder chosen by the inherited feedStyle, then calls bindViewHolder and setCheckbox,
 * which pass through to the holder's own bindItem and setCheckbox. Both row holder kinds are inner
 * classes, so they read this helper's isSelectable flag, theme, shared slide animations and the
 * styling fields inherited from ViewHolderHelper. Taps, long presses and checkbox changes go back
 * out through FavouritesViewHolderHelperListener with the row's adapter position.
 */
package com.obrovia.morgenstern.favourites.saved_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.Constants;
import com.obrovia.morgenstern.base.ui.BaseCheckedViewHolder;
import com.obrovia.morgenstern.base.ui.EmptyViewHolder;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.enums.ImageDimension;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.helpers.ViewHolderHelper;
import com.obrovia.morgenstern.helpers.images.ImageLoaderProvider;
import com.obrovia.morgenstern.utils.DateUtils;
import com.obrovia.morgenstern.utils.UrlUtils;

public class FavouritesViewHolderHelper extends ViewHolderHelper {

    /**
     * Read by every holder whenever setCheckbox or a long press runs; changing it does not touch
     * rows already on screen until setCheckbox runs on them again.
     */
    private boolean isSelectable = false;
    private FavouritesViewHolderHelperListener listener;
    private Theme theme;
    /**
     * Loaded once in the constructor and started on each holder's checkbox, so one pair of
     * Animation objects is shared by all rows.
     */
    private Animation animIn, animOut;

    public FavouritesViewHolderHelper(String feedStyle, Theme theme, Context context, FavouritesViewHolderHelperListener listener, ImageLoaderProvider imageLoaderProvider, boolean areDatesDisabled) {
        this.listener = listener;
        this.theme = theme;
        animIn = AnimationUtils.loadAnimation(context, R.anim.settings_slide_in);
        animOut = AnimationUtils.loadAnimation(context, R.anim.settings_slide_out);
        // feedStyle, imageLoaderProvider, areDatesDisabled and the typeface and colour fields used
        // below are not declared in this class and are inherited from ViewHolderHelper.
        this.init(feedStyle, theme, context, imageLoaderProvider, areDatesDisabled);
    }

    /**
     * Only stores the flag; visible checkboxes appear or hide only when setCheckbox is called on
     * each holder afterwards.
     */
    public void changeSelectableState(boolean value) {
        this.isSelectable = value;
    }

    public boolean isSelectable() {
        return this.isSelectable;
    }

    public RecyclerView.ViewHolder getViewHolderEmpty(LayoutInflater inflater, ViewGroup parent) {
        return getViewHolder(true, inflater, parent);
    }

    public RecyclerView.ViewHolder getViewHolderNormal(LayoutInflater inflater, ViewGroup parent) {
        return getViewHolder(false, inflater, parent);
    }

    /**
     * The empty flag wins over feedStyle; otherwise ONLY_TITLE gets the title-only holder, and
     * every other style (cards, text or grid) gets NormalViewHolder with the layout picked by
     * getLayout.
     */
    public RecyclerView.ViewHolder getViewHolder(boolean emptyView, LayoutInflater inflater, ViewGroup parent) {
        View view;
        if (emptyView) {
            view = inflater.inflate(R.layout.favourites_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
        int layoutToInflate = getLayout(feedStyle);

        if(feedStyle == Constants.FeedStyle.ONLY_TITLE) {
            view = inflater.inflate(layoutToInflate, parent, false);
            return new TitleOnlyMainViewHolder(view);
        } else {
            view = inflater.inflate(layoutToInflate, parent, false);
            return new NormalViewHolder(view);
        }
    }

    /**
     * Maps a feed style to a layout resource: all three card styles share one card layout, TEXT
     * has its own, ONLY_TITLE uses the article title layout, and any other style falls to the grid
     * layout. It is static, so it can be used without a helper instance.
     */
    public static int getLayout(Constants.FeedStyle feedStyle) {
        int layoutToInflate;

        switch (feedStyle) {
            case ONLY_TITLE:
                layoutToInflate = R.layout.article_only_title;
                return layoutToInflate;
            case CARDS:
            case CARDS_TALL:
            case CARDS_SMALL:
                layoutToInflate = R.layout.favourites_card_view;
                return layoutToInflate;
            case TEXT:
                layoutToInflate = R.layout.favourites_textonly_view;
                return layoutToInflate;
            default:
                layoutToInflate = R.layout.favourites_grid_view;
        }
        return layoutToInflate;
    }

    /**
     * Has no body, so the empty-state row keeps its layout exactly as inflated.
     */
    public void bindEmptyViewHolder(RecyclerView.ViewHolder holder) {
    }

    /**
     * Holders that are not BaseCheckedViewHolder instances are left as they are; row holders get
     * the article first and then the checked state.
     */
    public void bindViewHolder(RealmArticle article, RecyclerView.ViewHolder holder, boolean isChecked) {
        if (holder instanceof BaseCheckedViewHolder) {
            BaseCheckedViewHolder baseViewHolder = (BaseCheckedViewHolder) holder;
            baseViewHolder.bindItem(article, isChecked);
        }
    }

    public void setCheckbox(RecyclerView.ViewHolder holder, boolean isChecked) {
        if (holder instanceof BaseCheckedViewHolder) {
            BaseCheckedViewHolder baseViewHolder = (BaseCheckedViewHolder) holder;
            baseViewHolder.setCheckbox(isChecked);
        }
    }

    /**
     * Row holder for the card, text and grid styles; the inflated layout must contain the image,
     * name, description, date and checkbox ids looked up below.
     */
    public class NormalViewHolder extends BaseCheckedViewHolder<RealmArticle> implements View.OnClickListener, View.OnLongClickListener {

        ImageView articleImage;
        TextView articleName, articleDescription, articleDate;
        CheckBox checkBox;

        public NormalViewHolder(View v) {
            super(v);
            articleImage = v.findViewById(R.id.article_image);
            articleName = v.findViewById(R.id.name_of_the_article);
            articleDescription = v.findViewById(R.id.description_of_the_article);
            articleDate = v.findViewById(R.id.time_of_the_article);
            checkBox = v.findViewById(R.id.checkbox);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            // The lambda reads getAdapterPosition when the change happens, so it reports the row's
            // current position, which is -1 (NO_POSITION) if the holder is not bound to an item.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onCheckedChange(isChecked, getAdapterPosition()));
        }

        @Override
        public void bindItem(RealmArticle article) {
            // A null file name hides the image so the text takes its space; otherwise the image is
            // requested at the FAVOURITES size for both dimension arguments.
            if (article.getFileName() != null) {
                articleImage.setVisibility(View.VISIBLE);
                imageLoaderProvider.loadImageFromFilePath(UrlUtils.getImageUrlWithSize(article.getFileName(), ImageDimension.FAVOURITES, ImageDimension.FAVOURITES), articleImage);
            } else {
                articleImage.setVisibility(View.GONE);
            }
            articleDescription.setText(article.getLead());
            // The TACGEAR theme caps the lead text at three lines.
            if (theme == Theme.TACGEAR) {
                articleDescription.setMaxLines(3);
            }
            setArticleNameVisuals(article);
            // When dates are on, the created-at value is shown as relative time from DateUtils.
            if (areDatesDisabled) {
                articleDate.setVisibility(View.GONE);
            } else {
                articleDate.setText(DateUtils.getRelativeTime(
                        article.getCreatedAt()
                ));
            }
        }

        @Override
        public void bindItem(RealmArticle article, boolean isChecked) {
            bindItem(article);
            setCheckbox(isChecked);
        }

        private void setArticleNameVisuals(RealmArticle article) {
            articleName.setText(article.getTitle());
            // Caps and the two typefaces are applied only when set, while the title colour is set
            // to colorSpecial on every bind.
            if (isNameInCaps) {
                articleName.setAllCaps(true);
            }
            if (titleTypeface != null) {
                articleName.setTypeface(titleTypeface);
            }
            if (leadTypeface != null) {
                articleDescription.setTypeface(leadTypeface);
            }
            articleName.setTextColor(colorSpecial);
        }

        @Override
        public void setCheckbox(boolean isChecked) {
            checkBox.setChecked(isChecked);
            if (FavouritesViewHolderHelper.this.isSelectable) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.startAnimation(animIn);
            } else {
                checkBox.setVisibility(View.GONE);
                checkBox.startAnimation(animOut);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (NO_POSITION) while the holder is detached or its
            // position is pending, so the greater-than check drops those taps.
            if (getAdapterPosition() > RecyclerView.NO_POSITION) {
                listener.onClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!FavouritesViewHolderHelper.this.isSelectable) {
                if (getAdapterPosition() > RecyclerView.NO_POSITION) {
                    listener.onLongClick(getAdapterPosition());
                }
                return true;
            }

            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }

            return true;
        }
    }

    /**
     * Row holder for the ONLY_TITLE style, with only name, date and checkbox, and the same click,
     * long-press and checkbox handling as NormalViewHolder.
     */
    public class TitleOnlyMainViewHolder extends BaseCheckedViewHolder<RealmArticle> implements View.OnClickListener, View.OnLongClickListener {

        private  TextView articleName, articleDate;
        private CheckBox checkBox;

        public TitleOnlyMainViewHolder(View v) {
            super(v);
            articleName = v.findViewById(R.id.name_of_the_article);
            articleDate = v.findViewById(R.id.time_of_the_article);
            checkBox = v.findViewById(R.id.checkbox);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onCheckedChange(isChecked, getAdapterPosition()));
        }

        @Override
        public void bindItem(RealmArticle article, boolean isChecked) {
            bindItem(article);
            setCheckbox(isChecked);
        }

        @Override
        public void setCheckbox(boolean isChecked) {
            checkBox.setChecked(isChecked);
            if (FavouritesViewHolderHelper.this.isSelectable) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.startAnimation(animIn);
            } else {
                checkBox.setVisibility(View.GONE);
                checkBox.startAnimation(animOut);
            }
        }

        @Override
        public void bindItem(RealmArticle article) {
            setArticlesNameVisuals(article);
            setArticleTime(article);
        }

        /**
         * Styling is applied before the title text, and colour and text are set on every bind.
         */
        private void setArticlesNameVisuals(RealmArticle article) {
            if (isNameInCaps) {
                articleName.setAllCaps(true);
            }
            if (titleTypeface != null) {
                articleName.setTypeface(titleTypeface);
            }
            articleName.setTextColor(colorSpecial);
            articleName.setText(article.getTitle());
        }

        /**
         * Sets visibility in both branches, so a recycled row whose date was hidden shows it
         * again; the relative time is prefixed with a slash.
         */
        private void setArticleTime(RealmArticle article) {
            if (!areDatesDisabled) {
                String time = article.getCreatedAt();
                articleDate.setText("/" + DateUtils.getRelativeTime(time));
                articleDate.setVisibility(View.VISIBLE);
            } else {
                articleDate.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() > RecyclerView.NO_POSITION) {
                listener.onClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!FavouritesViewHolderHelper.this.isSelectable) {
                if (getAdapterPosition() > RecyclerView.NO_POSITION) {
                    listener.onLongClick(getAdapterPosition());
                }
                return true;
            }

            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }

            return true;
        }
    }
}
