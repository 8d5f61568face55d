/*
 * Lists the auth UI layouts as public constants, 44 in all, sorted by name: 20 with the guid_
 * prefix and 24 without. Each field holds the R.layout id with exactly its own name, so unlike
 * LayoutIds the field name is the layout name. Eighteen screens exist in both forms, and the two
 * forms are separate resources with separate ids. A layout added to resources has no constant here
 * until a field is written for it.
 */
package com.fenvozo.auth.ui;

/**
 * Layout ids of the auth UI screens: the keys of DataBinderMapperImpl.
 */
public final class Layouts {
    /**
     * A guid_ layout and the plain layout with the same suffix, such as guid_stove_auth_ui_captcha
     * and stove_auth_ui_captcha, are distinct ids, so using one never inflates the other.
     */
    public static final int guid_stove_auth_ui_app_update = R.layout.guid_stove_auth_ui_app_update;
    public static final int guid_stove_auth_ui_captcha = R.layout.guid_stove_auth_ui_captcha;
    public static final int guid_stove_auth_ui_email_another_verify = R.layout.guid_stove_auth_ui_email_another_verify;
    public static final int guid_stove_auth_ui_email_find_password = R.layout.guid_stove_auth_ui_email_find_password;
    public static final int guid_stove_auth_ui_email_login = R.layout.guid_stove_auth_ui_email_login;
    public static final int guid_stove_auth_ui_email_register = R.layout.guid_stove_auth_ui_email_register;
    public static final int guid_stove_auth_ui_email_verify = R.layout.guid_stove_auth_ui_email_verify;
    public static final int guid_stove_auth_ui_link = R.layout.guid_stove_auth_ui_link;
    public static final int guid_stove_auth_ui_link_item = R.layout.guid_stove_auth_ui_link_item;
    /**
     * The connected and login link-item variants exist only with the guid_ prefix, next to the
     * plain-paired guid_stove_auth_ui_link_item.
     */
    public static final int guid_stove_auth_ui_link_item_connected = R.layout.guid_stove_auth_ui_link_item_connected;
    public static final int guid_stove_auth_ui_link_item_login = R.layout.guid_stove_auth_ui_link_item_login;
    public static final int guid_stove_auth_ui_login = R.layout.guid_stove_auth_ui_login;
    public static final int guid_stove_auth_ui_login_item = R.layout.guid_stove_auth_ui_login_item;
    public static final int guid_stove_auth_ui_maintenance = R.layout.guid_stove_auth_ui_maintenance;
    public static final int guid_stove_auth_ui_manage_account = R.layout.guid_stove_auth_ui_manage_account;
    public static final int guid_stove_auth_ui_one_click_login = R.layout.guid_stove_auth_ui_one_click_login;
    public static final int guid_stove_auth_ui_progress = R.layout.guid_stove_auth_ui_progress;
    public static final int guid_stove_auth_ui_progress_for_title_exist = R.layout.guid_stove_auth_ui_progress_for_title_exist;
    public static final int guid_stove_auth_ui_withdraw = R.layout.guid_stove_auth_ui_withdraw;
    public static final int guid_stove_auth_ui_withdraw_completed = R.layout.guid_stove_auth_ui_withdraw_completed;
    public static final int stove_auth_ui_app_update = R.layout.stove_auth_ui_app_update;
    public static final int stove_auth_ui_captcha = R.layout.stove_auth_ui_captcha;
    public static final int stove_auth_ui_email_another_verify = R.layout.stove_auth_ui_email_another_verify;
    /**
     * The change-password, confirm-password and reset-password email layouts exist only without
     * the guid_ prefix.
     */
    public static final int stove_auth_ui_email_change_password = R.layout.stove_auth_ui_email_change_password;
    public static final int stove_auth_ui_email_confirm_password = R.layout.stove_auth_ui_email_confirm_password;
    public static final int stove_auth_ui_email_find_password = R.layout.stove_auth_ui_email_find_password;
    public static final int stove_auth_ui_email_login = R.layout.stove_auth_ui_email_login;
    public static final int stove_auth_ui_email_register = R.layout.stove_auth_ui_email_register;
    public static final int stove_auth_ui_email_reset_password = R.layout.stove_auth_ui_email_reset_password;
    public static final int stove_auth_ui_email_verify = R.layout.stove_auth_ui_email_verify;
    public static final int stove_auth_ui_link = R.layout.stove_auth_ui_link;
    public static final int stove_auth_ui_link_item = R.layout.stove_auth_ui_link_item;
    public static final int stove_auth_ui_login = R.layout.stove_auth_ui_login;
    public static final int stove_auth_ui_login_item = R.layout.stove_auth_ui_login_item;
    public static final int stove_auth_ui_maintenance = R.layout.stove_auth_ui_maintenance;
    public static final int stove_auth_ui_manage_account = R.layout.stove_auth_ui_manage_account;
    /**
     * new_login_item, sanction and terms_of_service likewise have no guid_ counterpart.
     */
    public static final int stove_auth_ui_new_login_item = R.layout.stove_auth_ui_new_login_item;
    public static final int stove_auth_ui_one_click_login = R.layout.stove_auth_ui_one_click_login;
    /**
     * LayoutIds holds this same id under four names: progress, progress_layout,
     * stoveAuthUiProgress and stove_auth_ui_progress.
     */
    public static final int stove_auth_ui_progress = R.layout.stove_auth_ui_progress;
    /**
     * LayoutIds holds this same id under three names: progressForTitleExist,
     * progress_for_title_layout and stove_auth_ui_progress_for_title_exist.
     */
    public static final int stove_auth_ui_progress_for_title_exist = R.layout.stove_auth_ui_progress_for_title_exist;
    public static final int stove_auth_ui_sanction = R.layout.stove_auth_ui_sanction;
    public static final int stove_auth_ui_terms_of_service = R.layout.stove_auth_ui_terms_of_service;
    public static final int stove_auth_ui_withdraw = R.layout.stove_auth_ui_withdraw;
    /**
     * The plain withdraw-completed layout is the last entry; LayoutIds names it withdrawConfirm.
     */
    public static final int stove_auth_ui_withdraw_completed = R.layout.stove_auth_ui_withdraw_completed;
}
