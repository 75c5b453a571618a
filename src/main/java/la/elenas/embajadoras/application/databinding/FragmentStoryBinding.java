/*
 * Maps the fragment_story layout's views to final typed fields for a story screen. These include
 * buttons, text, images, an ExoPlayer PlayerView, a StoriesProgressView and several plain Views.
 * inflate builds the layout, optionally adds it to a parent, and passes the root to bind. bind
 * looks up each of the 19 required children in a fixed order and stops at the first one missing,
 * throwing NullPointerException with its resource name. Only bind calls the private constructor,
 * so every field of a returned binding is non-null.
 */
package la.elenas.embajadoras.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;

import la.elenas.embajadoras.application.R;
import la.elenas.embajadoras.application.stories.progressView.StoriesProgressView;

public final class FragmentStoryBinding implements ViewBinding {
  /**
   * Private; callers get the root through getRoot, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonCTA;

  /**
   * Although named like a button, this is a FrameLayout, so the layout must declare that class for
   * the id.
   */
  @NonNull
  public final FrameLayout buttonNext;

  @NonNull
  public final ProgressBar buttonProgressBar;

  @NonNull
  public final TextView buttonTitle;

  @NonNull
  public final RelativeLayout containerImageViewClose;

  /**
   * ExoPlayer's PlayerView; the layout entry must be this class or a subclass.
   */
  @NonNull
  public final PlayerView exoPlayerVideo;

  @NonNull
  public final AppCompatImageView imageNext;

  @NonNull
  public final AppCompatImageView imageViewClose;

  @NonNull
  public final AppCompatImageView imageViewPhoto;

  @NonNull
  public final AppCompatImageView imageViewProfile;

  /**
   * A nested ConstraintLayout, separate from the root.
   */
  @NonNull
  public final ConstraintLayout layoutOverlay;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The app's own progress view class, found by the storiesProgressView id like the other
   * children.
   */
  @NonNull
  public final StoriesProgressView storiesProgressView;

  @NonNull
  public final TextView textViewCTA;

  @NonNull
  public final TextView textViewTitle;

  /**
   * viewNext, viewPrev and viewTopShadow are typed only as View, so any view class in the layout
   * satisfies them.
   */
  @NonNull
  public final View viewNext;

  @NonNull
  public final View viewPrev;

  @NonNull
  public final View viewTopShadow;

  /**
   * Private, so only bind creates instances, and only after every lookup has succeeded.
   */
  private FragmentStoryBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonBack,
      @NonNull Button buttonCTA, @NonNull FrameLayout buttonNext,
      @NonNull ProgressBar buttonProgressBar, @NonNull TextView buttonTitle,
      @NonNull RelativeLayout containerImageViewClose, @NonNull PlayerView exoPlayerVideo,
      @NonNull AppCompatImageView imageNext, @NonNull AppCompatImageView imageViewClose,
      @NonNull AppCompatImageView imageViewPhoto, @NonNull AppCompatImageView imageViewProfile,
      @NonNull ConstraintLayout layoutOverlay, @NonNull ProgressBar progressBar,
      @NonNull StoriesProgressView storiesProgressView, @NonNull TextView textViewCTA,
      @NonNull TextView textViewTitle, @NonNull View viewNext, @NonNull View viewPrev,
      @NonNull View viewTopShadow) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonCTA = buttonCTA;
    this.buttonNext = buttonNext;
    this.buttonProgressBar = buttonProgressBar;
    this.buttonTitle = buttonTitle;
    this.containerImageViewClose = containerImageViewClose;
    this.exoPlayerVideo = exoPlayerVideo;
    this.imageNext = imageNext;
    this.imageViewClose = imageViewClose;
    this.imageViewPhoto = imageViewPhoto;
    this.imageViewProfile = imageViewProfile;
    this.layoutOverlay = layoutOverlay;
    this.progressBar = progressBar;
    this.storiesProgressView = storiesProgressView;
    this.textViewCTA = textViewCTA;
    this.textViewTitle = textViewTitle;
    this.viewNext = viewNext;
    this.viewPrev = viewPrev;
    this.viewTopShadow = viewTopShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout root, not the parent. bind needs that
    // root to cast and search.
    View root = inflater.inflate(R.layout.fragment_story, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoryBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the labeled block jumps to the throw, and id keeps the id of the failed
    // lookup.
    missingId: {
      id = R.id.buttonBack;
      // findChildViewById searches the descendants of rootView. Its generic result is cast to the
      // declared type on assignment, so a view of the wrong class throws ClassCastException rather
      // than counting as missing.
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      // Lookups run in field order, so only the first missing id is reported. For example, if
      // buttonCTA and viewPrev are both absent, the exception names buttonCTA.
      id = R.id.buttonCTA;
      Button buttonCTA = ViewBindings.findChildViewById(rootView, id);
      if (buttonCTA == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      FrameLayout buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.buttonProgressBar;
      ProgressBar buttonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonProgressBar == null) {
        break missingId;
      }

      id = R.id.buttonTitle;
      TextView buttonTitle = ViewBindings.findChildViewById(rootView, id);
      if (buttonTitle == null) {
        break missingId;
      }

      id = R.id.containerImageViewClose;
      RelativeLayout containerImageViewClose = ViewBindings.findChildViewById(rootView, id);
      if (containerImageViewClose == null) {
        break missingId;
      }

      id = R.id.exoPlayerVideo;
      PlayerView exoPlayerVideo = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayerVideo == null) {
        break missingId;
      }

      id = R.id.imageNext;
      AppCompatImageView imageNext = ViewBindings.findChildViewById(rootView, id);
      if (imageNext == null) {
        break missingId;
      }

      id = R.id.imageViewClose;
      AppCompatImageView imageViewClose = ViewBindings.findChildViewById(rootView, id);
      if (imageViewClose == null) {
        break missingId;
      }

      id = R.id.imageViewPhoto;
      AppCompatImageView imageViewPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPhoto == null) {
        break missingId;
      }

      id = R.id.imageViewProfile;
      AppCompatImageView imageViewProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageViewProfile == null) {
        break missingId;
      }

      id = R.id.layoutOverlay;
      ConstraintLayout layoutOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutOverlay == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.storiesProgressView;
      StoriesProgressView storiesProgressView = ViewBindings.findChildViewById(rootView, id);
      if (storiesProgressView == null) {
        break missingId;
      }

      id = R.id.textViewCTA;
      TextView textViewCTA = ViewBindings.findChildViewById(rootView, id);
      if (textViewCTA == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewNext;
      View viewNext = ViewBindings.findChildViewById(rootView, id);
      if (viewNext == null) {
        break missingId;
      }

      id = R.id.viewPrev;
      View viewPrev = ViewBindings.findChildViewById(rootView, id);
      if (viewPrev == null) {
        break missingId;
      }

      id = R.id.viewTopShadow;
      View viewTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewTopShadow == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root throws
      // ClassCastException.
      return new FragmentStoryBinding((ConstraintLayout) rootView, buttonBack, buttonCTA,
          buttonNext, buttonProgressBar, buttonTitle, containerImageViewClose, exoPlayerVideo,
          imageNext, imageViewClose, imageViewPhoto, imageViewProfile, layoutOverlay, progressBar,
          storiesProgressView, textViewCTA, textViewTitle, viewNext, viewPrev, viewTopShadow);
    }
    // getResourceName returns the "package:type/entry" form, e.g. ending in id/buttonCTA. It
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
