package com.galronix.gui.activity.space;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.galronix.gui.activity.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

// 照片墙显示GridView
public class ImageGridActivity extends Activity {
	// 复制数据
    public static void copyMap(Map from, Map to) {
        // Copies every entry of one map into the other. Keys the target already holds are
        // overwritten and its other entries stay. Both maps are read as String to String.
        Iterator<Entry<String, String>> iterator = from.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> item = iterator.next();
            to.put(item.getKey(), item.getValue());
        }
    }
    private ImageLoaderHolder imageLoader;// 图片加载器
    ImageGridAdapter gridAdapter;
    Button confirmButton;

    private Handler handler = new ImageGridHandler(this);
    private List images; // 图片集合
    private GridView gridView; // grid中的缩略图的加载

    public void cancelSelPic(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);

        imageLoader = ImageLoaderHolder.getInstance();
        imageLoader.init(getApplicationContext());

        // The images of the folder picked in PicSelectActivity.
        images = (List) getIntent().getSerializableExtra("imagelist");

        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector keeps grid cells from showing a highlight when pressed or
        // selected.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridAdapter = new ImageGridAdapter(this, images, handler);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setSelectionListener(new SelectionListener(this));
        gridView.setOnItemClickListener(new ImageGridItemClickListener(this));

        confirmButton = (Button) findViewById(R.id.bt);
        confirmButton.setOnClickListener(new ImageGridConfirmListener(this));
    }
}
