/*
 * Callback for grid taps, given the tapped photo's position.
 */
package com.ixlerel.dev31311.app629209;

/**
 * Told when a photo of the grid is tapped.
 */
public interface PhotoClickListener {

    void onPhotoClicked(int position);
}
