/*
 * Picks a data binding object for an inflated view. The static table turns a layout resource id
 * into a case number, and getDataBinder uses that number and the root view's tag string to choose
 * which binding class to build. A layout with two variants is told apart by its tag: the layout/
 * prefix names the default resource folder and layout-land/ names the landscape folder. Layout ids
 * missing from the table return null, and collectDependencies adds one more mapper from the data
 * binding library. The static initializer fills the table when the class loads, so it is complete
 * before any lookup runs.
 */
package com.fenvozo.auth.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvozo.auth.ui.binding.AppUpdateAlternateBinding;
import com.fenvozo.auth.ui.binding.AppUpdateBindingImpl;
import com.fenvozo.auth.ui.binding.AppUpdateDialogBinding;
import com.fenvozo.auth.ui.binding.AppUpdateLegacyBindingImpl;
import com.fenvozo.auth.ui.binding.CaptchaConfirmBinding;
import com.fenvozo.auth.ui.binding.CaptchaConfirmBindingImpl;
import com.fenvozo.auth.ui.binding.CaptchaEmailLoginBinding;
import com.fenvozo.auth.ui.binding.CaptchaSecurityBinding;
import com.fenvozo.auth.ui.binding.CardItemBinding2;
import com.fenvozo.auth.ui.binding.CardItemStateBinding;
import com.fenvozo.auth.ui.binding.ConfirmPasswordBinding;
import com.fenvozo.auth.ui.binding.ContentProgressBindingImpl;
import com.fenvozo.auth.ui.binding.EmailFindPasswordBinding;
import com.fenvozo.auth.ui.binding.EmailFindPasswordBinding2;
import com.fenvozo.auth.ui.binding.EmailFindPasswordBindingImpl;
import com.fenvozo.auth.ui.binding.EmailFindPasswordFullBinding;
import com.fenvozo.auth.ui.binding.EmailLoginBinding;
import com.fenvozo.auth.ui.binding.EmailLoginBinding2;
import com.fenvozo.auth.ui.binding.EmailLoginBindingImpl;
import com.fenvozo.auth.ui.binding.EmailRegisterBinding2;
import com.fenvozo.auth.ui.binding.EmailRegisterBinding3;
import com.fenvozo.auth.ui.binding.EmailRegisterBinding4;
import com.fenvozo.auth.ui.binding.EmailRegisterBinding5;
import com.fenvozo.auth.ui.binding.EmailRegisterBindingImpl;
import com.fenvozo.auth.ui.binding.EmailVerifyBinding;
import com.fenvozo.auth.ui.binding.EmailVerifyBinding2;
import com.fenvozo.auth.ui.binding.EmailVerifyBinding3;
import com.fenvozo.auth.ui.binding.EmailVerifyBindingImpl;
import com.fenvozo.auth.ui.binding.EmailVerifyDetailBindingImpl;
import com.fenvozo.auth.ui.binding.EmailVerifyPanelBinding;
import com.fenvozo.auth.ui.binding.ImageTextBindingImpl;
import com.fenvozo.auth.ui.binding.ItemInfoBinding;
import com.fenvozo.auth.ui.binding.LinkDescriptionBinding;
import com.fenvozo.auth.ui.binding.LinkItemBinding;
import com.fenvozo.auth.ui.binding.LinkUpgradeBindingImpl;
import com.fenvozo.auth.ui.binding.LoginBinding;
import com.fenvozo.auth.ui.binding.LoginBinding2;
import com.fenvozo.auth.ui.binding.LoginFormBinding2;
import com.fenvozo.auth.ui.binding.LoginScreenBindingImpl;
import com.fenvozo.auth.ui.binding.MaintenanceBinding;
import com.fenvozo.auth.ui.binding.MaintenanceBinding2;
import com.fenvozo.auth.ui.binding.MaintenanceBinding3;
import com.fenvozo.auth.ui.binding.MaintenanceBindingImpl;
import com.fenvozo.auth.ui.binding.ManageAccountBinding;
import com.fenvozo.auth.ui.binding.ManageAccountBinding2;
import com.fenvozo.auth.ui.binding.ManageAccountGuestBindingImpl;
import com.fenvozo.auth.ui.binding.ManageAccountMemberBindingImpl;
import com.fenvozo.auth.ui.binding.OneClickBinding2;
import com.fenvozo.auth.ui.binding.OneClickBinding3;
import com.fenvozo.auth.ui.binding.OneClickGuidelineBinding;
import com.fenvozo.auth.ui.binding.OneClickWithProgressBinding;
import com.fenvozo.auth.ui.binding.PasswordConfirmBinding;
import com.fenvozo.auth.ui.binding.PasswordRegisterBinding;
import com.fenvozo.auth.ui.binding.PasswordResetWithProgressBinding;
import com.fenvozo.auth.ui.binding.ProfileHeaderBinding;
import com.fenvozo.auth.ui.binding.ProgressBarBindingImpl;
import com.fenvozo.auth.ui.binding.ProgressBinding2;
import com.fenvozo.auth.ui.binding.ProgressBindingImpl;
import com.fenvozo.auth.ui.binding.ResetPasswordBinding;
import com.fenvozo.auth.ui.binding.ResetPasswordBinding2;
import com.fenvozo.auth.ui.binding.ResetPasswordBinding3;
import com.fenvozo.auth.ui.binding.SanctionDetailBinding;
import com.fenvozo.auth.ui.binding.SanctionHeaderBinding;
import com.fenvozo.auth.ui.binding.SimpleItemBinding;
import com.fenvozo.auth.ui.binding.StatusBadgeBinding;
import com.fenvozo.auth.ui.binding.TermsBinding;
import com.fenvozo.auth.ui.binding.TitleExistBindingImpl;
import com.fenvozo.auth.ui.binding.TitleExistListBindingImpl;
import com.fenvozo.auth.ui.binding.TitleInfoBinding;
import com.fenvozo.auth.ui.binding.WithdrawBinding;
import com.fenvozo.auth.ui.binding.WithdrawBindingImpl;
import com.fenvozo.auth.ui.binding.WithdrawConfirmAltBinding;
import com.fenvozo.auth.ui.binding.WithdrawConfirmBinding;
import com.fenvozo.auth.ui.binding.WithdrawConfirmBinding2;
import com.fenvozo.auth.ui.binding.WithdrawDetailBinding;
import com.fenvozo.auth.ui.binding.WithdrawFormAltBinding;
import com.fenvozo.auth.ui.binding.WithdrawFormBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper for this module's layouts. Its only state is the static layoutIds table, which is written
 * once in the static block and only read afterwards, so every instance shares the same mapping.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Key is a layout resource id from Layouts; value is a case number from 1 to 44. SparseIntArray
   * returns 0 for a missing key, so 0 can never be a valid case number. getDataBinder relies on
   * that to tell known layouts from unknown ones.
   */
  private static final SparseIntArray layoutIds;

  // Maps each layout resource id to its case number in getDataBinder.
  static {
    // Capacity 44 matches the number of puts below, so filling the table does not grow the backing
    // arrays. Adding a layout means adding a put here and a matching case in getDataBinder; a put
    // with no case quietly returns null.
    layoutIds = new SparseIntArray(44);
    // Cases 1 to 20 cover the guid_-prefixed layouts, in alphabetical order of layout name. The
    // numbers only need to be unique and to match the switch in getDataBinder; their order has no
    // other meaning.
    layoutIds.put(Layouts.guid_stove_auth_ui_app_update, 1);
    layoutIds.put(Layouts.guid_stove_auth_ui_captcha, 2);
    layoutIds.put(Layouts.guid_stove_auth_ui_email_another_verify, 3);
    layoutIds.put(Layouts.guid_stove_auth_ui_email_find_password, 4);
    layoutIds.put(Layouts.guid_stove_auth_ui_email_login, 5);
    layoutIds.put(Layouts.guid_stove_auth_ui_email_register, 6);
    layoutIds.put(Layouts.guid_stove_auth_ui_email_verify, 7);
    layoutIds.put(Layouts.guid_stove_auth_ui_link, 8);
    layoutIds.put(Layouts.guid_stove_auth_ui_link_item, 9);
    layoutIds.put(Layouts.guid_stove_auth_ui_link_item_connected, 10);
    layoutIds.put(Layouts.guid_stove_auth_ui_link_item_login, 11);
    layoutIds.put(Layouts.guid_stove_auth_ui_login, 12);
    layoutIds.put(Layouts.guid_stove_auth_ui_login_item, 13);
    layoutIds.put(Layouts.guid_stove_auth_ui_maintenance, 14);
    layoutIds.put(Layouts.guid_stove_auth_ui_manage_account, 15);
    layoutIds.put(Layouts.guid_stove_auth_ui_one_click_login, 16);
    layoutIds.put(Layouts.guid_stove_auth_ui_progress, 17);
    layoutIds.put(Layouts.guid_stove_auth_ui_progress_for_title_exist, 18);
    layoutIds.put(Layouts.guid_stove_auth_ui_withdraw, 19);
    layoutIds.put(Layouts.guid_stove_auth_ui_withdraw_completed, 20);
    // Cases 21 to 44 cover the layouts without the guid_ prefix. Several of them (change_password,
    // confirm_password, reset_password, new_login_item, sanction, terms_of_service) have no guid_
    // counterpart, which is why this group is longer than the first.
    layoutIds.put(Layouts.stove_auth_ui_app_update, 21);
    layoutIds.put(Layouts.stove_auth_ui_captcha, 22);
    layoutIds.put(Layouts.stove_auth_ui_email_another_verify, 23);
    layoutIds.put(Layouts.stove_auth_ui_email_change_password, 24);
    layoutIds.put(Layouts.stove_auth_ui_email_confirm_password, 25);
    layoutIds.put(Layouts.stove_auth_ui_email_find_password, 26);
    layoutIds.put(Layouts.stove_auth_ui_email_login, 27);
    layoutIds.put(Layouts.stove_auth_ui_email_register, 28);
    layoutIds.put(Layouts.stove_auth_ui_email_reset_password, 29);
    layoutIds.put(Layouts.stove_auth_ui_email_verify, 30);
    layoutIds.put(Layouts.stove_auth_ui_link, 31);
    layoutIds.put(Layouts.stove_auth_ui_link_item, 32);
    layoutIds.put(Layouts.stove_auth_ui_login, 33);
    layoutIds.put(Layouts.stove_auth_ui_login_item, 34);
    layoutIds.put(Layouts.stove_auth_ui_maintenance, 35);
    layoutIds.put(Layouts.stove_auth_ui_manage_account, 36);
    layoutIds.put(Layouts.stove_auth_ui_new_login_item, 37);
    layoutIds.put(Layouts.stove_auth_ui_one_click_login, 38);
    layoutIds.put(Layouts.stove_auth_ui_progress, 39);
    layoutIds.put(Layouts.stove_auth_ui_progress_for_title_exist, 40);
    layoutIds.put(Layouts.stove_auth_ui_sanction, 41);
    layoutIds.put(Layouts.stove_auth_ui_terms_of_service, 42);
    layoutIds.put(Layouts.stove_auth_ui_withdraw, 43);
    layoutIds.put(Layouts.stove_auth_ui_withdraw_completed, 44);
  }

  /**
   * Names the mappers this one depends on. The list is sized for the single entry it holds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the baseAdapters mapper from the androidx data binding library. A new instance is made
    // on every call, and this method keeps no reference to it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a binding for a single root view in two steps. First layoutIds turns layoutId into a
   * case number; then the view's tag picks the variant within that case. It returns null for
   * layout ids this module does not own. It throws RuntimeException for an untagged view and
   * IllegalArgumentException for a tag that matches no variant of a known layout. Each call
   * constructs a new binding, passing along bindingComponent and view unchanged.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For an id that was never put into the table, SparseIntArray.get returns its default of 0,
    // which the next check treats as not belonging to this mapper.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only a positive number means a known layout. Skipping this block for unknown ids means their
    // views are never touched, so an untagged view from another module does not throw here.
    if(localizedLayoutId > 0) {
      // The tag is read once and reused by every comparison in the switch. Each comparison calls
      // equals on the string literal, so a tag that is not a String simply fails to match rather
      // than raising a cast error.
      final Object tag = view.getTag();
      // The string literals would also return false for a null tag. This check exists so a missing
      // tag fails with its own message instead of falling through to the invalid-tag exception of
      // whichever case was chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so control leaves the switch only when
      // the number has no case. The table holds exactly 1 to 44 and each of those has a case, so
      // that cannot happen with the current table.
      switch(localizedLayoutId) {
        // Two-variant case: a tag of layout-land/…_0 builds AppUpdateAlternateBinding, and a tag
        // of layout/…_0 builds AppUpdateDialogBinding. The two strings differ only in the folder
        // prefix. Only one can equal the tag, so which if comes first does not change the result.
        case  1: {
          if ("layout-land/guid_stove_auth_ui_app_update_0".equals(tag)) {
            return new AppUpdateAlternateBinding(bindingComponent, view);
          }
          if ("layout/guid_stove_auth_ui_app_update_0".equals(tag)) {
            return new AppUpdateDialogBinding(bindingComponent, view);
          }
          // Reached when the tag is non-null but matches neither folder, for example a tag ending
          // in _1 or naming a different layout. The message includes the tag's string form so the
          // mismatch can be seen.
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_app_update is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout-land/guid_stove_auth_ui_captcha_0".equals(tag)) {
            return new CaptchaSecurityBinding(bindingComponent, view);
          }
          if ("layout/guid_stove_auth_ui_captcha_0".equals(tag)) {
            return new CaptchaConfirmBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_captcha is invalid. Received: " + tag);
        }
        // The class names here do not follow the layout name. The landscape tag gives
        // EmailVerifyBinding2 and the default tag gives EmailRegisterBindingImpl. Any edit to a
        // case must keep each tag paired with the class that was built for that layout file.
        case  3: {
          if ("layout-land/guid_stove_auth_ui_email_another_verify_0".equals(tag)) {
            return new EmailVerifyBinding2(bindingComponent, view);
          }
          if ("layout/guid_stove_auth_ui_email_another_verify_0".equals(tag)) {
            return new EmailRegisterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_email_another_verify is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/guid_stove_auth_ui_email_find_password_0".equals(tag)) {
            return new EmailFindPasswordBinding(bindingComponent, view);
          }
          if ("layout-land/guid_stove_auth_ui_email_find_password_0".equals(tag)) {
            return new EmailFindPasswordFullBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_email_find_password is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/guid_stove_auth_ui_email_login_0".equals(tag)) {
            return new EmailLoginBinding(bindingComponent, view);
          }
          if ("layout-land/guid_stove_auth_ui_email_login_0".equals(tag)) {
            return new CaptchaEmailLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_email_login is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/guid_stove_auth_ui_email_register_0".equals(tag)) {
            return new EmailRegisterBinding3(bindingComponent, view);
          }
          if ("layout-land/guid_stove_auth_ui_email_register_0".equals(tag)) {
            return new PasswordRegisterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_email_register is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout-land/guid_stove_auth_ui_email_verify_0".equals(tag)) {
            return new EmailVerifyDetailBindingImpl(bindingComponent, view);
          }
          if ("layout/guid_stove_auth_ui_email_verify_0".equals(tag)) {
            return new EmailVerifyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_email_verify is invalid. Received: " + tag);
        }
        // Case 8 yields TitleInfoBinding for the landscape tag and TitleExistListBindingImpl for
        // the default one.
        case  8: {
          if ("layout-land/guid_stove_auth_ui_link_0".equals(tag)) {
            return new TitleInfoBinding(bindingComponent, view);
          }
          if ("layout/guid_stove_auth_ui_link_0".equals(tag)) {
            return new TitleExistListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_link is invalid. Received: " + tag);
        }
        // Single-variant case: only the layout/ tag is accepted. A landscape tag for this layout
        // lands on the throw, as does any other string. The same holds for cases 10, 11, 13, 17,
        // 18, 32, 34, 39, 40 and 42.
        case  9: {
          if ("layout/guid_stove_auth_ui_link_item_0".equals(tag)) {
            return new CardItemBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_link_item is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/guid_stove_auth_ui_link_item_connected_0".equals(tag)) {
            return new CardItemStateBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_link_item_connected is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/guid_stove_auth_ui_link_item_login_0".equals(tag)) {
            return new ImageTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_link_item_login is invalid. Received: " + tag);
        }
        // Worked example: for the guid_ login layout the table gives 12. A default tag builds
        // LoginBinding, a tag with the layout-land/ prefix builds LoginScreenBindingImpl, and a
        // tag such as layout/guid_stove_auth_ui_login_1 throws IllegalArgumentException.
        case  12: {
          if ("layout/guid_stove_auth_ui_login_0".equals(tag)) {
            return new LoginBinding(bindingComponent, view);
          }
          if ("layout-land/guid_stove_auth_ui_login_0".equals(tag)) {
            return new LoginScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_login is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/guid_stove_auth_ui_login_item_0".equals(tag)) {
            return new ProfileHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_login_item is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout-land/guid_stove_auth_ui_maintenance_0".equals(tag)) {
            return new MaintenanceBinding2(bindingComponent, view);
          }
          if ("layout/guid_stove_auth_ui_maintenance_0".equals(tag)) {
            return new MaintenanceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_maintenance is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/guid_stove_auth_ui_manage_account_0".equals(tag)) {
            return new ManageAccountBinding(bindingComponent, view);
          }
          if ("layout-land/guid_stove_auth_ui_manage_account_0".equals(tag)) {
            return new ManageAccountBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_manage_account is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/guid_stove_auth_ui_one_click_login_0".equals(tag)) {
            return new OneClickBinding3(bindingComponent, view);
          }
          if ("layout-land/guid_stove_auth_ui_one_click_login_0".equals(tag)) {
            return new OneClickGuidelineBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_one_click_login is invalid. Received: " + tag);
        }
        // Case 17 accepts only the default-folder tag and builds ProgressBindingImpl.
        case  17: {
          if ("layout/guid_stove_auth_ui_progress_0".equals(tag)) {
            return new ProgressBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_progress is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/guid_stove_auth_ui_progress_for_title_exist_0".equals(tag)) {
            return new ContentProgressBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_progress_for_title_exist is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/guid_stove_auth_ui_withdraw_0".equals(tag)) {
            return new WithdrawBinding(bindingComponent, view);
          }
          if ("layout-land/guid_stove_auth_ui_withdraw_0".equals(tag)) {
            return new WithdrawDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_withdraw is invalid. Received: " + tag);
        }
        // The landscape tag gives WithdrawConfirmAltBinding and the default tag gives
        // WithdrawConfirmBinding. Case 44 uses WithdrawBindingImpl and WithdrawConfirmBinding2 for
        // its own layout.
        case  20: {
          if ("layout-land/guid_stove_auth_ui_withdraw_completed_0".equals(tag)) {
            return new WithdrawConfirmAltBinding(bindingComponent, view);
          }
          if ("layout/guid_stove_auth_ui_withdraw_completed_0".equals(tag)) {
            return new WithdrawConfirmBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for guid_stove_auth_ui_withdraw_completed is invalid. Received: " + tag);
        }
        // First case of the layouts without the prefix. The tags in this group drop the guid_
        // segment, so a tag from a guid_ layout never matches here, even when the layout names are
        // otherwise alike.
        case  21: {
          if ("layout/stove_auth_ui_app_update_0".equals(tag)) {
            return new AppUpdateBindingImpl(bindingComponent, view);
          }
          if ("layout-land/stove_auth_ui_app_update_0".equals(tag)) {
            return new AppUpdateLegacyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_app_update is invalid. Received: " + tag);
        }
        // The landscape tag gives TitleExistBindingImpl and the default tag gives
        // CaptchaConfirmBindingImpl.
        case  22: {
          if ("layout-land/stove_auth_ui_captcha_0".equals(tag)) {
            return new TitleExistBindingImpl(bindingComponent, view);
          }
          if ("layout/stove_auth_ui_captcha_0".equals(tag)) {
            return new CaptchaConfirmBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_captcha is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout-land/stove_auth_ui_email_another_verify_0".equals(tag)) {
            return new EmailVerifyBinding3(bindingComponent, view);
          }
          if ("layout/stove_auth_ui_email_another_verify_0".equals(tag)) {
            return new EmailRegisterBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_email_another_verify is invalid. Received: " + tag);
        }
        // Case 24 has no counterpart among cases 1 to 20. It picks ResetPasswordBinding3 for the
        // landscape tag and ResetPasswordBinding2 for the default tag.
        case  24: {
          if ("layout-land/stove_auth_ui_email_change_password_0".equals(tag)) {
            return new ResetPasswordBinding3(bindingComponent, view);
          }
          if ("layout/stove_auth_ui_email_change_password_0".equals(tag)) {
            return new ResetPasswordBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_email_change_password is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/stove_auth_ui_email_confirm_password_0".equals(tag)) {
            return new PasswordConfirmBinding(bindingComponent, view);
          }
          if ("layout-land/stove_auth_ui_email_confirm_password_0".equals(tag)) {
            return new ConfirmPasswordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_email_confirm_password is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout-land/stove_auth_ui_email_find_password_0".equals(tag)) {
            return new EmailFindPasswordBindingImpl(bindingComponent, view);
          }
          if ("layout/stove_auth_ui_email_find_password_0".equals(tag)) {
            return new EmailFindPasswordBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_email_find_password is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/stove_auth_ui_email_login_0".equals(tag)) {
            return new EmailLoginBindingImpl(bindingComponent, view);
          }
          if ("layout-land/stove_auth_ui_email_login_0".equals(tag)) {
            return new EmailLoginBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_email_login is invalid. Received: " + tag);
        }
        // For case 28, the landscape tag yields EmailRegisterBinding5 and the default tag yields
        // EmailRegisterBinding4.
        case  28: {
          if ("layout-land/stove_auth_ui_email_register_0".equals(tag)) {
            return new EmailRegisterBinding5(bindingComponent, view);
          }
          if ("layout/stove_auth_ui_email_register_0".equals(tag)) {
            return new EmailRegisterBinding4(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_email_register is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/stove_auth_ui_email_reset_password_0".equals(tag)) {
            return new PasswordResetWithProgressBinding(bindingComponent, view);
          }
          if ("layout-land/stove_auth_ui_email_reset_password_0".equals(tag)) {
            return new ResetPasswordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_email_reset_password is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout-land/stove_auth_ui_email_verify_0".equals(tag)) {
            return new EmailVerifyPanelBinding(bindingComponent, view);
          }
          if ("layout/stove_auth_ui_email_verify_0".equals(tag)) {
            return new EmailVerifyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_email_verify is invalid. Received: " + tag);
        }
        // The landscape tag gives LinkDescriptionBinding and the default tag gives
        // LinkUpgradeBindingImpl.
        case  31: {
          if ("layout-land/stove_auth_ui_link_0".equals(tag)) {
            return new LinkDescriptionBinding(bindingComponent, view);
          }
          if ("layout/stove_auth_ui_link_0".equals(tag)) {
            return new LinkUpgradeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_link is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/stove_auth_ui_link_item_0".equals(tag)) {
            return new ItemInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_link_item is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/stove_auth_ui_login_0".equals(tag)) {
            return new LoginFormBinding2(bindingComponent, view);
          }
          if ("layout-land/stove_auth_ui_login_0".equals(tag)) {
            return new LoginBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_login is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/stove_auth_ui_login_item_0".equals(tag)) {
            return new LinkItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_login_item is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout-land/stove_auth_ui_maintenance_0".equals(tag)) {
            return new MaintenanceBindingImpl(bindingComponent, view);
          }
          if ("layout/stove_auth_ui_maintenance_0".equals(tag)) {
            return new MaintenanceBinding3(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_maintenance is invalid. Received: " + tag);
        }
        // The default tag gives ManageAccountMemberBindingImpl and the landscape tag gives
        // ManageAccountGuestBindingImpl. The tag string alone decides which of the two is built.
        case  36: {
          if ("layout/stove_auth_ui_manage_account_0".equals(tag)) {
            return new ManageAccountMemberBindingImpl(bindingComponent, view);
          }
          if ("layout-land/stove_auth_ui_manage_account_0".equals(tag)) {
            return new ManageAccountGuestBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_manage_account is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/stove_auth_ui_new_login_item_0".equals(tag)) {
            return new SimpleItemBinding(bindingComponent, view);
          }
          if ("layout-land/stove_auth_ui_new_login_item_0".equals(tag)) {
            return new StatusBadgeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_new_login_item is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/stove_auth_ui_one_click_login_0".equals(tag)) {
            return new OneClickWithProgressBinding(bindingComponent, view);
          }
          if ("layout-land/stove_auth_ui_one_click_login_0".equals(tag)) {
            return new OneClickBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_one_click_login is invalid. Received: " + tag);
        }
        case  39: {
          if ("layout/stove_auth_ui_progress_0".equals(tag)) {
            return new ProgressBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_progress is invalid. Received: " + tag);
        }
        case  40: {
          if ("layout/stove_auth_ui_progress_for_title_exist_0".equals(tag)) {
            return new ProgressBarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_progress_for_title_exist is invalid. Received: " + tag);
        }
        case  41: {
          if ("layout-land/stove_auth_ui_sanction_0".equals(tag)) {
            return new SanctionDetailBinding(bindingComponent, view);
          }
          if ("layout/stove_auth_ui_sanction_0".equals(tag)) {
            return new SanctionHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_sanction is invalid. Received: " + tag);
        }
        // Case 42 accepts only the default-folder tag, so a landscape tag throws.
        case  42: {
          if ("layout/stove_auth_ui_terms_of_service_0".equals(tag)) {
            return new TermsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_terms_of_service is invalid. Received: " + tag);
        }
        case  43: {
          if ("layout-land/stove_auth_ui_withdraw_0".equals(tag)) {
            return new WithdrawFormAltBinding(bindingComponent, view);
          }
          if ("layout/stove_auth_ui_withdraw_0".equals(tag)) {
            return new WithdrawFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_withdraw is invalid. Received: " + tag);
        }
        // Last entry in the table. A new layout needs a new number, 45 or above, in both the table
        // and this switch.
        case  44: {
          if ("layout-land/stove_auth_ui_withdraw_completed_0".equals(tag)) {
            return new WithdrawBindingImpl(bindingComponent, view);
          }
          if ("layout/stove_auth_ui_withdraw_completed_0".equals(tag)) {
            return new WithdrawConfirmBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stove_auth_ui_withdraw_completed is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in the table. Null tells the caller this mapper has no
    // binding for the layout.
    return null;
  }

  /**
   * Overload for a layout whose root is given as several views. It returns null for a null or
   * empty array, and throws when the first view of a known layout has no tag. Every other path
   * ends in null, so no binding object is built here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    // The array is checked before view[0] is read, so a null or empty array returns null without
    // indexing.
    if(view == null || view.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload: a value of 0 means the id is not in this module's
    // table, and the tag check is then skipped.
    if(layoutIds.get(layoutId) > 0) {
      // Only the first view's tag is inspected. The tags of the remaining views are not read.
      if(view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned both for unknown layout ids and for known ones whose first view carries a tag.
    return null;
  }
}
