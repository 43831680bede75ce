/*
 * Stand-in for WindowBuilder's SWTResourceManager, which is not served: only the image lookup that
 * the forms call.
 */
package org.eclipse.wb.swt;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<String, Image> images = new HashMap<String, Image>();

	/**
	 * Loads the image at path from the class path of clazz once, and keeps it for later calls.
	 */
	public static Image getImage(Class<?> clazz, String path) {
		Image image = images.get(path);
		if (image == null || image.isDisposed()) {
			try (InputStream in = clazz.getResourceAsStream(path)) {
				image = new Image(Display.getCurrent(), in);
				images.put(path, image);
			} catch (Exception ex) {
				return null;
			}
		}
		return image;
	}
}
