/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page,
 * with options to toggle captions, share the current photo and set it as wallpaper. onCreate wires
 * the PhotoPagerAdapter into the PhotoViewPager, opens at the page index passed in the intent, and
 * restores the caption flag from saved state. Sharing copies the asset into private storage and
 * exposes it through a FileProvider content URI. Setting a wallpaper first checks write-storage
 * permission, then copies the asset into the public Pictures folder and offers an attach-data
 * chooser, with direct WallpaperManager fallbacks. The caption flag, the adapter's weak fragment
 * map and the wallpaperPending flag are the state these paths share.
 */
package com.ixlerel.dev31311.app629209;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1584231448_8977bd5d31_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one helper is shared by every instance of this screen; here it is used only for
     * the ad decision.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    private int permissionRequestCode;

    int pendingIndex = -1;
    /**
     * Registered in onCreate and unregistered in onDestroy; it acts only while wallpaperPending is
     * true.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager write so that the next wallpaper-changed broadcast
     * shows a success toast; cleared by the receiver, or at once when the write throws.
     */
    private boolean wallpaperPending = false;

    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Read by both menus and by every wallpaper path; when false, no wallpaper entry is shown and
     * setWallpaper and setAsImage do nothing.
     */
    private boolean wallpaperAllowed = !FeatureCheck.isWallpaperDisabled();
    private boolean shareAllowed = true;
    private boolean captionsAllowed = true;
    /**
     * Starts equal to captionsAllowed, is toggled by the captions menu item, and is kept across
     * recreation under the "CaptionState" key.
     */
    private boolean captionsVisible = captionsAllowed;

    /**
     * Set in onCreate and handed to every fragment the adapter builds, so all pages share one
     * cache.
     */
    private ImageCache imageCache = null;

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenTitle() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1584231448_8977bd5d31_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        return activityHelper.isAdEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeStyle() {
        // Swaps either unpinned detail style for its pinned counterpart; any other base style is
        // returned unchanged.
        int baseStyle = super.getThemeStyle();

        if (R.style.DetailOverrides_UnpinnedWithBackgroundImage == baseStyle) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (R.style.DetailOverrides_UnpinnedNoImage == baseStyle) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return baseStyle;
    }

    @Override
    public final void setupAdLayout() {
        super.setupAdLayout();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.Placement.CONTENT);
    }

    // ViewPager.OnPageChangeListener
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    // ViewPager.OnPageChangeListener
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // The page being left and the page sliding in both get the current caption state without
        // animation, so the incoming page already matches. On the last page, position + 1 equals
        // getCount and updateFragmentState ignores it.
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
    }

    // ViewPager.OnPageChangeListener
    @Override
    public final void onPageSelected(int position) {
        // Resets the pager's activeView field before the newly selected page is updated.
        this.pager.activeView = null;
        updateFragmentState(position, captionsVisible, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initNavigation();

        // restore captions visible state
        if (savedInstanceState != null) {
            // Falls back to true when the key is missing from the saved bundle.
            captionsVisible = savedInstanceState.getBoolean(
                    "CaptionState", true);
        }

        imageCache = ImageCache.getInstance(this);

        final IntentFilter wallpaperFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);

        // Converts 16 dp to pixels for the current screen; at a density of 2.0 this gives 32 px,
        // and the int cast below truncates any fraction.
        final float pageMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        this.pager.setPageMargin((int) pageMarginPx);

        // The adapter must be set before setCurrentItem below, because the page count comes from
        // it.
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);

        if (this.useIntentIndex) {
            // -1 means no index was given, and the pager then stays on its default first page.
            int index = -1;

            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                index = bundle.getInt("index_position", -1);
            }

            if (index != -1) {
                // Passing false jumps straight to the page without a scroll animation.
                this.pager.setCurrentItem(index, false);
            }
        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState",
                    captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Read before the super call, so the flag is already set when the superclass restores its
        // state.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(
                    "CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Disabled features are removed after inflation, so the menu resource can declare
            // every item.
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }

            // hide set as wallpaper menu item
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareAllowed) {
            // The share item is added in code rather than taken from the menu resource, and is
            // always shown as an action-bar icon.
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
            // The group id, not the item id, tells these entries apart: group 1 is wallpaper and
            // group 3 is share, and both use item id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        final int index = this.pager.getCurrentItem();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        // Dispatches on the group ids set in onCreateContextMenu. If wallpaper is disallowed, case
        // 1 has no return of its own and falls through to case 2, which consumes the selection
        // with no action.
        switch (item.getGroupId()) {
            case 1: {
                if (wallpaperAllowed) {
                    // The wallpaper is set only after the permission check passes, either right
                    // away or later from onRequestPermissionsResult.
                    ensureStoragePermission();
                    return true;
                }
            }
            case 2: {
                return true;
            }
            case 3: {
                if (shareAllowed) {
                    // share
                    final Intent shareIntent = createShareChooser(index);
                    // createShareChooser returns null when sharing is disabled or the asset copy
                    // failed; nothing is started then, but the item still counts as handled.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.captions: {
                // The current page animates its caption change; the loop below updates every other
                // live fragment without animation.
                captionsVisible = !captionsVisible;
                final int index = pager.getCurrentItem();
                updateFragmentState(index, captionsVisible, true);

                for (int i = 0; i < adapter.getCount(); i++) {
                    // Positions that were never instantiated, or whose fragment was released,
                    // yield null and are skipped.
                    final WeakReference<Fragment> reference = adapter.theFragments.get(i);
                    final PhotoViewerFragment fragment = (PhotoViewerFragment)
                            ((reference == null) ? null : reference.get());
                    if ((i == index) || (fragment == null)) {
                        continue;
                    }

                    fragment.setCaptionVisible(captionsVisible, false);
                }
                return true;
            }

            case R.id.share: {
                final Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }

            case R.id.set_as_wallpaper: {
                // Uses the same permission-gated path as the context-menu wallpaper entry.
                ensureStoragePermission();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Positions outside [0, getCount) are ignored, which lets onPageScrolled pass position + 1
     * without checking it. instantiateItem returns the fragment the adapter already holds for that
     * position if it has one, and builds one otherwise.
     */
    private void updateFragmentState(int position, boolean captionsVisible, boolean animate) {

        if ((position < 0) || (position >= adapter.getCount())) {
            return;
        }

        final PhotoViewerFragment fragment = (PhotoViewerFragment) adapter
                .instantiateItem(pager, position);
        if (fragment != null) {
            fragment.setCaptionVisible(captionsVisible, animate);
        }
    }

    /**
     * Maps a file on external storage to its MediaStore image content URI. It first looks for a
     * row whose DATA column equals the file's absolute path and builds EXTERNAL_CONTENT_URI/<id>
     * from it. If there is no such row but the file exists, it inserts a row holding just the path
     * and returns the insert result; otherwise it returns null. The finally block closes the
     * cursor on every path.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        final String path = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                final int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (file.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Uri copyToPictures(int index, boolean isWallpaper) {

        final String assetName = getAssetPath(index);
        if (assetName != "") {
            final Uri uri = Uri.parse(assetName);
            if (uri != null) {
                String name = uri.getLastPathSegment();
                // The extension runs from the last dot to the end, e.g. ".png" for "sunset.png".
                String extension = name.substring(name.lastIndexOf("."));

                if (isWallpaper) {
                    if ((name != null) && (!"".equals(name))) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if ((name == null) || ("".equals(name))) {
                    name = "image";
                    extension = ".jpg";
                }

                final File picturesDirectory;
                // From Froyo on, the platform reports the public Pictures directory; older
                // releases build the same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator +  "Sample Gallery");
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator +  "Sample Gallery");
                }
                if (!picturesDirectory.exists()) {
                    // Creates any missing parent folders before the copy.
                    picturesDirectory.mkdirs();
                }

                String uriString = picturesDirectory.getAbsolutePath();
                if (uriString != null) {
                    uriString = uniqueFileUri(uriString, name, extension);
                }

                final Uri fileUri = (uriString != null) ? Uri.parse(uriString) : null;
                final File destination = (fileUri != null) ?
                        new File(fileUri.getPath()) : null;
                if (destination != null) {
                    try {
                        final AssetFileDescriptor afd = getResources().getAssets()
                                .openFd(assetName);
                        // openFd gives a descriptor for the asset's byte range inside the package,
                        // and copyStream reads exactly that range.
                        copyStream(afd, destination);

                        // inform the media scanner
                        final Intent mediaScannerIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        // Asks the media scanner to index the new file so that it shows up in
                        // gallery apps.
                        sendBroadcast(mediaScannerIntent);
                    } catch (final IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String destDir, String name, String extension) {
        int index = 0;
        String file = name + extension;
        File target = new File(destDir, file);
        while (target.exists()) {
            index += 1; // numbering starts at 1
            file = name + index + extension;
            target = new File(destDir, file);
        }
        return "file://" + destDir + File.separator + file;
    }

    /**
     * Copies the asset into destination in 8 KB chunks until read returns -1. An IOException is
     * printed and rethrown to the caller, both streams are closed in the finally block, and a
     * failure while closing is rethrown too.
     */
    private static void copyStream(AssetFileDescriptor afd, File destination)
            throws IOException {
        InputStream istream = null;
        OutputStream ostream = null;

        try {
            final int BUFFER_SIZE = 8192;
            final byte[] buffer = new byte[BUFFER_SIZE];

            istream = new BufferedInputStream(afd.createInputStream());
            ostream = new BufferedOutputStream(new FileOutputStream(destination));
            for (; ; ) {
                int bytesRead = istream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                ostream.write(buffer, 0, bytesRead);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (istream != null) {
                    istream.close();
                }
                if (ostream != null) {
                    ostream.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Both buttons share one listener, so the listener must check which button was pressed.
     */
    private void showConfirmDialog(String message,
                                   DialogInterface.OnClickListener onClickListener) {
        (new android.support.v7.app.AlertDialog.Builder(this))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    /**
     * Builds an ACTION_SEND intent that carries a content URI for a copy of the asset. The copy
     * goes into the app's private files directory, named by the current time in milliseconds plus
     * the asset's extension. FileProvider then exposes it under the authority packageName +
     * ".provider", which must match a provider declared for this app. Any exception shows a toast
     * and gives null, as do an empty asset path and disabled sharing.
     */
    private Intent createShareIntent(int index) {
        if (shareAllowed) {
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            String assetName = getAssetPath(index);
            if (assetName != "") {
                final String extension = assetName.substring(assetName.lastIndexOf("."));
                final String name = System.currentTimeMillis() + extension;
                File destination = new File(getFilesDir(), name);

                try {
                    final InputStream istream = getAssets()
                            .open(assetName);
                    int bytesRead = 0;
                    byte[] buffer = new byte[1024];

                    final OutputStream ostream = new FileOutputStream(destination);
                    while ((bytesRead = istream.read(buffer, 0, 1024)) > 0) {
                        ostream.write(buffer, 0, bytesRead);
                    }
                    ostream.close();
                    istream.close();

                    final Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", destination);
                    // The read grant lets the receiving app open the content URI without a storage
                    // permission of its own.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return sendIntent;
                } catch (final Exception e) {
                    Toast.makeText(this, R.string.failed_to_share, Toast.LENGTH_LONG).show();
                }
            }
        }
        return null;
    }

    /**
     * Wraps the send intent in a system chooser titled with share_using; null means there is
     * nothing to share.
     */
    private Intent createShareChooser(int index) {
        if (shareAllowed) {
            final Intent sendIntent = createShareIntent(index);
            if (sendIntent != null) {
                final String title = getString(R.string.share_using);
                return Intent.createChooser(sendIntent, title);
            }
        }
        return null;
    }

    /**
     * Returns the asset path of the photo at index inside the gallery_0 folder, or "" when index
     * falls outside the photo_files array or its entry is empty; callers treat "" as meaning no
     * photo.
     */
    private String getAssetPath(int index) {
        final Resources resources = getResources();
        String[] fileNames = resources
                .getStringArray(R.array.Photogallery_1584231448_8977bd5d31_photo_files);
        if ((index >= 0) && (index < fileNames.length) &&
                (!"".equals(fileNames[index])))
            return ("Photogallery_1584231448_8977bd5d31/gallery_0/" + fileNames[index]);
        return "";
    }

    /**
     * Offers the photo through a chooser to apps that accept ACTION_ATTACH_DATA. The asset is
     * first copied into Pictures and registered with the MediaStore, so the receiving app gets a
     * content URI. If no activity handles the chooser, it opens the wallpaper picker when
     * WallpaperCompat reports one; otherwise it writes the asset straight to WallpaperManager.
     */
    private void setAsImage(int index) {

        if (wallpaperAllowed) {
            final String assetName = getAssetPath(index);
            if (assetName != "") {
                // wallpaperAllowed is true inside this branch, so the copy is always named
                // "wallpaper" with the asset's extension.
                final Uri fileUri = copyToPictures(index, wallpaperAllowed);
                if (fileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                final File destination = new File(fileUri.getPath());

                final Uri uri = findOrInsertMediaUri(this, destination);

                if (uri != null) {
                    final Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(uri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final CharSequence title = getString(R.string.set_as_chooser_title);
                    final Intent chooserIntent = Intent.createChooser(wallpaperIntent,
                            title);
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (final ActivityNotFoundException e) {
                        if (WallpaperCompat.canOpenWallpaperPicker()) {
                            WallpaperCompat.openWallpaperPicker(this);
                            return;
                        }
                        try {
                            if (assetName != "") {
                                try {
                                    // Set before setStream so that the wallpaper-changed
                                    // broadcast, if it arrives, produces the success toast.
                                    wallpaperPending = true;
                                    final InputStream stream = getResources().getAssets().open(
                                            assetName);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    } finally {
                                        stream.close();
                                    }
                                } catch (final IOException ioException) {
                                    // The write failed, so no success toast should follow.
                                    wallpaperPending = false;
                                    final Toast toast = Toast.makeText(this,
                                            R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                        } catch (final NullPointerException ignored) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the chooser path in setAsImage on Gingerbread and later, or when WallpaperCompat
     * reports support; otherwise it streams the asset directly into WallpaperManager. The later
     * WallpaperReceiver broadcast reports success, and a toast reports failure at once.
     */
    private void setWallpaper(int index) {
        if (wallpaperAllowed) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ||
                    WallpaperCompat.supportsSetAs()) {
                setAsImage(index);
                return;
            }
            final String assetName = getAssetPath(index);
            if (assetName != "") {
                try {
                    wallpaperPending = true;
                    final InputStream stream = getResources().getAssets().open(
                            assetName);
                    try {
                        WallpaperManager.getInstance(this).setStream(stream);
                    } finally {
                        stream.close();
                    }
                    return;
                } catch (final IOException e) {
                    wallpaperPending = false;
                    final Toast toast = Toast.makeText(this,
                            R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }

    /**
     * Runs setWallpaper for the current page only once WRITE_EXTERNAL_STORAGE is granted. If the
     * permission is missing and the system says a rationale should be shown, a confirm dialog
     * explains why and requests it on OK, while Cancel leaves it unrequested. Otherwise the
     * permission is requested directly. Request code 2 is the one onRequestPermissionsResult
     * matches on.
     */
    private void ensureStoragePermission() {
        // The dialog's OK handler below reads this field; the direct request passes the same value
        // 2 as a literal.
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Photogallery_1584231448_8977bd5d31_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            }
                        }
                    }
                });
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // we already have the permission, go ahead
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 2 is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted, go ahead.
                    setWallpaper(pager.getCurrentItem());

                }
                // A denial ends here without a message, and the wallpaper is not set.
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Handles ACTION_WALLPAPER_CHANGED. It shows the success toast only when this screen set
     * wallpaperPending, so wallpaper changes made elsewhere stay silent, and it clears the flag so
     * that one write gives one toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                final Toast toast = Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one PhotoViewerFragment per entry of the photo_files array. On top of the state the
     * base adapter keeps, it records a weak reference to each fragment it hands out, keyed by
     * position. The activity uses these to reach live pages for caption updates without keeping
     * destroyed fragments alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Filled in instantiateItem and cleared in destroyItem; an entry can hold a cleared or
         * collected referent, so readers must null-check get().
         */
        Map<Integer, WeakReference<Fragment>> theFragments;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.theFragments = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final int getCount() {
            // Reads the array on every call; its length is the page count.
            final Resources res = getResources();
            String[] fileNames = res
                    .getStringArray(R.array.Photogallery_1584231448_8977bd5d31_photo_files);
            return fileNames.length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Only the referent is cleared; the map entry stays until instantiateItem replaces it.
            final WeakReference<Fragment> reference = theFragments.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        /**
         * Builds a new fragment from the parallel photo_files, photo_titles and photo_captions
         * arrays at the same position, so titles and captions need an entry for every file. The
         * fragment starts with the activity's current caption flag and the shared image cache.
         */
        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;

            final Resources res = getResources();
            if (res != null) {
                String[] fileNames = res
                        .getStringArray(R.array.Photogallery_1584231448_8977bd5d31_photo_files);
                String[] titles = res
                        .getStringArray(R.array.Photogallery_1584231448_8977bd5d31_photo_titles);
                String[] captions = res
                        .getStringArray(R.array.Photogallery_1584231448_8977bd5d31_photo_captions);
                if ((fileNames != null) && (titles != null) && (captions != null)) {
                    String assetPath = "Photogallery_1584231448_8977bd5d31/gallery_0/" + fileNames[position];
                    String title = titles[position];
                    String caption = captions[position];

                    fragment = PhotoViewerFragment.newInstance(assetPath, title, caption, captionsVisible, imageCache);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Whether the base class reused a fragment or built one through getItem, the result's
            // reference replaces this position's old map entry.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;

                WeakReference<Fragment> reference = this.theFragments
                        .get(position);
                // The previous reference is cleared first, so the map no longer reaches the old
                // fragment.
                if (reference != null) {
                    reference.clear();
                }
                this.theFragments.put(position, new WeakReference<Fragment>(
                        fragment));
            }
            return (object);
        }
    }

}
