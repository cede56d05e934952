/*
 * A mutable holder of title, link and subtitle, filled from the constructor's first three
 * arguments and readable as public fields.
 */
package com.daltedex.smartdialer.touchlife.element;

/**
 * A service entry of the life page: its title, the link it opens and a subtitle, with the
 * entry's display settings (icon, badges, position) that the search list doesn't show.
 */
public class IndexItem {
    public String title;
    public CTLink link;
    public String subTitle;

    public IndexItem(String title, CTLink link, String subTitle, int index, String iconPath, String iconLink,
                     String badge, String badgeColor, String tag, int tagType, String startTime, String endTime,
                     String identifier, String extra, int priority) {
        this.title = title;
        this.link = link;
        this.subTitle = subTitle;
    }
}
