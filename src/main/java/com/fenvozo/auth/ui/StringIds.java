/*
 * Holds string resource ids as static int fields, so auth UI code can refer to them by short
 * names. Each field copies one R.string id and has no behavior of its own.
 */
package com.fenvozo.auth.ui;

/**
 * String resources the bindings format with Resources.getString.
 */
public final class StringIds {
    /**
     * The three app-update strings belong together: the description and the current and latest
     * version labels.
     */
    public static final int appUpdateCurrentVersion = R.string.stove_auth_ui_app_update_current_version;
    public static final int appUpdateDescription = R.string.stove_auth_ui_app_update_description;
    public static final int appUpdateLatestVersion = R.string.stove_auth_ui_app_update_latest_version;
    /**
     * Each link entry pairs a body string with a matching Title string.
     */
    public static final int linkConnectAccount = R.string.stove_auth_ui_link_connect_account;
    public static final int linkConnectAccountTitle = R.string.stove_auth_ui_link_connect_account_title;
    public static final int linkUpgradeMember = R.string.stove_auth_ui_link_upgrade_member;
    public static final int linkUpgradeMemberTitle = R.string.stove_auth_ui_link_upgrade_member_title;
    public static final int manageAccountCode = R.string.stove_auth_ui_manage_account_code;
    public static final int member_number_format = R.string.stove_auth_ui_member_number_format;
    public static final int sanctionContents = R.string.stove_auth_ui_sanction_contents;
    public static final int withdrawConfirmDate = R.string.stove_auth_ui_withdraw_confirm_date;
}
