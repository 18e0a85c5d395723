/*
 * Drives the gallery app under Robolectric from its launcher intent: the photo grid, the detail
 * screen, the wallpaper and share items of each cell's context menu, and the provider that serves
 * shared photos. Every AsyncTask runs inline, so thumbnails decode while an activity is set up.
 * start idles the main looper so that posted image results arrive before the assertions. Storage
 * permission is set on the application shadow before each wallpaper scenario.
 */
package com.welsavo.moderndoordesign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import com.android.internal.view.menu.ContextMenuBuilder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery180076Test {
	/**
	 * The asset folder prefix that Gallery180076_Content prepends, so paths built here match view
	 * tags and ImageCache keys.
	 */
	private static final String FOLDER = "Gallery180076/gallery_874380_656757_180076/";
	private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void runImageTasksInline() {
		// Runnable::run runs each AsyncTask on the calling thread; only results posted to the main
		// looper wait for an idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private Activity start(Intent intent) throws Exception {
		// The class is resolved from the intent's component name, so any explicit intent a test
		// captured can be started.
		Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private Gallery180076 startGallery() throws Exception {
		return (Gallery180076) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private static RecyclerView.ViewHolder cell(Gallery180076 gallery, int position) {
		// Returns null for a position that is not laid out; the grid test checks that all three
		// cells are attached.
		return ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position);
	}

	private static MenuItem contextItem(Gallery180076 gallery, int position, int index) {
		RecyclerView.ViewHolder holder = cell(gallery, position);
		// The holder's own onCreateContextMenu fills a real menu, so item order follows the app:
		// index 0 sets the wallpaper and index 1 shares.
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		((View.OnCreateContextMenuListener) holder).onCreateContextMenu(menu, holder.itemView, null);
		return menu.getItem(index);
	}

	private byte[] asset(String name) throws Exception {
		InputStream input = app.getAssets().open(FOLDER + name);
		return readAll(input);
	}

	private static byte[] readAll(InputStream input) throws Exception {
		try {
			return input.readAllBytes();
		} finally {
			input.close();
		}
	}

	private static Intent chooserTarget(Activity activity) {
		// Consumes the next started activity, so successive calls read successive starts; the
		// wrapped intent is what the chooser offers.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void launcherStartsGalleryWithTitleAndPhotoGrid() throws Exception {
		Gallery180076 gallery = startGallery();
		assertEquals("Modern Door Design", gallery.getTitle().toString());
		RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
		assertEquals(3, recycler.getAdapter().getItemCount());
		assertEquals(GridLayoutManager.class, recycler.getLayoutManager().getClass());
	}

	@Test
	public void gridShowsDecodedThumbnailsAndServesRebindsFromCache() throws Exception {
		Gallery180076 gallery = startGallery();
		RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
		assertEquals(3, recycler.getChildCount());
		// The first two assets decode to different widths, 320 and 480, so each cell shows its own
		// photo.
		BitmapDrawable first = (BitmapDrawable) ((ImageView) cell(gallery, 0).itemView.findViewById(R.id.thumbnail)).getDrawable();
		assertEquals(320, first.getBitmap().getWidth());
		assertEquals(480, ((BitmapDrawable) ((ImageView) cell(gallery, 1).itemView.findViewById(R.id.thumbnail)).getDrawable()).getBitmap().getWidth());

		// From here any decode fails the test, so the rebind below must be served from ImageCache;
		// assertSame shows that the same drawable object is reused.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			throw new AssertionError("cached photo decoded again");
		});
		RecyclerView.Adapter adapter = recycler.getAdapter();
		RecyclerView.ViewHolder rebound = adapter.onCreateViewHolder(recycler, 0);
		adapter.onBindViewHolder(rebound, 0);
		assertSame(first, ((ImageView) rebound.itemView.findViewById(R.id.thumbnail)).getDrawable());
	}

	@Test
	public void loadedPhotoIsNotPutOnAViewRecycledForAnotherPath() throws Exception {
		ImageView thumbnail = new ImageView(app);
		// The tag names door_2 while the task loads door_3, as for a view recycled to another
		// photo.
		thumbnail.setTag(FOLDER + "door_2.jpg");
		new ImageLoadTask(thumbnail, FOLDER + "door_3.jpg").execute();
		shadowOf(Looper.getMainLooper()).idle();
		// The tag check in onPostExecute leaves the view empty, yet the photo is still cached, so
		// loadDrawable with a null task returns it without executing anything.
		assertNull(thumbnail.getDrawable());
		assertNotNull(ImageCache.getInstance(app).loadDrawable(FOLDER + "door_3.jpg", null));
	}

	@Test
	public void tappingAThumbnailOpensThatPhoto() throws Exception {
		Gallery180076 gallery = startGallery();
		cell(gallery, 1).itemView.performClick();
		Intent detail = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery180076_Content.class.getName(), detail.getComponent().getClassName());
		// The -1 default would expose a missing extra; position 1 must arrive unchanged.
		assertEquals(1, detail.getIntExtra("index_position", -1));

		Activity content = start(detail);
		assertEquals("Modern Door Design", content.getTitle().toString());
		ImageView photo = (ImageView) content.findViewById(R.id.photo);
		// 640 is the second asset's height, so the detail screen loaded the tapped photo.
		assertEquals(640, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void setAsWallpaperSavesPhotoAndOffersSetAsChooser() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		Gallery180076 gallery = startGallery();
		MenuItem wallpaperItem = contextItem(gallery, 1, 0);
		// Group id 1 marks the wallpaper item.
		assertEquals(1, wallpaperItem.getGroupId());
		gallery.onContextItemSelected(wallpaperItem);

		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Modern Door Design/wallpaper.jpg");
		// The saved file must equal the second asset byte for byte.
		assertArrayEquals(asset("door_2.jpg"), readAll(new FileInputStream(saved)));
		Intent attach = chooserTarget(gallery);
		// The chooser wraps ATTACH_DATA with a data URI, the "Set as" action.
		assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
		assertNotNull(attach.getData());
	}

	@Test
	public void setAsWallpaperAsksForStoragePermissionFirst() throws Exception {
		Gallery180076 gallery = startGallery();
		gallery.onContextItemSelected(contextItem(gallery, 0, 0));
		// Without permission the action requests it with code 2 instead of acting; Robolectric
		// records the request as a REQUEST_PERMISSIONS activity.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());
		shadowOf(app).grantPermissions(STORAGE);
		// Delivering a grant for code 2 resumes the action and opens the chooser.
		gallery.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("android.intent.action.ATTACH_DATA", chooserTarget(gallery).getAction());

		shadowOf(app).denyPermissions(STORAGE);
		// When permission is denied and a rationale is due, a fresh gallery shows an explanation
		// dialog before any request.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		Gallery180076 refused = startGallery();
		refused.onContextItemSelected(contextItem(refused, 0, 0));
		assertNull(shadowOf(refused).getLastRequestedPermission());
		AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(true, rationale.isShowing());
		// Only the dialog's positive button sends the request, again with code 2, once the looper
		// idles.
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(refused).getLastRequestedPermission().requestCode);
	}

	@Test
	public void wallpaperIsSetDirectlyWhenNoAppTakesItAndSuccessIsToasted() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, so no
		// app takes it and the gallery sets the wallpaper itself; the third asset is 400 wide.
		shadowOf(app).checkActivities(true);
		Gallery180076 gallery = startGallery();
		gallery.onContextItemSelected(contextItem(gallery, 2, 0));
		assertEquals(400, shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM).getWidth());

		// The success toast appears only after the wallpaper-changed broadcast is received and the
		// looper idles.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsAProviderUriThatServesThePhoto() throws Exception {
		Gallery180076 gallery = startGallery();
		MenuItem shareItem = contextItem(gallery, 2, 1);
		// Group id 3 marks the share item.
		assertEquals(3, shareItem.getGroupId());
		gallery.onContextItemSelected(shareItem);

		Intent send = chooserTarget(gallery);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream is a content URI, read back through the resolver to check the
		// provider's bytes and type.
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(asset("door_3.jpg"), readAll(app.getContentResolver().openInputStream(stream)));
		assertEquals("image/jpeg", app.getContentResolver().getType(stream));
		// A name that is not an asset makes the provider throw FileNotFoundException.
		assertThrows(FileNotFoundException.class,
				() -> app.getContentResolver().openInputStream(Uri.withAppendedPath(stream, "missing.jpg")));
	}
}
