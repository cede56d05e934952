/*
 * Resolves a tab title string to a category index and then to that category's pair of icon
 * drawables (unselected, selected) or to its title text color. Both public methods run the same
 * two-step lookup. A switch on title.hashCode() picks a candidate, and an equals check against a
 * StringDecoder.decode result confirms it. The resulting index, from 0 to 22 or -1, drives a
 * second switch that returns resources. The index is the only link between the two methods, so
 * each title-to-index case must be kept identical in both, or a tab would get an icon from one
 * category and a color from another. No fields exist; colors are fetched from
 * SkinManager.getInst() on each call.
 */
package com.daltedex.module_callershow.widget.dropdowntab;

import android.support.v4.util.Pair;

import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.module_callershow.R;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * Holds only static lookups and keeps no state, so results depend only on the title passed in and,
 * for colors, on what SkinManager returns at that moment.
 */
public class TabItemFactory {

    /**
     * Returns a Pair whose first value is the unselected drawable ID and whose second is the
     * selected one, built by generateDrawable. The title must not be null, since title.hashCode()
     * would throw a NullPointerException before any lookup. An unrecognised title still gets a
     * non-null pair from the default branch.
     */
    public static Pair<Integer, Integer> getIconDrawableRes(int newTabInd, String title) {
        // Resolve the title to a category index: hash first, then compare with the decoded name
        int categoryIndex;
        // The hash only narrows the search to one candidate per case. Different strings can share
        // a hash, so each case confirms with equals and otherwise sets -1. For example, a title
        // hashing to 1649 that is not equal to the decoded string ends with categoryIndex = -1,
        // not 7.
        switch (title.hashCode()) {
            case 1649:
                // Only the case whose hash matched runs, so at most one StringDecoder.decode call
                // happens per lookup. Its result must equal the title exactly, because
                // String.equals compares every character and is case-sensitive.
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 7;
                    break;
                }
                // Every path must assign categoryIndex before the second switch reads it, as
                // Java's definite-assignment rule requires. A hash match with different text
                // therefore lands here with -1.
                categoryIndex = -1;
                break;
            // Hashes 2748, 2780, 3740 and 3772 map to indices 19, 21, 22 and 20. All four later
            // share the vr drawables, so their distinct indices matter only for keeping this table
            // aligned with getTitleColor.
            case 2748:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 19;
                    break;
                }
                categoryIndex = -1;
                break;
            case 2780:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 21;
                    break;
                }
                categoryIndex = -1;
                break;
            case 3740:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 22;
                    break;
                }
                categoryIndex = -1;
                break;
            case 3772:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 20;
                    break;
                }
                categoryIndex = -1;
                break;
            // The case labels run in ascending hash order, while the indices they assign do not.
            // The index numbers are labels read only by the second switch below.
            case 685971:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 6;
                    break;
                }
                categoryIndex = -1;
                break;
            case 788350:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 8;
                    break;
                }
                categoryIndex = -1;
                break;
            case 792693:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 5;
                    break;
                }
                categoryIndex = -1;
                break;
            case 826035:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 14;
                    break;
                }
                categoryIndex = -1;
                break;
            case 836049:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 2;
                    break;
                }
                categoryIndex = -1;
                break;
            case 837465:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 0;
                    break;
                }
                categoryIndex = -1;
                break;
            case 899799:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 15;
                    break;
                }
                categoryIndex = -1;
                break;
            case 934555:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 1;
                    break;
                }
                categoryIndex = -1;
                break;
            case 969054:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 12;
                    break;
                }
                categoryIndex = -1;
                break;
            case 1071380:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 9;
                    break;
                }
                categoryIndex = -1;
                break;
            case 1079919:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 18;
                    break;
                }
                categoryIndex = -1;
                break;
            case 1225917:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 13;
                    break;
                }
                categoryIndex = -1;
                break;
            case 1238881:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 4;
                    break;
                }
                categoryIndex = -1;
                break;
            case 3763755:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 17;
                    break;
                }
                categoryIndex = -1;
                break;
            case 23343343:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 16;
                    break;
                }
                categoryIndex = -1;
                break;
            case 23383631:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 3;
                    break;
                }
                categoryIndex = -1;
                break;
            // The two largest hashes, 1124429276 and 1133066307, lead to indices 10 and 11 through
            // the same confirm-or-minus-one rule.
            case 1124429276:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 10;
                    break;
                }
                categoryIndex = -1;
                break;
            case 1133066307:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 11;
                    break;
                }
                categoryIndex = -1;
                break;
            // A hash not listed above cannot match a known title, so the index is -1 and the
            // second switch falls to its default branch.
            default:
                categoryIndex = -1;
                break;
        }
        // Each index from 0 to 18 has its own unselected/selected pair. The argument order in each
        // generateDrawable call decides which image shows in which state.
        switch (categoryIndex) {
            case 0:
                // Index 0 comes only from hash 837465 after a confirmed equals. A new Pair is
                // built on each call, so no returned pair is shared between callers.
                return generateDrawable(R.drawable.shoucang_normal, R.drawable.shoucang_select);
            case 1:
                return generateDrawable(R.drawable.remen_normal, R.drawable.remen_select);
            case 2:
                return generateDrawable(R.drawable.mingxing_normal, R.drawable.mingxing_select);
            case 3:
                return generateDrawable(R.drawable.xiaojiejie_normal, R.drawable.xiaojiejie_select);
            case 4:
                return generateDrawable(R.drawable.fengjin_normal, R.drawable.fengjin_select);
            case 5:
                return generateDrawable(R.drawable.yingshi_normal, R.drawable.yingshi_select);
            case 6:
                return generateDrawable(R.drawable.donghua_normal, R.drawable.donghua_select);
            case 7:
                return generateDrawable(R.drawable.cs_3d_normal, R.drawable.cs_3d_select);
            case 8:
                return generateDrawable(R.drawable.qinglv_normal, R.drawable.qinglv_select);
            case 9:
                return generateDrawable(R.drawable.mengchong_normal, R.drawable.mengchong_select);
            case 10:
                return generateDrawable(R.drawable.touming_normal, R.drawable.touming_select);
            case 11:
                return generateDrawable(R.drawable.zhongli_normal, R.drawable.zhongli_select);
            case 12:
                return generateDrawable(R.drawable.dianyin_normal, R.drawable.dianyin_select);
            case 13:
                return generateDrawable(R.drawable.yinyue_normal, R.drawable.yinyue_select);
            case 14:
                return generateDrawable(R.drawable.gaoxiao_normal, R.drawable.gaoxiao_select);
            case 15:
                return generateDrawable(R.drawable.youxi_normal, R.drawable.youxi_select);
            case 16:
                return generateDrawable(R.drawable.xiaogege_normal, R.drawable.xiaogege_select);
            case 17:
                return generateDrawable(R.drawable.yy_normal, R.drawable.yy_select);
            case 18:
                return generateDrawable(R.drawable.mengxi_normal, R.drawable.mengxi_select);
            // Indices 19 to 22 fall through to one shared pair, whose second image is vr_pressed
            // rather than a _select drawable. A further title for this group needs a hash case
            // here and the same case in getTitleColor.
            case 19:
            case 20:
            case 21:
            case 22:
                return generateDrawable(R.drawable.vr_normal, R.drawable.vr_pressed);
            // Reached for -1 and for any index not listed, this returns the same pair as index 2,
            // so no branch of this method returns null.
            default:
                return generateDrawable(R.drawable.mingxing_normal, R.drawable.mingxing_select);

        }

    }

    /**
     * Returns a resolved color int, not a resource ID, taken from SkinManager.getInst().getColor
     * on each call; nothing is cached here. The title must be non-null for the same hashCode
     * reason as in getIconDrawableRes.
     */
    public static int getTitleColor(int newTabInd, String title) {
        // Resolve the title to a category index: hash first, then compare with the decoded name
        int categoryIndex;
        // This resolution must stay case-for-case identical to the one in getIconDrawableRes. A
        // hash or index changed in only one of them would pair a title's icon with another
        // category's color.
        switch (title.hashCode()) {
            case 1649:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 7;
                    break;
                }
                categoryIndex = -1;
                break;
            case 2748:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 19;
                    break;
                }
                categoryIndex = -1;
                break;
            case 2780:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 21;
                    break;
                }
                categoryIndex = -1;
                break;
            case 3740:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 22;
                    break;
                }
                categoryIndex = -1;
                break;
            case 3772:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 20;
                    break;
                }
                categoryIndex = -1;
                break;
            case 685971:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 6;
                    break;
                }
                categoryIndex = -1;
                break;
            case 788350:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 8;
                    break;
                }
                categoryIndex = -1;
                break;
            case 792693:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 5;
                    break;
                }
                categoryIndex = -1;
                break;
            case 826035:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 14;
                    break;
                }
                categoryIndex = -1;
                break;
            case 836049:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 2;
                    break;
                }
                categoryIndex = -1;
                break;
            case 837465:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 0;
                    break;
                }
                categoryIndex = -1;
                break;
            case 899799:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 15;
                    break;
                }
                categoryIndex = -1;
                break;
            case 934555:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 1;
                    break;
                }
                categoryIndex = -1;
                break;
            case 969054:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 12;
                    break;
                }
                categoryIndex = -1;
                break;
            case 1071380:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 9;
                    break;
                }
                categoryIndex = -1;
                break;
            case 1079919:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 18;
                    break;
                }
                categoryIndex = -1;
                break;
            case 1225917:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 13;
                    break;
                }
                categoryIndex = -1;
                break;
            case 1238881:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 4;
                    break;
                }
                categoryIndex = -1;
                break;
            case 3763755:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 17;
                    break;
                }
                categoryIndex = -1;
                break;
            case 23343343:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 16;
                    break;
                }
                categoryIndex = -1;
                break;
            case 23383631:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 3;
                    break;
                }
                categoryIndex = -1;
                break;
            case 1124429276:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 10;
                    break;
                }
                categoryIndex = -1;
                break;
            case 1133066307:
                if (title.equals(StringDecoder.decode(""))) {
                    categoryIndex = 11;
                    break;
                }
                categoryIndex = -1;
                break;
            default:
                categoryIndex = -1;
                break;
        }
        // Indices map to colors with some sharing: 14, 17 and 18 all use the gaoxiao color, and 15
        // together with 19 to 22 use the youxi color. For example, a title confirmed under hash
        // 2748 resolves to 19 and gets the youxi color.
        switch (categoryIndex) {
            case 0:
                // Index 0's color is also what the default branch below returns.
                return SkinManager.getInst().getColor(R.color.cs_shoucang_tab_menu_title_select_color);
            case 1:
                return SkinManager.getInst().getColor(R.color.cs_remeng_tab_menu_title_select_color);
            case 2:
                return SkinManager.getInst().getColor(R.color.cs_mingxing_tab_menu_title_select_color);
            case 3:
                return SkinManager.getInst().getColor(R.color.cs_xiaojiejie_tab_menu_title_select_color);
            case 4:
                return SkinManager.getInst().getColor(R.color.cs_fengjin_tab_menu_title_select_color);
            case 5:
                return SkinManager.getInst().getColor(R.color.cs_yingshi_tab_menu_title_select_color);
            case 6:
                return SkinManager.getInst().getColor(R.color.cs_donghua_tab_menu_title_select_color);
            case 7:
                return SkinManager.getInst().getColor(R.color.cs_3d_tab_menu_title_select_color);
            case 8:
                return SkinManager.getInst().getColor(R.color.cs_qinglv_tab_menu_title_select_color);
            case 9:
                return SkinManager.getInst().getColor(R.color.cs_mengchong_tab_menu_title_select_color);
            case 10:
                return SkinManager.getInst().getColor(R.color.cs_touming_tab_menu_title_select_color);
            case 11:
                return SkinManager.getInst().getColor(R.color.cs_zhongli_tab_menu_title_select_color);
            case 12:
                return SkinManager.getInst().getColor(R.color.cs_dianying_tab_menu_title_select_color);
            case 13:
                return SkinManager.getInst().getColor(R.color.cs_yinyue_tab_menu_title_select_color);
            case 14:
                return SkinManager.getInst().getColor(R.color.cs_gaoxiao_tab_menu_title_select_color);
            case 15:
                return SkinManager.getInst().getColor(R.color.cs_youxi_tab_menu_title_select_color);
            case 16:
                return SkinManager.getInst().getColor(R.color.cs_xiaogege_tab_menu_title_select_color);
            case 17:
                return SkinManager.getInst().getColor(R.color.cs_gaoxiao_tab_menu_title_select_color);
            case 18:
                return SkinManager.getInst().getColor(R.color.cs_gaoxiao_tab_menu_title_select_color);
            case 19:
            case 20:
            case 21:
            case 22:
                return SkinManager.getInst().getColor(R.color.cs_youxi_tab_menu_title_select_color);
            // Unmatched titles, including every -1 result, get the index 0 color.
            default:
                return SkinManager.getInst().getColor(R.color.cs_shoucang_tab_menu_title_select_color);
        }
    }


    /**
     * Packs the two resource IDs into a Pair in the fixed order unselected then selected, so first
     * holds the unselected ID and second the selected one. The int arguments are autoboxed to
     * Integer to fit Pair's generic types.
     */
    private static Pair<Integer, Integer> generateDrawable(int unselect, int selected) {
        return new Pair<>(unselect, selected);
    }

}
