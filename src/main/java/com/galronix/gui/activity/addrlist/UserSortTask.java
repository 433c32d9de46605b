/*
 * Computes pinyin initials in the background for contacts that lack them. Then, on the main
 * thread, it sorts the list, shows it through displayList, closes the loading dialog and starts
 * UserSaveTask to store the result.
 */
package com.galronix.gui.activity.addrlist;

import android.os.AsyncTask;

import com.galronix.common.util.CommonUtils;
import com.galronix.model.entity.ResourceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 异步创建拼音短名并排序
 */
final class UserSortTask extends AsyncTask {
    private AddressListActivity activity;

    UserSortTask(AddressListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The ResourceItem array passed to execute arrives as params itself, which is why this
        // cast works.
        ResourceItem[] items = (ResourceItem[]) params;
        List sortedList = new ArrayList();
        for (ResourceItem item : items) {
            if (item.isPinyinUnset()) { // 未设置过拼音
                String pinyin = CommonUtils.toPinyinInitials(item.getUserName());
                item.setFullNameLetter(pinyin);
                item.setNameFirstLetter(CommonUtils.firstChar(pinyin));
                item.setCpinyin(1);
            }
            sortedList.add(item);
        }
        return sortedList;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostExecute(Object result) {
        List l = (List) result;
        Collections.sort(l, activity.comparator);
        activity.displayList.clear();
        activity.displayList.addAll(l);
        activity.adapter.notifyDataSetChanged();
        activity.hideLoading();

        // Saving starts only after the list is shown, so the display does not wait on the save.
        new UserSaveTask(activity).execute(l);
    }

    @Override
    protected final void onPreExecute() {
        System.out.println("show dialog");
    }

}
