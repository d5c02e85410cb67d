/*
 * Shows a flat list of card entries two per row in a RecyclerView, so row n holds entries 2n and
 * 2n+1. The row count rounds up, so an odd last entry gets a row of its own. On that row the bind
 * hides the second card and clears the first card's right margin. The holder keeps the first
 * card's margin as inflated, so a recycled holder can get it back when it shows two cards again.
 * The adapter only reads the public items list, and while it is null there are no rows.
 */
package com.hihonor.parallelspace.setting.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.parallelspace.R;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

import parallel.BaseCardEntry;
import parallel.CardClickListener;
import parallel.LogUtils;

/**
 * 功能描述：卡片容器适配器，每项显示两张卡片
 */
public class CardContainerAdapter extends RecyclerView.Adapter {
    /**
     * Used only to get the LayoutInflater in onCreateViewHolder.
     */
    public final Context context;

    /**
     * Entries are paired in list order, so their order decides which two share a row.
     */
    public List<BaseCardEntry> items;

    public CardContainerAdapter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        if (null == items) {
            return 0;
        }
        int cardCount = items.size();
        if (cardCount % 2 == 0) {
            return cardCount / 2;
        } else {
            return cardCount / 2 + 1;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardContainerViewHolder viewHolder = (CardContainerViewHolder) holder;
        // Because getItemCount is 0 while items is null, any position fails the range test before
        // the null test is reached.
        if (position >= getItemCount() || position < 0 || items == null) {
            LogUtils.error("CardContainerAdapter", "invalid position.");
            return;
        }
        // Row 2 starts at entry 4, and its partner would be entry 5.
        int firstItemPos = position * 2;
        BaseCardEntry firstCardViewData = items.get(firstItemPos);
        // The card type value is passed straight to setImageResource as the icon's resource id.
        int entryIconId = firstCardViewData.getCardType();

        // 绑定卡片图标
        viewHolder.firstIcon.setImageResource(entryIconId);

        int visibility = View.GONE;
        // The subtitle shows when either of the two flags is true. When it is GONE, its old text
        // from a recycled row is left in place but not shown.
        if (firstCardViewData.isSubTitleVisible() || firstCardViewData.hideSubTitle) {
            visibility = View.VISIBLE;
        }
        viewHolder.firstSubtitle.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            viewHolder.firstSubtitle.setText(firstCardViewData.getSubTitle());
        }
        // A card whose remind icon shows gets its title with the red dot appended.
        if (firstCardViewData.isHideRemindIcon()) {
            viewHolder.firstTitle.setText(firstCardViewData.getTitle());
        } else {
            viewHolder.firstTitle.setText(firstCardViewData.buildTitleWithIcons());
        }

        viewHolder.firstCardView.setEnabled(true);
        // The first card's listener gets 0. The second card's subtitle gets 1 and the second card
        // itself gets 2.
        viewHolder.firstCardView.setOnClickListener(new CardClickListener(firstCardViewData, 0));
        int secondItemPos = position * 2 + 1;
        // With 5 entries, row 2 gives secondItemPos 5, which is not below 5, so the row shows one
        // card.
        if (secondItemPos < items.size()) {
            viewHolder.secondCardView.setVisibility(View.VISIBLE);
            // The margin is put back because this holder may last have bound a single-card row,
            // which set it to 0.
            LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) viewHolder.firstCardView.getLayoutParams();
            firstParams.rightMargin = viewHolder.firstCardRightMargin;
            viewHolder.firstCardView.setLayoutParams(firstParams);
            BaseCardEntry secondCardViewData = items.get(secondItemPos);
            int secondEntryIconId = secondCardViewData.getCardType();
            viewHolder.secondIcon.setImageResource(secondEntryIconId);
            viewHolder.secondTitle.setText(secondCardViewData.getTitle());
            int subTitleVisibility = View.GONE;
            if (secondCardViewData.isSubTitleVisible() || secondCardViewData.hideSubTitle) {
                subTitleVisibility = View.VISIBLE;
            }
            viewHolder.secondSubtitle.setVisibility(subTitleVisibility);
            if (subTitleVisibility == View.VISIBLE) {
                viewHolder.secondSubtitle.setText(secondCardViewData.getSubTitle());
            }
            if (secondCardViewData.isHideRemindIcon()) {
                viewHolder.secondTitle.setText(secondCardViewData.getTitle());
            } else {
                viewHolder.secondTitle.setText(secondCardViewData.buildTitleWithIcons());
            }

            viewHolder.secondSubtitle.setOnClickListener(new CardClickListener(secondCardViewData, 1));
            viewHolder.secondCardView.setEnabled(true);
            viewHolder.secondCardView.setOnClickListener(new CardClickListener(secondCardViewData, 2));
        } else {
            // The second card must be hidden here, because a recycled holder may still show the
            // second card of its previous row.
            viewHolder.secondCardView.setVisibility(View.GONE);
            // 更改第一个卡片的尺寸为充满父容器
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.firstCardView.getLayoutParams();
            layoutParams.rightMargin = 0;
            viewHolder.firstCardView.setLayoutParams(layoutParams);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(context).inflate(R.layout.setting_entry_card_container, null);
        return new CardContainerViewHolder(dialogView);
    }

    /**
     * Holds both halves of one row, with the same three child views looked up inside each card.
     */
    public static class CardContainerViewHolder extends RecyclerView.ViewHolder {
        public final HnListCardLayout firstCardView;

        public final HwImageView firstIcon;

        public final HwTextView firstTitle;

        public final HwTextView firstSubtitle;

        public final HnListCardLayout secondCardView;

        public final HwImageView secondIcon;

        public final HwTextView secondTitle;

        public final HwTextView secondSubtitle;

        /**
         * This is read once, when the layout is freshly inflated and before any bind can set it to
         * 0, so it keeps the layout's own value.
         */
        private final int firstCardRightMargin;

        /**
         * Both cards use the same child ids, so each lookup searches within its own card rather
         * than the whole row.
         */
        public CardContainerViewHolder(@NonNull View itemView) {
            super(itemView);
            firstCardView = itemView.findViewById(R.id.first_card_view);
            firstIcon = firstCardView.findViewById(R.id.card_icon);
            firstTitle = firstCardView.findViewById(R.id.card_title);
            firstSubtitle = firstCardView.findViewById(R.id.card_subtitle);
            secondCardView = itemView.findViewById(R.id.second_card_view);
            secondIcon = secondCardView.findViewById(R.id.card_icon);
            secondTitle = secondCardView.findViewById(R.id.card_title);
            secondSubtitle = secondCardView.findViewById(R.id.card_subtitle);
            firstCardRightMargin = ((LinearLayout.LayoutParams) firstCardView.getLayoutParams()).rightMargin;
        }
    }
}
