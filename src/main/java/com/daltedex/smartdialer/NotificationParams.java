package com.daltedex.smartdialer;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/** What AndroidOAdapter builds a notification from. */
public class NotificationParams {
    public int notificationID;
    public String channelID;
    public String channelName;
    public String ticker;
    public String title;
    public String content;
    public boolean ongoing;
    public boolean couldCancel;
    public boolean isVibrationOn;
    public boolean isRingOn;
    public int flags;
    public int smallIcon;
    public Bitmap largeIcon;
    public PendingIntent intent;
    public PendingIntent deleteIntent;
    public RemoteViews remoteViews;
    public long when;
}
