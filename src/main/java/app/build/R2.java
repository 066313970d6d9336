/*
 * Holds resource id constants in three nested groups: four attribute ids, six view ids and a
 * styleable set. ATTRS repeats the four Attr values in the same order, and indexOne to indexFour
 * are the positions 0 to 3 in that array, so ATTRS[indexTwo] equals attrTwo.
 */
package app.build;

public final class R2 {
    public static final class Attr {
        public static final int attrOne = 0x7f040149;
        public static final int attrTwo = 0x7f040249;
        public static final int attrThree = 0x7f0402ea;
        public static final int attrFour = 0x7f040336;
    }
    public static final class Id {
        public static final int idOne = 0x7f0906b8;
        public static final int idTwo = 0x7f0906b9;
        public static final int idThree = 0x7f0906ba;
        public static final int idFour = 0x7f0906bb;
        public static final int idFive = 0x7f0906bc;
        public static final int idSix = 0x7f0906bd;
    }
    public static final class Styleable {
        /**
         * Each index is the position of the matching Attr value in ATTRS, so reordering ATTRS
         * means renumbering these.
         */
        public static final int indexOne = 0x0000;
        public static final int indexTwo = 0x0001;
        public static final int indexThree = 0x0002;
        public static final int indexFour = 0x0003;
        public static final int[] ATTRS = new int[] { 0x7f040149, 0x7f040249, 0x7f0402ea, 0x7f040336 };
    }
}
