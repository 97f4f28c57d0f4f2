/*
 * Gives typed access to the twenty required child views of the activity_player layout: six image
 * buttons, a toggle button, the album art, a seek bar, the toolbar, five text views, a frame
 * container and four custom meter and pattern views. inflate inflates R.layout.activity_player and
 * passes the root to bind, and bind looks up each view by id in a fixed order and builds the
 * binding only when all are present. The first id that is missing aborts binding with a
 * NullPointerException carrying the resource name. The root must be a CoordinatorLayout, because
 * bind casts it to one.
 */
package com.belrolor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belrolor.MultiVuMeterView;
import com.belrolor.OscilloscopeView;
import com.belrolor.PatternView;
import com.belrolor.R;
import com.belrolor.VuMeterView;

public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned unchanged by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public field is a descendant of the root, found by id in bind, and none is null once the
   * object exists.
   */
  @NonNull
  public final ImageButton btnEqualizer;

  @NonNull
  public final ImageButton btnFavorite;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final ImageButton btnPrev;

  @NonNull
  public final ImageButton btnShuffle;

  @NonNull
  public final MaterialButton btnToggleVisualizer;

  @NonNull
  public final ImageView ivAlbumArt;

  /**
   * The four view classes from com.belrolor, here and below, must match the classes declared in
   * the layout for the typed lookups in bind to succeed.
   */
  @NonNull
  public final MultiVuMeterView multiVuMeterView;

  @NonNull
  public final OscilloscopeView oscilloscopeView;

  @NonNull
  public final PatternView patternView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvPlaylistPos;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTrackFormat;

  @NonNull
  public final TextView tvTrackName;

  @NonNull
  public final FrameLayout visualizerContainer;

  @NonNull
  public final VuMeterView vuMeterView;

  /**
   * Only bind calls this, after all twenty lookups have returned non-null views, so each field is
   * set exactly once.
   */
  private ActivityPlayerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnEqualizer, @NonNull ImageButton btnFavorite,
      @NonNull ImageButton btnNext, @NonNull ImageButton btnPlayPause,
      @NonNull ImageButton btnPrev, @NonNull ImageButton btnShuffle,
      @NonNull MaterialButton btnToggleVisualizer, @NonNull ImageView ivAlbumArt,
      @NonNull MultiVuMeterView multiVuMeterView, @NonNull OscilloscopeView oscilloscopeView,
      @NonNull PatternView patternView, @NonNull SeekBar seekBar, @NonNull Toolbar toolbar,
      @NonNull TextView tvPlaylistPos, @NonNull TextView tvPosition, @NonNull TextView tvTime,
      @NonNull TextView tvTrackFormat, @NonNull TextView tvTrackName,
      @NonNull FrameLayout visualizerContainer, @NonNull VuMeterView vuMeterView) {
    this.rootView = rootView;
    this.btnEqualizer = btnEqualizer;
    this.btnFavorite = btnFavorite;
    this.btnNext = btnNext;
    this.btnPlayPause = btnPlayPause;
    this.btnPrev = btnPrev;
    this.btnShuffle = btnShuffle;
    this.btnToggleVisualizer = btnToggleVisualizer;
    this.ivAlbumArt = ivAlbumArt;
    this.multiVuMeterView = multiVuMeterView;
    this.oscilloscopeView = oscilloscopeView;
    this.patternView = patternView;
    this.seekBar = seekBar;
    this.toolbar = toolbar;
    this.tvPlaylistPos = tvPlaylistPos;
    this.tvPosition = tvPosition;
    this.tvTime = tvTime;
    this.tvTrackFormat = tvTrackFormat;
    this.tvTrackName = tvTrackName;
    this.visualizerContainer = visualizerContainer;
    this.vuMeterView = vuMeterView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same object that bind received, already cast to CoordinatorLayout.
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no LayoutParams until it is attached somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, and the view is added by hand
    // afterwards. A true flag with a null parent is not allowed, because parent.addView is then
    // called.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so it is already in the parent if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Every lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in this order, so when several views are missing the message names the earliest
    // one. For example, with both btnShuffle and seekBar absent, the message names btnShuffle.
    missingId: {
      id = R.id.btnEqualizer;
      // findChildViewById searches the root's descendants and returns null when the id is absent.
      // The assignment casts the result to the declared type, so a view that has the id but a
      // different class fails with a ClassCastException rather than a null.
      ImageButton btnEqualizer = ViewBindings.findChildViewById(rootView, id);
      if (btnEqualizer == null) {
        break missingId;
      }

      id = R.id.btnFavorite;
      ImageButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btnNext;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      ImageButton btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.btnShuffle;
      ImageButton btnShuffle = ViewBindings.findChildViewById(rootView, id);
      if (btnShuffle == null) {
        break missingId;
      }

      id = R.id.btnToggleVisualizer;
      // This button is a MaterialButton rather than an ImageButton like the other controls, so the
      // layout must declare that class for this id.
      MaterialButton btnToggleVisualizer = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleVisualizer == null) {
        break missingId;
      }

      id = R.id.ivAlbumArt;
      ImageView ivAlbumArt = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumArt == null) {
        break missingId;
      }

      id = R.id.multiVuMeterView;
      MultiVuMeterView multiVuMeterView = ViewBindings.findChildViewById(rootView, id);
      if (multiVuMeterView == null) {
        break missingId;
      }

      id = R.id.oscilloscopeView;
      OscilloscopeView oscilloscopeView = ViewBindings.findChildViewById(rootView, id);
      if (oscilloscopeView == null) {
        break missingId;
      }

      id = R.id.patternView;
      PatternView patternView = ViewBindings.findChildViewById(rootView, id);
      if (patternView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvPlaylistPos;
      TextView tvPlaylistPos = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaylistPos == null) {
        break missingId;
      }

      id = R.id.tvPosition;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTrackFormat;
      TextView tvTrackFormat = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackFormat == null) {
        break missingId;
      }

      id = R.id.tvTrackName;
      TextView tvTrackName = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackName == null) {
        break missingId;
      }

      id = R.id.visualizerContainer;
      // This one is a plain FrameLayout, unlike the four custom view types found around it.
      FrameLayout visualizerContainer = ViewBindings.findChildViewById(rootView, id);
      if (visualizerContainer == null) {
        break missingId;
      }

      id = R.id.vuMeterView;
      VuMeterView vuMeterView = ViewBindings.findChildViewById(rootView, id);
      if (vuMeterView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the order of the lookups
      // above.
      return new ActivityPlayerBinding((CoordinatorLayout) rootView, btnEqualizer, btnFavorite,
          btnNext, btnPlayPause, btnPrev, btnShuffle, btnToggleVisualizer, ivAlbumArt,
          multiVuMeterView, oscilloscopeView, patternView, seekBar, toolbar, tvPlaylistPos,
          tvPosition, tvTime, tvTrackFormat, tvTrackName, visualizerContainer, vuMeterView);
    }
    // Turns the numeric id into its full resource name for the message, such as
    // "com.belrolor:id/seekBar", so the missing view can be located in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
