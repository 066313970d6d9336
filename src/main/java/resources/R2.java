/*
 * Holds fixed int constants grouped in nested classes named after Android resource kinds:
 * attributes, colors, dimensions, drawables, ids, integers, layouts, strings, styles and
 * styleables. Nothing here reads or changes them. The ints are compile-time constants, so code
 * that uses them copies the number in and must be rebuilt when a value changes. Styleable pairs
 * int arrays with small counting constants, and several of its arrays reuse values declared in
 * Attr.
 */
package resources;

public final class R2 {
    /**
     * Values rise in declaration order, from 2130968616 for attrA to 2130969630 for attrU. Some
     * neighbours have gaps between them, such as attrL at 2130968979 and attrM at 2130969063.
     */
    public static final class Attr {
        public static final int attrA = 2130968616;
        public static final int attrB = 2130968831;
        public static final int attrC = 2130968968;
        public static final int attrD = 2130968970;
        public static final int attrE = 2130968971;
        public static final int attrF = 2130968972;
        public static final int attrG = 2130968973;
        public static final int attrH = 2130968974;
        public static final int attrI = 2130968975;
        public static final int attrJ = 2130968977;
        public static final int attrK = 2130968978;
        public static final int attrL = 2130968979;
        public static final int attrM = 2130969063;
        public static final int attrN = 2130969072;
        public static final int attrO = 2130969073;
        public static final int attrP = 2130969074;
        public static final int attrQ = 2130969119;
        public static final int attrR = 2130969128;
        public static final int attrS = 2130969129;
        public static final int attrT = 2130969455;
        public static final int attrU = 2130969630;
    }

    /**
     * Holds two adjacent pairs: colorA and colorB differ by one, while colorC and colorD differ by
     * seven.
     */
    public static final class ColorRes {
        public static final int colorA = 2131100019;
        public static final int colorB = 2131100020;
        public static final int colorC = 2131100106;
        public static final int colorD = 2131100113;
    }

    /**
     * dimenA to dimenG are seven consecutive values, and dimenH to dimenV are fifteen consecutive
     * values. The jump lies between dimenG at 2131165326 and dimenH at 2131165667.
     */
    public static final class Dimen {
        public static final int dimenA = 2131165320;
        public static final int dimenB = 2131165321;
        public static final int dimenC = 2131165322;
        public static final int dimenD = 2131165323;
        public static final int dimenE = 2131165324;
        public static final int dimenF = 2131165325;
        public static final int dimenG = 2131165326;
        public static final int dimenH = 2131165667;
        public static final int dimenI = 2131165668;
        public static final int dimenJ = 2131165669;
        public static final int dimenK = 2131165670;
        public static final int dimenL = 2131165671;
        public static final int dimenM = 2131165672;
        public static final int dimenN = 2131165673;
        public static final int dimenO = 2131165674;
        public static final int dimenP = 2131165675;
        public static final int dimenQ = 2131165676;
        public static final int dimenR = 2131165677;
        public static final int dimenS = 2131165678;
        public static final int dimenT = 2131165679;
        public static final int dimenU = 2131165680;
        public static final int dimenV = 2131165681;
    }

    /**
     * Holds twelve consecutive values, drawableA at 2131231462 through drawableL at 2131231473,
     * each name one above the previous.
     */
    public static final class Drawable2 {
        public static final int drawableA = 2131231462;
        public static final int drawableB = 2131231463;
        public static final int drawableC = 2131231464;
        public static final int drawableD = 2131231465;
        public static final int drawableE = 2131231466;
        public static final int drawableF = 2131231467;
        public static final int drawableG = 2131231468;
        public static final int drawableH = 2131231469;
        public static final int drawableI = 2131231470;
        public static final int drawableJ = 2131231471;
        public static final int drawableK = 2131231472;
        public static final int drawableL = 2131231473;
    }

    /**
     * The idUpper block is declared first but holds the larger values. idUpperA, 2131297431, is
     * one above idZ, 2131297430, which is the largest of the lower-case run.
     */
    public static final class Id {
        public static final int idUpperA = 2131297431;
        public static final int idUpperB = 2131297563;
        public static final int idUpperC = 2131297603;
        public static final int idUpperD = 2131297604;
        public static final int idUpperE = 2131297605;
        public static final int idUpperF = 2131297663;
        public static final int idUpperG = 2131297664;
        public static final int idUpperH = 2131297693;
        public static final int idUpperI = 2131297707;
        public static final int idUpperJ = 2131297719;

        /**
         * idA to idZ rise in declaration order, from 2131296352 to 2131297430.
         */
        public static final int idA = 2131296352;
        public static final int idB = 2131296354;
        public static final int idC = 2131296355;
        public static final int idD = 2131296362;
        public static final int idE = 2131296363;
        public static final int idF = 2131296396;
        public static final int idG = 2131296447;
        public static final int idH = 2131296450;
        public static final int idI = 2131296514;
        public static final int idJ = 2131296666;
        public static final int idK = 2131296716;
        public static final int idL = 2131296782;
        public static final int idM = 2131296830;
        public static final int idN = 2131296831;
        public static final int idO = 2131296857;
        public static final int idP = 2131296867;
        public static final int idQ = 2131297048;
        public static final int idR = 2131297054;
        public static final int idS = 2131297055;
        public static final int idT = 2131297257;
        public static final int idU = 2131297258;
        public static final int idV = 2131297260;
        public static final int idW = 2131297261;
        public static final int idX = 2131297262;
        public static final int idY = 2131297428;
        public static final int idZ = 2131297430;
    }

    public static final class IntegerRes {
        public static final int integerA = 2131361813;
    }

    /**
     * Holds six values in three adjacent pairs: layoutA and layoutB, layoutC and layoutD, layoutE
     * and layoutF.
     */
    public static final class Layout {
        public static final int layoutA = 2131493323;
        public static final int layoutB = 2131493324;
        public static final int layoutC = 2131493331;
        public static final int layoutD = 2131493332;
        public static final int layoutE = 2131493336;
        public static final int layoutF = 2131493337;
    }

    public static final class StringRes {
        public static final int stringA = 2131821275;
    }

    /**
     * Values rise in declaration order. styleA and styleB differ by one, as do styleF and styleG;
     * the other steps are larger.
     */
    public static final class StyleRes {
        public static final int styleA = 2131886466;
        public static final int styleB = 2131886467;
        public static final int styleC = 2131886469;
        public static final int styleD = 2131886472;
        public static final int styleE = 2131886474;
        public static final int styleF = 2131886707;
        public static final int styleG = 2131886708;
        public static final int styleH = 2131886824;
    }

    /**
     * Holds two kinds of member: int constants counting up by one in runs that restart, and int
     * arrays. UpperA to UpperH hold 2 to 9, and UpperJ to UpperU hold 0 to 11. Shorter runs of
     * two, three or seven follow, each starting at 0. The same value appears under many names, so
     * a value alone does not show which run it belongs to.
     */
    public static final class Styleable {
        public static final int styleableIndexUpperA = 2;
        public static final int styleableIndexUpperB = 3;
        public static final int styleableIndexUpperC = 4;
        public static final int styleableIndexUpperD = 5;
        public static final int styleableIndexUpperE = 6;
        public static final int styleableIndexUpperF = 7;
        public static final int styleableIndexUpperG = 8;
        public static final int styleableIndexUpperH = 9;
        public static final int styleableIndexUpperJ = 0;
        public static final int styleableIndexUpperK = 1;
        public static final int styleableIndexUpperL = 2;
        public static final int styleableIndexUpperM = 3;
        public static final int styleableIndexUpperN = 4;
        public static final int styleableIndexUpperO = 5;
        public static final int styleableIndexUpperP = 6;
        public static final int styleableIndexUpperQ = 7;
        public static final int styleableIndexUpperR = 8;
        public static final int styleableIndexUpperS = 9;
        public static final int styleableIndexUpperT = 10;
        public static final int styleableIndexUpperU = 11;
        public static final int styleableIndexUpperW = 0;
        public static final int styleableIndexUpperX = 1;
        public static final int styleableIndexB = 0;
        public static final int styleableIndexC = 1;
        public static final int styleableIndexD = 2;
        public static final int styleableIndexF = 0;
        public static final int styleableIndexG = 1;
        public static final int styleableIndexI = 0;
        public static final int styleableIndexJ = 1;
        public static final int styleableIndexK = 2;
        public static final int styleableIndexL = 3;
        public static final int styleableIndexM = 4;
        public static final int styleableIndexN = 5;
        public static final int styleableIndexO = 6;
        public static final int styleableIndexQ = 0;
        public static final int styleableIndexR = 1;
        public static final int styleableIndexS = 2;
        public static final int styleableIndexT = 3;
        public static final int styleableIndexU = 4;
        public static final int styleableIndexV = 5;
        public static final int styleableIndexW = 6;
        public static final int styleableIndexY = 0;
        public static final int styleableIndexZ = 1;
        /**
         * Every array below lists its values in ascending order, and the values of 2130968616 or
         * more match Attr constants. Here the last entry equals attrA, and the first, 16843173,
         * also opens styleableArrayUpperV.
         */
        public static final int[] styleableArrayA = { 16843173, 16843551, 2130968616 };
        /**
         * Equals the pair attrM, attrT.
         */
        public static final int[] styleableArrayE = { 2130969063, 2130969455 };
        /**
         * After one smaller value, the next six equal attrN through attrS in order.
         */
        public static final int[] styleableArrayH = {
                16842931, 2130969072, 2130969073, 2130969074, 2130969119, 2130969128, 2130969129
        };
        /**
         * The first six entries equal attrD through attrI. The seventh, 2130968976, lies between
         * attrI and attrJ and matches no Attr constant.
         */
        public static final int[] styleableArrayP = {
                2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976
        };
        /**
         * Holds five smaller values, then attrC, attrJ, attrK, attrL and attrU. With ten entries,
         * its valid positions run from 0 to 9.
         */
        public static final int[] styleableArrayX = {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130968968, 2130968977, 2130968978, 2130968979, 2130969630
        };
        /**
         * Holds twelve entries, none of them an Attr value, so positions 0 to 11 are in range.
         */
        public static final int[] styleableArrayUpperI = {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
        };
        /**
         * Its first value is the same as the first value of styleableArrayA.
         */
        public static final int[] styleableArrayUpperV = { 16843173, 16844052 };
    }
}
