/*
 * Turns video playback events into JSON events sent into the ad web view. Progress, play and end
 * send the timestamp and duration, close and skip send a null payload, and start sends nothing.
 * The builder's dispatcher must be a JsBridge, as ExpressAdView builds it.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class PlaybackReporter implements VideoProgressListener {
    public final JsonWriter builder;

    public PlaybackReporter(JsonWriter builder) {
        this.builder = builder;
    }

    @Override
    public void reportStart() {

    }

    @Override
    public void reportProgress(long timeStamp, long duration) {
        // Each call builds a fresh object, so an event never carries fields from an earlier one.
        JSONObject object = new JSONObject();
        this.builder.putTimestamp(object, timeStamp);
        this.builder.putDuration(object, duration);
        ((JsBridge) this.builder.dispatcher).dispatchEvent(object.toString(), StringDecoder.decode(""));
    }

    @Override
    public void reportPlay(long timeStamp, long duration) {
        JSONObject object = new JSONObject();
        this.builder.putTimestamp(object, timeStamp);
        this.builder.putDuration(object, duration);
        ((JsBridge) this.builder.dispatcher).dispatchEvent(object.toString(), StringDecoder.decode(""));
    }

    @Override
    public void reportEnd(long timeStamp, long duration) {
        JSONObject object = new JSONObject();
        this.builder.putTimestamp(object, timeStamp);
        this.builder.putDuration(object, duration);
        ((JsBridge) this.builder.dispatcher).dispatchEvent(object.toString(), StringDecoder.decode(""));
    }

    @Override
    public void reportClose() {
        ((JsBridge) this.builder.dispatcher).dispatchEvent(null, StringDecoder.decode(""));
    }

    @Override
    public void reportSkip() {
        ((JsBridge) this.builder.dispatcher).dispatchEvent(null, StringDecoder.decode(""));
    }

}
