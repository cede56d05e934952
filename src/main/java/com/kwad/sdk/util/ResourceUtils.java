/*
 * Looks up resource IDs and values by name, choosing the package according to whether Loader holds
 * an external resource. Most getters go through getResourceIdOfType, which calls
 * Resources.getIdentifier on getResources2 with a decoded type string. getIdentifierByName instead
 * unwraps a ResContext and resolves against that context's own resources and package name.
 */
package com.kwad.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.api.core.ResContext;
import com.kwad.sdk.api.loader.Loader;
import com.kwad.sdk.api.loader.Wrapper;

/**
 * 资源获取工具类。
 */
public class ResourceUtils {

    public static int getResourceId(Context context, String name) {
		return getResourceIdOfType(context, name, StringDecoder.decode(""));
    }

    private static void checkResourceArgs(String resourceType, String name) {
    }

    public static int getLayoutId(Context context, String name) {
		return getResourceIdOfType(context, name, StringDecoder.decode(""));
    }

    /**
     * Passes the context through Wrapper.wrapContextIfNeed before reading resources. Because of
     * this, the value getters read IDs and values from the same Resources object.
     */
    private static Resources getResources2(Context inputContext) {
            Context context = Wrapper.wrapContextIfNeed(inputContext);
            return context.getResources();
    }

    private static int getResourceIdOfType(Context context, String name, String type) {
        checkResourceArgs(type, name);
        // getIdentifier returns 0 when no resource matches. The value getters below then pass that
        // 0 to getString, getDrawable or getColor, which throw Resources.NotFoundException.
        return getResources2(context).getIdentifier(name, type, getResourcePackageName(context));
    }

    private static String getResourcePackageName(Context context) {
		// Uses the host context's package when Loader has no external resource, and a fixed
		// decoded package name otherwise.
		if (Loader.get().getExternalResource() == null) {
            return context.getPackageName();
        }
		return StringDecoder.decode("");
    }

	public static int getAnimId(Context context, String name) {
		return getResourceIdOfType(context, name, StringDecoder.decode(""));
	}

	public static int getStyleId(Context context, String name) {
		return getResourceIdOfType(context, name, StringDecoder.decode(""));
	}

    public static int getIdentifierByName(Context context, String name) {
        //如果是ResContext，则使用其代理的Context获取资源id
		if (context instanceof ResContext) {
			// The delegated context supplies both the Resources object and the package name for
			// this lookup.
			context = ((ResContext) context).getDelegatedContext();
		}
		return context.getResources().getIdentifier(name, StringDecoder.decode(""),
				context.getPackageName());
    }

    public static String getStringValue(Context inputContext, String name) {
		int strId = getResourceIdOfType(inputContext, name, StringDecoder.decode(""));
        return getResources2(inputContext).getString(strId);
    }

    public static Drawable getDrawableResource(Context inputContext, String name) {
		int drawableId = getResourceIdOfType(inputContext, name, StringDecoder.decode(""));
        return getResources2(inputContext).getDrawable(drawableId);
    }

    public static int getColorValue(Context inputContext, String name) {
		int colorId = getResourceIdOfType(inputContext, name, StringDecoder.decode(""));
        return getResources2(inputContext).getColor(colorId);
    }

    public static int getMipmapId(Context context, String name) {
		return getResourceIdOfType(context, name, StringDecoder.decode(""));
    }

    public static int getRawId(Context context, String name) {
		return getResourceIdOfType(context, name, StringDecoder.decode(""));
    }

}
