/*
 * Groups the app's generated R constants into nested holder classes by resource kind: view ids,
 * layouts, strings, drawables, styles, arrays and one styleable. Each field copies one R value
 * under the same name, so code that refers to these holders resolves to this app's resources and
 * needs no change when R is regenerated. The holders have no methods and no state beyond these
 * static final fields, and nothing here hard-codes a numeric id.
 */
package com.syvano.res;

import com.share.max.R;

/**
 * Resource ids of the app under the names the library code uses; each is an alias of the generated
 * app {@link R}. {@code com.syvano.ui.AppResources} and {@code com.syvano.app.AppResources} extend
 * this class.
 */
public class AppResources {

    /** View ids. */
    public static class IdRes {
        /**
         * The right-hand name must match an entry that exists in R, so removing a view id from
         * every layout breaks compilation here first, before any caller that uses the holder
         * field.
         */
        public static final int cate_imageview = R.id.cate_imageview;
        public static final int cate_name_tv = R.id.cate_name_tv;
        public static final int category_imageview = R.id.category_imageview;
        public static final int category_name_tv = R.id.category_name_tv;
        public static final int category_prev_imageview = R.id.category_prev_imageview;
        public static final int category_recyclerview = R.id.category_recyclerview;
        public static final int category_textview = R.id.category_textview;
        public static final int code_edit = R.id.code_edit;
        public static final int comment_switch = R.id.comment_switch;
        public static final int create_tag_name_tv = R.id.create_tag_name_tv;
        public static final int cropImageView = R.id.cropImageView;
        public static final int crop_tick_btn = R.id.crop_tick_btn;
        public static final int empty_cate_tv = R.id.empty_cate_tv;
        public static final int item_imageview = R.id.item_imageview;
        public static final int item_type_imageview = R.id.item_type_imageview;
        public static final int language_spinner = R.id.language_spinner;
        public static final int no_btn = R.id.no_btn;
        public static final int phone_edit = R.id.phone_edit;
        public static final int post_btn = R.id.post_btn;
        public static final int progress_view = R.id.progress_view;
        public static final int search_back_btn = R.id.search_back_btn;
        public static final int search_clear_btn = R.id.search_clear_btn;
        public static final int search_edit = R.id.search_edit;
        public static final int search_progress_bar = R.id.search_progress_bar;
        public static final int search_tag_recyclerview = R.id.search_tag_recyclerview;
        public static final int shareable_switch = R.id.shareable_switch;
        public static final int tag_flowlayout = R.id.tag_flowlayout;
        public static final int tag_icon_imageview = R.id.tag_icon_imageview;
        public static final int tag_name_tv = R.id.tag_name_tv;
        public static final int tag_root_layout = R.id.tag_root_layout;
        public static final int tag_tv = R.id.tag_tv;
        public static final int title_tv = R.id.title_tv;
        public static final int toolbar_left_button = R.id.toolbar_left_button;
        public static final int toolbar_right_button = R.id.toolbar_right_button;
        public static final int toolbar_rorate_button = R.id.toolbar_rorate_button;
        public static final int tv_img_date = R.id.tv_img_date;
        public static final int tv_resend = R.id.tv_resend;
        public static final int yes_btn = R.id.yes_btn;
    }

    /** Layouts. */
    public static class LayoutRes {
        /**
         * Layout ids for inflation; for example
         * BaseMediaAdapter.inflate(LayoutRes.gallery_item_layout, parent) returns the row view
         * without attaching it, since inflate passes attachToRoot false.
         */
        public static final int category_item_layout = R.layout.category_item_layout;
        public static final int choose_category_layout = R.layout.choose_category_layout;
        public static final int country_code_item_layout = R.layout.country_code_item_layout;
        public static final int crop_image_dialog_layout = R.layout.crop_image_dialog_layout;
        public static final int gallery_img_header_item = R.layout.gallery_img_header_item;
        public static final int gallery_item_layout = R.layout.gallery_item_layout;
        public static final int search_create_tag_layout = R.layout.search_create_tag_layout;
        public static final int search_tag_item_layout = R.layout.search_tag_item_layout;
        public static final int search_tag_layout = R.layout.search_tag_layout;
        public static final int sms_verify_code_dialog = R.layout.sms_verify_code_dialog;
        public static final int sms_verify_dialog = R.layout.sms_verify_dialog;
        public static final int sticker_item_simple_layout = R.layout.sticker_item_simple_layout;
        public static final int tag_dialog_layout = R.layout.tag_dialog_layout;
        public static final int tag_flow_item_layout = R.layout.tag_flow_item_layout;
    }

    /** Strings. */
    public static class StringRes {
        /**
         * String ids are not text; they resolve through Context.getString or TextView.setText(int)
         * at run time, so the shown text follows the resources for the device locale.
         */
        public static final int app_name = R.string.app_name;
        public static final int create_tag_failed = R.string.create_tag_failed;
        public static final int find_tag = R.string.find_tag;
        public static final int no_network = R.string.no_network;
        public static final int posted = R.string.posted;
        public static final int resend = R.string.resend;
        public static final int save_image_failed = R.string.save_image_failed;
        public static final int saved_image_tips = R.string.saved_image_tips;
        public static final int sms_code_sent = R.string.sms_code_sent;
        public static final int time_out = R.string.time_out;
        public static final int video_too_big = R.string.video_too_big;
    }

    /** Drawables. */
    public static class DrawableRes {
        /**
         * Resource ids only; a drawable is loaded when a caller passes one of these to a view or
         * to Resources.
         */
        public static final int category_item_bg = R.drawable.category_item_bg;
        public static final int create_text_btn = R.drawable.create_text_btn;
        public static final int image_loading = R.drawable.image_loading;
        public static final int post_btn_selector = R.drawable.post_btn_selector;
        public static final int tag_item_create = R.drawable.tag_item_create;
    }

    /** Styles and themes. */
    public static class StyleRes {
        /**
         * Style ids go where a theme or style resource is expected, such as a Dialog theme
         * argument or a window animation style.
         */
        public static final int DialogAnimations = R.style.DialogAnimations;
        public static final int FullScreenDialogTheme = R.style.FullScreenDialogTheme;
        public static final int compat_share_dialog_style = R.style.compat_share_dialog_style;
    }

    /** Arrays: {@code areas} (string array) and {@code default_colors} (integer array). */
    public static class ColorResources {
        /**
         * Both entries are R.array ids, not colour ids; areas suits Resources.getStringArray and
         * default_colors suits Resources.getIntArray.
         */
        public static final int areas = R.array.areas;
        public static final int default_colors = R.array.default_colors;
    }

    /** The VerticalSlideColorPicker styleable and its attribute indexes. */
    public static class ColorPickerAttrs {
        /**
         * Holds the very array object of R.styleable rather than a copy, so writing into it would
         * change R's array as well; it is the attribute set passed to obtainStyledAttributes.
         */
        public static final int[] VerticalSlideColorPicker = R.styleable.VerticalSlideColorPicker;
        /**
         * Index constants into the TypedArray that obtainStyledAttributes returns for the array
         * above; for example getColor(VerticalSlideColorPicker_borderColor, fallback) reads the
         * borderColor attribute. These indexes are valid only for that array, not for any other
         * styleable.
         */
        public static final int VerticalSlideColorPicker_borderColor = R.styleable.VerticalSlideColorPicker_borderColor;
        public static final int VerticalSlideColorPicker_borderWidth = R.styleable.VerticalSlideColorPicker_borderWidth;
        public static final int VerticalSlideColorPicker_colors = R.styleable.VerticalSlideColorPicker_colors;
    }
}
