/*
 * Builds one page of the photo pager from its arguments: the asset path, title, caption and
 * whether captions show. The photo comes from ImageCache, either at once when cached or later
 * through ImageLoadCallback, which lets it through because the path is set as the view's tag. The
 * caption choice lives in the arguments. That way setCaptionVisible works on a page with or
 * without a view, and a rebuilt page reads the latest choice.
 */
package com.ixlerel.dev31311.app629209;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, with its title and caption over it. A long press on
 * the photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    /**
     * Kept in the arguments, so that a page that the framework restores shows the latest choice.
     */
    private static final String CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Handed in by newInstance; a fragment the framework re-creates starts with null here, since
     * only the arguments survive.
     */
    private ImageCache imageCache = null;
    /**
     * Set while the page has a view and cleared in onDestroyView, so setCaptionVisible knows
     * whether there is a view to change.
     */
    private View captionPanel = null;

    public static PhotoViewerFragment newInstance(final String assetPath, final String title,
                                                  final String caption, final boolean captionsVisible,
                                                  final ImageCache imageCache) {
        final Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        // The cache goes in a field rather than the arguments because a Bundle cannot hold such an
        // object.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final View view = inflater.inflate(R.layout.photo_viewer, container, false);
        if (imageCache == null) {
            // restored by the framework after the screen was recreated
            imageCache = ImageCache.getInstance(inflater.getContext());
        }
        final String assetPath = arguments.getString(ASSET_PATH);
        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag must name this path for ImageLoadCallback to show the photo when it arrives.
        photo.setTag(assetPath);
        final BitmapDrawable drawable = imageCache.loadDrawable(assetPath,
                new ImageLoadCallback(photo, assetPath));
        // On a cache hit no background load starts, so the photo is set here and the tag cleared,
        // as the callback would have done.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // Registering the photo makes a long press open the host activity's context menu for it.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(arguments.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(arguments.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Applied without animation, so a page built after the choice simply shows the panel in
        // its final state.
        setCaptionVisible(arguments.getBoolean(CAPTIONS_VISIBLE), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference stops setCaptionVisible from changing a view that is no longer
        // shown.
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption; before the page has its view, it takes effect when
     * the view is created.
     */
    public void setCaptionVisible(final boolean visible, final boolean animate) {
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            // A view that is gone is still drawn while its animation runs.
            captionPanel.startAnimation(AnimationUtils.loadAnimation(captionPanel.getContext(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
    }
}
