/*
 * Builds the home list at creation: each class name in activity_000_classes is resolved to its
 * activity's manifest label, the labels fill a plain ListView that becomes the whole content view,
 * and a tap starts the activity at the same position.
 */
package iphone11.wallpapers.offline;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher's home screen: lists the screens named in activity_000_classes by their titles and
 * opens the one tapped.
 */
public class HomeActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
		final CharSequence[] titles = new CharSequence[classNames.length];
		try {
			// Names are relative, so each gets the package name and a dot in front; a name with no
			// declared activity fails creation below instead of showing a blank row.
			for (int i = 0; i < classNames.length; ++i)
				titles[i] = getPackageManager()
						.getActivityInfo(new ComponentName(this, getPackageName() + "." + classNames[i]), 0)
						.loadLabel(getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}

		final ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes titles and classNames alike, since the adapter holds titles
				// in array order.
				startActivity(new Intent().setClassName(HomeActivity.this, getPackageName() + "." + classNames[position]));
			}
		});
		setContentView(list);
	}
}
