/*
 * Describes one treasure box from the wheel-info payload through plain getters; with private
 * fields, no setters and no constructor, values are set by deserialization rather than by callers.
 */
package com.daltedex.dialer.commercial.fortune.model.bean;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;

public class TreasureBoxInfoBean implements Serializable{

    private String box_progress;
    private String box_desc;
    private String box_name;
    private String reward_desc;
    private String box_image_url;
    private String box_type;
    private int box_status;

    public String getBox_progress() {
        return box_progress;
    }

    public String getBox_desc() {
        return box_desc;
    }

    public String getBox_name() {
        return box_name;
    }

    public String getReward_desc() {
        return reward_desc;
    }

    public String getBox_image_url() {
        return box_image_url;
    }

    public String getBox_type() {
        return box_type;
    }

    public int getBox_status() {
        return box_status;
    }

    @Override
    public String toString() {
        // reward_desc is printed last, out of declaration order, and null strings print as "null".
        return StringDecoder.decode("") + box_progress + "" + StringDecoder.decode("") +
                box_desc + "" + StringDecoder.decode("") + box_name + "" + StringDecoder.decode("") +
                box_image_url + "" + StringDecoder.decode("") + box_type + "" + StringDecoder.decode("") +
                box_status + StringDecoder.decode("") + reward_desc + "";
    }
}
