/*
 * Lets the user pick device images or take a new photo, and returns their choice to the caller.
 * onCreate queries the media store and fills a grid whose position 0 is a camera tile, with images
 * listed newest first after it. A tap on position 0 opens the camera. Taps on other positions
 * toggle selection, keeping 1-based pick numbers contiguous with deleteIndex and resetIndex. The
 * Done button returns the media ids of the selected images in pick order, and a camera shot
 * returns the file Uri it was saved to.
 */
package com.fenvozo.stovesdk.feed.imagegallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class QOSImageGalleryActivity_org extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * isChooseMode 선택한 사진 정보를 전달할 key
	 */
	public static final String CHOOSE_PICTURE_COUNT = "chooseCount";

	/**
	 * 최대 선택가능 갯수 전달받는 key
	 */
	public static final String MAX_COUNT = "maxCount";

	/**
	 * QOSImageGalleryActivity_org로 부터 받을 selectedImageUriList key
	 */
	public static final String SELECTED_IMAGE_UID_LIST = "selectedImageUidList";

	/**
	 * 셀프 카메라 촬영한 사진을 넘기는 key
	 */
	public static final String TAKE_PICTURE_URI = "pictureUri";

	/**
	 * gride view
	 */
	private GridView gridView;

	/**
	 * adapter
	 */
	private QOSImageGalleryGridAdapter mAdapter;

	/**
	 * always 40
	 */
	private int maxCount = 40;

	/**
	 * context
	 */
	private Context mContext;

	/**
	 * gallery items
	 */
	private List<QOSImageGalleryItem> mList;

	/**
	 * Count of currently selected images, which is also the highest pick number in use.
	 */
	private int selectImages;

	/**
	 * Grid positions in the order they were picked. The result list is built in this order.
	 */
	private List<Integer> mSelectedPositionList;

	/**
	 * The index freed by the last deselection; resetIndex lowers every higher index by one. Until
	 * something is deselected it holds maxCount + 1, above every real index, like resetIndex leaves it.
	 */
	private int deleteIndex = maxCount + 1;

	public static final int SELECT_MAX_COUNT = 5;

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	private static final String STORAGE_PATH = "QOS_CommunityOutput";

	/**
	 * camera media result
	 */
	private Uri fileUri;

	private static final int REQUEST_EDIT = 100;
	private static final int REQUEST_OPEN_CAMERA = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(S.getLayoutId(mContext, "activity_qos_image_gallery"));

		Button back = findViewById(S.getIdsId(mContext, "button_back_gallery"));
		back.setOnClickListener(this);

		Button done = findViewById(S.getIdsId(mContext, "button_done_selection_gallery"));
		done.setOnClickListener(this);

		gridView = findViewById(S.getIdsId(mContext, "gridview_gallery"));

		selectImages = 0;
		getImageList();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent image) {
		super.onActivityResult(requestCode, resultCode, image);

		// A cancelled camera shot leaves the gallery open, so the user can keep choosing.
		if (RESULT_CANCELED == resultCode) {
			return;
		}

		switch (requestCode) {
		case REQUEST_OPEN_CAMERA:
			if (RESULT_OK == resultCode) {
				if (null != image) {
					Toast.makeText(this, "Image saved to:\n" + image.getData(), Toast.LENGTH_LONG).show();
				}

				buildCameraResultAndFinish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 0번 카메라 버튼, 1번부터 사진
		if (0 == position) {
			openCamera();
		} else {
			QOSImageGalleryItem item = mList.get(position);

			// Example: items picked as 1, 2 and 3, then number 2 is tapped. deleteIndex becomes 2,
			// that item's number becomes 0, and selectImages drops to 2. resetIndex then lowers 3
			// to 2.
			if (item.isSelected()) {
				item.setSelected(false);
				deleteIndex = item.getIndex();
				item.setIndex(0);
				selectImages--;
				removeSelectedPosition(position);
			} else if (selectImages < maxCount) {
				item.setSelected(true);
				item.setIndex(++selectImages);
				addSelectedPosition(position);
			}

			resetIndex();

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * gets the image list.
	 */
	private void getImageList() {
		String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };

		ContentResolver contentResolver = getContentResolver();

		// Make the query, newest images first.
		Cursor cur = MediaStore.Images.Media.query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, // Which rows to return (all rows)
				null, // Selection arguments (none)
				" _id DESC");

		// With a null cursor, no list or adapter is built, so the grid stays empty and taps are
		// never delivered.
		if (null != cur) {
			if (mList == null) {
				mList = new ArrayList<QOSImageGalleryItem>();
			} else {
				mList.clear();
			}

			// The camera tile is added first so that grid positions and mList indexes match, and
			// position 0 is the camera.
			QOSImageGalleryItem cameraItem = new QOSImageGalleryItem();
			cameraItem.setBitmap(BitmapFactory.decodeResource(getResources(), S.getDrawableId(mContext, "camera")));
			mList.add(cameraItem);

			if (cur.moveToFirst()) {
				int idColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int dispNameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);

				do {
					// Get the field values
					int id = cur.getInt(idColumn);
					String data = cur.getString(dataColumn);
					String dispName = cur.getString(dispNameColumn);

					// Rows without a file path are skipped, so the list can be shorter than the
					// cursor's row count.
					if (null == data || data.isEmpty()) {
						continue;
					}

					QOSImageGalleryItem item = new QOSImageGalleryItem();
					item.setUid(id);
					item.setUri(Uri.parse(String.format("file://%s", data)));
					item.setDisplayName(dispName);
					mList.add(item);
				} while (cur.moveToNext());
			}

			cur.close();

			buildGallery();
		}
	}

	private void buildGallery() {
		mAdapter = new QOSImageGalleryGridAdapter(this, S.getLayoutId(mContext, "item_qos_image_gallery_grid_view"), mList);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
	}

	private void addSelectedPosition(int position) {
		if (null == mSelectedPositionList) {
			mSelectedPositionList = new ArrayList<Integer>();
		}

		mSelectedPositionList.add(position);
	}

	private void removeSelectedPosition(int position) {
		if (null == mSelectedPositionList) {
			mSelectedPositionList = new ArrayList<Integer>();
		}

		int index = 0;

		for (Integer selectedPosition : mSelectedPositionList) {
			// selectedPosition is unboxed for this comparison, so values are compared rather than
			// Integer references.
			if (selectedPosition == position) {
				break;
			}

			++index;
		}

		mSelectedPositionList.remove(index);
	}

	/**
	 * reset index when remove selected item.
	 */
	private void resetIndex() {
		if (null != mList) {
			for (QOSImageGalleryItem item : mList) {
				// The 0 check skips unselected items. When nothing was deselected, deleteIndex is
				// maxCount + 1, which no pick number reaches, so nothing changes.
				if (0 != item.getIndex() && item.getIndex() >= deleteIndex) {
					item.setIndex(item.getIndex() - 1);
				}
			}

			deleteIndex = maxCount + 1;
		}
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// This is null when the storage directory cannot be created. The camera is still launched,
		// and buildCameraResultAndFinish then returns RESULT_OK with no Uri.
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file

		startActivityForResult(intent, REQUEST_OPEN_CAMERA);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == S.getIdsId(mContext, "button_back_gallery")) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v.getId() == S.getIdsId(mContext, "button_done_selection_gallery")) {
			buildResultAndFinish();
		}
	}

	private void buildResultAndFinish() {
		// Done with no selection still reports RESULT_OK, but with no data intent.
		if (null == mSelectedPositionList || mSelectedPositionList.isEmpty()) {
			setResult(RESULT_OK);
			finish();
			return;
		}

		ArrayList<Integer> uriSelectedImageList = new ArrayList<Integer>();
		for (int position : mSelectedPositionList) {
			QOSImageGalleryItem item = mList.get(position);

			// Only items with a positive uid are returned. The camera tile is never in the
			// selection, because tapping it opens the camera instead.
			if (0 < item.getUid()) {
				uriSelectedImageList.add(item.getUid());
			}
		}

		Intent intent = new Intent();
		intent.putExtra(SELECTED_IMAGE_UID_LIST, uriSelectedImageList);

		setResult(RESULT_OK, intent);
		finish();
	}

	private void buildCameraResultAndFinish() {
		if (null == fileUri) {
			setResult(RESULT_OK);
			finish();
			return;
		}

		Intent intent = new Intent();
		intent.putExtra(TAKE_PICTURE_URI, fileUri);

		setResult(RESULT_OK, intent);
		finish();
	}

	/** Create a file Uri for saving an image or video */
	private static Uri getOutputMediaFileUri(int type) {
		File mediaFile = getOutputMediaFile(type);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type) {
		File mediaFile = null;

		// Photos go into a QOS_CommunityOutput folder under the shared Pictures directory, which
		// is created on first use.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), STORAGE_PATH);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				StoveLogger.d(STORAGE_PATH, "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
		} else {
			// Any type other than image or video yields no file.
			return null;
		}

		return mediaFile;
	}

}
