/*
 * Maps the names that binding classes use for their layouts onto R.layout ids, mixing
 * guid_-prefixed and plain auth screens. A field name often differs from the layout it holds, and
 * several names share one id. The id on the right, not the field name, decides which layout is
 * used. Changing one field leaves any other name for the same layout as it was.
 */
package com.fenvozo.auth.ui;

/**
 * The layout each binding base inflates or includes, by the name the base gives it.
 */
public final class LayoutIds {
    public static final int appUpdate = R.layout.stove_auth_ui_app_update;
    /**
     * auth_form holds the plain captcha layout, while loginForm holds the guid_ captcha layout.
     */
    public static final int auth_form = R.layout.stove_auth_ui_captcha;
    /**
     * buttonGroup holds the plain another-verify layout, while emailRegister holds the guid_ one.
     */
    public static final int buttonGroup = R.layout.stove_auth_ui_email_another_verify;
    public static final int card = R.layout.guid_stove_auth_ui_login_item;
    public static final int cardItem = R.layout.guid_stove_auth_ui_link_item_connected;
    public static final int emailFindPassword = R.layout.stove_auth_ui_email_find_password;
    public static final int emailForm = R.layout.guid_stove_auth_ui_email_register;
    /**
     * emailInput holds the guid_ find-password layout, while emailFindPassword holds the plain
     * one.
     */
    public static final int emailInput = R.layout.guid_stove_auth_ui_email_find_password;
    public static final int emailRegister = R.layout.guid_stove_auth_ui_email_another_verify;
    public static final int email_register = R.layout.stove_auth_ui_email_register;
    public static final int linkItem = R.layout.stove_auth_ui_login_item;
    public static final int linkUpgrade = R.layout.stove_auth_ui_link;
    public static final int listForm = R.layout.guid_stove_auth_ui_one_click_login;
    public static final int list_with_progress = R.layout.stove_auth_ui_list_with_progress;
    public static final int loginForm = R.layout.guid_stove_auth_ui_captcha;
    public static final int loginLayout = R.layout.guid_stove_auth_ui_email_login;
    public static final int maintenance = R.layout.stove_auth_ui_maintenance;
    public static final int oneClick = R.layout.stove_auth_ui_one_click_login;
    public static final int passwordForm = R.layout.stove_auth_ui_email_verify;
    public static final int profileCard = R.layout.stove_auth_ui_link_item;
    public static final int profile_list = R.layout.guid_stove_auth_ui_link;
    /**
     * progress, progress_layout, stoveAuthUiProgress and stove_auth_ui_progress all hold
     * R.layout.stove_auth_ui_progress.
     */
    public static final int progress = R.layout.stove_auth_ui_progress;
    /**
     * progressForTitleExist, progress_for_title_layout and stove_auth_ui_progress_for_title_exist
     * all hold R.layout.stove_auth_ui_progress_for_title_exist.
     */
    public static final int progressForTitleExist = R.layout.stove_auth_ui_progress_for_title_exist;
    public static final int progress_for_title_layout = R.layout.stove_auth_ui_progress_for_title_exist;
    public static final int progress_layout = R.layout.stove_auth_ui_progress;
    public static final int providerItem = R.layout.guid_stove_auth_ui_link_item_login;
    public static final int sanction = R.layout.stove_auth_ui_sanction;
    public static final int screen = R.layout.guid_stove_auth_ui_login;
    public static final int simple_item = R.layout.stove_auth_ui_new_login_item;
    public static final int status_item = R.layout.guid_stove_auth_ui_link_item;
    public static final int stoveAuthUiProgress = R.layout.stove_auth_ui_progress;
    /**
     * stove_auth_ui_account holds the plain login layout, while screen holds the guid_ login
     * layout.
     */
    public static final int stove_auth_ui_account = R.layout.stove_auth_ui_login;
    public static final int stove_auth_ui_email_login = R.layout.stove_auth_ui_email_change_password;
    /**
     * stove_auth_ui_popup holds the guid_ manage-account layout; no field here holds the plain
     * one.
     */
    public static final int stove_auth_ui_popup = R.layout.guid_stove_auth_ui_manage_account;
    public static final int stove_auth_ui_progress = R.layout.stove_auth_ui_progress;
    public static final int stove_auth_ui_progress_for_title_exist = R.layout.stove_auth_ui_progress_for_title_exist;
    public static final int stove_auth_ui_terms_of_service = R.layout.stove_auth_ui_terms_of_service;
    /**
     * terms_agreement and titleLayout hold the guid_ withdraw and withdraw-completed layouts.
     * view_layout and withdrawConfirm hold the plain pair.
     */
    public static final int terms_agreement = R.layout.guid_stove_auth_ui_withdraw;
    public static final int titleLayout = R.layout.guid_stove_auth_ui_withdraw_completed;
    public static final int view_layout = R.layout.stove_auth_ui_withdraw;
    public static final int webViewLayout = R.layout.stove_auth_ui_web_view_layout;
    public static final int withdrawConfirm = R.layout.stove_auth_ui_withdraw_completed;
}
