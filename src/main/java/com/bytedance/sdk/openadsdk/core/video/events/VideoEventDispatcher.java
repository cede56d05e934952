/*
 * Base class for video players that keeps one listener per event type and delivers events to them.
 * Subclasses call the protected notify methods. Each one skips delivery when its listener is null,
 * passes this object as the source, and catches any Throwable the listener throws, logging it so
 * that the exception does not reach the player code that raised the event. The setters are final
 * and replace the previous listener. clearListeners detaches all of them at once.
 */
package com.bytedance.sdk.openadsdk.core.video.events;

import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

public abstract class VideoEventDispatcher implements VideoEvents {
   private StatusListener statusListener;
   private CompletionListener completionListener;
   private ErrorListener errorListener;
   private ReadyListener readyListener;
   private SizeListener sizeListener;
   private InfoListener infoListener;
   private SeekListener seekListener;

   /**
    * Only one listener is held per event type, so each setter replaces the previous listener, and
    * passing null stops delivery of that event.
    */
   @Override
   public final void setStatusListener(StatusListener listener) {
      this.statusListener = listener;
   }

   @Override
   public final void setCompletionListener(CompletionListener listener) {
      this.completionListener = listener;
   }

   @Override
   public final void setErrorListener(ErrorListener listener) {
      this.errorListener = listener;
   }

   @Override
   public final void setReadyListener(ReadyListener listener) {
      this.readyListener = listener;
   }

   @Override
   public final void setInfoListener(InfoListener listener) {
      this.infoListener = listener;
   }

   @Override
   public final void setSeekListener(SeekListener listener) {
      this.seekListener = listener;
   }

   @Override
   public final void setSizeListener(SizeListener listener) {
      this.sizeListener = listener;
   }

   /**
    * Unlike the setters this is not final, so a subclass may override it.
    */
   public void clearListeners() {
      this.statusListener = null;
      this.errorListener = null;
      this.completionListener = null;
      this.readyListener = null;
      this.sizeListener = null;
      this.infoListener = null;
      this.seekListener = null;
   }

   protected final void notifyStatus() {
      try {
         if (this.statusListener != null) {
            this.statusListener.onStatus(this);
         }
      } catch (Throwable e) {
         Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), e);
      }

   }

   protected final void notifyCompletion() {
      try {
         if (this.completionListener != null) {
            this.completionListener.onCompletion(this);
         }
      } catch (Throwable e) {
         Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), e);
      }

   }

   /**
    * The code in what is passed unchanged to the listener.
    */
   protected final void notifyError(int what) {
      try {
         if (this.errorListener != null) {
            this.errorListener.onError(this, what);
         }
      } catch (Throwable e) {
         Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), e);
      }

   }

   protected final void notifyReady() {
      try {
         if (this.readyListener != null) {
            this.readyListener.onReady(this);
         }
      } catch (Throwable e) {
         Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), e);
      }

   }

   /**
    * The four values are forwarded to the listener unchanged and in the same order.
    */
   protected final void notifySizeChanged(int videoWidth, int videoHeight, int widhtRatio, int heightRatio) {
      try {
         if (this.sizeListener != null) {
            this.sizeListener.onSizeChanged(this, videoWidth, videoHeight, widhtRatio, heightRatio);
         }
      } catch (Throwable e) {
         Logger2.log(StringDecoder.decode(""),
                 StringDecoder.decode(""), e);
      }

   }

   /**
    * Returns the listener's answer; returns false when no listener is set or when the listener
    * throws.
    */
   protected final boolean notifyInfo(int what, int extra) {
      try {
         if (this.infoListener != null) {
            return this.infoListener.onInfo(this, what, extra);
         }
      } catch (Throwable e) {
         Logger2.log(StringDecoder.decode(""),
                 StringDecoder.decode(""), e);
      }

      return false;
   }

   /**
    * Works like notifyInfo: the listener's boolean is returned, and false is returned when the
    * listener is absent or fails.
    */
   protected final boolean notifySeek(int percent, int extra) {
      try {
         if (this.seekListener != null) {
            return this.seekListener.onSeek(this, percent, extra);
         }
      } catch (Throwable e) {
         Logger2.log(StringDecoder.decode(""),StringDecoder.decode(""), e);
      }

      return false;
   }
}
