/*
 * Binds the game screen layout to typed fields. inflate builds the layout and passes its root to
 * bind, which looks up each child by id in a fixed order. bind then either returns a binding
 * holding all of them or throws for the first one missing. Fields are final and set once in the
 * private constructor, so a binding only comes from inflate or bind.
 */
package com.ld.playgame.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ld.playgame.R;
import com.ld.playgame.view.DragFloatActionButton;
import com.ld.playgame.view.DragFloatLinearLayout;

/**
 * View binding for the game screen; the root FrameLayout is also exposed as flRoot.
 */
public final class ActivityYunGameControlBinding implements ViewBinding {
  /**
   * The view handed to bind and returned by getRoot; bind casts it, so the layout root must be a
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DragFloatLinearLayout dragLlHorizontal;

  @NonNull
  public final DragFloatLinearLayout dragLlVertical;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final DragFloatActionButton ivFpsIcon;

  @NonNull
  public final SurfaceView svMain;

  @NonNull
  public final DragFloatActionButton tvFps;

  @NonNull
  public final EditText tvTemp;

  private ActivityYunGameControlBinding(@NonNull FrameLayout rootView,
      @NonNull DragFloatLinearLayout dragLlHorizontal,
      @NonNull DragFloatLinearLayout dragLlVertical, @NonNull EditText etInput,
      @NonNull FrameLayout flRoot, @NonNull DragFloatActionButton ivFpsIcon,
      @NonNull SurfaceView svMain, @NonNull DragFloatActionButton tvFps,
      @NonNull EditText tvTemp) {
    this.rootView = rootView;
    this.dragLlHorizontal = dragLlHorizontal;
    this.dragLlVertical = dragLlVertical;
    this.etInput = etInput;
    this.flRoot = flRoot;
    this.ivFpsIcon = ivFpsIcon;
    this.svMain = svMain;
    this.tvFps = tvFps;
    this.tvTemp = tvTemp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYunGameControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYunGameControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds to the parent only on request, so bind receives the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_yun_game_control, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYunGameControlBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId names the lookup in progress, so the exception reports the first missing view.
    missingId: {
      missingId = "dragLlHorizontal";
      // The declared type is an implicit cast, so a view with this id but another class throws
      // ClassCastException.
      DragFloatLinearLayout dragLlHorizontal = rootView.findViewById(R.id.dragLlHorizontal);
      if (dragLlHorizontal == null) {
        break missingId;
      }

      missingId = "dragLlVertical";
      DragFloatLinearLayout dragLlVertical = rootView.findViewById(R.id.dragLlVertical);
      if (dragLlVertical == null) {
        break missingId;
      }

      missingId = "etInput";
      EditText etInput = rootView.findViewById(R.id.etInput);
      if (etInput == null) {
        break missingId;
      }

      // flRoot is the layout's root itself, so it is the view passed in rather than a child.
      FrameLayout flRoot = (FrameLayout) rootView;

      missingId = "ivFpsIcon";
      DragFloatActionButton ivFpsIcon = rootView.findViewById(R.id.ivFpsIcon);
      if (ivFpsIcon == null) {
        break missingId;
      }

      missingId = "svMain";
      SurfaceView svMain = rootView.findViewById(R.id.svMain);
      if (svMain == null) {
        break missingId;
      }

      missingId = "tvFps";
      DragFloatActionButton tvFps = rootView.findViewById(R.id.tvFps);
      if (tvFps == null) {
        break missingId;
      }

      missingId = "tvTemp";
      EditText tvTemp = rootView.findViewById(R.id.tvTemp);
      if (tvTemp == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; rootView is cast again for the private root
      // field.
      return new ActivityYunGameControlBinding((FrameLayout) rootView, dragLlHorizontal,
          dragLlVertical, etInput, flRoot, ivFpsIcon, svMain, tvFps, tvTemp);
    }
    // Reached only by a break, so missingId holds the id whose lookup returned null; for example,
    // "svMain" when only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
