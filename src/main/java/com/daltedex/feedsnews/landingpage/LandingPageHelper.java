package com.daltedex.feedsnews.landingpage;

/** Helpers of a news landing page. */
public class LandingPageHelper {
    /** Told when a red packet on the landing page is done. */
    public interface RedPacketCallback {
    }
}
