/*
 * Binds the login dialog layout. inflate builds it without attaching, optionally adds it to the
 * parent and hands the root to bind. bind looks up the six children by id in the order etPhone,
 * etVerification, layoutPhone, layoutVerification, tvGetCode, tvLogin, and builds the binding only
 * if all are found.
 */
package com.ld.playgame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ld.lib_common.ui.view.ClearEditText;
import com.ld.lib_common.ui.view.CountDownTextView;
import com.ld.playgame.R;
import com.ruffian.library.widget.RTextView;

/**
 * View binding for the phone login dialog: the two input fields with their frames, the code
 * button and the login button.
 */
public final class DialogLoginBinding implements ViewBinding {
  /**
   * The inflated root; bind casts it to LinearLayout, so a different root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearEditText etPhone;

  @NonNull
  public final EditText etVerification;

  @NonNull
  public final LinearLayout layoutPhone;

  @NonNull
  public final LinearLayout layoutVerification;

  @NonNull
  public final CountDownTextView tvGetCode;

  @NonNull
  public final RTextView tvLogin;

  private DialogLoginBinding(@NonNull LinearLayout rootView, @NonNull ClearEditText etPhone,
      @NonNull EditText etVerification, @NonNull LinearLayout layoutPhone,
      @NonNull LinearLayout layoutVerification, @NonNull CountDownTextView tvGetCode,
      @NonNull RTextView tvLogin) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.etVerification = etVerification;
    this.layoutPhone = layoutPhone;
    this.layoutVerification = layoutVerification;
    this.tvGetCode = tvGetCode;
    this.tvLogin = tvLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    // A null parent with attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    String missingId;
    // The labeled block lets any failed lookup jump straight to the throw with missingId set to
    // that view's id.
    missingId: {
      missingId = "etPhone";
      ClearEditText etPhone = rootView.findViewById(R.id.etPhone);
      if (etPhone == null) {
        break missingId;
      }

      missingId = "etVerification";
      EditText etVerification = rootView.findViewById(R.id.etVerification);
      if (etVerification == null) {
        break missingId;
      }

      missingId = "layoutPhone";
      LinearLayout layoutPhone = rootView.findViewById(R.id.layoutPhone);
      if (layoutPhone == null) {
        break missingId;
      }

      missingId = "layoutVerification";
      LinearLayout layoutVerification = rootView.findViewById(R.id.layoutVerification);
      if (layoutVerification == null) {
        break missingId;
      }

      missingId = "tvGetCode";
      // The declared widget type is an implicit cast; a view with this id but another class fails
      // with ClassCastException rather than the missing-view error.
      CountDownTextView tvGetCode = rootView.findViewById(R.id.tvGetCode);
      if (tvGetCode == null) {
        break missingId;
      }

      missingId = "tvLogin";
      RTextView tvLogin = rootView.findViewById(R.id.tvLogin);
      if (tvLogin == null) {
        break missingId;
      }

      return new DialogLoginBinding((LinearLayout) rootView, etPhone, etVerification,
          layoutPhone, layoutVerification, tvGetCode, tvLogin);
    }
    // For example, if tvGetCode is absent, etPhone through layoutVerification are found, the
    // tvGetCode lookup breaks, and the message ends with "tvGetCode".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
