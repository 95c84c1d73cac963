/*
 * Decodes the image from a file path for display and, on each tap of share, wraps an ACTION_SEND
 * intent with that URI as EXTRA_STREAM in the system chooser, so the user picks the target app.
 */
package com.elsavan.photoeditorfordancer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/** Shows the saved image ("Image") and shares it ("shareUri") as a JPEG through a chooser. */
public class ShareImageActivity extends Activity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		((ImageView) findViewById(R.id.picture)).setImageBitmap(BitmapFactory
				.decodeFile(getIntent().getStringExtra("Image")));
		findViewById(R.id.share).setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		// The URI string is parsed as given; FingerPaintActivity passes
		// Uri.fromFile(...).toString().
		send.putExtra(Intent.EXTRA_STREAM, Uri.parse(getIntent().getStringExtra("shareUri")));
		startActivity(Intent.createChooser(send, "Share"));
	}
}
