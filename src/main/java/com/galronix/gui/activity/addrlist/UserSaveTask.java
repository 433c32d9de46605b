/*
 * Writes a contact list through ContactDao.updateContactNames in the background; UserSortTask
 * starts it after showing newly computed pinyin.
 */
package com.galronix.gui.activity.addrlist;

import android.os.AsyncTask;

import java.util.List;

/**
 * 异步更新用户拼音
 */
final class UserSaveTask extends AsyncTask {
    private AddressListActivity activity;

    UserSaveTask(AddressListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        List contacts = (List) params[0];
        activity.dataStore.updateContactNames(contacts);
        return null;
    }

}
