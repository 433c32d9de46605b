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
    public static void copyMap(Map map1, Map map2) {
        // Copies every entry of map1 into map2. Keys already in map2 are overwritten and its other
        // entries stay. Both maps are read as String to String.
        Iterator<Entry<String, String>> It = map1.entrySet().iterator();
        while (It.hasNext()) {
            Entry<String, String> item = It.next();
            map2.put(item.getKey(), item.getValue());
        }
    }
    private ImageLoaderHolder imageLoader;// 图片加载器
    ImageGridAdapter gridAdapter;
    Button button;

    private Handler handler = new ImageGridHandler(this);
    private List selectedImages; // 图片集合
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

        // Returns null when the intent has no "imagelist" extra. The value goes to the adapter
        // unchecked.
        selectedImages = (List) getIntent().getSerializableExtra("imagelist");

        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector keeps grid cells from showing a highlight when pressed or
        // selected.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridAdapter = new ImageGridAdapter(this, selectedImages, handler);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setSelectionListener(new SelectionListener(this));
        gridView.setOnItemClickListener(new ImageGridItemClickListener(this));

        button = (Button) findViewById(R.id.bt);
        button.setOnClickListener(new ImageGridConfirmListener(this));
    }
}
