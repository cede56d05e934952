/*
 * Picks a random show category to unlock. Category data is stored and read back through
 * SerialUtil. getCatIds drops reserved ids, categories flagged in preferences, and categories
 * whose last recorded date is today or too recent. It then returns one of the remaining ids at
 * random, or -1 when none qualifies. The gap is measured in whole days between date strings, and
 * the minimum comes from a controller value that defaults to 2.
 */
package com.daltedex.module_callershow.util;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.hunting.matrix_callershow.StringDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class LockCatIdUtil {

    private static String TAG = StringDecoder.decode("");

    /**
     * getCatIds reads this object back using the simple class name as the key.
     */
    public static void saveCatIds(ShowCategoryModel model){
        SerialUtil.storeObj(model);
    }

    public static int getCatIds(){
        // 空号码对应的来电秀不存在时，不解锁
        if (DataBaseHelper.getInstance().getCallerShowByPhoneNum("") == null){
            return -1;
        }
        Set<Integer> blackList = new HashSet<>();
        // Ids -1 and -2 are never picked. Excluding -1 also keeps a real result distinct from the
        // -1 returned when nothing qualifies.
        blackList.add(-1);
        blackList.add(-2);
        ShowCategoryModel model = (ShowCategoryModel) SerialUtil.readObj(ShowCategoryModel.class.getSimpleName());
        if (model != null){
            List<ShowCategoryModel.Data> list = model.list;
            if (list != null) {
                List<ShowCategoryModel.Data> available = new ArrayList<>();
                for (ShowCategoryModel.Data data: list){
                    if (blackList.contains(data.catId)){
                        continue;
                    }
                    // The key is a decoded prefix followed by the id, and a missing key counts as
                    // not excluded.
                    boolean isExcluded = PrefUtil.getKeyBoolean(StringDecoder.decode("") + data.catId, false);
                    if (isExcluded){
                        continue;
                    }
                    if (isLockedCatId(data.catId)){
                        available.add(data);
                    }
                }
                if (available.size() > 0) {
                    // Makes a uniform choice among the qualifying categories, using a new Random
                    // on every call.
                    int index = new Random().nextInt(available.size());
                    for (ShowCategoryModel.Data data: available){
                        TLog.i(TAG, StringDecoder.decode("") + data.catId);
                    }
                    int catId = available.get(index).catId;
                    TLog.i(TAG, StringDecoder.decode("") + catId);
                    return catId;
                }
            }
        }
        return -1;
    }

    /**
     * A category qualifies when its recorded date differs from today and the day-gap check passes.
     * A category with no recorded date, whose default is an empty string, qualifies directly.
     */
    private static boolean isLockedCatId(int catId){
        TLog.i(TAG, StringDecoder.decode(""));
        SimpleDateFormat aDate = new SimpleDateFormat(StringDecoder.decode(""));
        // DateFormat.format accepts a Number and treats it as epoch milliseconds.
        String today = aDate.format(System.currentTimeMillis());
        String lastDate = PrefUtil.getKeyString(StringDecoder.decode("") + catId, "");
        TLog.i(TAG, StringDecoder.decode("") + lastDate + StringDecoder.decode("") + today);
        return !TextUtils.equals(today, lastDate) && isDaysIntervalValid(today, lastDate);
    }

    private static boolean isDaysIntervalValid(String today, String lastDate){
        //无上次记录
        if (TextUtils.isEmpty(lastDate)){
            return true;
        }
        int diffDays = 0;
        try {
            SimpleDateFormat myFmt2=new SimpleDateFormat(StringDecoder.decode(""));
            Date currentDate = myFmt2.parse(today);
            Date lastModifyDate = myFmt2.parse(lastDate);
            // abs makes the order of the two dates irrelevant, and integer division floors the
            // result. Dates 3 days apart give 259200000 ms, which is 3, and that passes the
            // default minimum of 2. One day apart gives 1, which fails.
            long diff = Math.abs(lastModifyDate.getTime() - currentDate.getTime());
            diffDays = (int) (diff / (24 * 60 * 60 *1000));
            int validDays = getDays();
            TLog.i(TAG, StringDecoder.decode("") + validDays + StringDecoder.decode("")+diffDays);
            return diffDays >= validDays;
        } catch (ParseException e) {
            TLog.i(TAG, StringDecoder.decode("") + e.getMessage());
            // A date string that fails to parse makes the category not qualify.
            return false;
        } 
        
    }
    
    /**
     * A missing or non-numeric controller value, or any other failure, falls back to 2 days.
     */
    private static int getDays(){
        try {
            int days = Integer.parseInt(CallerEntry.getControllerValue(StringDecoder.decode("")));
            return days;
        } catch (Exception e) {
            return 2;
        }
        
    }
}
