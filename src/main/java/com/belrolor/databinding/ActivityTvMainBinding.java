/*
 * Holds direct references to the views of the activity_tv_main layout so callers reach them
 * without repeated lookups. Either inflate overload builds the view tree from that layout and
 * passes its root to bind. bind can also be called on a tree inflated elsewhere. It finds each
 * required child by id and only then calls the private constructor. The object keeps no other
 * state, and every public field is set once and never changes. A tree lacking any of the eleven
 * required views makes bind throw rather than return a partial binding.
 */
package com.belrolor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belrolor.R;

public final class ActivityTvMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its declared type matches the cast in bind, so a
   * root of any other class never gets this far.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnTvAddFavorites;

  @NonNull
  public final MaterialButton btnTvClearPlaylist;

  @NonNull
  public final MaterialButton btnTvOpenPlayer;

  @NonNull
  public final MaterialButton btnTvToggleFavorites;

  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final LinearLayout rightContainer;

  @NonNull
  public final RecyclerView rvTvFiles;

  @NonNull
  public final RecyclerView rvTvPlaylist;

  @NonNull
  public final TextView tvTvBrowserTitle;

  @NonNull
  public final TextView tvTvPlaylistCount;

  @NonNull
  public final TextView tvTvTitle;

  /**
   * Private so that only bind creates instances, which means every field points to a view that
   * bind actually found.
   */
  private ActivityTvMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnTvAddFavorites, @NonNull MaterialButton btnTvClearPlaylist,
      @NonNull MaterialButton btnTvOpenPlayer, @NonNull MaterialButton btnTvToggleFavorites,
      @NonNull LinearLayout leftContainer, @NonNull LinearLayout rightContainer,
      @NonNull RecyclerView rvTvFiles, @NonNull RecyclerView rvTvPlaylist,
      @NonNull TextView tvTvBrowserTitle, @NonNull TextView tvTvPlaylistCount,
      @NonNull TextView tvTvTitle) {
    this.rootView = rootView;
    this.btnTvAddFavorites = btnTvAddFavorites;
    this.btnTvClearPlaylist = btnTvClearPlaylist;
    this.btnTvOpenPlayer = btnTvOpenPlayer;
    this.btnTvToggleFavorites = btnTvToggleFavorites;
    this.leftContainer = leftContainer;
    this.rightContainer = rightContainer;
    this.rvTvFiles = rvTvFiles;
    this.rvTvPlaylist = rvTvPlaylist;
    this.tvTvBrowserTitle = tvTvBrowserTitle;
    this.tvTvPlaylistCount = tvTvPlaylistCount;
    this.tvTvTitle = tvTvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTvMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout parameters from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTvMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false regardless of attachToParent, so a given parent only supplies layout
    // parameters. Attaching happens separately below, so bind receives the layout's own root
    // rather than the parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.activity_tv_main, parent, false);
    // Setting attachToParent to true requires a non-null parent, since addView is then called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTvMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each lookup searches the descendants of rootView, not rootView itself. The first one that
    // returns null leaves the block with id still set to that view's id. Lookup order therefore
    // decides which view is reported: if both rvTvFiles and tvTvTitle are absent, the message
    // names rvTvFiles and tvTvTitle is never looked up.
    missingId: {
      id = R.id.btnTvAddFavorites;
      MaterialButton btnTvAddFavorites = ViewBindings.findChildViewById(rootView, id);
      if (btnTvAddFavorites == null) {
        break missingId;
      }

      id = R.id.btnTvClearPlaylist;
      MaterialButton btnTvClearPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (btnTvClearPlaylist == null) {
        break missingId;
      }

      id = R.id.btnTvOpenPlayer;
      MaterialButton btnTvOpenPlayer = ViewBindings.findChildViewById(rootView, id);
      if (btnTvOpenPlayer == null) {
        break missingId;
      }

      id = R.id.btnTvToggleFavorites;
      MaterialButton btnTvToggleFavorites = ViewBindings.findChildViewById(rootView, id);
      if (btnTvToggleFavorites == null) {
        break missingId;
      }

      id = R.id.leftContainer;
      LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.rightContainer;
      LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.rvTvFiles;
      RecyclerView rvTvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvTvFiles == null) {
        break missingId;
      }

      id = R.id.rvTvPlaylist;
      RecyclerView rvTvPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (rvTvPlaylist == null) {
        break missingId;
      }

      id = R.id.tvTvBrowserTitle;
      TextView tvTvBrowserTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTvBrowserTitle == null) {
        break missingId;
      }

      id = R.id.tvTvPlaylistCount;
      TextView tvTvPlaylistCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTvPlaylistCount == null) {
        break missingId;
      }

      id = R.id.tvTvTitle;
      TextView tvTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTvTitle == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if bind
      // was given a root that is not a ConstraintLayout.
      return new ActivityTvMainBinding((ConstraintLayout) rootView, btnTvAddFavorites,
          btnTvClearPlaylist, btnTvOpenPlayer, btnTvToggleFavorites, leftContainer, rightContainer,
          rvTvFiles, rvTvPlaylist, tvTvBrowserTitle, tvTvPlaylistCount, tvTvTitle);
    }
    // Turns the numeric id into its resource name, for example "com.belrolor:id/rvTvFiles", so
    // the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never holds a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
