/*
 * Holds named int ids for drawable resources as public static final fields, with no methods or
 * instance state. Callers read a field to get its number. Most fields get their value in their own
 * declaration, but seven are declared without one and are set in the static block at the end. Each
 * value is larger than the one declared before it, and the names run in alphabetical order, so a
 * new entry must fit both orders. Between some neighbours the numbers are not consecutive.
 */
package app.resources.drawable;

/**
 * The class is final, so it cannot be subclassed, and every field is static, so no instance is
 * needed to read an id.
 */
public final class DrawableIds {
  /**
   * A field like this, with a constant initializer, is a compile-time constant. A class that reads
   * it gets the number copied into its own compiled code. Changing a value here has no effect on
   * such a class until that class is compiled again.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230849;

  public static final int abc_action_bar_item_background_material = 2131230850;

  public static final int abc_btn_borderless_material = 2131230851;

  public static final int abc_btn_check_material = 2131230852;

  public static final int abc_btn_check_material_anim = 2131230853;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230854;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230855;

  public static final int abc_btn_colored_material = 2131230856;

  public static final int abc_btn_default_mtrl_shape = 2131230857;

  public static final int abc_btn_radio_material = 2131230858;

  public static final int abc_btn_radio_material_anim = 2131230859;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230860;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230861;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230862;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230863;

  public static final int abc_cab_background_internal_bg = 2131230864;

  public static final int abc_cab_background_top_material = 2131230865;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230866;

  public static final int abc_control_background_material = 2131230867;

  public static final int abc_dialog_material_background = 2131230868;

  public static final int abc_edit_text_material = 2131230869;

  public static final int abc_ic_ab_back_material = 2131230870;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230871;

  public static final int abc_ic_clear_material = 2131230872;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230873;

  public static final int abc_ic_go_search_api_material = 2131230874;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230875;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230876;

  public static final int abc_ic_menu_overflow_material = 2131230877;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230878;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230879;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230880;

  public static final int abc_ic_search_api_material = 2131230881;

  public static final int abc_ic_star_black_16dp = 2131230882;

  public static final int abc_ic_star_black_36dp = 2131230883;

  public static final int abc_ic_star_black_48dp = 2131230884;

  public static final int abc_ic_star_half_black_16dp = 2131230885;

  public static final int abc_ic_star_half_black_36dp = 2131230886;

  public static final int abc_ic_star_half_black_48dp = 2131230887;

  public static final int abc_ic_voice_search_api_material = 2131230888;

  public static final int abc_item_background_holo_dark = 2131230889;

  public static final int abc_item_background_holo_light = 2131230890;

  public static final int abc_list_divider_material = 2131230891;

  public static final int abc_list_divider_mtrl_alpha = 2131230892;

  public static final int abc_list_focused_holo = 2131230893;

  public static final int abc_list_longpressed_holo = 2131230894;

  public static final int abc_list_pressed_holo_dark = 2131230895;

  public static final int abc_list_pressed_holo_light = 2131230896;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230897;

  public static final int abc_list_selector_background_transition_holo_light = 2131230898;

  public static final int abc_list_selector_disabled_holo_dark = 2131230899;

  public static final int abc_list_selector_disabled_holo_light = 2131230900;

  public static final int abc_list_selector_holo_dark = 2131230901;

  public static final int abc_list_selector_holo_light = 2131230902;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230903;

  public static final int abc_popup_background_mtrl_mult = 2131230904;

  public static final int abc_ratingbar_indicator_material = 2131230905;

  public static final int abc_ratingbar_material = 2131230906;

  public static final int abc_ratingbar_small_material = 2131230907;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230908;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230909;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230910;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230911;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230912;

  public static final int abc_seekbar_thumb_material = 2131230913;

  public static final int abc_seekbar_tick_mark_material = 2131230914;

  public static final int abc_seekbar_track_material = 2131230915;

  public static final int abc_spinner_mtrl_am_alpha = 2131230916;

  public static final int abc_spinner_textfield_background_material = 2131230917;

  public static final int abc_switch_thumb_material = 2131230918;

  public static final int abc_switch_track_mtrl_alpha = 2131230919;

  public static final int abc_tab_indicator_material = 2131230920;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230921;

  public static final int abc_text_cursor_material = 2131230922;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131230923;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230924;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230925;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230926;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230927;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230928;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230929;

  public static final int abc_textfield_default_mtrl_alpha = 2131230930;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230931;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230932;

  public static final int abc_textfield_search_material = 2131230933;

  /**
   * This field's value is 2131230934, and the next field's is 2131230936. The ids have gaps, so no
   * id can be worked out as a base plus an offset; use the named field.
   */
  public static final int abc_vector_test = 2131230934;

  public static final int avd_hide_password = 2131230936;

  public static final int avd_show_password = 2131230937;

  /**
   * The btn_ entries continue one step at a time, from 2131230940 to 2131230947, after a gap of
   * three past the avd_ pair.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230940;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230941;

  public static final int btn_checkbox_unchecked_mtrl = 2131230942;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230943;

  public static final int btn_radio_off_mtrl = 2131230944;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230945;

  public static final int btn_radio_on_mtrl = 2131230946;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230947;

  /**
   * The numbers jump here from 2131230947, on the line before, to 2131231124, a gap of 177. Code
   * that treats the ids as a dense range or an array index would break across this point.
   */
  public static final int design_bottom_navigation_item_background = 2131231124;

  public static final int design_fab_background = 2131231125;

  public static final int design_ic_visibility = 2131231126;

  public static final int design_ic_visibility_off = 2131231127;

  /**
   * This blank final has no initializer, so it is not a compile-time constant. Each read goes to
   * the field at run time, which first causes the class to be initialized. For the same reason it
   * cannot be used as a switch case label or an annotation value, while its initialized neighbours
   * can.
   */
  public static final int design_password_eye;

  public static final int design_snackbar_background = 2131231129;

  /**
   * The ic_ values skip numbers: 2131231178, then 2131231183, then 2131231188. Only the named
   * fields are reliable.
   */
  public static final int ic_clock_black_24dp = 2131231178;

  public static final int ic_keyboard_black_24dp = 2131231183;

  public static final int ic_mtrl_checked_circle = 2131231188;

  public static final int ic_mtrl_chip_checked_black = 2131231189;

  public static final int ic_mtrl_chip_checked_circle = 2131231190;

  public static final int ic_mtrl_chip_close_circle = 2131231191;

  public static final int material_cursor_drawable = 2131231204;

  /**
   * This is another blank final. Its value, 2131231205, set below, falls between
   * material_cursor_drawable at 2131231204 and material_ic_clear_black_24dp at 2131231206.
   */
  public static final int material_ic_calendar_black_24dp;

  public static final int material_ic_clear_black_24dp = 2131231206;

  public static final int material_ic_edit_black_24dp;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231208;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231209;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231210;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231211;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231212;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231213;

  public static final int mtrl_dialog_background = 2131231214;

  /**
   * The run from mtrl_dropdown_arrow to mtrl_ic_error is the consecutive numbers 2131231215 to
   * 2131231219. It mixes blank finals with initialized fields, so the order of the numbers does
   * not depend on how a field gets its value.
   */
  public static final int mtrl_dropdown_arrow;

  public static final int mtrl_ic_arrow_drop_down;

  public static final int mtrl_ic_arrow_drop_up = 2131231217;

  public static final int mtrl_ic_cancel;

  public static final int mtrl_ic_error = 2131231219;

  public static final int mtrl_popupmenu_background = 2131231220;

  public static final int mtrl_popupmenu_background_dark = 2131231221;

  public static final int mtrl_tabs_default_indicator = 2131231222;

  /**
   * This blank final gets 2131231226 below. That is four past mtrl_tabs_default_indicator at
   * 2131231222 and one before notification_action_background at 2131231227.
   */
  public static final int navigation_empty_icon;

  /**
   * The notification_ and notify_ fields are the consecutive values 2131231227 to 2131231238.
   */
  public static final int notification_action_background = 2131231227;

  public static final int notification_bg = 2131231228;

  public static final int notification_bg_low = 2131231229;

  public static final int notification_bg_low_normal = 2131231230;

  public static final int notification_bg_low_pressed = 2131231231;

  public static final int notification_bg_normal = 2131231232;

  public static final int notification_bg_normal_pressed = 2131231233;

  public static final int notification_icon_background = 2131231234;

  public static final int notification_template_icon_bg = 2131231235;

  public static final int notification_template_icon_low_bg = 2131231236;

  public static final int notification_tile_bg = 2131231237;

  public static final int notify_panel_notification_icon_bg = 2131231238;

  /**
   * The numbers rise by 44 here, from 2131231238 to 2131231282. After that, tooltip_frame_dark and
   * tooltip_frame_light take 2131231289 and 2131231290.
   */
  public static final int test_custom_background = 2131231282;

  public static final int tooltip_frame_dark = 2131231289;

  public static final int tooltip_frame_light = 2131231290;

  static {
    // Java requires each blank static final to be assigned exactly once before class
    // initialization finishes. Deleting one of these lines, or assigning a field twice, fails to
    // compile. Each number keeps the rising order. For example, 2131231128 sits between
    // design_ic_visibility_off at 2131231127 and design_snackbar_background at 2131231129.
    design_password_eye = 2131231128;
    // Static initializers run in the order they appear. The field initializers above are set
    // before this block. Nothing in the class reads these seven fields during initialization, so
    // their later assignment changes no other value.
    material_ic_calendar_black_24dp = 2131231205;
    material_ic_edit_black_24dp = 2131231207;
    mtrl_dropdown_arrow = 2131231215;
    mtrl_ic_arrow_drop_down = 2131231216;
    mtrl_ic_cancel = 2131231218;
    // This is the last of the seven assignments. It matches the blank finals declared for
    // design_password_eye, the two material_ic fields, the three mtrl fields and
    // navigation_empty_icon. Adding another blank final field above needs a matching line here.
    navigation_empty_icon = 2131231226;
  }
}
