/*
 * Starts the app once and waits for the home horoscope to arrive. It then prints every visible
 * text and renders the whole window into a 480×800 PNG.
 */
package com.bw.xzbuluo;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

/**
 * The start command (README): launches MainActivity against the backend stand-in, prints what the
 * first screen shows and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain extends AppTest {

	@Test
	public void start() throws Exception {
		final MainActivity activity = startMain();
		final View decor = activity.getWindow().getDecorView();
		final TextView info = (TextView) activity.findViewById(R.id.tx_info);
		// Waits for the horoscope so the output shows loaded content, not an empty screen.
		waitFor(() -> info.getText().length() > 0);
		for (String text : texts(decor))
			System.out.println(text);
		// The window is measured and laid out at exactly the bitmap's size, so the drawing fills
		// the picture.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
