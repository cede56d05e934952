/*
 * Converts caller-show records between the list model's Data, ShowItem, CallerShowMetaInfo,
 * ShowDetailModel and UsedHistoryModel by copying fields one by one. Several conversions also
 * derive values: gravity balls loaded for one category, a type for two categories, a fallback show
 * id, and the video URL moved into the image URL for some history entries. copy performs a generic
 * getter-to-setter transfer by reflection.
 */
package com.daltedex.module_callershow.util;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.lottery.utils.CollectionUtils;
import com.daltedex.module_callershow.model.ShowDetailModel;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.model.UsedHistoryModel;
import com.daltedex.module_callershow.net.models.GravityBallModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;
import com.daltedex.module_callershow.widget.gravityball.GravityBallUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class BeanUtil {
    private static final String TAG = StringDecoder.decode("");

    public static ShowListModel.Data convertShowItem(ShowItem data) {
        ShowListModel.Data item = new ShowListModel.Data();
        item.url = data.getVideoUrl();
        item.title = data.getTitle();
        item.audioUrl = data.getAudioUrl();
        item.catId = data.getCatId();
        item.imgUrl = data.getCoverUrl();
        item.isLike = data.getHasLiked();
        item.likeCount = data.getLikeCount();
        item.shareCount = data.getShareCount();
        item.showId = data.getShowId();
        item.source = data.getSource();
        item.balls = data.getBalls();
        return item;
    }

    public static ShowListModel convertShowListModel(ShowDetailModel data) {
        List<ShowListModel.Data> list = new ArrayList<>();
        list.add(convertShowItem(data.showItem));
        ShowListModel model = new ShowListModel();
        // Wraps the detail's single item as a one-item, one-page list with hasNext 0.
        model.pageSize = 1;
        model.page = 1;
        model.list = list;
        model.hasNext = 0;
        return  model;
    }

    public static ShowListModel.Data convertShowMetaInfo (CallerShowMetaInfo metaInfo) {
        ShowListModel.Data original = new ShowListModel.Data();
        original.url = metaInfo.url;
        original.title = metaInfo.title;
        original.audioUrl = metaInfo.audioUrl;
        original.catId = metaInfo.catId;
        original.imgUrl = metaInfo.imgUrl;
        original.isLike = metaInfo.isLike;
        original.likeCount = metaInfo.likeCount;
        original.showId = metaInfo.showId;
        original.shareCount = metaInfo.shareCount;
        original.source = metaInfo.source;
        // Balls come from GravityBallUtil only for catId 15, excluding showId 1056128; other
        // records leave balls unset here. The cast below requires the returned list to be an
        // ArrayList.
        if (metaInfo.catId == 15 && metaInfo.showId != 1056128) {
            String name = metaInfo.title;
            List<GravityBallModel> mModelList = GravityBallUtil.getJsonBalls(metaInfo.showId, name);
            if (mModelList != null) {
                original.balls = (ArrayList<GravityBallModel>) mModelList;
            }
        }
        return original;
    }

    public static ShowItem convertShowListModelData(ShowListModel.Data data) {
        ShowItem item = new ShowItem();
        item.setVideoUrl(data.url);
        item.setTitle(data.title);
        item.setAudioUrl(data.audioUrl);
        item.setCatId(data.catId);
        item.setCoverUrl(data.imgUrl);
        item.setHasLiked(data.isLike);
        item.setLikeCount(data.likeCount);
        item.setShowId(data.showId);
        item.setShareCount(data.shareCount);
        item.setSource(data.source);
        item.setBalls(data.balls);
        // Every converted item gets the same duration of 20000, whatever the source record holds.
        item.setDuration(20000L);
        TLog.i(TAG, StringDecoder.decode(""), item.toString());
        // catId 15 maps to type 2 and catId 20 to type 3; any other category leaves the type unset
        // here.
        if (data.catId == 15) {
            item.setType(2);
        } else if (data.catId == 20) {
            item.setType(3);
        }

        return item;
    }

    /**
     * Copies each field declared directly on src's runtime class (inherited fields are not
     * visited). It calls a public no-argument method named from a fixed prefix plus the
     * capitalized field name, so likeCount gives the suffix LikeCount. If into declares a field of
     * the same name, it then calls a public method with another fixed prefix that takes exactly
     * that field type. Every declared src field, static ones included, needs such a getter, or
     * NoSuchMethodException is thrown. Failures inside the invoked methods surface as
     * InvocationTargetException, and fields already copied stay copied.
     */
    public static void copy(Object src, Object into) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Class<?> clzSrc = src.getClass();
        Class<?> clzDest = into.getClass();

        Field[] fsSrc = clzSrc.getDeclaredFields();
        Field[] fsDest = clzDest.getDeclaredFields();

        for (Field fSrc : fsSrc) {
            String fieldName = fSrc.getName();
            Class fieldType = fSrc.getType();

            String capitalizedName = fieldName.substring(0, 1).toUpperCase()
                    + fieldName.substring(1);
            Method mGetter = clzSrc.getMethod(StringDecoder.decode("") + capitalizedName);

            Object fieldValue = mGetter.invoke(src);

            for (Field fDest : fsDest) {
                if (fDest.getName().equals(fieldName)) {
                    Method mSetter = clzDest.getMethod(StringDecoder.decode("") + capitalizedName, fieldType);
                    mSetter.invoke(into, fieldValue);
                }
            }
        }
    }

    /**
     * Copies title, counts, like flag, category, both URLs and source; showId and balls are not
     * set on the result.
     */
    public static CallerShowMetaInfo convert(ShowListModel.Data item) {
        CallerShowMetaInfo metaInfo = new CallerShowMetaInfo();
        metaInfo.title = item.title;
        metaInfo.likeCount = item.likeCount;
        metaInfo.isLike = item.isLike;
        metaInfo.catId = item.catId;
        metaInfo.imgUrl = item.imgUrl;
        metaInfo.audioUrl = item.audioUrl;
        metaInfo.shareCount = item.shareCount;
        metaInfo.url = item.url;
        metaInfo.source = item.source;
        return metaInfo;
    }

    public static ShowListModel.Data convertUsedHistoryModel(UsedHistoryModel model) {
        ShowListModel.Data item = new ShowListModel.Data();
        // Falls back to the record's own id when showId is not positive, so showId 0 with id 42
        // gives 42.
        item.showId = model.getShowId() > 0 ? model.getShowId() : model.getId();
        item.audioUrl = model.getAudioUrl();
        item.balls = model.getBalls();
        item.catId = model.getCatId();
        item.imgUrl = model.getCoverUrl();
        item.isLike = model.getHasLiked();
        item.likeCount = model.getLikeCount();
        item.shareCount = model.getShareCount();
        item.source = model.getSource();
        item.title = model.getTitle();
        item.url = model.getVideoUrl();
        item.labels = model.getLabels();
        // An entry with no balls and no cover URL has its video URL moved into imgUrl, and url is
        // cleared to an empty string.
        if (CollectionUtils.isEmpty(item.balls) && TextUtils.isEmpty(model.getCoverUrl())) {
            item.url = "";
            item.imgUrl = model.getVideoUrl();
        }
        return item;
    }
}
