/*
 * Holds only the view contract a red-packet page implements. It covers showing, reshowing and
 * hiding the packet, opening its detail with a location and ad position, and starting intents with
 * a request code.
 */
package com.daltedex.smartdialer.feedsNew;

import android.content.Intent;

import com.daltedex.feedsnews.bean.QueryFeedsBonus;

/** Red packets shown over a news page. */
public class FindNewsRedpacketPresenter {
    /** The page that shows the red packet. */
    public interface RedpacketBaseView {
        void showRedPacket();

        void openRedPacketDetail(QueryFeedsBonus queryFeedsBonus, int location, String adPosition);

        void reshow(int location, String adPosition, QueryFeedsBonus apiResultBonus);

        void hideRedPacket();

        void startIntent(Intent intent, int requestCode);
    }
}
