/*
 * Gives typed access to the nine required child views of the activity_main layout so callers can
 * skip per-view lookups and casts. A caller either calls inflate, which inflates
 * R.layout.activity_main and then binds it, or calls bind on a root that is already inflated. bind
 * looks up each child by id in a fixed order and builds the binding only after all nine are found.
 * A missing id stops binding with a NullPointerException that names the resource, so a layout edit
 * that drops or renames one of these ids fails at bind time. The root is cast to
 * CoordinatorLayout, so the layout's top element must be of that type.
 */
package com.belrolor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.belrolor.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout, handed out by getRoot for setContentView or for adding to a
   * parent.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field holds a descendant of the root, found by its id in bind, and the constructor
   * only ever receives non-null views.
   */
  @NonNull
  public final ImageButton miniBtnNext;

  @NonNull
  public final ImageButton miniBtnPlayPause;

  @NonNull
  public final ImageView miniIvArt;

  @NonNull
  public final MaterialCardView miniPlayerBar;

  @NonNull
  public final TextView miniTvFormat;

  @NonNull
  public final TextView miniTvTitle;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * has succeeded.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton miniBtnNext, @NonNull ImageButton miniBtnPlayPause,
      @NonNull ImageView miniIvArt, @NonNull MaterialCardView miniPlayerBar,
      @NonNull TextView miniTvFormat, @NonNull TextView miniTvTitle, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.miniBtnNext = miniBtnNext;
    this.miniBtnPlayPause = miniBtnPlayPause;
    this.miniIvArt = miniIvArt;
    this.miniPlayerBar = miniPlayerBar;
    this.miniTvFormat = miniTvFormat;
    this.miniTvTitle = miniTvTitle;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes produce no LayoutParams until the root is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent is passed only so that LayoutParams
    // are built for it. Passing attachToParent as true needs a non-null parent, because addView is
    // called on it below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Every lookup breaks out with the id of the first missing view.
    int id;
    // A break skips the return below and falls through to the error path, with id still set to the
    // lookup that failed.
    missingId: {
      id = R.id.miniBtnNext;
      ImageButton miniBtnNext = ViewBindings.findChildViewById(rootView, id);
      if (miniBtnNext == null) {
        break missingId;
      }

      id = R.id.miniBtnPlayPause;
      ImageButton miniBtnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (miniBtnPlayPause == null) {
        break missingId;
      }

      id = R.id.miniIvArt;
      ImageView miniIvArt = ViewBindings.findChildViewById(rootView, id);
      if (miniIvArt == null) {
        break missingId;
      }

      id = R.id.miniPlayerBar;
      MaterialCardView miniPlayerBar = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerBar == null) {
        break missingId;
      }

      id = R.id.miniTvFormat;
      TextView miniTvFormat = ViewBindings.findChildViewById(rootView, id);
      if (miniTvFormat == null) {
        break missingId;
      }

      id = R.id.miniTvTitle;
      TextView miniTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (miniTvTitle == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The children are all found before this cast runs, so a root of another type fails here
      // with a ClassCastException.
      return new ActivityMainBinding((CoordinatorLayout) rootView, miniBtnNext, miniBtnPlayPause,
          miniIvArt, miniPlayerBar, miniTvFormat, miniTvTitle, tabLayout, toolbar, viewPager);
    }
    // Turns the numeric id into its full resource name for the message, such as
    // "com.belrolor:id/toolbar", so the missing view can be located in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
