/*
 * Holds one list, files, shared with the subclasses. pickPicture opens the gallery, and
 * onActivityResult copies each returned picture into the app's cache folder and refreshes the grid
 * that showPictures set up. putPictures later adds that same list to the upload. A subclass calls
 * showPictures in onCreate, before any pick result can arrive, and putPictures while building its
 * request.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.nuit.PublicWay;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the posting screens (DribsAddActivity, FleaMarketplActivity, MemoryImagescActivity,
 * WorksaddActivity) share: pictures picked from the phone are copied into the cache, shown in a
 * grid, and sent with the post as file1, file2…
 */
public abstract class PicturesActivity extends Activity {
	/**
	 * The request code that onActivityResult matches; results for other codes pass through
	 * untouched.
	 */
	private static final int PICK_IMAGE = 1;
	/** 选中的图片，先复制到缓存目录再上传 */
	protected List<File> files = new ArrayList<File>();
	private PictureAdapter pictureAdapter = new PictureAdapter();
	/**
	 * Set by showPictures and read by getCount on every refresh.
	 */
	private boolean addCell;

	/** Shows the picked pictures in the grid; with addCell its last cell (“添加图片”) picks one more. */
	protected void showPictures(GridView grid, boolean addCell) {
		this.addCell = addCell;
		grid.setAdapter(pictureAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the add cell sits at position files.size(); tapping a picture cell does
				// nothing, and without addCell no position reaches this branch.
				if (position == files.size()) {
					pickPicture();
				}
			}
		});
	}

	/** 从相册选一张图片，结果回到onActivityResult */
	protected void pickPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no Uri, is ignored and the list stays as it was.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				files.add(copyToCache(data.getData()));
				pictureAdapter.notifyDataSetChanged();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Copies the picked picture into the cache folder, so that it is sent as a file whatever Uri the picker gave. */
	private File copyToCache(Uri uri) throws IOException {
		// The name joins the current time and the current count, so two picks in the same
		// millisecond still differ; at time 1000 with two files picked, the name is
		// picture_1000_2.jpg. The extension is always .jpg, whatever the source type.
		File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + "_" + files.size() + ".jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
		return file;
	}

	/** Adds the pictures to the post as file1, file2… */
	protected void putPictures(RequestParams requestParams) {
		try {
			for (int i = 0; i < files.size(); i++) {
				// Numbering starts at 1, so three pictures become file1, file2 and file3.
				requestParams.put("file" + (i + 1), files.get(i));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** The picked pictures, one cell each, then the “添加图片” cell while fewer than PublicWay.num are picked. */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With addCell and two pictures below PublicWay.num, the count is 3; once the list
			// reaches PublicWay.num, the add cell disappears.
			return addCell && files.size() < PublicWay.num ? files.size() + 1 : files.size();
		}

		@Override
		public Object getItem(int position) {
			return position < files.size() ? files.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each cell is 80 dp tall, converted to pixels; at density 2.0 that is 160 px.
			int size = (int) (80 * getResources().getDisplayMetrics().density);
			// convertView is never reused, so every call builds a new view, and picture cells
			// decode their file again.
			if (position == files.size()) {
				TextView add = new TextView(PicturesActivity.this);
				add.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				add.setGravity(Gravity.CENTER);
				add.setBackgroundColor(0xFF607D8B);
				add.setTextColor(0xFFFFFFFF);
				add.setText("添加图片");
				return add;
			}
			ImageView iv = new ImageView(PicturesActivity.this);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 缩小到约200像素宽的预览图
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(files.get(position).getPath(), options);
			// Keeps the preview near 200 px wide: a width of 1000 gives 1000 / 200 = 5, while any
			// width under 400, or a width that could not be read, keeps the size at 1.
			options.inSampleSize = Math.max(1, options.outWidth / 200);
			options.inJustDecodeBounds = false;
			iv.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getPath(), options));
			return iv;
		}
	}
}
