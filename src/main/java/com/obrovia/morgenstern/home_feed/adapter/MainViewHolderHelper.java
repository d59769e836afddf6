/*
 * Creates and fills RecyclerView row holders for an article feed, choosing the layout and holder
 * class from the feedStyle set up through init. Callers first obtain a holder from getViewHolder,
 * then pass articles to bindViewHolder and setReadArticles, which hand them to each holder's
 * bindItem and setArticleNameColor. The holders are inner classes, so they all read this helper's
 * constructor-set state: listener, description line limits, isTablet, colorRead, and the inherited
 * style fields such as titleTypeface, colorSpecial and areDatesDisabled. A tap on any non-empty
 * row reports the holder's adapter position to the listener.
 */
package com.obrovia.morgenstern.home_feed.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.ui.BaseViewHolder;
import com.obrovia.morgenstern.base.ui.EmptyViewHolder;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.helpers.StyleHelper;
import com.obrovia.morgenstern.helpers.ViewHolderHelper;
import com.obrovia.morgenstern.helpers.images.ImageLoaderProvider;
import com.obrovia.morgenstern.utils.DateUtils;
import com.obrovia.morgenstern.utils.ImageUtils;
import com.obrovia.morgenstern.utils.UrlUtils;

public class MainViewHolderHelper extends ViewHolderHelper {

    /**
     * Read from a boolean resource. It is used only when a default row has no lead image, to
     * decide whether the title line limit is changed.
     */
    boolean isTablet;

    private static final int DEF_NORMAL_ARTICLE_NAME_LINES_WITH_IMAGE = 2;
    private static final int DEF_NORMAL_ARTICLE_NAME_LINES_NO_IMAGE = 4;

    private static final int DEF_NORMAL_ARTICLE_DESCRIPTION_LINES_WITH_IMAGE = 3;
    /**
     * Despite their constant-style names, these two are instance fields filled from integer
     * resources in the constructor, so their values can differ by device configuration.
     */
    private int ARTICLE_DESCRIPTION_MAX_LINES_NO_IMAGE;
    private int ARTICLE_DESCRIPTION_MAX_LINES_WITH_IMAGE;

    private static final int HEADER_ARTICLE_NAME_LINES = 3;

    private static final int CARDS_ARTICLE_NAME_LINES_WITH_IMAGE = 2;
    private static final int CARDS_ARTICLE_NAME_LINES_NO_IMAGE = 4;

    /**
     * Receives the adapter position from every clickable holder's onClick.
     */
    private MainViewHolderHelperListener listener;
    /**
     * Title color for articles whose isRead() is true; unread titles use the inherited
     * colorSpecial instead.
     */
    private int colorRead;


    public MainViewHolderHelper(MainViewHolderHelperListener listener, Context context, ImageLoaderProvider imageLoader, Theme theme, String feedStyle, boolean areDatesDisabled) {
        this.listener = listener;
        ARTICLE_DESCRIPTION_MAX_LINES_NO_IMAGE = context.getResources().getInteger(R.integer.article_description_max_lines_no_image);
        ARTICLE_DESCRIPTION_MAX_LINES_WITH_IMAGE = context.getResources().getInteger(R.integer.article_description_max_lines_with_image);
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        colorRead = StyleHelper.getReadColor(theme, context);
        // init runs last, after the listener, line limits, isTablet and colorRead are already
        // assigned.
        init(feedStyle, theme, context, imageLoader, areDatesDisabled);
    }

    public RecyclerView.ViewHolder getViewHolderEmpty(LayoutInflater inflater, ViewGroup parent) {
        return getViewHolder(true, false, inflater, parent);
    }

    public RecyclerView.ViewHolder getViewHolderNormal(boolean isHeader, LayoutInflater inflater, ViewGroup parent) {
        return getViewHolder(false, isHeader, inflater, parent);
    }

    /**
     * An empty holder ignores feedStyle. isHeader only matters in the default style, where it
     * picks the header layout over the normal grid row.
     */
    public RecyclerView.ViewHolder getViewHolder(boolean isEmpty, boolean isHeader, LayoutInflater inflater, ViewGroup parent) {
        View rowView;
        if (isEmpty) {
            rowView = inflater.inflate(R.layout.main_recycler_view_empty, parent, false);
            return new EmptyViewHolder(rowView);
        } else {
            // NORMAL_FULL_WIDTH reuses DefaultNormalMainViewHolder with a different layout, and
            // CARDS and CARDS_SMALL share CardsMainViewHolder. Any style not listed here lands in
            // the default branch.
            switch (feedStyle) {
                case NORMAL_FULL_WIDTH:
                    rowView = inflater.inflate(R.layout.favourites_grid_view, parent, false);
                    return new DefaultNormalMainViewHolder(rowView);

                case CARDS:
                    rowView = inflater.inflate(R.layout.article_card_view, parent, false);
                    return new CardsMainViewHolder(rowView);

                case CARDS_TALL:
                    rowView = inflater.inflate(R.layout.article_card_tall_view, parent, false);
                    return new TallCardsMainViewHolder(rowView);

                case CARDS_SMALL:
                    rowView = inflater.inflate(R.layout.article_card_small_view, parent, false);
                    return new CardsMainViewHolder(rowView);

                case TEXT:
                    rowView = inflater.inflate(R.layout.article_textonly_view, parent, false);
                    return new TextOnlyMainViewHolder(rowView);

                case ONLY_TITLE:
                    rowView = inflater.inflate(R.layout.article_only_title, parent, false);
                    return new TitleOnlyMainViewHolder(rowView);

                default:
                    if (isHeader) {
                        rowView = inflater.inflate(R.layout.article_grid_view_header, parent, false);
                        return new DefaultHeaderMainViewHolder(rowView);

                    } else {
                        rowView = inflater.inflate(R.layout.article_grid_view, parent, false);
                        return new DefaultNormalMainViewHolder(rowView);
                    }
            }
        }

    }

    /**
     * The cast requires the holder to be an EmptyViewHolder; passing any other holder throws
     * ClassCastException.
     */
    public void bindEmptyViewHolder(RecyclerView.ViewHolder holder, boolean isInternetOn) {
        ((EmptyViewHolder) holder).bindItem(isInternetOn);
    }

    /**
     * isHeader is not read here. Header versus normal was already fixed by the holder type
     * created in getViewHolder. Holders that are not BaseViewHolder, such as the empty one, are
     * left untouched.
     */
    public void bindViewHolder(SingleArticle singleArticle, RecyclerView.ViewHolder holder, boolean isHeader) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bindItem(singleArticle);
        }
    }

    public void setReadArticles(RecyclerView.ViewHolder holder, SingleArticle singleArticle) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).setArticleNameColor(singleArticle);
        }
    }

    public class DefaultNormalMainViewHolder extends MainViewHolder {
        public DefaultNormalMainViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        @Override
        public void bindItem(SingleArticle singleArticle) {
            // With a lead image the description gets 3 lines and the title 2. Without one the
            // description takes the resource limit and top gravity, and phones allow 4 title
            // lines. On tablets the title limit is not touched here, so it keeps whatever this
            // view last had.
            if (singleArticle.getPayload().getLeadImage() != null) {
                articleDescription.setMaxLines(DEF_NORMAL_ARTICLE_DESCRIPTION_LINES_WITH_IMAGE);
                articleName.setMaxLines(DEF_NORMAL_ARTICLE_NAME_LINES_WITH_IMAGE);
            } else {
                articleDescription.setMaxLines(ARTICLE_DESCRIPTION_MAX_LINES_NO_IMAGE);
                articleDescription.setGravity(Gravity.TOP);
                if (!isTablet) {
                    articleName.setMaxLines(DEF_NORMAL_ARTICLE_NAME_LINES_NO_IMAGE);
                }
            }
            // The flags mean not a card, normal image size, image shown, so the description
            // appears whenever the article has a lead.
            setViews(singleArticle,false,false,false);
        }

    }

    public class CardsMainViewHolder extends MainViewHolder {
        public CardsMainViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        @Override
        public void bindItem(SingleArticle singleArticle) {
            // Titles get 2 lines beside an image and 4 lines without one.
            if (singleArticle.getPayload().getLeadImage() != null) {
                articleName.setMaxLines(CARDS_ARTICLE_NAME_LINES_WITH_IMAGE);
            } else {
                articleName.setMaxLines(CARDS_ARTICLE_NAME_LINES_NO_IMAGE);
            }
            // isCard true makes setViews hide the description even when a lead exists.
            setViews(singleArticle,true,false,false);
        }

    }


    /**
     * Changes only the size requested for normal images. A tall card never takes the header image
     * path, because card binding passes isHeader as false.
     */
    public class TallCardsMainViewHolder extends CardsMainViewHolder {
        public TallCardsMainViewHolder(View v) {
            super(v);
        }

        /**
         * Called only from setArticleImageVisibility after it has checked that the lead image is
         * non-null, so getLeadImage() here is not null.
         */
        @Override
        protected void showNormalItemsImage(SingleArticle singleArticle) {
            Point point = ImageUtils.getTallCardsNormalPoint(singleArticle);
            // point.x and point.y are passed as the requested width and height of the image URL.
            imageLoaderProvider.loadImageFromFilePath(UrlUtils.getImageUrlWithSize(singleArticle.getPayload().getLeadImage().getFileName(), point.x, point.y), articleImage);
        }
    }

    public class DefaultHeaderMainViewHolder extends MainViewHolder {

        public DefaultHeaderMainViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        @Override
        public void bindItem(SingleArticle singleArticle) {
            // The header applies the resource's with-image description limit and 3 title lines
            // whether or not the article has a lead image.
            articleDescription.setMaxLines(ARTICLE_DESCRIPTION_MAX_LINES_WITH_IMAGE);
            articleName.setMaxLines(HEADER_ARTICLE_NAME_LINES);
            setViews(singleArticle, false, true, false);
        }
    }

    public class TextOnlyMainViewHolder extends MainViewHolder {

        public TextOnlyMainViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        @Override
        public void bindItem(SingleArticle singleArticle) {
            // The image step is skipped, so articleImage visibility is never changed by this
            // holder. The description still follows whether a lead exists.
            setViews(singleArticle, false, false, true);
        }

    }

    /**
     * A layout without one of these ids leaves that field null, and any call on it then throws;
     * TextOnlyMainViewHolder avoids articleImage entirely.
     */
    public abstract class MainViewHolder extends BaseViewHolder<SingleArticle> implements View.OnClickListener {
        ImageView articleImage;
        TextView articleName;
        TextView articleDescription;
        TextView articleDate;

        public MainViewHolder(View v) {
            super(v);
            articleImage = v.findViewById(R.id.article_image);
            articleName = v.findViewById(R.id.name_of_the_article);
            articleDescription = v.findViewById(R.id.description_of_the_article);
            articleDate = v.findViewById(R.id.time_of_the_article);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() returns -1 (RecyclerView.NO_POSITION) when the holder has no
            // current item, for example during a pending removal, so such taps are dropped.
            if (getAdapterPosition() >= 0) {
                listener.onClick(getAdapterPosition());
            }
        }

        /**
         * Both branches set a color, so a recycled row never keeps the read or unread color of its
         * previous article.
         */
        public void setArticleNameColor(SingleArticle singleArticle) {
            if (singleArticle.isRead()) {
                articleName.setTextColor(colorRead);
            } else {
                articleName.setTextColor(colorSpecial);
            }
        }

        /**
         * The width and height come from ImageUtils.getArticleNormalPoint for this article;
         * subclasses override only this method to request other sizes.
         */
        protected void showNormalItemsImage(SingleArticle singleArticle) {
            Point point = ImageUtils.getArticleNormalPoint(singleArticle);
            imageLoaderProvider.loadImageFromFilePath(UrlUtils.getImageUrlWithSize(singleArticle.getPayload().getLeadImage().getFileName(), point.x, point.y), articleImage);
        }

        /**
         * isCard hides the description, isHeader picks the header image size, and isTextOnly
         * skips the image.
         */
        protected void setViews(SingleArticle singleArticle,boolean isCard, boolean isHeader, boolean isTextOnly) {
            // Order of steps: description, then image unless text-only, then title styling and
            // color, then date.
            setArticleDescriptionVisibility(singleArticle, isCard);
            if(!isTextOnly)setArticleImageVisibility(singleArticle, isHeader);
            setArticlesNameVisuals(singleArticle);
            setArticleTime(singleArticle);
        }

        /**
         * Both branches set visibility, so a reused view hides its image when the new article has
         * no lead image.
         */
        private void setArticleImageVisibility(SingleArticle singleArticle, boolean isHeader){
            if (singleArticle.getPayload().getLeadImage() != null) {
                articleImage.setVisibility(View.VISIBLE);
                if (isHeader) {
                    showHeaderItemsImage(singleArticle);
                } else {
                    showNormalItemsImage(singleArticle);
                }
            } else {
                articleImage.setVisibility(View.GONE);
            }
        }

        private void showHeaderItemsImage(SingleArticle singleArticle) {
            // Header images are requested at a fixed 350 by 350 through the WithOutbound URL
            // builder, unlike normal rows, which take their size from ImageUtils.
            imageLoaderProvider.loadImageFromFilePath(UrlUtils.getImageUrlWithSizeWithOutbound(singleArticle.getPayload().getLeadImage().getFileName(), 350, 350), articleImage);
        }

        private void setArticleDescriptionVisibility(SingleArticle singleArticle,boolean isCard){
            // The description is shown only for non-card rows whose lead is non-null; otherwise it
            // is GONE.
            if (isCard == false && singleArticle.getPayload().getLead() != null) {
                articleDescription.setVisibility(View.VISIBLE);
                articleDescription.setText(singleArticle.getPayload().getLead());
            } else {
                articleDescription.setVisibility(View.GONE);
            }
        }

        private void setArticlesNameVisuals(SingleArticle singleArticle) {
            // Caps is only ever switched on, and each typeface is applied only when non-null, so a
            // null typeface keeps the layout's own.
            if (isNameInCaps) {
                articleName.setAllCaps(true);
            }
            if (titleTypeface != null) {
                articleName.setTypeface(titleTypeface);
            }
            if (leadTypeface != null) {
                articleDescription.setTypeface(leadTypeface);
            }
            // The read color is applied on every bind before the title text is set.
            setArticleNameColor(singleArticle);
            articleName.setText(singleArticle.getPayload().getTitle());
        }

        private void setArticleTime(SingleArticle singleArticle) {
            // The enabled branch sets only the text, not the visibility; the disabled branch hides
            // the date view.
            if (!areDatesDisabled) {
                String createdAt = singleArticle.getCreatedAt();
                articleDate.setText(DateUtils.getRelativeTime(createdAt));
            } else {
                articleDate.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Extends BaseViewHolder directly rather than MainViewHolder because its layout supplies only
     * title and date views, so it carries its own copies of the click, color, title and date
     * logic.
     */
    public class TitleOnlyMainViewHolder extends BaseViewHolder<SingleArticle> implements View.OnClickListener{

        TextView articleName;
        TextView articleDate;


        public TitleOnlyMainViewHolder(View v) {
            super(v);
            articleName = v.findViewById(R.id.name_of_the_article);
            articleDate = v.findViewById(R.id.time_of_the_article);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() >= 0) {
                listener.onClick(getAdapterPosition());
            }
        }

        @Override
        public void bindItem(SingleArticle singleArticle) {
            // No description or image step, only title styling and date.
            setArticlesNameVisuals(singleArticle);
            setArticleTime(singleArticle);
        }

        /**
         * Overrides the BaseViewHolder method, so setReadArticles recolors title-only rows the
         * same way as the others.
         */
        @Override
        public void setArticleNameColor(SingleArticle singleArticle) {
            if (singleArticle.isRead()) {
                articleName.setTextColor(colorRead);
            } else {
                articleName.setTextColor(colorSpecial);
            }
        }
        /**
         * Unlike MainViewHolder, leadTypeface is not applied because this holder has no
         * description view.
         */
        private void setArticlesNameVisuals(SingleArticle singleArticle) {
            if (isNameInCaps) {
                articleName.setAllCaps(true);
            }
            if (titleTypeface != null) {
                articleName.setTypeface(titleTypeface);
            }

            setArticleNameColor(singleArticle);
            articleName.setText(singleArticle.getPayload().getTitle());
        }

        private void setArticleTime(SingleArticle singleArticle) {
            if (!areDatesDisabled) {
                String createdAt = singleArticle.getCreatedAt();
                // A slash is prepended as a separator: if getRelativeTime returned "5m", the view
                // would show "/5m".
                articleDate.setText("/" + DateUtils.getRelativeTime(createdAt));
            } else {
                articleDate.setVisibility(View.GONE);
            }
        }
    }


}
