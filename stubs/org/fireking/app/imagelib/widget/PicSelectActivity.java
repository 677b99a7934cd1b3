/*
 * Stand-in for fireking's image picker (org.fireking.app.imagelib), which no registry serves:
 * lists the image files in the device's Pictures folder, lets the user tick them,
 * and returns the ticked ones as "images" (an ArrayList of ImageBean).
 */
package org.fireking.app.imagelib.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garlaren.e_pumping.activities.main.R;

import org.fireking.app.imagelib.entity.ImageBean;

import java.io.File;
import java.util.ArrayList;

public class PicSelectActivity extends Activity {

	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picselect);
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
					paths.add(file.getAbsolutePath());
				}
			}
		}
		final ListView list = (ListView) findViewById(R.id.picselect_lv);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		findViewById(R.id.picselect_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ImageBean> images = new ArrayList<ImageBean>();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				for (int i = 0; i < paths.size(); i++) {
					if (checked.get(i)) {
						images.add(new ImageBean(paths.get(i)));
					}
				}
				setResult(RESULT_OK, new Intent().putExtra("images", images));
				finish();
			}
		});
	}
}
