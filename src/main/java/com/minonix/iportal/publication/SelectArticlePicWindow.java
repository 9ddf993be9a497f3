/*
 * Walks the public Pictures and DCIM folders depth-first in sorted order to build a list of image
 * paths, then shows them in a grid whose check boxes mirror the chosen list. Tapping a cell
 * toggles its path in chosen, refusing additions once limitCount is reached, and each change
 * rewrites the title's count and redraws the grid. chosen is seeded from the opening intent before
 * the grid is built, so given pictures appear ticked on the first draw.
 */
package com.minonix.iportal.publication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.image.ImageFile;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Picks up to the extra "limitCount" pictures of the device (its Pictures and DCIM folders); those
 * of the extra "selectImages" start chosen. "完成" answers RESULT_OK with the chosen ones in
 * "selectImages" (an ArrayList of ImageFile), or nothing when none is chosen.
 */
public class SelectArticlePicWindow extends SudyActivity {

    /**
     * Every image found, in discovery order; grid positions index into this list.
     */
    private final List<String> paths = new ArrayList<String>();
    /**
     * Pictures picked so far, matched to cells by path; this same list, in the order picked, is
     * returned as the result.
     */
    private final ArrayList<ImageFile> chosen = new ArrayList<ImageFile>();
    /**
     * Defaults to 1 when the opener passes no limitCount.
     */
    private int limitCount;
    private BaseAdapter adapter;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_select_pic);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("选择图片");
        setTitleBack(true, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limitCount = getIntent().getIntExtra("limitCount", 1);
        // A given picture whose path is not found on the device stays in chosen and counts toward
        // the limit even though no cell shows it.
        ArrayList<ImageFile> given = (ArrayList<ImageFile>) getIntent().getSerializableExtra("selectImages");
        if (given != null) {
            chosen.addAll(given);
        }
        // Pictures is scanned first, so its images come before DCIM's in the grid.
        find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_select_pic, parent, false);
                }
                ImageLoader.getInstance().displayImage("file://" + paths.get(position),
                        (ImageView) view.findViewById(R.id.select_pic_image));
                ((CheckBox) view.findViewById(R.id.select_pic_check)).setChecked(indexOf(paths.get(position)) >= 0);
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.select_pic_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A chosen picture is always removable, even at the limit; a new one is added only
                // while fewer than limitCount are chosen, so with a limit of 3 and 3 chosen a
                // fourth tap shows the toast and changes nothing.
                int i = indexOf(paths.get(position));
                if (i >= 0) {
                    chosen.remove(i);
                } else if (chosen.size() >= limitCount) {
                    toast("最多只能选择 " + limitCount + " 张图片");
                    return;
                } else {
                    chosen.add(new ImageFile(paths.get(position)));
                }
                // The title count and every visible check box are refreshed together after a
                // change.
                showCount();
                adapter.notifyDataSetChanged();
            }
        });
        showCount();
    }

    private void showCount() {
        setTitleRightText("完成(" + chosen.size() + "/" + limitCount + ")");
    }

    /**
     * Linear search by path; gives -1 when the path is not chosen.
     */
    private int indexOf(String path) {
        for (int i = 0; i < chosen.size(); i++) {
            if (chosen.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void find(File dir) {
        // listFiles gives null for a missing or unreadable folder, which is skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Files sort by path name, so the grid is alphabetical within each folder, with subfolders
        // entered where they fall in that order.
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                find(f);
            } else if (f.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                paths.add(f.getPath());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_rightTv) {
            // With nothing chosen no result is set, so the opener gets the default RESULT_CANCELED
            // with no data.
            if (!chosen.isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra("selectImages", chosen));
            }
            finish();
        } else {
            super.onClick(v);
        }
    }
}
