package com.sysanex.xsjyy.view.room;

import androidx.annotation.DrawableRes;

import com.hapin.xiaoshijie.R;

/**
 * Turns levels 0 to 50 into drawable ids for two ladders, property and charm, and turns an amount
 * into a property level. getPropertyLevelFromAmount produces the level that getPropertyLevelIcon
 * then resolves. Both use the same four bands, 0 to 29, 30 to 39, 40 to 49 and 50, which match the
 * four icon groups in the resource names and the four rows in LevelDescriptionView. Any level
 * outside 0 to 50 gets the first icon of its ladder instead of failing.
 */
public class LevelIcons {


    /**
     * Negative levels, such as the -1 that getPropertyLevelFromAmount returns for small negative
     * amounts, reach the default below and show the level-0 icon. Any level above 50, such as 51,
     * does the same.
     */
    @DrawableRes
    public static int getPropertyLevelIcon(int level) {
        // Each case returns at once, so no level falls through into the next one.
        switch (level) {
            case 0:
                return R.drawable.property_level_01;
            case 1:
                return R.drawable.property_level_02;
            case 2:
                return R.drawable.property_level_03;
            case 3:
                return R.drawable.property_level_04;
            case 4:
                return R.drawable.property_level_05;
            case 5:
                return R.drawable.property_level_06;
            case 6:
                return R.drawable.property_level_07;
            case 7:
                return R.drawable.property_level_08;
            case 8:
                return R.drawable.property_level_09;
            case 9:
                return R.drawable.property_level_010;
            case 10:
                return R.drawable.property_level_011;
            case 11:
                return R.drawable.property_level_012;
            case 12:
                return R.drawable.property_level_013;
            case 13:
                return R.drawable.property_level_014;
            case 14:
                return R.drawable.property_level_015;
            case 15:
                return R.drawable.property_level_016;
            case 16:
                return R.drawable.property_level_017;
            case 17:
                return R.drawable.property_level_018;
            case 18:
                return R.drawable.property_level_019;
            case 19:
                return R.drawable.property_level_020;
            case 20:
                return R.drawable.property_level_021;
            case 21:
                return R.drawable.property_level_022;
            case 22:
                return R.drawable.property_level_023;
            case 23:
                return R.drawable.property_level_024;
            case 24:
                return R.drawable.property_level_025;
            case 25:
                return R.drawable.property_level_026;
            case 26:
                return R.drawable.property_level_027;
            case 27:
                return R.drawable.property_level_028;
            case 28:
                return R.drawable.property_level_029;
            case 29:
                return R.drawable.property_level_030;
            // Level 30 starts the second group, so the numbering in the drawable names restarts
            // here.
            case 30:
                return R.drawable.property_level_11;
            case 31:
                return R.drawable.property_level_12;
            case 32:
                return R.drawable.property_level_13;
            case 33:
                return R.drawable.property_level_14;
            case 34:
                return R.drawable.property_level_15;
            case 35:
                return R.drawable.property_level_16;
            case 36:
                return R.drawable.property_level_17;
            case 37:
                return R.drawable.property_level_18;
            case 38:
                return R.drawable.property_level_19;
            case 39:
                return R.drawable.property_level_110;
            // Level 40 starts the third group.
            case 40:
                return R.drawable.property_level_21;
            case 41:
                return R.drawable.property_level_22;
            case 42:
                return R.drawable.property_level_23;
            case 43:
                return R.drawable.property_level_24;
            case 44:
                return R.drawable.property_level_25;
            case 45:
                return R.drawable.property_level_26;
            case 46:
                return R.drawable.property_level_27;
            case 47:
                return R.drawable.property_level_28;
            case 48:
                return R.drawable.property_level_29;
            case 49:
                return R.drawable.property_level_210;
            // Level 50 is alone in the fourth group, and it is the value
            // getPropertyLevelFromAmount returns for every amount from 8000000 up.
            case 50:
                return R.drawable.property_level_31;
        }
        // Reached for every level not matched above, so bad input shows the lowest icon.
        return R.drawable.property_level_01;
    }

    // Maps an amount to a level index from 0 to 50.
    public static int getPropertyLevelFromAmount(final Integer amount) {
        // Checking null first avoids a NullPointerException when the comparisons below unbox
        // amount.
        if (amount == null) {
            return 0;
        }
        // Each step is 16666, so 100000 gives 6, and the result is capped at 29 so 499999 gives 29.
        // Negative amounts give negative results because integer division truncates toward zero,
        // so -20000 gives -1.
        if (amount < 500000) {
            // Without the cap, 499980 / 16666 is exactly 30, so amounts from 499980 to 499999
            // would already give 30 and show the second group's first icon before 500000. The cap
            // keeps the first band ending at 29.
            return Math.min(amount / 16666, 29);
        }
        // Each step is 150000, so 500000 gives 30 and 1999999 gives 39.
        if (amount < 2000000) {
            // Amounts from 500000 to 1999999 land here in ten steps of 150000. Subtracting the
            // band's lower bound restarts the count at 0, so 650000 gives 150000 / 150000 + 30 =
            // 31, while 649999 still gives 30.
            return (amount - 500000) / 150000 + 30;
        }
        // Each step is 600000, so 2000000 gives 40 and 7999999 gives 49.
        if (amount < 8000000) {
            // Amounts from 2000000 to 7999999 land here in ten steps of 600000, so 2600000 gives
            // 600000 / 600000 + 40 = 41 and 2599999 still gives 40.
            return (amount - 2000000) / 600000 + 40;
        }
        // Only comparisons happen before this line, so even Integer.MAX_VALUE gives 50 without
        // overflow.
        return 50;
    }

    /**
     * Uses the same 0 to 50 layout and group boundaries as getPropertyLevelIcon, but with charm
     * drawables. This class has no amount-to-level conversion for charm.
     */
    @DrawableRes
    public static int getCharmLevelIcon(int level) {
        switch (level) {
            case 0:
                return R.drawable.charm_level_01;
            case 1:
                return R.drawable.charm_level_02;
            case 2:
                return R.drawable.charm_level_03;
            case 3:
                return R.drawable.charm_level_04;
            case 4:
                return R.drawable.charm_level_05;
            case 5:
                return R.drawable.charm_level_06;
            case 6:
                return R.drawable.charm_level_07;
            case 7:
                return R.drawable.charm_level_08;
            case 8:
                return R.drawable.charm_level_09;
            case 9:
                return R.drawable.charm_level_010;
            case 10:
                return R.drawable.charm_level_011;
            case 11:
                return R.drawable.charm_level_012;
            case 12:
                return R.drawable.charm_level_013;
            case 13:
                return R.drawable.charm_level_014;
            case 14:
                return R.drawable.charm_level_015;
            case 15:
                return R.drawable.charm_level_016;
            case 16:
                return R.drawable.charm_level_017;
            case 17:
                return R.drawable.charm_level_018;
            case 18:
                return R.drawable.charm_level_019;
            case 19:
                return R.drawable.charm_level_020;
            case 20:
                return R.drawable.charm_level_021;
            case 21:
                return R.drawable.charm_level_022;
            case 22:
                return R.drawable.charm_level_023;
            case 23:
                return R.drawable.charm_level_024;
            case 24:
                return R.drawable.charm_level_025;
            case 25:
                return R.drawable.charm_level_026;
            case 26:
                return R.drawable.charm_level_027;
            case 27:
                return R.drawable.charm_level_028;
            case 28:
                return R.drawable.charm_level_029;
            case 29:
                return R.drawable.charm_level_030;
            // Level 30 starts the second charm group.
            case 30:
                return R.drawable.charm_level_11;
            case 31:
                return R.drawable.charm_level_12;
            case 32:
                return R.drawable.charm_level_13;
            case 33:
                return R.drawable.charm_level_14;
            case 34:
                return R.drawable.charm_level_15;
            case 35:
                return R.drawable.charm_level_16;
            case 36:
                return R.drawable.charm_level_17;
            case 37:
                return R.drawable.charm_level_18;
            case 38:
                return R.drawable.charm_level_19;
            case 39:
                return R.drawable.charm_level_110;
            // Level 40 starts the third charm group.
            case 40:
                return R.drawable.charm_level_21;
            case 41:
                return R.drawable.charm_level_22;
            case 42:
                return R.drawable.charm_level_23;
            case 43:
                return R.drawable.charm_level_24;
            case 44:
                return R.drawable.charm_level_25;
            case 45:
                return R.drawable.charm_level_26;
            case 46:
                return R.drawable.charm_level_27;
            case 47:
                return R.drawable.charm_level_28;
            case 48:
                return R.drawable.charm_level_29;
            case 49:
                return R.drawable.charm_level_210;
            // Level 50 is the only entry of the fourth charm group.
            case 50:
                return R.drawable.charm_level_31;
        }
        // Any unmatched level, negative or above 50, shows the lowest charm icon.
        return R.drawable.charm_level_01;
    }
}
