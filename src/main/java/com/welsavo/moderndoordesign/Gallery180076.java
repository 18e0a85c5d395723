/*
 * Shows the bundled gallery photos as a grid of square thumbnails and lets the user open, share or
 * set any of them as a picture. PhotoIndexAdapter builds each thumbnail's asset path from a string
 * array and reports taps back through PhotoClickListener, which opens the detail screen with the
 * tapped index. A long press builds a context menu whose item id is the adapter position;
 * onContextItemSelected then either shares a provider URI or, once storage permission is granted,
 * runs setPhotoAs. setPhotoAs copies the asset into the public Pictures folder, finds or creates
 * its MediaStore row and offers a "set as" chooser, falling back to WallpaperManager. The
 * wallpaperPending flag is shared with WallpaperSetReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.welsavo.moderndoordesign;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

public class Gallery180076 extends AndromoActivity implements
PhotoClickListener {
	/**
	 * Static so the static nested view holder can read it when deciding which context menu entries
	 * to offer.
	 */
	private static boolean shareEnabled = true; 
	/**
	 * Computed once when the class loads; it gates the wallpaper menu entry and every branch of
	 * setPhotoAs.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	/**
	 * Consulted only by shouldShowAds, with the "none" key.
	 */
	private static AndromoActivity.ConfigMatcher configMatcher = new AndromoActivity.ConfigMatcher();
    PhotoIndexAdapter adapter;
	protected RecyclerView recyclerView;
	/**
	 * -1 means no id yet; onCreate fills it from AppIdProvider.
	 */
	int galleryId = -1;
	private int savedIndex = -1;
	/**
	 * True only while a direct WallpaperManager write is in flight; cleared on failure or by the
	 * receiver after it shows the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Width of a square thumbnail in pixels, set in onCreate together with columnCount.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid layout with spacing; any other value gives a single vertical list.
	 */
	private int layoutType = 1;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Remembers the long-pressed position across an asynchronous permission request, so
	 * onRequestPermissionsResult can resume with it.
	 */
	private int selectedPosition;
	/**
	 * Request code used by the rationale dialog; set to 2 so the result is matched in
	 * onRequestPermissionsResult.
	 */
	int permissionRequestCode;

	private Uri copyAssetToStorage(int photoIndex, boolean asWallpaper) {
		String assetPath = photoPath(photoIndex);
		File targetFile = null;
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "door.jpg" gives ".jpg"; the last path segment
				// is expected to contain a dot.
				int dotIndex = fileName.lastIndexOf(".");
				String extension = fileName.substring(dotIndex);
				String baseName;
				// Wallpaper copies share the base name "wallpaper" with the asset's own extension,
				// so repeated saves become wallpaper.jpg, wallpaper1.jpg and so on.
				if (asWallpaper) {
					if ((fileName != null) && (!"".equals(fileName))) {
						int extensionIndex = fileName.lastIndexOf(".");
						extension = fileName.substring(extensionIndex);
						baseName = "wallpaper";
					} else {
						baseName = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if ((fileName == null) || ("".equals(fileName))) {
						fileName = "image";
						extension = ".jpg";
					}
					baseName = fileName;
				}
				String directoryPath = null;
				Uri targetUri = null;
				// FROYO and later use the public Pictures directory API; older releases build the
				// same folder under the external storage root. Either way the folder is created if
				// absent.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					File picturesDir = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							"" + File.separator + "Modern Door Design");
					if (!picturesDir.exists()) {
						picturesDir.mkdirs();
					}
					directoryPath = picturesDir.getAbsolutePath();
				} else {
					File picturesDir = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator + "Pictures"
									+ File.separator + "Modern Door Design");
					if (!picturesDir.exists()) {
						picturesDir.mkdirs();
					}
					directoryPath = picturesDir.getAbsolutePath();
				}
				String uniqueUri = null;
				if (directoryPath != null) {
					uniqueUri = uniqueFileUri(directoryPath, baseName, extension);
				}
				if (uniqueUri != null) {
					targetUri = Uri.parse(uniqueUri);
				}
				if (targetUri != null) {
					targetFile = new File(targetUri.getPath());
				}
				if (targetFile != null) {
					try {
						// AssetManager.openFd throws an IOException for assets stored compressed,
						// which the catch below only prints.
						AssetFileDescriptor assetDescriptor = getResources()
								.getAssets().openFd(assetPath);
						copyAsset(assetDescriptor, targetFile);
						// Scanning gives the new file a MediaStore row, which setPhotoAs looks up
						// next; the broadcast is asynchronous, so the row may not exist yet when
						// queried.
						Intent scanIntent = new Intent(
								"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
								targetUri);
						sendBroadcast(scanIntent);
					} catch (IOException copyException) {
						copyException.printStackTrace();
					}
				}
				return targetUri;
			}
		}
		return null;
	}

	private static String uniqueFileUri(String directory,
			String baseName, String extension) {
		int i = 0;
		String candidateName = baseName + extension;
		File candidate = new File(directory, candidateName);
		String uri = "file://" + directory + File.separator + candidateName;
		while (candidate.exists()) {
			i++;
			String numberedName = baseName + i + extension;
			candidate = new File(directory, numberedName);
			uri = "file://" + directory + File.separator + numberedName;
		}
		return uri;
	}

	/**
	 * Streams the asset into the target file in 8 KB chunks; errors are printed and rethrown to
	 * the caller, and both streams are closed in the finally block.
	 */
	private static void copyAsset(AssetFileDescriptor assetDescriptor,
			File targetFile) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(
					assetDescriptor.createInputStream());
			output = new BufferedOutputStream(
					new FileOutputStream(targetFile));
			int read;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} catch (IOException copyException) {
			copyException.printStackTrace();
			throw copyException;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException closeException) {
				closeException.printStackTrace();
				throw closeException;
			}
		}
	}

	/**
	 * Sets the photo at photoIndex as a picture: on GINGERBREAD and later, or when ShareSupport
	 * prefers a chooser, through a MediaStore URI and an ATTACH_DATA chooser; otherwise by writing
	 * the asset straight to WallpaperManager.
	 */
	private void setPhotoAs(int photoIndex)
	{
		if(wallpaperEnabled)
		{
			if((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) || ShareSupport.preferChooser())
			{
				if (!wallpaperEnabled) {
					return;
				}
				String photoFile = photoPath(photoIndex);
				if (photoFile != "") {
					// The copy is what gives the chooser a real file with a MediaStore entry; the
					// asset itself has no such URI.
					Uri storedUri = copyAssetToStorage(photoIndex, wallpaperEnabled);
					File storedFile = new File(storedUri.getPath());
					String storedPath = storedFile.getAbsolutePath();
					ContentResolver contentResolver = getContentResolver();
					Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					// Looks up the row whose _data column equals the copied file's absolute path,
					// returning only its _id.
					String[] projection = new String[1];
					projection[0] = "_id";
					String selection = "_data=? ";
					String[] selectionArgs = new String[1];
					selectionArgs[0] = storedPath;
					Cursor cursor = contentResolver.query(imageUri,
							projection, selection, selectionArgs, null);
					if ((cursor != null) && (cursor.moveToFirst())) {
						int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
						Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						String imageId = String.valueOf(rowId);
						// Appends the row id to the images URI, e.g. id 42 gives the external
						// images URI ending in /42.
						imageUri = Uri.withAppendedPath(contentUri, imageId);
					} 
					else if (storedFile.exists()) {
						ContentValues values = new ContentValues();
						values.put("_data", storedPath);
						imageUri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					} 
					else {
						imageUri = null;
					}
					if (imageUri != null) {
						Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
						attachIntent.setDataAndType(imageUri, "image/*");
						attachIntent.putExtra("mimeType", "image/*");
						// Lets the app picked from the chooser read and write the content URI.
						attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
						// Needed so the chooser can start even when the context is not an activity
						// task, and harmless here.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Two events are logged: one carrying the asset path and one aggregate
						// without it.
						AnalyticsTracker.trackEvent("Photo", "Set picture as", photoFile);
						AnalyticsTracker.trackEvent("Photo", "Set picture as");
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException activityNotFoundException) {
							// No app handles ATTACH_DATA: ShareSupport's fallback is used if it
							// has one, otherwise the asset is written to WallpaperManager
							// directly.
							if (ShareSupport.hasFallback()) {
								ShareSupport.showFallback(this);
							} else
							{
								try {
									// Set before setStream so the WALLPAPER_CHANGED broadcast,
									// handled by WallpaperSetReceiver, shows the success toast; an
									// IOException clears it and shows a failure toast instead.
									this.wallpaperPending = true;
									if (photoFile != "") {
										InputStream photoStream = getResources().getAssets()
												.open(photoFile);
										WallpaperManager wallpaperManager = WallpaperManager
												.getInstance(this);
										wallpaperManager.setStream(photoStream);
										AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoFile);
										AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
									}
								} catch (IOException wallpaperException) {
									this.wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
											.show();
								} catch (NullPointerException nullPointerException) {
								}
							}
						}
					}
				}
			}
			else
			{
				// Pre-GINGERBREAD path with no chooser: the asset stream goes straight to
				// WallpaperManager with the same pending-flag handling.
				if (wallpaperEnabled) {
					String photoFile = photoPath(photoIndex);
					if (photoFile != "") {
						try
						{
							this.wallpaperPending = true;
							InputStream photoStream = getResources().getAssets().open(photoFile);
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
							wallpaperManager.setStream(photoStream);
							AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoFile);
							AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
						} 
						catch (IOException wallpaperException) 
						{
							this.wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Builds the asset-relative path of a photo from the fixed gallery folder and the photo_files
	 * array entry, or "" when that entry is empty. The index must be within the array, and
	 * positions are assumed to line up with the adapter's photo_index_files array.
	 */
	private String photoPath(int photoIndex) {
		String path = "";
		String folder = "Gallery" + "180076/" + "gallery_874380_656757_180076";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery180076_photo_files);
		if (photoFiles[photoIndex] != "") {
			path = folder + "/" + photoFiles[photoIndex];
		}
		return path;
	}

	/**
	 * Loads the detail activity by class name and passes the tapped position as "index_position";
	 * CLEAR_TOP reuses an existing instance on the stack, and a missing class is ignored.
	 */
	@Override
	public final void openPhotoDetail(int position) {
		try {
			Class contentClass = Class.forName("com.welsavo.moderndoordesign.Gallery180076_Content");
			Intent contentIntent = new Intent(this, contentClass);
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, contentIntent);
		} catch (ClassNotFoundException classNotFoundException) {
		}
	}

	@Override
	protected final boolean showAdBanner() {
		return false;
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getSectionName() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery180076_activity_title);
	}

	/**
	 * Ads show only when the config matcher matches the "none" key for this activity.
	 */
	@Override
	protected final boolean shouldShowAds() {
		return configMatcher.matches(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * After the base reload, the banner is shown again in this layout's contentAdLayout container.
	 */
	@Override
	public final void reloadAds()
	{
		super.reloadAds();
		AdManager.showBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The item id carries the adapter position set in onCreateContextMenu, and the group id picks
	 * the action: 1 sets the picture, 3 shares, 2 does nothing, others go to the superclass.
	 * Handled groups return true.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem menuItem)
	{
		int itemId = menuItem.getItemId();
		if (itemId != -1) {
			switch (menuItem.getGroupId())
			{
				case 1:
					if (wallpaperEnabled) {
						this.permissionRequestCode = 2;
						this.selectedPosition = itemId;
						// The copy writes to public external storage, so this permission must be
						// granted first; without it the request is made, directly or after a
						// rationale dialog, and the flow resumes in onRequestPermissionsResult
						// using selectedPosition.
						int result = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
						if (result != PackageManager.PERMISSION_GRANTED) {
							boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
							if (!showRationale) {
								ActivityCompat.requestPermissions(this,
										new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
								return true;
							} else {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener permissionDialogListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Only the positive button falls through to the permission
										// request; cancel or any other button just returns.
										switch (which) {
											default:
												return;
											case DialogInterface.BUTTON_POSITIVE:
										}
										ActivityCompat.requestPermissions(Gallery180076.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, permissionRequestCode);
									}
								};
								android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, permissionDialogListener)
										.setNegativeButton(android.R.string.cancel, permissionDialogListener);
								android.support.v7.app.AlertDialog dialog = dialogBuilder.create();
								dialog.show();
								return true;
							}
						}
						// Reached only when the permission was already granted.
						setPhotoAs(this.selectedPosition);
					}
					break;
				case 2:
					break;
				case 3:
					if (shareEnabled) {
						Intent shareIntent = null;
						if (shareEnabled) {
							// Shares through the app's FileAssetProvider authority followed by the
							// asset path, so no copy into storage is made; the type is always sent
							// as image/jpeg.
							Intent intentShareFile = new Intent("android.intent.action.SEND");
							intentShareFile.setType("image/jpeg");
							String shareFile = photoPath(itemId);
							if(shareFile != "")
							{
								Uri uri = Uri.parse("content://com.welsavo.moderndoordesign.provider.FileAssetProvider/" + shareFile);
								intentShareFile.putExtra("android.intent.extra.STREAM", uri);
								shareIntent = Intent.createChooser(intentShareFile, getString(R.string.share_using));
							}
							else
								shareIntent = null;
						} else {
							shareIntent = null;
						}
						// With an empty asset path no chooser is started and the case still ends
						// by returning true.
						if (shareIntent != null) {
							startActivity(shareIntent);
							return true;
						}
					}
					break;
				default:
					return super.onContextItemSelected(menuItem);
			}
			return true;
		}
		return super.onContextItemSelected(menuItem);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered here and must stay paired with the unregister in onDestroy.
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
		registerReceiver(this.wallpaperReceiver, intentFilter);
		if(galleryId == -1)
		{
			galleryId = AppIdProvider.getId(this);
		}
		setActivityTitle(R.string.Gallery180076_activity_title);
		this.recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if (this.recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Column width starts at a third of the shorter side, and columnCount rounds the fit
			// up. Example: on 1920x1080, width=min(640,360)=360, count=1920/360=5, 5<5.33 so 6,
			// width=1920/6=320; on 1080x1920, width=360, count=3 with no rounding, width stays
			// 360.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;
			if (columnCount < (double) display.getWidth()/ columnWidth) {
				columnCount++;
			} 
			columnWidth = display.getWidth() / columnCount;
			
			this.recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			// The adapter gets the column width as the square thumbnail size and this activity as
			// its click listener.
			adapter = new PhotoIndexAdapter(this, columnWidth, this);
			if (layoutType == 1) {
				// Spacing is added only in grid mode, between thumbnails.
				GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0f);
				recyclerView.addItemDecoration(itemDecoration);
			}
			this.recyclerView.setAdapter(adapter);
		}
		AdManager.showBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Only request code 2 is handled here: a grant resumes setPhotoAs with the remembered position
	 * and a denial does nothing; other codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == 2)
		{
			if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setPhotoAs(selectedPosition);
			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Supplies one thumbnail per entry of the photo_index_files array, loading images through the
	 * shared ImageCache.
	 */
	public static final class PhotoIndexAdapter extends
			RecyclerView.Adapter {
		private ImageCache imageCache = null;
		int photoFilesArrayId = R.array.Gallery180076_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		private PhotoClickListener clickListener;

		public PhotoIndexAdapter(Context context, int thumbnailSize,
				PhotoClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			PhotoViewHolder photoHolder = (PhotoViewHolder) viewHolder;
			if ((photoHolder != null) && (photoHolder.thumbnail != null))
			{
				// Same folder layout as photoPath, but using the index array's file name.
				String imagePath = "Gallery" + "180076" + "/" + "gallery_874380_656757_180076" + "/" + photoFiles[position];
				ImageLoadTask imageLoadTask = new ImageLoadTask(photoHolder.thumbnail, imagePath);
				// The tag holds the path while the image is pending and is cleared when the cache
				// returns a drawable right away; otherwise ImageLoadTask receives the view and
				// path to fill it later.
				photoHolder.thumbnail.setTag(imagePath);
				BitmapDrawable bitmapDrawable = imageCache.loadDrawable(imagePath, imageLoadTask);
				if (bitmapDrawable != null)
				{
					photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}

		/**
		 * Wires a tapped grid cell to the click listener and, when sharing or wallpaper is
		 * enabled, to a context menu; the thumbnail is sized to a square of thumbnailSize.
		 */
		public static final class PhotoViewHolder extends
			RecyclerView.ViewHolder implements View.OnClickListener,
			View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;
			public PhotoViewHolder(View view, int thumbnailSize,
					PhotoClickListener clickListener) {
				super(view);
				this.clickListener = clickListener;
				view.setOnClickListener(this);
				if ((wallpaperEnabled) || (shareEnabled)) {
					view.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = ((ImageView) view.findViewById(R.id.thumbnail));
				if (this.thumbnail != null) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							thumbnailSize, thumbnailSize);
					this.thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View view)
			{
				if (clickListener != null)
				{
					int position = getAdapterPosition();
					// The adapter position becomes the index passed on to openPhotoDetail.
					clickListener.openPhotoDetail(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The position is stored as the menu item id, and group ids 1 and 3 must match the
				// cases in onContextItemSelected.
				int position = getAdapterPosition();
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
	 * Inner, non-static class so it can read and clear the activity's wallpaperPending; a
	 * wallpaper change while nothing is pending shows no toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
