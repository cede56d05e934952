/*
 * Describes one tab: an id and title, a pair of normal and selected icon resources and a pair of
 * title colors, all derived at construction from the id and title. Two tabs count as the same when
 * id and title match, regardless of icons or colors.
 */
package com.daltedex.module_callershow.model;

import android.support.v4.util.Pair;

import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.widget.dropdowntab.TabItemFactory;
import com.hunting.matrix_callershow.StringDecoder;

public class TabItem {
    private int mId;
    private String mTitle;
    private int mIconNormal;
    private int mIconSelect;
    private int mSelectTitleColor;
    private int mNormalTitleColor;

    public TabItem(int id, String title) {
        mId = id;
        mTitle = title;
        // The factory returns the normal and selected icon ids as the pair's first and second
        // values; unboxing them throws if either is null.
        Pair<Integer, Integer> icons = TabItemFactory.getIconDrawableRes(id, title);
        mIconNormal = icons.first;
        mIconSelect = icons.second;
        // The normal title color comes from the current skin, while the selected color is chosen
        // per tab by the factory from the same id and title.
        setNormalTitleColor(SkinManager.getInst().getColor(R.color.cs_tab_menu_normal_text_color));
        setSelectTitleColor(TabItemFactory.getTitleColor(id, title));
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + mId + StringDecoder.decode("") + mTitle + StringDecoder.decode("") + mNormalTitleColor + StringDecoder.decode("") + mSelectTitleColor;
    }

    public int getNormalTitleColor() {
        return mNormalTitleColor;
    }

    public void setNormalTitleColor(int normalTitleColor) {
        mNormalTitleColor = normalTitleColor;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getIconNormal() {
        return mIconNormal;
    }

    public void setIconNormal(int iconNormal) {
        mIconNormal = iconNormal;
    }

    public int getIconSelect() {
        return mIconSelect;
    }

    public void setIconSelect(int iconSelect) {
        mIconSelect = iconSelect;
    }

    public int getSelectTitleColor() {
        return mSelectTitleColor;
    }

    public void setSelectTitleColor(int selectTitleColor) {
        mSelectTitleColor = selectTitleColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TabItem tabItem = (TabItem) o;

        if (mId != tabItem.mId) {
            return false;
        }
        // Title comparison is null-safe: two null titles match, while one null and one non-null
        // title do not.
        return mTitle != null ? mTitle.equals(tabItem.mTitle) : tabItem.mTitle == null;
    }

    @Override
    public int hashCode() {
        // Follows equals by combining the id with the title hash; id 3 with a null title gives 31
        // * 3 + 0 = 93.
        int result = mId;
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        return result;
    }
}
