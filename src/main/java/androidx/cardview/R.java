package androidx.cardview;

public final class R {

    private R() {
    }

    /**
     * The `attr` class contains the resource attributes related to Card views.
     * It includes attributes like card background color, corner radius, elevation, etc.
     */
    public static final class attr {

        /** 卡片背景颜色的属性 */
        public static final int cardBackgroundColor = 0x7f030047;

        /** 卡片圆角半径的属性 */
        public static final int cardCornerRadius = 0x7f030048;

        /** 卡片的高度（阴影）属性 */
        public static final int cardElevation = 0x7f030049;

        /** 卡片最大高度（阴影）的属性 */
        public static final int cardMaxElevation = 0x7f03004a;

        /** 控制卡片是否阻止拐角重叠的属性 */
        public static final int cardPreventCornerOverlap = 0x7f03004b;

        /** 控制卡片是否使用兼容填充的属性 */
        public static final int cardUseCompatPadding = 0x7f03004c;

        /** 卡片样式的属性 */
        public static final int cardViewStyle = 0x7f03004d;

        /** 卡片内容填充的属性 */
        public static final int contentPadding = 0x7f03006b;

        /** 卡片底部内容填充的属性 */
        public static final int contentPaddingBottom = 0x7f03006c;

        /** 卡片左侧内容填充的属性 */
        public static final int contentPaddingLeft = 0x7f03006d;

        /** 卡片右侧内容填充的属性 */
        public static final int contentPaddingRight = 0x7f03006e;

        /** 卡片顶部内容填充的属性 */
        public static final int contentPaddingTop = 0x7f03006f;

        private attr() {
        }
    }

    /**
     * The `color` class contains color resources related to Card views.
     * It includes colors for background, shadow, and dark/light themes.
     */
    public static final class color {
        /** 卡片深色背景颜色 */
        public static final int cardview_dark_background = 0x7f050029;

        /** 卡片浅色背景颜色 */
        public static final int cardview_light_background = 0x7f05002a;

        /** 卡片阴影渐变结束颜色 */
        public static final int cardview_shadow_end_color = 0x7f05002b;

        /** 卡片阴影渐变开始颜色 */
        public static final int cardview_shadow_start_color = 0x7f05002c;

        private color() {
        }
    }

    /**
     * The `dimen` class contains dimension resources related to Card views.
     * It includes dimensions for elevation and radius.
     */
    public static final class dimen {
        /** 卡片阴影尺寸 */
        public static final int cardview_compat_inset_shadow = 0x7f060051;

        /** 卡片默认高度 */
        public static final int cardview_default_elevation = 0x7f060052;

        /** 卡片默认半径 */
        public static final int cardview_default_radius = 0x7f060053;

        private dimen() {
        }
    }

    /**
     * The `style` class contains style resources related to Card views.
     * It includes styles for the base Card view, as well as dark and light themes.
     */
    public static final class style {
        /** 基础的 CardView 样式 */
        public static final int Base_CardView = 0x7f0d000d;

        /** CardView 主要样式 */
        public static final int CardView = 0x7f0d00a5;

        /** 深色模式的 CardView 样式 */
        public static final int CardView_Dark = 0x7f0d00a6;

        /** 浅色模式的 CardView 样式 */
        public static final int CardView_Light = 0x7f0d00a7;

        private style() {
        }
    }

    /**
     * The `styleable` class contains style attributes related to Card views.
     * It includes attributes such as minimum height, width, background color, corner radius, etc.
     */
    public static final class styleable {

        /** 卡片的最小高度 */
        public static final int CardView_android_minHeight = 0x01;

        /** 卡片的最小宽度 */
        public static final int CardView_android_minWidth = 0x00;

        /** 卡片背景颜色的属性 */
        public static final int CardView_cardBackgroundColor = 0x02;

        /** 卡片圆角半径的属性 */
        public static final int CardView_cardCornerRadius = 0x03;

        /** 卡片高度（阴影）的属性 */
        public static final int CardView_cardElevation = 0x04;

        /** 卡片最大高度（阴影）的属性 */
        public static final int CardView_cardMaxElevation = 0x05;

        /** 控制卡片是否阻止拐角重叠的属性 */
        public static final int CardView_cardPreventCornerOverlap = 0x06;

        /** 控制卡片是否使用兼容填充的属性 */
        public static final int CardView_cardUseCompatPadding = 0x07;

        /** 卡片内容填充的属性 */
        public static final int CardView_contentPadding = 0x08;

        /** 卡片底部内容填充的属性 */
        public static final int CardView_contentPaddingBottom = 0x09;

        /** 卡片左侧内容填充的属性 */
        public static final int CardView_contentPaddingLeft = 0x0a;

        /** 卡片右侧内容填充的属性 */
        public static final int CardView_contentPaddingRight = 0x0b;

        /** 卡片顶部内容填充的属性 */
        public static final int CardView_contentPaddingTop = 0x0c;

        /** CardView 样式的属性数组 */
        public static final int[] CardView = new int[]{
                0x0101013f, 0x01010140, 0x7f030047, 0x7f030048, 0x7f030049,
                0x7f03004a, 0x7f03004b, 0x7f03004c, 0x7f03006b, 0x7f03006c,
                0x7f03006d, 0x7f03006e, 0x7f03006f
        };

        private styleable() {
        }
    }
}
