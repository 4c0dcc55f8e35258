/*
 * Shows a grid of photo thumbnails taken from the app's assets, and lets the user open a photo,
 * set it as the wallpaper or share it. The adapter reads file names from a string array and gets
 * thumbnails from the shared image cache. A tap reaches the activity through PhotoClickListener,
 * which starts a content activity with the tapped index. A long press builds a context menu whose
 * item id is the adapter position and whose group picks the action. The wallpaper action checks
 * the storage write permission first and then copies the asset to public storage and offers a
 * chooser, or writes the asset stream straight to the wallpaper. The wallpaperPending flag links a
 * direct write to the receiver registered in onCreate, which shows a success toast.
 */
package com.ixlerel.dev31311.app629209;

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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1584231448_8977bd5d31 extends AndromoActivity
        implements PhotoClickListener {
	/**
	 * Static and evaluated once, when the class loads; the view holder also reads it to decide
	 * whether to attach a context menu at all.
	 */
	private static boolean wallpaperEnabled = !FeatureCheck.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    /**
     * Created in onCreate only when the layout contains the recycler view; otherwise it stays
     * null.
     */
    PhotoGridAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means no index has been fetched yet; onCreate then fills it from AppIndex.
     */
    int savedPosition = -1;
    /**
     * Remembers the photo across a permission request, so onRequestPermissionsResult can finish
     * the wallpaper action for the same position.
     */
    private int selectedPosition;
    private int lastPosition = -1;
    /**
     * True between a direct WallpaperManager write and the next wallpaper-changed broadcast; it is
     * cleared when the write fails or after the receiver shows its success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Side of each square thumbnail in pixels; onCreate computes it together with spanCount from
     * the display size.
     */
    private int thumbnailWidth = 0;
    private int spanCount = 0;
    /**
     * 0 selects a linear list and 1 a spaced grid; any other value falls back to a list.
     */
    private int layoutMode = 1;
    /**
     * The wallpaper menu handler sets this to 2, so the request made from the rationale dialog
     * lands in case 2 of onRequestPermissionsResult.
     */
    int permissionRequestCode;

    /**
     * Copies the image asset into the public pictures directory and returns its URI.
     *
     * @param position the given image index number
     * @param isWallpaper whether the copy is named as a wallpaper
     * @return URI to image file
     */
    private Uri prepareImageUri(final int position, final boolean isWallpaper) {
        // An empty path means that entry of the photo_files array has no file.
        final String filepath = getPhotoAssetPath(position);
        Uri imageUri = null;
        File imageFile = null;
        // When the index has no asset entry the method skips all work and returns null.
        if (filepath != "") {
            final Uri uri = Uri.parse(filepath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The suffix runs from the last dot, so "beach.png" gives ".png".
                String filesuffix = filename.substring(filename.lastIndexOf("."));
                // set defaults
                if (isWallpaper) {
                    // A wallpaper copy keeps the asset's suffix but takes the base name
                    // "wallpaper", so "beach.png" is saved as wallpaper.png, or as wallpaper1.png
                    // if that name is taken.
                    if (filename != null && !"".equals(filename)) {
                        filesuffix = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        filesuffix = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        filesuffix = ".jpg";
                    }
                }
                
                // get the public directory root
                File dir = null;
                // API 8 and later use the platform's public pictures directory; older devices
                // build the same "Pictures/Demo Photo Album" path from the storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    dir = new File(
                        android.os.Environment.getExternalStoragePublicDirectory(
                                android.os.Environment.DIRECTORY_PICTURES
                                 ), File.separator + "Demo Photo Album");
                } else {	// deprecated method
                    dir = new File(android.os.Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Demo Photo Album");
                }
                // Creates the album folder on first use. If it cannot be created, opening the
                // output file throws an IOException, and the catch below turns that into a null
                // result.
                if (! dir.exists()) {
                    dir.mkdirs();
                }
                String dirpath = dir.getAbsolutePath();
                if (dirpath != null) {
                    dirpath = buildUniqueFilePath(dirpath, filename, filesuffix);
                }
                if (dirpath != null) {
                    // getPath on this file URI drops the scheme and leaves the absolute path for
                    // the File.
                    imageUri = Uri.parse(dirpath);
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                }
                if (imageFile != null) {
                    AssetManager am = getResources().getAssets();
                    AssetFileDescriptor afd = null;
                    try {
                        // get the file descriptor
                        afd = am.openFd(filepath);
                        // stream data
                        copyAsset(afd, imageFile);
                        // notify the system of the new image file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                        // After a failed read or write the URI is dropped, so callers report
                        // failure instead of using a partial file.
                        imageUri = null;
                    }
                }
            }
        }
        // Null when the index has no asset path or the copy failed.
        return imageUri;
    }

    /**
     * Looks up the image file in the media store, inserting it if missing, and returns its content URI.
     *
     * @param context required
     * @param imageFile the image file
     * @return uri
     */
    private static Uri insertIntoMediaStore(final Context context, final File imageFile) {
        // Looks for a media store row whose DATA column equals the absolute path. A match is
        // reused by id (for example id 42 gives EXTERNAL_CONTENT_URI/42). With no match, a new row
        // is inserted only if the file exists; otherwise the result is null.
        final String absPath = imageFile.getAbsolutePath();
        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { absPath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int idCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            final int id = cursor.getInt(idCol);
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (imageFile.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, absPath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed whichever branch ran above.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    @SuppressWarnings("deprecation")
    /**
     * Creates and returns the file URI of a file in the parent path that does not exist yet.
     *
     * @param parent the parent path
	 * @param name file name
	 * @param extension file extension
     * @return file path string
     */
    private static String buildUniqueFilePath(final String parent, final String name, final String extension) {
        String filepath = null;
        String filename = name + extension;
        int counter = 0;
        File uniqueFile = new File(parent, filename);
        // With name "wallpaper" and ".jpg" it tries wallpaper.jpg, then wallpaper1.jpg,
        // wallpaper2.jpg and so on until a name is free; nothing is created here.
        while (uniqueFile.exists()) {
            counter++;
            filename = name + counter + extension;
            uniqueFile = new File(parent, filename);
        }
        filepath = "file://" + parent + File.separator + filename;
        return filepath;
    }

    /**
     * Copies an asset file to the destination file.
     *
     * @param afd the asset file descriptor
     * @param destFile the destination file
     * @throws IOException if reading or writing fails
     */
    private static void copyAsset(final AssetFileDescriptor afd, final File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
        // Copies in 8 KB chunks until read returns -1 at the end of the asset.
        final byte[] buf = new byte[8192];
        is = new BufferedInputStream(afd.createInputStream());
        os = new BufferedOutputStream(new FileOutputStream(destFile));
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging so that prepareImageUri can null its result.
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } 
        }
    }

    /**
     * Builds and returns the image asset path from the index number.
     *
     * @param position the index position
     * @return image path
     */
    private String getPhotoAssetPath(final int position) {
        // Reread from resources on every call. The position must be inside the array or indexing
        // throws ArrayIndexOutOfBoundsException.
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1584231448_8977bd5d31_photo_files);
        String photoFile = "";
        if (!"".equals(photoFiles[position])) {
            // An entry such as "a.jpg" becomes
            // "Photogallery_1584231448_8977bd5d31/gallery_0/a.jpg"; an empty entry leaves the
            // result "".
            photoFile = "Photogallery_1584231448_8977bd5d31/gallery_0/" + photoFiles[position];
        }
        return photoFile;
    }

    /**
     * Initiates the process of setting up an image file as the background.
     *
     * @param position the index position of the tapped image
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(final int position) {
        // Does nothing at all when wallpapers are disabled.
        if (wallpaperEnabled) {
	        // Gingerbread and later, or devices where WallpaperCompat reports set-as support, go
	        // through the chooser; others stream the asset straight into WallpaperManager.
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.supportsSetAs()) {
	            launchSetWallpaper(position);
	        } else {
	            String filepath = getPhotoAssetPath(position);
	            if (filepath != "") {
                    InputStream is;
	                try {
                        // Set before the write so the wallpaper-changed broadcast it causes shows
                        // the success toast; the catch resets it.
                        wallpaperPending = true;
	                    is = getResources().getAssets().open(filepath);
	                    try {
	                        WallpaperManager.getInstance(this).setStream(is);
	                    } finally {
	                        // The inner finally closes the asset stream even when setStream
	                        // throws.
	                        is.close();
	                    }
	                } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                }
	            }
	        }
        }
    }

    /**
     * Launches the set wallpaper (setAs) action to let the user choose a program/activity.
     *
     * @param position the index position of the tapped image
     */
    private void launchSetWallpaper(final int position) {
	    if (wallpaperEnabled) {
            String filepath = getPhotoAssetPath(position);
            if (filepath != "") {
                Intent intent = null;
                // wallpaperEnabled is true on this path, so the copy is named "wallpaper".
                Uri imageUri = prepareImageUri(position, wallpaperEnabled);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // Turns the file copy into a media store content URI. The chooser target gets read
                // and write grants on that URI, not on the file path.
                Uri uri = insertIntoMediaStore(this, new File(imageUri.getPath()));
                if (uri != null) {
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, ("image/*"));
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // check for supported activities
                    try { 
                        // If no app handles ATTACH_DATA, the catch first tries the system
                        // wallpaper picker and then a direct stream write, as in setAsWallpaper.
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // revert to old functionality
                        InputStream is;
                        if (WallpaperCompat.canOpenWallpaperPicker()) {
                            WallpaperCompat.openWallpaperPicker(this);
                        } else {
                            try {
                                if (filepath != "") {
                                    try {
                                        // As in setAsWallpaper, the flag is raised before the
                                        // write and dropped on failure so the receiver toasts only
                                        // after a write that went through.
                                        wallpaperPending = true;
                                        is = getResources().getAssets().open(filepath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
	    }
    }

    @Override
    public final void onPhotoClicked(final int position) {
        // The content activity is looked up by name, so a tap does nothing if that class cannot be
        // loaded.
        Class<?> cls = null;
        try {
            cls = Class.forName("com.ixlerel.dev31311.app629209.Photogallery_1584231448_8977bd5d31_Content");
        } catch (ClassNotFoundException ex) {
            cls = null;
        }
        if (cls != null) {
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP brings back an existing instance of the content activity in this task
            // instead of stacking another; the tapped index travels in the "index_position" extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.startContentIntent(this, intent);
        }
    }

    @Override
    protected final boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenTitle() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1584231448_8977bd5d31_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        // Asks the shared helper whether ads are on for this screen, passing the "none" key.
        return activityHelper.isAdEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void setupAdLayout() {
        super.setupAdLayout();
        // Ads for this screen go into contentAdLayout from the content layout, at the CONTENT
        // placement.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu. NO_POSITION means
        // the menu was built for a holder that was no longer bound.
        final int id = item.getItemId();
        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // Group ids match those added in PhotoViewHolder.onCreateContextMenu: 1 is wallpaper and 3
        // is share. Group 2 is consumed with no action, and other groups go to the superclass.
        switch (item.getGroupId()) {
	        case 1:
				if (wallpaperEnabled) {
					permissionRequestCode = 2;
					selectedPosition = item.getItemId();
                    // The wallpaper copy is written to public storage, so WRITE_EXTERNAL_STORAGE
                    // is needed. If it is missing, it is requested, after an explanation dialog
                    // when the system advises one, and the action resumes in
                    // onRequestPermissionsResult.
                    int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    // Only the positive button requests the permission; cancel
                                    // just closes the dialog and the photo is left as it was.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Photogallery_1584231448_8977bd5d31.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
                            dialog.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission already granted, so the wallpaper is set at once.
                        setAsWallpaper(selectedPosition);
                    }
				}
	            break;
	        case 2:
	            break;
	        case 3:
		        Intent intent = null;
		        if (shareEnabled) {
			        intent = new Intent(Intent.ACTION_SEND);
			        intent.setType("image/jpeg");
			        final String shareString = getPhotoAssetPath(id);
                    if (shareString != "") {
                        // Sharing needs no file copy: it sends a content URI on the app's asset
                        // provider with the asset path appended, e.g.
                        // ".../FileAssetProvider/Photogallery_1584231448_8977bd5d31/gallery_0/a.jpg".
                        final Uri uri = Uri.parse("content://com.ixlerel.dev31311.app629209.provider.FileAssetProvider/" + shareString);
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    } else {
                        // An empty asset entry leaves nothing to share, so no chooser is started.
                        intent = null;
                    }
		        }
		        if (intent != null) {
			        startActivity(intent);
		        }
	            break;
	        default:
	            return super.onContextItemSelected(item);
        }
        // Each handled group reports the event as consumed.
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);
        if (savedPosition == -1) {
            savedPosition = AppIndex.getIndex(this);
        }
        initNavigation();
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Picks about a third of the shorter side, then rounds the column count up. For
            // 1000x1900: min(333, 633) = 333, 1000/333 = 3, and 3 < 3.003 gives 4 columns, so
            // thumbnails become 1000/4 = 250. For 1080x1920: 360, exactly 3 columns, so thumbnails
            // stay 360.
            thumbnailWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = (display.getWidth() / thumbnailWidth);
            if (spanCount < (double) display.getWidth() / thumbnailWidth) {
                spanCount++;
            }
            // Recomputed from the final column count so the columns fill the width, up to the
            // integer remainder.
            thumbnailWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoGridAdapter(this, thumbnailWidth, this);
            if (layoutMode == 1) {
                // The 4.0 spacing decoration is only added in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            // Code 2 matches both wallpaper requests. Empty results mean the request was
            // cancelled; in that case, or when denied, nothing happens.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * RecyclerView's Adapter for {@link Photogallery_1584231448_8977bd5d31}.
     */
    public static final class PhotoGridAdapter
            extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
        private ImageCache imageCache = null;
        /**
         * This array holds the thumbnail file names, which is separate from the photo_files array
         * the activity uses for the full-size assets; both live under gallery_0.
         */
        int photoFilesArrayId = R.array.Photogallery_1584231448_8977bd5d31_photo_index_files;
        String[] photoFiles;
        private final LayoutInflater inflater;
        Resources resources;
        private PhotoClickListener clickListener;
        private int thumbnailSize;

        /**
         * Creates the adapter for the photo grid.
         *
         * @param context the context
         * @param thumbnailSize thumbnail size
         * @param clickListener clicks listener
         */
        public PhotoGridAdapter(final Context context, final int thumbnailSize,
                                final PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            // The adapter uses the shared ImageCache instance for the context rather than a cache
            // of its own.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One grid cell per entry in the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            // The path is stored as the view's tag before loading. When the cache already holds
            // the drawable it is shown at once and the tag cleared; otherwise the callback passed
            // to loadDrawable is left to fill the view.
            if (holder != null && holder.thumbnail != null) {
                String filename = photoFiles[position];
                String filepath = "Photogallery_1584231448_8977bd5d31" + "/gallery_0" + "/" + filename;
                ImageLoadCallback cb = new ImageLoadCallback(holder.thumbnail, filepath);
                holder.thumbnail.setTag(filepath);
                BitmapDrawable drawable = imageCache.loadDrawable(filepath, cb);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the square size worked out in onCreate and the activity as its
            // click listener.
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * View holder for the photo items to click on.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;

            ImageView thumbnail = null;

            public PhotoViewHolder(final View view, int thumbnailSize, final PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The context menu is only attached when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a square of the size worked out in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
		        }
            }

            @Override
            public final void onClick(final View view) {
                if (clickListener != null) {
                    // getAdapterPosition returns NO_POSITION (-1) while the holder is not bound to
                    // a position; that value is passed on as is.
                    final int position = getAdapterPosition();
                    clickListener.onPhotoClicked(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which is how onContextItemSelected knows
                // which photo was pressed; the group id picks the action.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
	            if (wallpaperEnabled) {
		            menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	            }
	            if (shareEnabled) {
		            menu.add(3, position, 0, R.string.photo_context_menu_share);
	            }
            }
        }

    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending. Any
     * wallpaper-changed broadcast while the flag is up, whatever its source, shows the toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            if (wallpaperPending)
            {
                // Shown once per pending write, since the flag is cleared right after.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
