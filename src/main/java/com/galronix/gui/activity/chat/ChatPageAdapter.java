package com.galronix.gui.activity.chat;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class ChatPageAdapter extends PagerAdapter {
    private ChatMsgActivity activity;

    ChatPageAdapter(ChatMsgActivity activity) {
        this.activity = activity;
    }

    /**
     * Positions index the activity's pageViews list directly; getCount reads its size, so the
     * pager has to be notified whenever that list changes.
     */
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) this.activity.pageViews.get(position));
    }

    @Override
    public final int getCount() {
        return this.activity.pageViews.size();
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) this.activity.pageViews.get(position));
        return this.activity.pageViews.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, as instantiateItem returns it, so an identity check
        // is enough.
        return view == object;
    }
}
