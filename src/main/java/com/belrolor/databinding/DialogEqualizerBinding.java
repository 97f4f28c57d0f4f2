/*
 * Binds the views of the dialog_equalizer layout, whose root is a LinearLayout: four preset
 * buttons, three seek bars and three text views. inflate creates the tree from that layout and
 * passes it to bind. bind looks up each of the ten views by id and builds the binding only when
 * all are present. Otherwise it throws NullPointerException naming the first missing id. Every
 * field is final and set once in the private constructor.
 */
package com.belrolor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belrolor.R;

public final class DialogEqualizerBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to LinearLayout, so any other root class throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnPresetBlaster;

  @NonNull
  public final MaterialButton btnPresetPaula;

  @NonNull
  public final MaterialButton btnPresetSid;

  @NonNull
  public final MaterialButton btnPresetStandard;

  /**
   * Only the reference is kept; range, progress and listeners are left as the layout or the caller
   * sets them.
   */
  @NonNull
  public final SeekBar sbBass;

  @NonNull
  public final SeekBar sbMid;

  @NonNull
  public final SeekBar sbTreble;

  @NonNull
  public final TextView tvBassVal;

  @NonNull
  public final TextView tvMidVal;

  @NonNull
  public final TextView tvTrebleVal;

  /**
   * Private so that only bind, after every lookup succeeds, can create a binding.
   */
  private DialogEqualizerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPresetBlaster, @NonNull MaterialButton btnPresetPaula,
      @NonNull MaterialButton btnPresetSid, @NonNull MaterialButton btnPresetStandard,
      @NonNull SeekBar sbBass, @NonNull SeekBar sbMid, @NonNull SeekBar sbTreble,
      @NonNull TextView tvBassVal, @NonNull TextView tvMidVal, @NonNull TextView tvTrebleVal) {
    this.rootView = rootView;
    this.btnPresetBlaster = btnPresetBlaster;
    this.btnPresetPaula = btnPresetPaula;
    this.btnPresetSid = btnPresetSid;
    this.btnPresetStandard = btnPresetStandard;
    this.sbBass = sbBass;
    this.sbMid = sbMid;
    this.sbTreble = sbTreble;
    this.tvBassVal = tvBassVal;
    this.tvMidVal = tvMidVal;
    this.tvTrebleVal = tvTrebleVal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEqualizerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEqualizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root; the parent, if
    // given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_equalizer, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEqualizerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in field order and stop at the first null: with both sbMid and tvTrebleVal
    // missing, id ends at sbMid's id and that is the view reported.
    missingId: {
      id = R.id.btnPresetBlaster;
      MaterialButton btnPresetBlaster = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetBlaster == null) {
        break missingId;
      }

      id = R.id.btnPresetPaula;
      MaterialButton btnPresetPaula = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetPaula == null) {
        break missingId;
      }

      id = R.id.btnPresetSid;
      MaterialButton btnPresetSid = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetSid == null) {
        break missingId;
      }

      id = R.id.btnPresetStandard;
      MaterialButton btnPresetStandard = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetStandard == null) {
        break missingId;
      }

      id = R.id.sbBass;
      SeekBar sbBass = ViewBindings.findChildViewById(rootView, id);
      if (sbBass == null) {
        break missingId;
      }

      id = R.id.sbMid;
      SeekBar sbMid = ViewBindings.findChildViewById(rootView, id);
      if (sbMid == null) {
        break missingId;
      }

      id = R.id.sbTreble;
      SeekBar sbTreble = ViewBindings.findChildViewById(rootView, id);
      if (sbTreble == null) {
        break missingId;
      }

      id = R.id.tvBassVal;
      TextView tvBassVal = ViewBindings.findChildViewById(rootView, id);
      if (tvBassVal == null) {
        break missingId;
      }

      id = R.id.tvMidVal;
      TextView tvMidVal = ViewBindings.findChildViewById(rootView, id);
      if (tvMidVal == null) {
        break missingId;
      }

      id = R.id.tvTrebleVal;
      TextView tvTrebleVal = ViewBindings.findChildViewById(rootView, id);
      if (tvTrebleVal == null) {
        break missingId;
      }

      // Only reached once all ten views were found; none of the arguments can be null here.
      return new DialogEqualizerBinding((LinearLayout) rootView, btnPresetBlaster, btnPresetPaula,
          btnPresetSid, btnPresetStandard, sbBass, sbMid, sbTreble, tvBassVal, tvMidVal,
          tvTrebleVal);
    }
    // Resolves the failing id to its full resource name so that the exception says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
