/*
 * Turns the magazine and category lists passed as serializable extras into one plain text list,
 * with magazine identifiers first and category names after them.
 */
package com.galdario.interiordesigner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdario.interiordesigner.model.Category;
import com.galdario.interiordesigner.model.PdfInfo;

import java.util.ArrayList;

/** Lists the magazines and categories handed over in the extras "PdfInfo" and "CategoryList". */
public class MagazineListingActivity extends Activity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> rows = new ArrayList<String>();
		// The casts are unchecked; a missing extra comes back as null and simply adds no rows.
		ArrayList<PdfInfo> magazines = (ArrayList<PdfInfo>) getIntent().getSerializableExtra("PdfInfo");
		ArrayList<Category> categories = (ArrayList<Category>) getIntent().getSerializableExtra("CategoryList");
		if (magazines != null) {
			for (PdfInfo magazine : magazines) {
				rows.add(magazine.getIdentifier());
			}
		}
		if (categories != null) {
			for (Category category : categories) {
				rows.add(category.categoryName);
			}
		}
		ListView list = new ListView(this);
		// Example: one magazine spring-issue and one category Kitchens give the rows spring-issue,
		// then Kitchens.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}
