/*
 * Keeps the search history as one newline-joined string in preferences, under a separate key for
 * each search type, and mirrors it in the list adapter. saveHistory rewrites both, and a tap
 * passes the tapped text to the callback.
 */
package com.daltedex.smartdialer.supersearch;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What shows while nothing is typed: the last searches of this kind, newest first; a tap searches
 * one again.
 */
public class SuperSearchAdvise {
    private static final int MAX_HISTORY = 10;
    private static final String SEPARATOR = "\n";

    public interface Callback {
        void onItemClick(String string);
    }

    private final String mPrefKey;
    private final ListView mView;
    private final ArrayAdapter<String> mAdapter;

    public SuperSearchAdvise(Context context, SuperSearchType type, final Callback callback) {
        mPrefKey = "super_search_history_" + type.name();
        // Copied because Arrays.asList gives a fixed-size list, which the adapter's clear and
        // addAll could not change.
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>(readHistory()));
        mView = new ListView(context);
        mView.setAdapter(mAdapter);
        mView.setOnItemClickListener((parent, view, position, id) -> callback.onItemClick(mAdapter.getItem(position)));
    }

    public View getView() {
        return mView;
    }

    public void scrollToTop() {
        mView.setSelection(0);
    }

    public void saveHistory(String input) {
        List<String> history = new ArrayList<>(readHistory());
        // A repeated search moves to the top instead of appearing twice: with history [b, a, c],
        // saving "a" gives [a, b, c].
        history.remove(input);
        history.add(0, input);
        // Keeps the ten newest entries, dropping from the end.
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        PrefUtil.setKey(mPrefKey, TextUtils.join(SEPARATOR, history));
        mAdapter.clear();
        mAdapter.addAll(history);
    }

    private List<String> readHistory() {
        String saved = PrefUtil.getKeyString(mPrefKey, "");
        // An empty stored string means no history; without this check, split would give one empty
        // entry.
        return saved.isEmpty() ? new ArrayList<>() : Arrays.asList(saved.split(SEPARATOR));
    }
}
