/*
 * Builds a JSON request from the ad model, the extra JSON and device data, and hands it to a
 * loader. It then turns the widget-node tree the loader returns into a tree of widgets under one
 * root view. Callers configure it through the chained setters and then call startRender. The
 * outcome reaches the listener held by the root view as either success or failure. The root view
 * is created in the constructor and never replaced, so getRootView returns the same view before
 * and after rendering.
 */
package com.bytedance.sdk.openadsdk.core.dynamic.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.cache2.EventReporter;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.dynamic.data.AdInfoBuilder;
import com.bytedance.sdk.openadsdk.core.dynamic.data.DeviceInfoBuilder;
import com.bytedance.sdk.openadsdk.core.dynamic.data.WidgetNode;
import com.bytedance.sdk.openadsdk.core.dynamic.loader.DynamicLoader;
import com.bytedance.sdk.openadsdk.core.dynamic.interfaces.LoadCallback;
import com.bytedance.sdk.openadsdk.core.dynamic.interfaces.RenderBuilder;
import com.bytedance.sdk.openadsdk.core.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.openadsdk.core.dynamic.dynamicview.DynamicBaseWidgetImp;
import com.bytedance.sdk.openadsdk.core.dynamic.dynamicview.DynamicRootView;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.nativeexpress.RenderListener;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

import org.json.JSONObject;

public class DynamicRenderer implements RenderBuilder {

    private Context context;
    private int renderType;
    private String sessionId;
    private String adId;
    private String templateName;

    private DynamicRootView rootView;

    private DynamicLoader loader;

    private AdInfo adModel;

    private JSONObject extraJson;

    /**
     * Creates the root view and the loader up front, so setRenderListener and startRender can use
     * them without null checks.
     */
    public DynamicRenderer(Context context) {
        this.context = context;
        this.rootView = new DynamicRootView(context);

        loader = new DynamicLoader(this.context);
    }

    @Override
    public RenderBuilder setRenderListener(RenderListener listener) {
        rootView.setRenderListener(listener);
        return this;
    }

    /**
     * Returns this without storing the web view, as bindWebView and setEventReporter also do. They
     * keep a call chain going but change no state.
     */
    public RenderBuilder setWebView(SSWebView webView) {
        return this;
    }

    @Override
    public RenderBuilder setAdModel(AdInfo adModel) {
        this.adModel = adModel;
        return this;
    }

    @Override
    public RenderBuilder setTemplateName(String templateName) {
        this.templateName = templateName;
        return this;
    }

    @Override
    public RenderBuilder setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    @Override
    public RenderBuilder setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    @Override
    public RenderBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    @Override
    public RenderBuilder setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
        return this;
    }

    @Override
    public RenderBuilder bindWebView(SSWebView webView) {
        return this;
    }

    @Override
    public RenderBuilder setEventReporter(EventReporter eventReporter) {
        return this;
    }

    public void startRender() {
        // The callback must be in place before load is called, since it is the only path by which
        // the loaded tree comes back.
        loader.setLoadCallback(new LoadCallback() {
            @Override
            public void onLoaded(final WidgetNode rootNode) {
                // Posting to the main looper makes widget creation happen on the UI thread,
                // whatever thread calls onLoaded.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        renderRoot(rootNode);
                    }
                });
            }
        });
        loader.load(buildRequestJson());
    }

    /**
     * A null tree counts as a failed render. An exception while building widgets is also reported
     * as failure instead of propagating to the caller.
     */
    private void renderRoot(final WidgetNode rootNode) {
        if (rootNode == null) {
            rootView.renderFailed();
            return;
        }
        try {
            DynamicBaseWidgetImp rootWidget = new DynamicBaseWidgetImp(context, rootView, rootNode);
            // Children are attached before the root widget is handed to the root view, so the view
            // gets the complete tree before success is reported.
            attachChildren(rootNode, rootWidget);
            rootView.setDynamicBaseWidget(rootWidget);
            rootView.renderSucceeded();
        } catch (Exception e) {
            rootView.renderFailed();
        }
    }

    /**
     * Recurses depth first: each child's own subtree is built before the child is added to its
     * parent, and null children are skipped. For a root with children A and B, where A has child
     * C, the adds run as C into A, then A into the root, then B into the root.
     */
    private void attachChildren(WidgetNode widgetNode, DynamicBaseWidget widget) {
        if (widgetNode == null || widget == null) {
            return;
        }
        List<WidgetNode> children = widgetNode.getChildren();
        if (children == null || children.size() <= 0) {
            return;
        }
        for (WidgetNode child : widgetNode.getChildren()) {
            if (child == null) {
                continue;
            }
            DynamicBaseWidget childWidget = WidgetFactory.create(context, rootView, child);
            attachChildren(child, childWidget);
            widget.addChild(childWidget);
        }
    }

    public DynamicRootView getRootView() {
        return rootView;
    }

    /**
     * Serialises three sections into one string. When extraJson is set, the user state is written
     * into that same object, so the caller's JSON is changed. When extraJson is null, org.json
     * drops the key on a null put, so the request has no such entry. If a put throws, the string
     * still holds whatever was added before it, which may be just an empty object.
     */
    private String buildRequestJson() {
        JSONObject requestJson = new JSONObject();
        try {
            if (extraJson != null) {
                extraJson.put(StringDecoder.decode(""), buildUserStateJson());
            }
            requestJson.put(StringDecoder.decode(""), extraJson);

            JSONObject adInfo = new AdInfoBuilder(adModel).toJson();
            requestJson.put(StringDecoder.decode(""), adInfo);

            JSONObject deviceInfo = new DeviceInfoBuilder().toJson();
            requestJson.put(StringDecoder.decode(""), deviceInfo);
        } catch (Exception e) {
        }
        return requestJson.toString();
    }

    /**
     * Returns an empty object when no settings are available. Otherwise the ad id is parsed to an
     * int code, and that code, as a string or as an int, keys three settings lookups. The ad
     * model's autoplay flag and loop count are added too, as false and 0 when there is no model.
     * An exception skips the remaining puts and returns the partial object.
     */
    private JSONObject buildUserStateJson() {
        JSONObject userState = new JSONObject();
        if (AppContextHolder.getSettings() == null) {
            return userState;
        }
        try {
            final int adIdCode = AdUtils2.parseAdId(adId);
            int intSetting = AppContextHolder.getSettings().getIntSetting(String.valueOf(adIdCode));
            boolean booleanSetting = AppContextHolder.getSettings().getBooleanSetting(String.valueOf(adIdCode));
            boolean enabledForId = AppContextHolder.getSettings().isEnabledForId(adIdCode);
            userState.put(StringDecoder.decode(""), enabledForId);
            userState.put(StringDecoder.decode(""), intSetting);
            userState.put(StringDecoder.decode(""), booleanSetting);
            userState.put(StringDecoder.decode(""), adModel != null ? adModel.isAutoPlay() : false);
            userState.put(StringDecoder.decode(""), adModel != null ? adModel.getLoopCount() : 0);
        } catch (Exception e) {
        }
        return userState;
    }
}
