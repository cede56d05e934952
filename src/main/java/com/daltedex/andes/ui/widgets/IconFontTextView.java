/*
 * Draws icon glyphs by swapping typefaces: icon1_v6 from construction, then whichever of the two
 * fonts setFontIndex picks.
 */
package com.daltedex.andes.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.TouchPalTypeface;

/** A text view that draws its text (icon glyphs) with the app's icon font. */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any typeface the XML attributes gave.
        setTypeface(TouchPalTypeface.ICON1_V6);
    }

    /** Draws the glyphs with the numbered icon font: 2 is icon2_v6, any other icon1_v6. */
    public void setFontIndex(int index) {
        setTypeface(index == 2 ? TouchPalTypeface.ICON2_V6 : TouchPalTypeface.ICON1_V6);
    }
}
