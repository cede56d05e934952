// Stand-in for Baidu's content-unit SDK (not served): landing-page font sizes.
package com.baidu.mobads.nativecpu;

public enum CpuLpFontSize {
    REGULAR
}
