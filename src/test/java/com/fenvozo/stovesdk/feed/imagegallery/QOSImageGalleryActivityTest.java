/*
 * Drives the image picker activity against an in-memory image table that is registered as the
 * MediaStore provider, so each test starts from a known set of rows. openPicker registers the
 * provider before showPicker builds the activity, because the grid is filled from the provider
 * during setup. Tests that add rows through store.db call showPicker again to rebuild the grid.
 * item, tap and shownNumber read and click grid positions, where position 0 is the camera tile and
 * the pictures follow.
 */
package com.fenvozo.stovesdk.feed.imagegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvozo.stovesdkcore.utils.S;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QOSImageGalleryActivityTest {

	/** The device's image store: a MediaStore table in SQLite. */
	public static class ImageStore extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path makes an in-memory database, so every provider starts from the same five
			// rows.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT)");
			// Rows 7 and 6 have a null and an empty path, and the tests expect only the three rows
			// with a path to reach the grid: five rows give a count of 4 once the camera tile is
			// added.
			Object[][] rows = { { 3, "/sdcard/DCIM/c.jpg", "c.jpg" }, { 7, null, "no-path.jpg" }, { 5, "/sdcard/DCIM/e.jpg", "e.jpg" },
					{ 1, "/sdcard/DCIM/a.jpg", "a.jpg" }, { 6, "", "empty.jpg" } };
			for (Object[] row : rows) {
				db.execSQL("INSERT INTO images VALUES (?, ?, ?)", row);
			}
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Projection, selection and sort order come from the activity unchanged, so SQLite
			// applies the activity's own order; the tests expect descending _id, which puts 5, 3
			// and 1 at positions 1 to 3.
			return db.query("images", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Kept so a test can insert rows straight into the provider's database before rebuilding the
	 * picker.
	 */
	private ImageStore store;
	private Activity activity;
	private GridView grid;

	@Before
	public void openPicker() {
		store = Robolectric.setupContentProvider(ImageStore.class, MediaStore.AUTHORITY);
		showPicker();
	}

	private void showPicker() {
		// setup() runs the activity through create, start and resume, so the grid's adapter is
		// ready when the view is looked up.
		activity = Robolectric.buildActivity(QOSImageGalleryActivity_org.class).setup().get();
		grid = (GridView) activity.findViewById(S.getIdsId(activity, "gridview_gallery"));
	}

	private QOSImageGalleryItem item(int position) {
		return (QOSImageGalleryItem) grid.getAdapter().getItem(position);
	}

	private void tap(int position) {
		// No child view is passed; the click listener gets only the position and id.
		grid.performItemClick(null, position, position);
	}

	/** The selection number that a tile shows. */
	private String shownNumber(int position) {
		ListAdapter adapter = grid.getAdapter();
		// A tile is inflated fresh with no recycled view, so its text reflects the item's current
		// index.
		return ((TextView) adapter.getView(position, null, grid).findViewById(S.getIdsId(activity, "tv_gallery_index"))).getText().toString();
	}

	@Test
	public void picturesAreNumberedInTapOrderAndDoneReturnsThem() {
		assertEquals(4, grid.getAdapter().getCount());
		assertTrue(item(0).getBitmap() != null);
		assertEquals(5, item(1).getUid());
		assertEquals(3, item(2).getUid());
		assertEquals(1, item(3).getUid());
		assertEquals("file:///sdcard/DCIM/e.jpg", item(1).getUri().toString());

		// Taps on uids 1, 5 and 3 number them 1, 2 and 3; untapping uid 1 clears it to 0 and moves
		// the later ones down to 1 and 2, and Done returns the uids in that order.
		tap(3);
		tap(1);
		tap(2);
		assertEquals(1, item(3).getIndex());
		assertEquals(2, item(1).getIndex());
		assertEquals(3, item(2).getIndex());
		assertEquals("1", shownNumber(3));

		tap(3);
		assertEquals(0, item(3).getIndex());
		assertEquals(1, item(1).getIndex());
		assertEquals(2, item(2).getIndex());
		assertEquals("", shownNumber(3));

		activity.findViewById(S.getIdsId(activity, "button_done_selection_gallery")).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ArrayList<Integer> uids = shadowOf(activity).getResultIntent().getIntegerArrayListExtra(QOSImageGalleryActivity_org.SELECTED_IMAGE_UID_LIST);
		assertEquals(5, (int) uids.get(0));
		assertEquals(3, (int) uids.get(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fortyPicturesAreNumberedOneToFortyAndAFortyFirstIsRefused() {
		// Uids 100 to 137 add 38 pictures to the three with a path, 41 pictures in all, and with
		// the camera tile that makes 42 positions.
		for (int uid = 100; uid < 138; uid++) {
			store.db.execSQL("INSERT INTO images VALUES (?, ?, ?)", new Object[] { uid, "/sdcard/DCIM/" + uid + ".jpg", uid + ".jpg" });
		}
		showPicker();
		assertEquals(42, grid.getAdapter().getCount());

		// Forty-one taps go in; the last one finds forty already numbered and leaves its picture
		// unselected.
		for (int position = 1; position <= 41; position++) {
			tap(position);
		}
		for (int position = 1; position <= 40; position++) {
			assertEquals(position, item(position).getIndex());
		}
		assertEquals("40", shownNumber(40));
		assertEquals(0, item(41).getIndex());
		assertFalse(item(41).isSelected());
	}

	@Test
	public void doneWithNothingAndBackEndWithoutData() {
		// Done with no selection still sets RESULT_OK but attaches no intent; back then replaces
		// the code with RESULT_CANCELED.
		activity.findViewById(S.getIdsId(activity, "button_done_selection_gallery")).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());

		activity.findViewById(S.getIdsId(activity, "button_back_gallery")).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theCameraTileTakesAPictureIntoTheOutputFolderAndReturnsIt() throws Exception {
		tap(0);

		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The file name carries the capture time as an 8-digit date and a 6-digit time.
		assertTrue(output.getPath(), output.getPath().matches(".*/Pictures/QOS_CommunityOutput/IMG_\\d{8}_\\d{6}\\.jpg"));

		// Answering the capture finishes the picker and passes the same output Uri back under
		// TAKE_PICTURE_URI.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(output, shadowOf(activity).getResultIntent().getParcelableExtra(QOSImageGalleryActivity_org.TAKE_PICTURE_URI));
		assertTrue(activity.isFinishing());

		// Where the output folder can't be made (its path leads into a file), the camera opens
		// without one and no picture comes back.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QOS_CommunityOutput");
		// folder.delete() succeeds only because the first capture left the folder empty; the
		// symbolic link then points into a regular file, so no directory can be made at that path.
		File file = new File(folder.getParentFile(), "file");
		assertTrue(folder.delete() && file.createNewFile());
		Files.createSymbolicLink(folder.toPath(), new File(file, "output").toPath());
		showPicker();
		tap(0);
		capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		// With no output Uri, the answered capture sets RESULT_OK and attaches no intent.
		assertNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
	}
}
