/*
 * Holds a merchant keyword search result and, in MerchantInfo, one merchant's display data.
 * getTitle and getSubTitle choose whether name or key is shown with highlight colours. The
 * highlight ranges come from the highlightInfo byte pairs.
 */
package com.daltedex.smartdialer.supersearch;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.lottery.R;
import com.daltedex.smartdialer.touchlife.element.CTLink;

import java.util.List;

public class MerchantSearchEntry{
    public long id;
    public String keyword;
    public List<String> merchantIds;

    public MerchantSearchEntry(long id, String keyword, List<String> merchantIds) {
        this.id = id;
        this.keyword = keyword;
        this.merchantIds = merchantIds;
    }

    public static class MerchantInfo {
        public String key;

        public byte[] highlightInfo;
        public String identifier;
        public String name;
        public String description;
        public CTLink url;
        public String iconPath;
        public String iconLink;


        public MerchantInfo(String key,
                            byte[] highlightInfo, String identifier, String name, String description,
                            CTLink url, String iconPath,
                            String iconLink) {
            this.key = key;
            this.highlightInfo = highlightInfo;
            this.identifier = identifier;
            this.name = name;
            this.description = description;
            this.url = url;
            this.iconPath = iconPath;
            this.iconLink = iconLink;
        }

        /**
         * When key and name match, the name is highlighted. Otherwise the plain name is shown and
         * getSubTitle highlights the key in place of the description. key must not be null.
         */
        public CharSequence getTitle() {
            if (key.equals(name)) {
                return getHighlightCharSequence(name, 0);
            } else {
                return name;
            }
        }

        public CharSequence getSubTitle() {
            if (key.equals(name)) {
                return description;
            } else {
                return getHighlightCharSequence(key, 0);
            }
        }

        // highlightInfo holds (start, length) pairs; adjacent ranges are merged into one span
        private CharSequence getHighlightCharSequence(String text, int offset) {
            // Every range must lie inside text, or setSpan throws IndexOutOfBoundsException.
            SpannableString sp = new SpannableString(text);

            // With fewer than two bytes the text is returned without spans.
            if (highlightInfo.length >= 2) {
                int color = SkinManager.getInst().getColor(R.color.highlight_color);
                // This span object is kept for the last range only. Each earlier range gets a new
                // object, because setting the same span again would move it and not add a second
                // one.
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                int start = highlightInfo[0];
                int end = highlightInfo[0] + highlightInfo[1];

                for (int i = 2; i < highlightInfo.length; i += 2) {
                    if (highlightInfo[i] == end) {
                        // A trailing start with no length byte counts as length 1. Example:
                        // {0,2,2,3,7,1} merges into [0,5), then adds [7,8). {0,2,2} gives [0,3).
                        end += i + 1 < highlightInfo.length ? highlightInfo[i + 1] : (byte) 1;
                    } else {
                        // SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either boundary is not
                        // highlighted.
                        sp.setSpan(new ForegroundColorSpan(color), start + offset, end + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // end not included
                        start = highlightInfo[i];
                        end = start +
                                (i + 1 < highlightInfo.length ? highlightInfo[i + 1] : (byte) 1);
                    }
                }
                sp.setSpan(span, start + offset, end + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return sp;
        }
    }
}
