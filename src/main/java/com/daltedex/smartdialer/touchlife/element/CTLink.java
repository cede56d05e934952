/*
 * A mutable holder of three strings set in the constructor; IndexItem refers to one as its link.
 */
package com.daltedex.smartdialer.touchlife.element;

/** A link a service entry opens: its address and the page's title and icon. */
public class CTLink {
    public String url;
    public String title;
    public String iconLink;

    public CTLink(String url, String title, String iconLink) {
        this.url = url;
        this.title = title;
        this.iconLink = iconLink;
    }
}
