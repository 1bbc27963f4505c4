/*
 * Gives the rtlizer one fixed place to look up the app's resource ids, grouped into styleables,
 * view ids and drawables. Each field copies the matching field of the app's generated R class when
 * the nested class is first loaded, so adding an attribute or id means adding it to the resources
 * and then copying it here under the same name.
 */
package ir.quavilin.rtlizer;

import ir.quavilin.sepcharge.R;

/**
 * The rtlizer's resource ids by kind, each taken from the aapt-made R.
 */
public final class RtlResources {

    /**
     * Each int[] is an attribute set as passed to obtainStyledAttributes, and each int beside it
     * is that attribute's index within the same array, used with the TypedArray getters. An index
     * is only valid for its own group's array.
     */
    public static final class RtlStyleable {
        /**
         * Button attributes: text gravity, a font type, and start/end padding.
         */
        public static final int[] RtlButton = R.styleable.RtlButton;
        public static final int RtlButton_android_gravity = R.styleable.RtlButton_android_gravity;
        public static final int RtlButton_fontType = R.styleable.RtlButton_fontType;
        public static final int RtlButton_padStart = R.styleable.RtlButton_padStart;
        public static final int RtlButton_padEnd = R.styleable.RtlButton_padEnd;

        /**
         * Same four attributes as the button group, but with indexes into the EditText array.
         */
        public static final int[] RtlEditText = R.styleable.RtlEditText;
        public static final int RtlEditText_android_gravity = R.styleable.RtlEditText_android_gravity;
        public static final int RtlEditText_fontType = R.styleable.RtlEditText_fontType;
        public static final int RtlEditText_padStart = R.styleable.RtlEditText_padStart;
        public static final int RtlEditText_padEnd = R.styleable.RtlEditText_padEnd;

        /**
         * Same four attributes again, with indexes into the TextView array.
         */
        public static final int[] RtlTextView = R.styleable.RtlTextView;
        public static final int RtlTextView_android_gravity = R.styleable.RtlTextView_android_gravity;
        public static final int RtlTextView_fontType = R.styleable.RtlTextView_fontType;
        public static final int RtlTextView_padStart = R.styleable.RtlTextView_padStart;
        public static final int RtlTextView_padEnd = R.styleable.RtlTextView_padEnd;

        /**
         * FrameLayout takes layout_gravity rather than gravity, plus start/end padding and
         * margins.
         */
        public static final int[] RtlFrameLayout = R.styleable.RtlFrameLayout;
        public static final int RtlFrameLayout_android_layout_gravity = R.styleable.RtlFrameLayout_android_layout_gravity;
        public static final int RtlFrameLayout_padStart = R.styleable.RtlFrameLayout_padStart;
        public static final int RtlFrameLayout_padEnd = R.styleable.RtlFrameLayout_padEnd;
        public static final int RtlFrameLayout_marginStart = R.styleable.RtlFrameLayout_marginStart;
        public static final int RtlFrameLayout_marginEnd = R.styleable.RtlFrameLayout_marginEnd;

        /**
         * LinearLayout is the only group with both gravity and layout_gravity, alongside start/end
         * padding and margins.
         */
        public static final int[] RtlLinearLayout = R.styleable.RtlLinearLayout;
        public static final int RtlLinearLayout_android_gravity = R.styleable.RtlLinearLayout_android_gravity;
        public static final int RtlLinearLayout_android_layout_gravity = R.styleable.RtlLinearLayout_android_layout_gravity;
        public static final int RtlLinearLayout_padStart = R.styleable.RtlLinearLayout_padStart;
        public static final int RtlLinearLayout_padEnd = R.styleable.RtlLinearLayout_padEnd;
        public static final int RtlLinearLayout_marginStart = R.styleable.RtlLinearLayout_marginStart;
        public static final int RtlLinearLayout_marginEnd = R.styleable.RtlLinearLayout_marginEnd;

        /**
         * RelativeLayout adds start/end placement rules: beside a sibling, aligned to the parent,
         * or aligned to a sibling, next to gravity, padding and margins.
         */
        public static final int[] RtlRelativeLayout = R.styleable.RtlRelativeLayout;
        public static final int RtlRelativeLayout_android_gravity = R.styleable.RtlRelativeLayout_android_gravity;
        public static final int RtlRelativeLayout_padStart = R.styleable.RtlRelativeLayout_padStart;
        public static final int RtlRelativeLayout_padEnd = R.styleable.RtlRelativeLayout_padEnd;
        public static final int RtlRelativeLayout_marginStart = R.styleable.RtlRelativeLayout_marginStart;
        public static final int RtlRelativeLayout_marginEnd = R.styleable.RtlRelativeLayout_marginEnd;
        /**
         * toStartOf and the rules after it are read from the attributes; the values they hold name
         * the sibling or flag, not the index stored here.
         */
        public static final int RtlRelativeLayout_toStartOf = R.styleable.RtlRelativeLayout_toStartOf;
        public static final int RtlRelativeLayout_toEndOf = R.styleable.RtlRelativeLayout_toEndOf;
        public static final int RtlRelativeLayout_alignParentStart = R.styleable.RtlRelativeLayout_alignParentStart;
        public static final int RtlRelativeLayout_alignParentEnd = R.styleable.RtlRelativeLayout_alignParentEnd;
        public static final int RtlRelativeLayout_alignStart = R.styleable.RtlRelativeLayout_alignStart;
        public static final int RtlRelativeLayout_alignEnd = R.styleable.RtlRelativeLayout_alignEnd;

        /**
         * The toolbar group has only start/end padding.
         */
        public static final int[] RtlToolbar = R.styleable.RtlToolbar;
        public static final int RtlToolbar_padStart = R.styleable.RtlToolbar_padStart;
        public static final int RtlToolbar_padEnd = R.styleable.RtlToolbar_padEnd;
    }

    /**
     * View ids the rtlizer looks up in inflated layouts; a layout that lacks one yields no view
     * for that id.
     */
    public static final class RtlIds {
        public static final int tv_title = R.id.tv_title;
        public static final int iv_indicator = R.id.iv_indicator;
        public static final int iv_logo = R.id.iv_logo;
        public static final int rl_actionBar = R.id.rl_actionBar;
        public static final int ll_optionsMenu = R.id.ll_optionsMenu;
        public static final int iv_actionBarShadow = R.id.iv_actionBarShadow;
    }

    /**
     * Drawable ids, copied from R the same way as the view ids.
     */
    public static final class RtlDrawables {
        public static final int iv_back_right = R.drawable.iv_back_right;
        public static final int iv_back_left = R.drawable.iv_back_left;
        public static final int ic_menu_white_24dp = R.drawable.ic_menu_white_24dp;
    }
}
