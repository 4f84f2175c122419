/*
 * Keeps tab presenters both by tag in a map and in insertion order in a list, so one presenter can
 * be reached by name or by page index. add validates everything before touching either collection,
 * which keeps the two in step, and clear empties both.
 */
package com.chinamobile.mcloud.common.base.tabpresenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

class TabPresenterHashList {
    private HashMap<String, ITabPresenter> presenterMap;
    private ArrayList<ITabPresenter> presenterList;

    TabPresenterHashList() {
        presenterMap = new HashMap<>();
        presenterList = new ArrayList<>();
    }

    @Nullable
    ITabPresenter get(String tag) {
        return presenterMap.get(tag);
    }

    @Nullable
    ITabPresenter get(int index) {
        // An index at or past the size yields null instead of throwing; with two presenters,
        // get(2) returns null.
        return presenterList.size() > index ? presenterList.get(index) : null;
    }

    int size() {
        return presenterList.size();
    }

    int indexOf(ITabPresenter presenter) {
        return presenterList.indexOf(presenter);
    }

    /**
     * Empty tags, tags already present and null presenters each throw IllegalArgumentException.
     */
    void add(@NonNull String tag, @NonNull ITabPresenter presenter) {
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("empty tag");
        }
        if (presenterMap.containsKey(tag)) {
            throw new IllegalArgumentException("duplicate tag");
        }

        if (presenter == null) {
            throw new IllegalArgumentException("presenter is null");
        }

        // Both writes happen only after every check passes, so a rejected add changes neither
        // collection.
        presenterMap.put(tag, presenter);
        presenterList.add(presenter);
    }

    void clear() {
        presenterMap.clear();
        presenterList.clear();
    }
}
