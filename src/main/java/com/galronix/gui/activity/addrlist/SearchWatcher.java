/*
 * Filters the contact list as the search text changes. Each change builds a new match list from
 * displayList and hands it, sorted, to the adapter, showing the empty-result image when nothing
 * matches. An empty keyword restores the full displayList.
 */
package com.galronix.gui.activity.addrlist;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galronix.model.entity.ResourceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拼音及汉字查找监听器
 */
final class SearchWatcher implements TextWatcher {
    private AddressListActivity activity;

    SearchWatcher(AddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
                                        int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {

        // Matches on a name substring or a pinyin-initial prefix. For example, a contact with
        // fullNameLetter "ZS" matches keyword "Z" or "z".
        List matchList = new ArrayList();
        String keyword = s.toString();
        if (!TextUtils.isEmpty(keyword)) {
            matchList.clear();
            for (Object o : activity.displayList) {
                ResourceItem item = (ResourceItem) o;
                String itemName = item.getUserName();
                String pinyinShort = item.getFullNameLetter();
                // The name test compares the keyword as typed; only the pinyin test upper-cases
                // it.
                if (itemName.indexOf(keyword) != -1
                        || pinyinShort.startsWith(keyword.toUpperCase())) {
                    matchList.add(item);
                }
            }
            // The no-match image can appear only for a non-empty keyword; clearing the box hides
            // it.
            if (matchList.isEmpty()) {
                activity.noAddressImage.setVisibility(View.VISIBLE);
            } else {
                activity.noAddressImage.setVisibility(View.GONE);
            }
        } else {
            // With an empty keyword the sort below runs on displayList itself, so its stored order
            // changes as well.
            matchList = activity.displayList;
            activity.noAddressImage.setVisibility(View.GONE);
        }
        Collections.sort(matchList, activity.comparator);
        activity.adapter.setItems(matchList);
    }
}
