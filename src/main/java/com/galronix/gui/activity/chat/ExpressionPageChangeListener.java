/*
 * Updates the expression panel when the user swipes between its three pages. The selected page's
 * indicator gets the focused image and the other dots get the unfocused one, except that page 0
 * resets only dot 1. Selecting page 1 or 2 builds a fresh SimpleAdapter over the activity's icon
 * arrays and sets a click listener for that grid each time the page is shown. Page 0's grid is not
 * set here.
 */
package com.galronix.gui.activity.chat;

import android.support.v4.view.ViewPager;
import android.widget.SimpleAdapter;

import com.galronix.gui.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ExpressionPageChangeListener implements ViewPager.OnPageChangeListener {
    ChatMsgActivity activity;
    
    ExpressionPageChangeListener(final ChatMsgActivity activity) {
        this.activity = activity;
    }
    
    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @SuppressWarnings("rawtypes")
    public final void onPageSelected(int position) {
        switch (position) {
        case 0:
            activity.pageIndicator0.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_focused));
            activity.pageIndicator1.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_unfocused));
            break;
        case 1:
            activity.pageIndicator1.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_focused));
            activity.pageIndicator0.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_unfocused));
            activity.pageIndicator2.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_unfocused));

            List smileyItems = new ArrayList();
            // Each grid cell is a map with one "image" key, which SimpleAdapter binds to
            // R.id.image; the loop reads extraIcons[0..27], so that array needs at least 28
            // entries.
            for (int j = 0; j < 28; j++) {
                Map listItem = new HashMap();
                listItem.put("image", activity.extraIcons[j]);
                smileyItems.add(listItem);
            }

            SimpleAdapter smileyAdapter = new SimpleAdapter(activity.context, smileyItems,
                    R.layout.singleexpression, new String[] { "image" }, new int[] { R.id.image });
            activity.emojiGridPage2.setAdapter(smileyAdapter);
            // The listener gets this object so it can reach the activity's icon and name arrays.
            activity.emojiGridPage2.setOnItemClickListener(new SmileyItemClickListener(this));
            break;
        case 2:
            activity.pageIndicator2.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_focused));
            activity.pageIndicator1.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_unfocused));
            activity.pageIndicator0.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_unfocused));
            List moreItems = new ArrayList();
            // 24 cells from moreIcons[0..23]; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            for (int j = 0; j < 24; j++) {
                Map listItem = new HashMap();
                listItem.put("image", activity.moreIcons[j]);
                moreItems.add(listItem);
            }
            SimpleAdapter moreAdapter = new SimpleAdapter(activity.context, moreItems,
                    R.layout.singleexpression, new String[] { "image" }, new int[] { R.id.image });
            activity.emojiGridPage3.setAdapter(moreAdapter);
            // Works like page 1, but clicks on this grid go to MoreEmojiItemClickListener.
            activity.emojiGridPage3.setOnItemClickListener(new MoreEmojiItemClickListener(this));
            break;
        }
    }
}
