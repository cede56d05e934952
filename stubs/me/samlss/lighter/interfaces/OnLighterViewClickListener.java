// Stand-in for the Lighter library (not served): told when the highlight overlay is clicked.
package me.samlss.lighter.interfaces;

import android.view.View;

public interface OnLighterViewClickListener {
    void onClick(View view);
}
