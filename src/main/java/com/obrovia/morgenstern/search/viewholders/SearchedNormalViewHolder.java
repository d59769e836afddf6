/*
 * Binds a full search result row: an optional image, the lead text, a relative date and the title,
 * all styled from the StyleBundle given at construction. Images go through the ImageLoaderProvider
 * in one of two ways. Hosted images have their size folded into the URL. External images have
 * their size passed as separate arguments. Taps are forwarded to the listener as adapter
 * positions.
 */
package com.obrovia.morgenstern.search.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.ui.BaseViewHolder;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.helpers.images.ImageLoaderProvider;
import com.obrovia.morgenstern.search.model.StyleBundle;
import com.obrovia.morgenstern.search.model.view.SearchItemModel;
import com.obrovia.morgenstern.utils.DateUtils;
import com.obrovia.morgenstern.utils.UrlUtils;

public class SearchedNormalViewHolder extends BaseViewHolder<SearchItemModel> {

    private ImageLoaderProvider imageLoaderProvider;
    private ImageView articleImage;
    private TextView articleName;
    private TextView articleDescription;
    private TextView articleDate;
    private StyleBundle styleBundle;

    public SearchedNormalViewHolder(View itemView,
                                    StyleBundle styleBundle,
                                    ImageLoaderProvider imageLoaderProvider,
                                    SearchViewHolderListener viewHolderListener) {
        super(itemView);
        this.imageLoaderProvider = imageLoaderProvider;
        this.styleBundle = styleBundle;

        articleImage = itemView.findViewById(R.id.article_image);
        articleName = itemView.findViewById(R.id.name_of_the_article);
        articleDescription = itemView.findViewById(R.id.description_of_the_article);
        articleDate = itemView.findViewById(R.id.time_of_the_article);

        itemView.setOnClickListener(view -> {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
            // current position, for example while its item is being removed. Taps in that state
            // are dropped instead of passing -1 to the listener.
            if(getAdapterPosition() > RecyclerView.NO_POSITION) {
                viewHolderListener.onViewHolderClick(getAdapterPosition());
            }
        });
    }

    /**
     * Each call sets the image, lead, date and title, so a recycled holder shows nothing from its
     * previous item. The caps and max-lines settings depend only on the style bundle, which is the
     * same for every bind.
     */
    @Override
    public void bindItem(SearchItemModel item) {
        setImage(item);
        setDescription(item);
        setArticleTime(item.getCreatedAt());
        setArticlesName(item);
    }

    private void setImage(SearchItemModel item) {
        // getImageUrl returns "" without an image and may return a null URL or file name, so blank
        // and null are both treated as having no image and the view is hidden.
        if(item.getImage() == null || item.getImageUrl() == null || item.getImageUrl().trim().isEmpty()) {
            articleImage.setVisibility(View.GONE);
        } else {
            Integer imageWidth = item.getWidth();
            Integer imageHeight = item.getHeight();

            // External items always report null sizes, so they are always requested at 350 by 350.
            // Hosted images with no stored width or height fall back to the same value per side.
            if(imageWidth == null) {
                imageWidth = 350;
            }

            if(imageHeight == null) {
                imageHeight = 350;
            }

            // For hosted items, UrlUtils builds a sized URL from the file name and the chosen
            // width and height. External URLs go to the loader unchanged, with the size as
            // separate arguments.
            if(item.isHosted()) {
                imageLoaderProvider.loadImageFromFilePath(
                        UrlUtils.getImageUrlWithSize(item.getImageUrl(), imageWidth, imageHeight),
                        articleImage
                );
            } else if(item.isExternal()) {
                imageLoaderProvider.loadImageFromFilePath(item.getImageUrl(), imageWidth, imageHeight, articleImage);
            }

            // Visibility is restored here because an earlier bind of this recycled holder may have
            // set the view to GONE.
            articleImage.setVisibility(View.VISIBLE);
        }
    }

    private void setDescription(SearchItemModel item) {
        articleDescription.setText(item.getLead());

        // Only the TACGEAR theme limits the lead to three lines; other themes keep the layout's
        // own setting.
        if(styleBundle.getTheme() == Theme.TACGEAR) {
            articleDescription.setMaxLines(3);
        }
    }

    private void setArticleTime(@Nullable String createdAt) {
        // With dates disabled, the date view is hidden and createdAt is not read, so
        // getRelativeTime is never called for these rows.
        if(styleBundle.areDatesDisabled()) {
            articleDate.setVisibility(View.GONE);
        } else {
            String timeForArticle = DateUtils.getRelativeTime(createdAt);
            articleDate.setText(timeForArticle);
            articleDate.setVisibility(View.VISIBLE);
        }
    }

    private void setArticlesName(SearchItemModel item) {
        if(styleBundle.isNameInCaps()) {
            articleName.setAllCaps(true);
        }

        if(styleBundle.getTitleTypeface() != null) {
            articleName.setTypeface(styleBundle.getTitleTypeface());
        }

        articleName.setText(item.getTitle());

        // Titles are colored by the model's read flag: colorRead when read, colorSpecial
        // otherwise. The color is set on every bind, so a recycled holder never keeps the previous
        // item's color.
        if(item.isRead()) {
            articleName.setTextColor(styleBundle.getColorRead());
        } else {
            articleName.setTextColor(styleBundle.getColorSpecial());
        }
    }
}
