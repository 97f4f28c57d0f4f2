/*
 * Gives typed access to the views of the activity_tv_player layout: six image buttons, a seek bar,
 * five text views, album art, a controls container, and the project's own meter, oscilloscope and
 * pattern views together with a visualizer card and container. The two inflate overloads build the
 * tree from the layout resource and pass its root to bind. bind looks up all twenty views by id in
 * a fixed order and constructs the binding only if every one is found; otherwise it throws, naming
 * the first missing id. Instances hold nothing beyond these final references to one inflated tree,
 * plus the root returned by getRoot.
 */
package com.belrolor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belrolor.MultiVuMeterView;
import com.belrolor.OscilloscopeView;
import com.belrolor.PatternView;
import com.belrolor.R;
import com.belrolor.VuMeterView;

public final class ActivityTvPlayerBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned unchanged by getRoot; bind casts to this type, so the
   * layout root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnTvEqualizer;

  @NonNull
  public final ImageButton btnTvFavorite;

  @NonNull
  public final ImageButton btnTvNext;

  @NonNull
  public final ImageButton btnTvPlayPause;

  @NonNull
  public final ImageButton btnTvPrev;

  @NonNull
  public final ImageButton btnTvToggleVisualizer;

  @NonNull
  public final ImageView tvIvAlbumArt;

  /**
   * Typed with the project's own view class; if the view found at this id is of a different class,
   * the assignment in bind throws ClassCastException instead of taking the missing-view path.
   */
  @NonNull
  public final MultiVuMeterView tvMultiVuMeterView;

  @NonNull
  public final OscilloscopeView tvOscilloscopeView;

  @NonNull
  public final PatternView tvPatternView;

  @NonNull
  public final LinearLayout tvPlayerControlsContainer;

  @NonNull
  public final SeekBar tvSeekBar;

  @NonNull
  public final TextView tvTvPlaylistPos;

  @NonNull
  public final TextView tvTvPosition;

  @NonNull
  public final TextView tvTvTime;

  @NonNull
  public final TextView tvTvTrackFormat;

  @NonNull
  public final TextView tvTvTrackName;

  @NonNull
  public final MaterialCardView tvVisualizerCard;

  @NonNull
  public final FrameLayout tvVisualizerContainer;

  @NonNull
  public final VuMeterView tvVuMeterView;

  /**
   * Private so that instances come only from bind, after every lookup has produced a non-null
   * view.
   */
  private ActivityTvPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnTvEqualizer, @NonNull ImageButton btnTvFavorite,
      @NonNull ImageButton btnTvNext, @NonNull ImageButton btnTvPlayPause,
      @NonNull ImageButton btnTvPrev, @NonNull ImageButton btnTvToggleVisualizer,
      @NonNull ImageView tvIvAlbumArt, @NonNull MultiVuMeterView tvMultiVuMeterView,
      @NonNull OscilloscopeView tvOscilloscopeView, @NonNull PatternView tvPatternView,
      @NonNull LinearLayout tvPlayerControlsContainer, @NonNull SeekBar tvSeekBar,
      @NonNull TextView tvTvPlaylistPos, @NonNull TextView tvTvPosition, @NonNull TextView tvTvTime,
      @NonNull TextView tvTvTrackFormat, @NonNull TextView tvTvTrackName,
      @NonNull MaterialCardView tvVisualizerCard, @NonNull FrameLayout tvVisualizerContainer,
      @NonNull VuMeterView tvVuMeterView) {
    this.rootView = rootView;
    this.btnTvEqualizer = btnTvEqualizer;
    this.btnTvFavorite = btnTvFavorite;
    this.btnTvNext = btnTvNext;
    this.btnTvPlayPause = btnTvPlayPause;
    this.btnTvPrev = btnTvPrev;
    this.btnTvToggleVisualizer = btnTvToggleVisualizer;
    this.tvIvAlbumArt = tvIvAlbumArt;
    this.tvMultiVuMeterView = tvMultiVuMeterView;
    this.tvOscilloscopeView = tvOscilloscopeView;
    this.tvPatternView = tvPatternView;
    this.tvPlayerControlsContainer = tvPlayerControlsContainer;
    this.tvSeekBar = tvSeekBar;
    this.tvTvPlaylistPos = tvTvPlaylistPos;
    this.tvTvPosition = tvTvPosition;
    this.tvTvTime = tvTvTime;
    this.tvTvTrackFormat = tvTvTrackFormat;
    this.tvTvTrackName = tvTvTrackName;
    this.tvVisualizerCard = tvVisualizerCard;
    this.tvVisualizerContainer = tvVisualizerContainer;
    this.tvVuMeterView = tvVuMeterView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTvPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and without attaching, so the root has no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTvPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is false on purpose: a parent only contributes layout parameters here. The
    // attach step below keeps the returned view equal to the layout root that bind expects,
    // instead of the parent.
    View root = inflater.inflate(R.layout.activity_tv_player, parent, false);
    // When true, parent must not be null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTvPlayerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The labeled block gives one exit for every failed lookup. A break skips the constructor call
    // and falls through to the throw below, with id still holding the id that failed. For example,
    // if tvSeekBar is absent, the lookups up to tvPlayerControlsContainer succeed, the exception
    // names tvSeekBar, and the views after it are never looked up.
    missingId: {
      id = R.id.btnTvEqualizer;
      // The search covers the descendants of rootView but not rootView itself, so an id placed on
      // the root would count as missing.
      ImageButton btnTvEqualizer = ViewBindings.findChildViewById(rootView, id);
      if (btnTvEqualizer == null) {
        break missingId;
      }

      id = R.id.btnTvFavorite;
      ImageButton btnTvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnTvFavorite == null) {
        break missingId;
      }

      id = R.id.btnTvNext;
      ImageButton btnTvNext = ViewBindings.findChildViewById(rootView, id);
      if (btnTvNext == null) {
        break missingId;
      }

      id = R.id.btnTvPlayPause;
      ImageButton btnTvPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnTvPlayPause == null) {
        break missingId;
      }

      id = R.id.btnTvPrev;
      ImageButton btnTvPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnTvPrev == null) {
        break missingId;
      }

      id = R.id.btnTvToggleVisualizer;
      ImageButton btnTvToggleVisualizer = ViewBindings.findChildViewById(rootView, id);
      if (btnTvToggleVisualizer == null) {
        break missingId;
      }

      id = R.id.tvIvAlbumArt;
      ImageView tvIvAlbumArt = ViewBindings.findChildViewById(rootView, id);
      if (tvIvAlbumArt == null) {
        break missingId;
      }

      // From here several targets are project view classes. A view with a matching id but another
      // class fails the assignment with ClassCastException, not with the NullPointerException
      // below.
      id = R.id.tvMultiVuMeterView;
      MultiVuMeterView tvMultiVuMeterView = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiVuMeterView == null) {
        break missingId;
      }

      id = R.id.tvOscilloscopeView;
      OscilloscopeView tvOscilloscopeView = ViewBindings.findChildViewById(rootView, id);
      if (tvOscilloscopeView == null) {
        break missingId;
      }

      id = R.id.tvPatternView;
      PatternView tvPatternView = ViewBindings.findChildViewById(rootView, id);
      if (tvPatternView == null) {
        break missingId;
      }

      id = R.id.tvPlayerControlsContainer;
      LinearLayout tvPlayerControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerControlsContainer == null) {
        break missingId;
      }

      id = R.id.tvSeekBar;
      SeekBar tvSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (tvSeekBar == null) {
        break missingId;
      }

      id = R.id.tvTvPlaylistPos;
      TextView tvTvPlaylistPos = ViewBindings.findChildViewById(rootView, id);
      if (tvTvPlaylistPos == null) {
        break missingId;
      }

      id = R.id.tvTvPosition;
      TextView tvTvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvTvPosition == null) {
        break missingId;
      }

      id = R.id.tvTvTime;
      TextView tvTvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTvTime == null) {
        break missingId;
      }

      id = R.id.tvTvTrackFormat;
      TextView tvTvTrackFormat = ViewBindings.findChildViewById(rootView, id);
      if (tvTvTrackFormat == null) {
        break missingId;
      }

      id = R.id.tvTvTrackName;
      TextView tvTvTrackName = ViewBindings.findChildViewById(rootView, id);
      if (tvTvTrackName == null) {
        break missingId;
      }

      // The card and the container inside it are both required even though they only group other
      // views; a layout without either fails to bind.
      id = R.id.tvVisualizerCard;
      MaterialCardView tvVisualizerCard = ViewBindings.findChildViewById(rootView, id);
      if (tvVisualizerCard == null) {
        break missingId;
      }

      id = R.id.tvVisualizerContainer;
      FrameLayout tvVisualizerContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvVisualizerContainer == null) {
        break missingId;
      }

      id = R.id.tvVuMeterView;
      VuMeterView tvVuMeterView = ViewBindings.findChildViewById(rootView, id);
      if (tvVuMeterView == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null. The cast throws ClassCastException
      // if the root passed to bind is not a ConstraintLayout.
      return new ActivityTvPlayerBinding((ConstraintLayout) rootView, btnTvEqualizer, btnTvFavorite,
          btnTvNext, btnTvPlayPause, btnTvPrev, btnTvToggleVisualizer, tvIvAlbumArt,
          tvMultiVuMeterView, tvOscilloscopeView, tvPatternView, tvPlayerControlsContainer,
          tvSeekBar, tvTvPlaylistPos, tvTvPosition, tvTvTime, tvTvTrackFormat, tvTvTrackName,
          tvVisualizerCard, tvVisualizerContainer, tvVuMeterView);
    }
    // Converts the numeric id to a name such as "com.belrolor:id/tvSeekBar" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, so a layout that lost a view is identified at
    // bind time instead of failing later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
