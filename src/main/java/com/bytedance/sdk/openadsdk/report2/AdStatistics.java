/*
 * Holds one named statistics entry: running sums, timestamps and a count that callers grow through
 * the add and set methods. toJson turns the entry into a JSON object, writing the two summed
 * fields as averages over the count. An entry whose count is zero or less yields null instead of
 * an object.
 */
package com.bytedance.sdk.openadsdk.report2;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一组统计信息，输出JSON时累计耗时按次数取平均
 */
public class AdStatistics {
    private final String name;
    private int type = 0;
    private int subtype = 0;
    /**
     * Not set by the constructor, so it stays 0 until setFailures is called, and it is overwritten
     * rather than summed.
     */
    private int failures;
    private long startTime = 0;
    /**
     * Starts at the constructor value and grows with each addDuration call.
     */
    private long totalDuration = 0;//累计值，输出时除以count
    private long lastTime = 0;
    private long totalCost = 0;//累计值，输出时除以count
    /**
     * Divisor for both averages written by toJson, which returns null when this is not positive.
     */
    private int count = 0;

    public AdStatistics(String name, int type, int subtype, long startTime,
                        long totalDuration, long lastTime,
                        long totalCost, int count) {
        this.name = name;
        this.type = type;
        this.subtype = subtype;
        this.startTime = startTime;
        this.totalDuration = totalDuration;
        this.lastTime = lastTime;
        this.totalCost = totalCost;
        this.count = count;
    }

    public JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            // Checked before any put, so a zero or negative count never reaches the divisions
            // below; callers must handle the null result.
            if(count<=0){
                return null;
            }
            jsonObject.put(StringDecoder.decode(""), name);
            jsonObject.put(StringDecoder.decode(""), type);
            jsonObject.put(StringDecoder.decode(""), subtype);
            jsonObject.put(StringDecoder.decode(""), failures);
            jsonObject.put(StringDecoder.decode(""), startTime);
            // Divided in float, then cut toward zero to a long. For example, a total of 1000 over
            // a count of 3 gives 333.33, and 333 is written.
            jsonObject.put(StringDecoder.decode(""), (long) (totalDuration * 1.0f / count));
            jsonObject.put(StringDecoder.decode(""), lastTime);
            jsonObject.put(StringDecoder.decode(""), (long) (totalCost * 1.0f / count));
            jsonObject.put(StringDecoder.decode(""), count);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getName(){
        return name;
    }

    public long getStartTime(){
        return startTime;
    }

    public void setStartTime(long startTime){
        this.startTime = startTime;
    }

    /**
     * Adds to the running sum instead of replacing it. Call addCount alongside it so the average
     * stays per occurrence.
     */
    public void addDuration(long totalDuration){
        this.totalDuration += totalDuration;
    }

    public void setLastTime(long lastTime){
        this.lastTime = lastTime;
    }

    public long getLastTime(){
        return this.lastTime;
    }

    public void addCost(long totalCost){
        this.totalCost += totalCost;
    }

    public int getCount(){
        return count;
    }

    public void addCount(int count){
        this.count += count;
    }

    /**
     * Replaces the stored value, unlike the add methods, which accumulate.
     */
    public void setFailures(int failures){
        this.failures = failures;
    }
}
