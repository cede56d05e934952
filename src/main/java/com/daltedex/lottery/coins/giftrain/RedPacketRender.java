/*
 * Packets are laid out once in the constructor; start then runs a thread that loops until the play
 * time is over. Each frame, step moves the packets by the real time since the last frame and draw
 * paints them on the surface under mSurfaceLock. getClickPosition and openBoom share the instance
 * lock with step and draw, so a touch never sees a half-moved list. setOnStateChangeListener must
 * be called before start, because the thread calls onRun and onHalt without a null check.
 */
package com.daltedex.lottery.coins.giftrain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.SparseArray;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Runs the red packet rain: packets fall from above the view at growing speed for
 * {@link RedPacketRes#GIFT_RAIN_PLAY_TIME} seconds, drawn on the TextureView's surface while it has
 * one. A touched packet opens with its boom frames.
 */
public class RedPacketRender implements TextureView.SurfaceTextureListener {
    /**
     * Sleep between frames, in ms; step and draw add their own time, so a frame lasts somewhat
     * longer than this.
     */
    static final long FRAME_MILLIS = 16;
    private static final int PACKET_SIZE_DP = 64;

    public interface OnStateChangeListener {
        void onRun();

        void onHalt();
    }

    private final Resources mResources;
    private final List<RedPacket> mPackets = new ArrayList<>();
    /**
     * Scaled bitmaps by drawable id, so each cover and boom frame is decoded and scaled once; only
     * draw on the render thread uses it.
     */
    private final SparseArray<Bitmap> mBitmaps = new SparseArray<>();
    /**
     * Side of a packet in pixels: 64 dp times density, e.g. 192 px at density 3.
     */
    private final int mSize;
    private OnStateChangeListener mListener;
    /**
     * Volatile because the texture callbacks write it and the render thread reads it.
     */
    private volatile Surface mSurface;
    private volatile boolean mFinishRequired;
    /**
     * Held around each draw and around releasing the surface, so the surface is never released
     * during a frame.
     */
    private final Object mSurfaceLock = new Object();
    private int mWidth;
    private int mHeight;

    public RedPacketRender(Resources resources, List<RedPacketInfo> infos) {
        mResources = resources;
        mSize = (int) (PACKET_SIZE_DP * resources.getDisplayMetrics().density);
        mWidth = resources.getDisplayMetrics().widthPixels;
        mHeight = resources.getDisplayMetrics().heightPixels;
        Random random = new Random();
        float playMillis = RedPacketRes.GIFT_RAIN_PLAY_TIME * 1000f;
        for (RedPacketInfo info : infos) {
            // each packet starts above the view, spread over the whole rain
            float startY = -mSize - random.nextFloat() * mHeight * 2;
            // The base speed lets a packet cross from startY to the bottom in exactly the play
            // time; a random factor from 1 to 2 then speeds it up. With height 2000, size 192 and
            // a random of 0.5, startY is -2192; if the play time were 10 s, the base would be 4192
            // / 10 = 419.2 px/s.
            float speed = (mHeight - startY) / playMillis * 1000f * (1 + random.nextFloat());
            // x stays within [0, width - size], so a packet is never cut at the side; Math.max
            // keeps the range at least 1 when the view is narrower than a packet.
            mPackets.add(new RedPacket(info, RedPacketRes.INSTANCE.getRedPackCover(info.getPrizeType()),
                    random.nextFloat() * Math.max(1, mWidth - mSize), startY, speed));
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    /** Starts the rain on its own thread; it halts after the play time or when asked to. */
    public void start() {
        new Thread(() -> {
            // Called on the render thread; a listener that touches views has to post to the UI
            // thread itself.
            mListener.onRun();
            long begin = System.currentTimeMillis();
            long last = begin;
            // The finish flag is checked once per frame, so after requiredFinish the rain can run
            // one more frame.
            while (!mFinishRequired && System.currentTimeMillis() - begin < RedPacketRes.GIFT_RAIN_PLAY_TIME * 1000) {
                long now = System.currentTimeMillis();
                // Both arguments are in seconds: the time since the last frame moves the packets,
                // the time since begin sets the speed-up.
                step((now - last) / 1000f, (now - begin) / 1000f);
                last = now;
                synchronized (mSurfaceLock) {
                    draw();
                }
                try {
                    Thread.sleep(FRAME_MILLIS);
                } catch (InterruptedException e) {
                    // An interrupt ends the rain early, yet onHalt below is still called.
                    break;
                }
            }
            mListener.onHalt();
        }, "red-packet-rain").start();
    }

    public void requiredFinish() {
        mFinishRequired = true;
    }

    /** Moves every packet; the rain speeds up as it goes on. */
    synchronized void step(float seconds, float elapsed) {
        // Grows linearly with time: with an amplifier of 0.1 per second, after 5 s every packet
        // moves at 1.5 times its own speed.
        float amplifier = 1 + RedPacketRes.INSTANCE.getGiftRainSpeedAmplifierPerSec() * elapsed;
        for (RedPacket packet : mPackets) {
            packet.y += packet.speed * amplifier * seconds;
            if (packet.isOpened()) {
                // One boom frame per step, so the opening runs at the frame rate; draw stops
                // showing the packet once boomFrame passes the last frame.
                packet.boomFrame++;
            }
        }
    }

    /** Index of the closed packet under the point, or -1. */
    public synchronized int getClickPosition(int x, int y) {
        // Searched from the end, the order draw paints them in, so the topmost packet under the
        // point wins.
        for (int i = mPackets.size() - 1; i >= 0; i--) {
            RedPacket packet = mPackets.get(i);
            if (!packet.isOpened() && x >= packet.x && x <= packet.x + mSize && y >= packet.y && y <= packet.y + mSize) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the packet; null when it was already open. */
    public synchronized RedPacket openBoom(int position) {
        // position must come from getClickPosition; an index outside the list makes get throw.
        RedPacket packet = mPackets.get(position);
        if (packet.isOpened()) {
            // A packet opened between getClickPosition and this call ends here, so each packet is
            // handed out once.
            return null;
        }
        packet.boomFrame = 0;
        return packet;
    }

    private void draw() {
        Surface surface = mSurface;
        if (surface == null) {
            return;
        }
        Canvas canvas = surface.lockCanvas(null);
        // Cleared to transparent first, so nothing from the previous frame remains where a packet
        // has moved away.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        synchronized (this) {
            for (RedPacket packet : mPackets) {
                int res = packet.coverRes;
                if (packet.isOpened()) {
                    int[] frames = RedPacketRes.INSTANCE.getRedPackBoomFrame(packet.getPrizeInfo().getPrizeType());
                    if (packet.boomFrame >= frames.length) {
                        continue;
                    }
                    res = frames[packet.boomFrame];
                }
                // Packets still above the view or already below it are skipped and cost no bitmap
                // work.
                if (packet.y > -mSize && packet.y < mHeight) {
                    Bitmap bitmap = mBitmaps.get(res);
                    if (bitmap == null) {
                        bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mResources, res), mSize, mSize, true);
                        mBitmaps.put(res, bitmap);
                    }
                    canvas.drawBitmap(bitmap, packet.x, packet.y, null);
                }
            }
        }
        surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The view's own size replaces the display size from the constructor; packets already
        // placed keep their x and y.
        mWidth = width;
        mHeight = height;
        mSurface = new Surface(texture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        synchronized (mSurfaceLock) {
            Surface surface = mSurface;
            mSurface = null;
            if (surface != null) {
                surface.release();
            }
        }
        // Returning true leaves the release of the texture to the TextureView, so no drawing may
        // follow this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
