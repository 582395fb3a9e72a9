// Small replacement for the bga-photopicker library (BGAPhotoPickerActivity), written for this app.
package cn.bingoogolapple.photopicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the device's images (newest first) by file path. Tapping toggles a selection of up to
 * the maximum count (with a maximum of 1 a tap replaces the selection); OK returns the chosen
 * paths, read with getSelectedPhotos(Intent). Needs the storage / media-images read permission
 * in the manifest; it is asked for at run time when missing. Declare this activity in the manifest.
 */
public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_PAUSE_ON_SCROLL = "EXTRA_PAUSE_ON_SCROLL";
    private static final int REQ_PERMISSION = 1;

    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        /** Directory for camera photos; this picker has no camera, so it is only carried along. */
        public IntentBuilder cameraFileDir(File cameraFileDir) {
            mIntent.putExtra(EXTRA_CAMERA_FILE_DIR, cameraFileDir);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            mIntent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        /** Paths shown as already selected; null for none. */
        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        /** Only affects thumbnail loading, which this list-based picker does not do. */
        public IntentBuilder pauseOnScroll(boolean pauseOnScroll) {
            mIntent.putExtra(EXTRA_PAUSE_ON_SCROLL, pauseOnScroll);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }

    /** The selected image paths of a result intent (empty if none). */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        ArrayList<String> list = intent == null ? null : intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        return list == null ? new ArrayList<String>() : list;
    }

    private final ArrayList<String> mPaths = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ListView mList;
    private TextView mEmpty;
    private Button mOk;
    private int mMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMax = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setText(zh() ? "选择图片" : "Choose pictures");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        mOk = new Button(this);
        mOk.setOnClickListener(v -> returnSelection());
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mOk);
        root.addView(bar);

        mList = new ListView(this);
        mList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // Each row shows only the image's file path beside a check box, where the library's picker
        // shows a grid of thumbnails; no image is decoded or displayed here.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mPaths);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener((parent, view, position, id) -> onTap(position));
        mEmpty = new TextView(this);
        mEmpty.setGravity(Gravity.CENTER);
        mEmpty.setPadding(pad, pad * 4, pad, pad);
        root.addView(mEmpty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mList.setEmptyView(mEmpty);
        setContentView(root);
        updateOk();

        String perm = Build.VERSION.SDK_INT >= 33 && getApplicationInfo().targetSdkVersion >= 33
                ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
            mEmpty.setText("");
            requestPermissions(new String[]{perm}, REQ_PERMISSION);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_PERMISSION) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) loadImages();
        else mEmpty.setText(zh() ? "没有读取图片的权限" : "No permission to read pictures");
    }

    private void loadImages() {
        mEmpty.setText(zh() ? "正在加载…" : "Loading…");
        new Thread(() -> {
            ArrayList<String> found = new ArrayList<>();
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (c != null && c.moveToNext()) {
                    String path = c.getString(0);
                    if (path != null && new File(path).isFile()) found.add(path);
                }
            } catch (RuntimeException ignored) {
                // provider unavailable: the list stays empty
            }
            runOnUiThread(() -> {
                if (isFinishing()) return;
                mPaths.clear();
                mPaths.addAll(found);
                mAdapter.notifyDataSetChanged();
                ArrayList<String> pre = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
                if (pre != null) {
                    for (String p : pre) {
                        int i = mPaths.indexOf(p);
                        if (i >= 0 && mList.getCheckedItemCount() < mMax) mList.setItemChecked(i, true);
                    }
                }
                mEmpty.setText(zh() ? "没有图片" : "No pictures");
                updateOk();
            });
        }).start();
    }

    private void onTap(int position) {
        if (mList.isItemChecked(position) && mList.getCheckedItemCount() > mMax) {
            if (mMax == 1) {
                mList.clearChoices();
                mList.setItemChecked(position, true);
            } else {
                mList.setItemChecked(position, false);
                Toast.makeText(this, zh() ? "最多只能选择 " + mMax + " 张图片" : "You can choose at most " + mMax + " pictures",
                        Toast.LENGTH_SHORT).show();
            }
        }
        updateOk();
    }

    private ArrayList<String> selection() {
        ArrayList<String> out = new ArrayList<>();
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++)
            if (checked.valueAt(i) && checked.keyAt(i) < mPaths.size()) out.add(mPaths.get(checked.keyAt(i)));
        return out;
    }

    private void updateOk() {
        int n = selection().size();
        mOk.setText(getString(android.R.string.ok) + " (" + n + "/" + mMax + ")");
        mOk.setEnabled(n > 0);
    }

    private void returnSelection() {
        ArrayList<String> out = selection();
        if (out.isEmpty()) return;
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, out));
        finish();
    }

    private static boolean zh() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
