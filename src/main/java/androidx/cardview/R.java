package androidx.cardview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int cardBackgroundColor = 2130837578;

        public static final int cardCornerRadius = 2130837579;

        public static final int cardElevation = 2130837580;

        public static final int cardMaxElevation = 2130837581;

        public static final int cardPreventCornerOverlap = 2130837582;

        public static final int cardUseCompatPadding = 2130837583;

        public static final int cardViewStyle = 2130837584;

        public static final int contentPadding = 2130837614;

        public static final int contentPaddingBottom = 2130837615;

        public static final int contentPaddingLeft = 2130837616;

        public static final int contentPaddingRight = 2130837617;

        public static final int contentPaddingTop = 2130837618;
        private attr() {}
    }

    public static final class color {
        public static final int cardview_dark_background = 2130968624;

        public static final int cardview_light_background = 2130968625;

        public static final int cardview_shadow_end_color = 2130968626;

        public static final int cardview_shadow_start_color = 2130968627;
        private color() {}
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131034192;

        public static final int cardview_default_elevation = 2131034193;

        public static final int cardview_default_radius = 2131034194;
        private dimen() {}
    }

    public static final class style {
        public static final int Base_CardView = 2131558411;

        public static final int CardView = 2131558564;

        public static final int CardView_Dark = 2131558565;

        public static final int CardView_Light = 2131558566;
        private style() {}
    }

    public static final class styleable {
        /** Attributes that can be used with a CardView.
        @see #CardView_android_minHeight
        @see #CardView_android_minWidth
        @see #CardView_cardBackgroundColor
        @see #CardView_cardCornerRadius
        @see #CardView_cardElevation
        @see #CardView_cardMaxElevation
        @see #CardView_cardPreventCornerOverlap
        @see #CardView_cardUseCompatPadding
        @see #CardView_contentPadding
        @see #CardView_contentPaddingBottom
        @see #CardView_contentPaddingLeft
        @see #CardView_contentPaddingRight
        @see #CardView_contentPaddingTop
         */
        public static final int[] CardView = {
            0x0101013f, 0x01010140, 0x7f02004a, 0x7f02004b,
            0x7f02004c, 0x7f02004d, 0x7f02004e, 0x7f02004f,
            0x7f02006e, 0x7f02006f, 0x7f020070, 0x7f020071,
            0x7f020072
        };

        /** <p>This symbol is the offset where the <code>android:minHeight</code>
attribute's value can be found in the {@link #CardView} array.</p>
         */
        public static final int CardView_android_minHeight = 1;

        /** <p>This symbol is the offset where the <code>android:minWidth</code>
attribute's value can be found in the {@link #CardView} array.</p>
         */
        public static final int CardView_android_minWidth = 0;

        /** <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
         attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardBackgroundColor = 2;

        /** <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
         attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardCornerRadius = 3;

        /** <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
         attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardElevation = 4;

        /** <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
         attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardMaxElevation = 5;

        /** <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
         attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardPreventCornerOverlap = 6;

        /** <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
         attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardUseCompatPadding = 7;

        /** <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
         attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPadding = 8;

        /** <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingBottom}
         attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingBottom = 9;

        /** <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
         attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingLeft = 10;

        /** <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingRight}
         attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingRight = 11;

        /** <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
         attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingTop = 12;
        private styleable() {}
    }
}
