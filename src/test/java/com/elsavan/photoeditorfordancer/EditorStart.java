/*
 * Drives the app through its real entry path under Robolectric. It launches the package's launcher
 * activity, presses pick, feeds back a result carrying a generated JPEG, and builds whatever
 * activity that starts. openEditor chains these steps with external storage reported as mounted,
 * so the picked photo is copied there before MainActivity opens.
 */
package com.elsavan.photoeditorfordancer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;

import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.*;

/** Starts the app as a person does: the launcher's screen, then a picked photo. */
class EditorStart {
	/** A 64 x 64 JPEG, red above and blue below. */
	static File writePhoto() throws IOException {
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// Fills everything blue first; the clip then limits the red fill to the top 32 rows.
		photo.eraseColor(Color.rgb(20, 60, 220));
		Canvas canvas = new Canvas(photo);
		canvas.clipRect(0, 0, 64, 32);
		canvas.drawColor(Color.rgb(200, 40, 30));
		File file = File.createTempFile("picked", ".jpg");
		OutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume; idling the main looper then
		// runs work those steps posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static WelcomeActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Picks the photo on the welcome screen; gives what the screen starts then, or null. */
	static Intent pick(WelcomeActivity welcome, File photo, int resultCode) {
		welcome.findViewById(R.id.pick).performClick();
		Intent request = shadowOf(welcome).getNextStartedActivity();
		// The result carries the photo as a file URI, which WelcomeActivity reads through the
		// content resolver.
		shadowOf(welcome).receiveResult(request, resultCode, new Intent().setData(Uri.fromFile(photo)));
		// When the result code is not RESULT_OK, WelcomeActivity starts nothing and this returns
		// null.
		return shadowOf(welcome).getNextStartedActivity();
	}

	static MainActivity openEditor() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return start(pick(launch(), writePhoto(), Activity.RESULT_OK));
	}
}
