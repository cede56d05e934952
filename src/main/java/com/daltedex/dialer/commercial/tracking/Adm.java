/*
 * Holds one ad's creative details, namely format, texts, icon and image URLs, conversion type, app
 * package and an extra value, and writes them into a tracking JSON body. Instances are made only
 * through Builder. AdTracker calls writeTo on exposure and reads getApp for install tracking.
 */
package com.daltedex.dialer.commercial.tracking;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Adm {
    /**
     * Values for convType; a builder that never calls convType leaves it at 0, the unknown type.
     */
    static final int CONV_TYPE_UNKNOWN = 0;
    static final int CONV_TYPE_BROWSE = 1;
    static final int CONV_TYPE_DOWNLOAD = 2;

    private String format;
    private String title;
    private String description;
    private String cta;
    private String source;
    private String icon;
    private String image;
    private List<String> images;
    private int convType;
    private String app;
    private Object ext;

    private Adm(Builder builder) {
        format = builder.format;
        title = builder.title;
        description = builder.description;
        cta = builder.cta;
        source = builder.source;
        icon = builder.icon;
        image = builder.image;
        images = builder.images;
        convType = builder.convType;
        app = builder.app;
        ext = builder.ext;
    }

    public String getApp() {
        return app;
    }

    public void writeTo(JSONObject json) {
        try {
            // putOpt skips a key whose value is null, so unset string fields are simply left out
            // of the body.
            json.putOpt(StringDecoder.decode(""), format);
            json.putOpt(StringDecoder.decode(""), title);
            json.putOpt(StringDecoder.decode(""), description);
            json.putOpt(StringDecoder.decode(""), cta);
            json.putOpt(StringDecoder.decode(""), source);
            json.putOpt(StringDecoder.decode(""), icon);
            json.putOpt(StringDecoder.decode(""), image);
            // Any exception here or below is swallowed by the catch, and keys already written stay
            // in the JSON.
            json.putOpt(StringDecoder.decode(""), new JSONArray(images));
            // convType is boxed to a non-null Integer, so it is written every time, including the
            // default 0.
            json.putOpt(StringDecoder.decode(""), convType);
            // ext is passed as is, so JSONObject decides how the object is stored.
            json.putOpt(StringDecoder.decode(""), ext);
        } catch (Throwable ignored) {
        }
    }

    public static class Builder {
        private String format;
        private String title;
        private String description;
        private String cta;
        private String source;
        private String icon;
        private String image;
        private List<String> images;
        private int convType;
        private String app;
        private Object ext;

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder callToAction(String cta) {
            this.cta = cta;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        /**
         * Arrays.asList gives a fixed-size list backed by the given array; the Collection overload
         * copies into a new ArrayList. Whichever overload is called last wins.
         */
        public Builder images(String... images) {
            this.images = Arrays.asList(images);
            return this;
        }

        public Builder images(Collection<String> images) {
            this.images = new ArrayList<>(images);
            return this;
        }

        public Builder convType(int convType) {
            this.convType = convType;
            return this;
        }

        public Builder app(String app) {
            this.app = app;
            return this;
        }

        public Builder ext(Object ext) {
            this.ext = ext;
            return this;
        }

        public Adm build() {
            return new Adm(this);
        }
    }
}
