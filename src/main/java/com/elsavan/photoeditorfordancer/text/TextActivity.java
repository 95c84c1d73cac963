/*
 * Collects a text, a font file and a colour for a text layer and returns them to the caller with
 * RESULT_OK. Fonts are the file names listed under assets/fonts when the screen is created, and
 * the chosen one is returned as its asset path "fonts/<name>". The colour spinner shows
 * colorNames, and its position indexes the parallel colors array.
 */
package com.elsavan.photoeditorfordancer.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.elsavan.photoeditorfordancer.R;

import java.io.IOException;

/**
 * Asks for a text, a typeface among the fonts in assets/fonts and a colour, and returns them as
 * "text", "textTypeface" (the asset path) and "textColor".
 */
public class TextActivity extends Activity implements OnClickListener {
	private static final String[] colorNames = { "White", "Black", "Red", "Yellow", "Blue" };
	/**
	 * Must stay in the same order as colorNames, because the colour spinner's position indexes
	 * both arrays.
	 */
	private static final int[] colors = { Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
			Color.BLUE };
	private String[] fonts;
	private EditText textInput;
	private Spinner fontSpinner, colorSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		textInput = (EditText) findViewById(R.id.textInput);
		fontSpinner = (Spinner) findViewById(R.id.fontSpinner);
		colorSpinner = (Spinner) findViewById(R.id.colorSpinner);
		try {
			// If listing the assets fails, the font list is empty.
			fonts = getAssets().list("fonts");
		} catch (IOException e) {
			fonts = new String[0];
		}
		fontSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, fonts));
		colorSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, colorNames));
		findViewById(R.id.done).setOnClickListener(this);
	}

	public void onClick(View v) {
		String text = textInput.getText().toString();
		// An empty text keeps the screen open with a toast, and no result is set.
		if (text.length() == 0) {
			Toast.makeText(this, "Type a text first", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra("text", text);
		// The spinner position indexes fonts directly, because the spinner's adapter shows that
		// same array.
		result.putExtra("textTypeface", "fonts/" + fonts[fontSpinner.getSelectedItemPosition()]);
		result.putExtra("textColor", colors[colorSpinner.getSelectedItemPosition()]);
		setResult(RESULT_OK, result);
		finish();
	}
}
