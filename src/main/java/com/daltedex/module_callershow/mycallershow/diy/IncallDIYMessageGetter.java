/*
 * Static helpers that keep the in-call screen customisation in preferences through PrefUtil and
 * turn the stored values into resources. A stored pair id chooses matching answer and hang-up
 * button drawables. Other helpers store the button mode, check whether a mode is locked, store the
 * avatar id and map it to its pendant, and keep the unlocked pair ids as one delimited string.
 * Every getter reads preferences when called, so a value written by a setter shows on the next
 * read.
 */
package com.daltedex.module_callershow.mycallershow.diy;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.R;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Arrays;
import java.util.List;

/**
 * 接听、挂断按钮管理类
 */
public class IncallDIYMessageGetter {

    public static final int MODE_TYPE_NORMAL = 0;

    public static final int MODE_TYPE_UP_DOWN = 1;

    public static final int MODE_TYPE_LEFT_RIGHT = 2;

    /**
     * Maps the stored pair id 1 to 15 to a themed answer drawable. Any other value, including the
     * default 0, keeps cs_call_accept. For example, a stored pair id of 3 gives
     * cs_incall_btn_flower_answer.
     */
    public static int getAnswerBtnDrawableId() {
        int btnDrawableId = R.drawable.cs_call_accept;
        switch (getPairId()) {
            case 1:
                btnDrawableId = R.drawable.cs_incall_btn_default_answer;
                break;
            case 2:
                btnDrawableId = R.drawable.cs_incall_btn_carrot_answer;
                break;
            case 3:
                btnDrawableId = R.drawable.cs_incall_btn_flower_answer;
                break;
            case 4:
                btnDrawableId = R.drawable.cs_incall_btn_frog_answer;
                break;
            case 5:
                btnDrawableId = R.drawable.cs_incall_btn_mouth_answer;
                break;
            case 6:
                btnDrawableId = R.drawable.cs_incall_btn_cloud_answer;
                break;
            case 7:
                btnDrawableId = R.drawable.cs_incall_btn_taozi_answer;
                break;
            case 8:
                btnDrawableId = R.drawable.cs_incall_btn_start_answer;
                break;
            case 9:
                btnDrawableId = R.drawable.cs_incall_btn_purple_answer;
                break;
            case 10:
                btnDrawableId = R.drawable.cs_incall_btn_n95_answer;
                break;
            case 11:
                btnDrawableId = R.drawable.cs_incall_btn_horn_answer;
                break;
            case 12:
                btnDrawableId = R.drawable.cs_incall_btn_bread_answer;
                break;
            case 13:
                btnDrawableId = R.drawable.cs_incall_btn_star_answer;
                break;
            case 14:
                btnDrawableId = R.drawable.cs_incall_btn_water_answer;
                break;
            case 15:
                btnDrawableId = R.drawable.cs_incall_btn_net_answer;
                break;
        }
        return btnDrawableId;
    }

    /**
     * Uses the same pair numbering as getAnswerBtnDrawableId, so answer and hang-up buttons come
     * from one theme. A new pair must be added to both switches with the same number. Unmatched
     * ids keep cs_call_hand_up.
     */
    public static int getHungUpBtnDrawableId() {
        int btnDrawableId = R.drawable.cs_call_hand_up;
        switch (getPairId()) {
            case 1:
                btnDrawableId = R.drawable.cs_incall_btn_default_hung_up;
                break;
            case 2:
                btnDrawableId = R.drawable.cs_incall_btn_carrot_hung_up;
                break;
            case 3:
                btnDrawableId = R.drawable.cs_incall_btn_flower_hung_up;
                break;
            case 4:
                btnDrawableId = R.drawable.cs_incall_btn_frog_hung_up;
                break;
            case 5:
                btnDrawableId = R.drawable.cs_incall_btn_mouth_hung_up;
                break;
            case 6:
                btnDrawableId = R.drawable.cs_incall_btn_cloud_hung_up;
                break;
            case 7:
                btnDrawableId = R.drawable.cs_incall_btn_taozi_hung_up;
                break;
            case 8:
                btnDrawableId = R.drawable.cs_incall_btn_start_hung_up;
                break;
            case 9:
                btnDrawableId = R.drawable.cs_incall_btn_purple_hung_up;
                break;
            case 10:
                btnDrawableId = R.drawable.cs_incall_btn_n95_hang_up;
                break;
            case 11:
                btnDrawableId = R.drawable.cs_incall_btn_horn_hang_up;
                break;
            case 12:
                btnDrawableId = R.drawable.cs_incall_btn_bread_hang_up;
                break;
            case 13:
                btnDrawableId = R.drawable.cs_incall_btn_star_hang_up;
                break;
            case 14:
                btnDrawableId = R.drawable.cs_incall_btn_water_hang_up;
                break;
            case 15:
                btnDrawableId = R.drawable.cs_incall_btn_net_hang_up;
                break;
        }
        return btnDrawableId;
    }

    /**
     * Returns MODE_TYPE_NORMAL when nothing has been stored yet.
     */
    public static int getBtnType(){
        return PrefUtil.getKeyInt(StringDecoder.decode(""), MODE_TYPE_NORMAL);
    }

    /**
     * Stores the value as given, with no check that it is one of the three MODE_TYPE constants.
     */
    public static void setModeType(int btnType) {
        PrefUtil.setKey(StringDecoder.decode(""),btnType);
    }

    /**
     * The fallback is MODE_TYPE_NORMAL, which is 0. No case in the drawable switches matches 0, so
     * with no stored pair both buttons use their plain default drawables.
     */
    public static int getPairId() {
        return PrefUtil.getKeyInt(StringDecoder.decode(""), MODE_TYPE_NORMAL);
    }

    public static void setAvatarId(int avatarId){
        PrefUtil.setKey(StringDecoder.decode(""), avatarId);
    }

    public static int getAvatarId(){
        // With nothing stored, the first entry of DIYDialog.AVATAR_ID_ARRAYS is the default
        // avatar.
        return PrefUtil.getKeyInt(StringDecoder.decode(""), DIYDialog.AVATAR_ID_ARRAYS[0]);
    }

    /**
     * Treats DIYDialog.AVATAR_ID_ARRAYS and AVATAR_PENDANT_ID_ARRAYS as parallel arrays. A match
     * at index i returns the pendant at index i, so both arrays must stay index-aligned and hold
     * at least nine entries. An avatar id outside the first nine entries returns -1, and callers
     * must check for it before using the result as a resource id.
     */
    public static int getAvatarPendantResourceId(int avatarId){
        if(avatarId == DIYDialog.AVATAR_ID_ARRAYS[0]) {
            return DIYDialog.AVATAR_PENDANT_ID_ARRAYS[0];
        } else if(avatarId == DIYDialog.AVATAR_ID_ARRAYS[1]) {
            return DIYDialog.AVATAR_PENDANT_ID_ARRAYS[1];
        } else if(avatarId == DIYDialog.AVATAR_ID_ARRAYS[2]) {
            return DIYDialog.AVATAR_PENDANT_ID_ARRAYS[2];
        } else if(avatarId == DIYDialog.AVATAR_ID_ARRAYS[3]) {
            return DIYDialog.AVATAR_PENDANT_ID_ARRAYS[3];
        } else if(avatarId == DIYDialog.AVATAR_ID_ARRAYS[4]) {
            return DIYDialog.AVATAR_PENDANT_ID_ARRAYS[4];
        } else if(avatarId == DIYDialog.AVATAR_ID_ARRAYS[5]) {
            return DIYDialog.AVATAR_PENDANT_ID_ARRAYS[5];
        } else if(avatarId == DIYDialog.AVATAR_ID_ARRAYS[6]) {
            return DIYDialog.AVATAR_PENDANT_ID_ARRAYS[6];
        } else if(avatarId == DIYDialog.AVATAR_ID_ARRAYS[7]) {
            return DIYDialog.AVATAR_PENDANT_ID_ARRAYS[7];
        } else if(avatarId == DIYDialog.AVATAR_ID_ARRAYS[8]) {
            return DIYDialog.AVATAR_PENDANT_ID_ARRAYS[8];
        }
        return -1;
    }

    /**
     * Writes the pair id that getPairId and the two drawable getters read.
     */
    public static void setBtnPairId(int pairId) {
        PrefUtil.setKey(StringDecoder.decode(""),pairId);
    }

    /**
     * Only MODE_TYPE_UP_DOWN and MODE_TYPE_LEFT_RIGHT read a stored flag, and each defaults to
     * false, meaning unlocked. Any other type, including MODE_TYPE_NORMAL, reports locked as true.
     */
    public static boolean isModeLocked(int type){
        boolean locked;
        switch (type) {
            case MODE_TYPE_UP_DOWN:
                locked = PrefUtil.getKeyBoolean(StringDecoder.decode(""), false);
                break;
            case MODE_TYPE_LEFT_RIGHT:
                locked = PrefUtil.getKeyBoolean(StringDecoder.decode(""), false);
                break;
            default:
                locked = true;
                break;
        }
        return locked;
    }

    public static boolean isLeftRightUnlocked(){
        return false;
    }

    public static void unlockLeftRightMode(){
        PrefUtil.setKey(StringDecoder.decode(""),false);
    }

    public static boolean isUpDownUnlocked(){
        return false;
    }

    public static void unlockUpdownMode(){
        PrefUtil.setKey(StringDecoder.decode(""),false);
    }

    /**
     * Splits the stored string on the separator to build the list. String.split treats the
     * separator as a regular expression. Arrays.asList returns a fixed-size list, so callers
     * cannot add to it or remove from it.
     */
    public static List<String> getUnLockedPairIdList() {
        String temp = PrefUtil.getKeyString(StringDecoder.decode(""), StringDecoder.decode(""));
        List<String> list = Arrays.asList(temp.split(StringDecoder.decode("")));
        return list;
    }

    /**
     * Appends pairId only when its text form is not already in the list, so repeated unlocks of
     * one pair store it once. For example, if the list holds "2", calling this with 2 writes
     * nothing, while calling it with 5 appends the separator and "5".
     */
    public static void setUnlockedPairIdList(int pairId) {
        List<String> list = getUnLockedPairIdList();
        // The stored ids are strings, so the int is turned into text before the contains check.
        if(!list.contains("" + pairId)) {
            String temp = PrefUtil.getKeyString(StringDecoder.decode(""), StringDecoder.decode(""));
            temp = temp + StringDecoder.decode("") + pairId;
            PrefUtil.setKey(StringDecoder.decode(""), temp);
        }
    }
}
