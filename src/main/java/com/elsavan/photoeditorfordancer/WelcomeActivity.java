package com.elsavan.photoeditorfordancer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launcher screen: asks for a picture, copies it to the app's photo file and opens the editor on
 * that file.
 */
public class WelcomeActivity extends Activity implements OnClickListener {
	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViewById(R.id.pick).setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and a cancelled pick do nothing.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK)
			return;
		File photo = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)
						+ "/PEF_Dancer.jpg")
				: new File(getFilesDir(), "PEF_Dancer.jpg");
		// Creates the app-named folder on external storage when it is missing.
		photo.getParentFile().mkdirs();
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(photo);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read reports end of stream; any IOException shows a
			// toast and the editor is not opened.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, "Could not open the photo", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent editor = new Intent(this, MainActivity.class);
		editor.putExtra("ImageUri", photo.getAbsolutePath());
		startActivity(editor);
	}
}
