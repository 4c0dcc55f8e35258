/*
 * Tests of sharing. Each share must start a chooser titled "Share using" around an ACTION_SEND
 * intent. Its stream URI must read back, through the content resolver as a receiving app would,
 * the same bytes as the asset. The grid shares the asset itself through FileAssetProvider; the
 * pager shares a copy through a file provider with a read grant.
 */
package com.ixlerel.dev31311.app629209;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.menu.ActionMenuItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * Share from the grid and from the pager, read back as the receiving app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void gridSharesTheAssetThroughFileAssetProvider() throws Exception {
        final Photogallery_1584231448_8977bd5d31 activity = Screens.startGrid();
        // Cell 1 is forest.png, the photo the URI is expected to name.
        Screens.longPressAndChoose(Screens.grid(activity).getChildAt(1), R.string.photo_context_menu_share);
        final Intent send = sharedIntent(activity);
        assertEquals("image/jpeg", send.getType());
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI path is GALLERY plus the file name, which FileAssetProvider opens after dropping
        // the leading slash.
        assertEquals("content://com.ixlerel.dev31311.app629209.provider.FileAssetProvider/"
                + Screens.GALLERY + "forest.png", uri.toString());
        assertArrayEquals(Screens.asset("forest.png"), read(uri));
    }

    @Test
    public void pagerSharesACopyThroughFileProviderFromBarAndLongPress() throws Exception {
        final Photogallery_1584231448_8977bd5d31_Content activity = Screens.openPager(2).get();
        final ActionMenuItemView shareAction = activity.findViewById(R.id.share);
        assertEquals(R.drawable.ic_share_black_24dp,
                shadowOf(shareAction.getItemData().getIcon()).getCreatedFromResId());
        shareAction.performClick();
        assertSharedCopy(sharedIntent(activity));
        Screens.longPressAndChoose(Screens.page(activity, 2).findViewById(R.id.photo), R.string.photo_context_menu_share);
        assertSharedCopy(sharedIntent(activity));
    }

    private static void assertSharedCopy(final Intent send) throws Exception {
        // The receiving app needs this grant to open the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixlerel.dev31311.app629209.provider", uri.getAuthority());
        // The copy is named with digits plus .png, not with the asset's name.
        assertTrue(uri.getLastPathSegment().matches("\\d+\\.png"));
        // Page 2 is ocean.png, so the copy must match its bytes.
        assertArrayEquals(Screens.asset("ocean.png"), read(uri));
    }

    private static Intent sharedIntent(final Activity activity) {
        // Pops the next started intent; each call uses up one, which is why the pager test can
        // check its two shares in turn.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static byte[] read(final Uri uri) throws Exception {
        // Opening through the resolver routes to whichever provider the URI's authority names,
        // just as it would for another app.
        try (InputStream stream = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return stream.readAllBytes();
        }
    }
}
