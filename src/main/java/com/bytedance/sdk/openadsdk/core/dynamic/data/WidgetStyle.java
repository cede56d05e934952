/*
 * Carries the layout and look of one dynamic widget: sizes, margins and paddings as floats, line
 * count and gravity as ints, colors, text and links as strings, and a clickable flag. Instances
 * come from fromJson, which reads a style JSON object, and are then read through the getters.
 * Nothing here validates or converts the values, so colors and URLs stay as the raw strings found
 * in the JSON.
 */
package com.bytedance.sdk.openadsdk.core.dynamic.data;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class WidgetStyle {

    /**
     * Sizes, margins and paddings keep whatever unit the JSON uses. fromJson does no scaling, and
     * a missing value leaves 0.
     */
    private float width;
    private float height;
    private float marginTop;
    private float marginLeft;
    private float paddingTop;
    private float marginBottom;
    private float paddingLeft;
    private float marginRight;
    private float paddingBottom;
    private float paddingRight;
    /**
     * Both ints come from optInt. A missing key, or a value that cannot be read as a number, gives
     * 0.
     */
    private int maxLines;
    private int gravity;
    private String fontName;
    private String text;
    /**
     * Colors are kept as text and never parsed here. An absent key yields the fallback passed to
     * optString in fromJson.
     */
    private String textColor;
    private String backgroundColor;
    private String iconUrl;
    private String linkUrl;
    private String customStyle;
    private String hoverColor;
    private String pressedColor;
    private String ellipsis;
    private String alignment;
    private String imageScale;
    private String hint;
    private String contentDescription;
    private String tag;
    /**
     * False for a new instance, and also when the JSON lacks the key or holds a value that cannot
     * be read as a boolean.
     */
    private boolean clickable;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getGravity() {
        return gravity;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setHoverColor(String hoverColor) {
        this.hoverColor = hoverColor;
    }

    public void setPressedColor(String pressedColor) {
        this.pressedColor = pressedColor;
    }

    public void setEllipsis(String ellipsis) {
        this.ellipsis = ellipsis;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public void setImageScale(String imageScale) {
        this.imageScale = imageScale;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCustomStyle(String customStyle) {
        this.customStyle = customStyle;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Returns null rather than an empty style for a null input, so WidgetConfig.fromJson ends up
     * with a null style when its style entry is missing. Every other field gets a value even when
     * its key is absent, through the fallback given to each opt call. The order of the setter
     * calls does not matter, because each one writes a separate field.
     */
    public static WidgetStyle fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        final WidgetStyle widgetStyle = new WidgetStyle();
        widgetStyle.setFontName(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setHint(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setContentDescription(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setText(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setTextColor(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setBackgroundColor(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setIconUrl(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setLinkUrl(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setHoverColor(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setPressedColor(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setEllipsis(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        // Alignment and image scale fall back to a literal empty string instead of a StringDecoder
        // default.
        widgetStyle.setAlignment(jsonObject.optString(StringDecoder.decode(""), ""));
        widgetStyle.setImageScale(jsonObject.optString(StringDecoder.decode(""), ""));
        widgetStyle.setTag(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        widgetStyle.setCustomStyle(jsonObject.optString(StringDecoder.decode(""), StringDecoder.decode("")));
        // optInt truncates a fractional number, so 3.7 becomes 3. A numeric string such as "2" is
        // parsed to 2.
        widgetStyle.setGravity(jsonObject.optInt(StringDecoder.decode("")));
        widgetStyle.setMaxLines(jsonObject.optInt(StringDecoder.decode("")));
        // Each dimension is read as a double and narrowed to float. A value of 12.5 stays 12.5f,
        // and a missing or unreadable value gives the 0 fallback.
        widgetStyle.setMarginLeft((float) jsonObject.optDouble(StringDecoder.decode(""), 0));
        widgetStyle.setMarginTop((float) jsonObject.optDouble(StringDecoder.decode(""), 0));
        widgetStyle.setWidth((float) jsonObject.optDouble(StringDecoder.decode(""), 0));
        widgetStyle.setHeight((float) jsonObject.optDouble(StringDecoder.decode(""), 0));
        widgetStyle.setMarginBottom((float) jsonObject.optDouble(StringDecoder.decode(""), 0));
        widgetStyle.setPaddingRight((float) jsonObject.optDouble(StringDecoder.decode(""), 0));
        widgetStyle.setMarginRight((float) jsonObject.optDouble(StringDecoder.decode(""), 0));
        widgetStyle.setPaddingTop((float) jsonObject.optDouble(StringDecoder.decode(""), 0));
        widgetStyle.setPaddingLeft((float) jsonObject.optDouble(StringDecoder.decode(""), 0));
        widgetStyle.setPaddingBottom((float) jsonObject.optDouble(StringDecoder.decode(""), 0));
        // A string "true" or "false" is also accepted. Anything else falls back to false.
        widgetStyle.setClickable(jsonObject.optBoolean(StringDecoder.decode(""), false));
        return widgetStyle;
    }
}
