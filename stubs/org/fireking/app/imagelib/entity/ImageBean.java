/*
 * Stand-in for fireking's image picker (org.fireking.app.imagelib), which no registry serves:
 * a picked image file.
 */
package org.fireking.app.imagelib.entity;

import java.io.Serializable;

public class ImageBean implements Serializable {

	public String path;

	public ImageBean(String path) {
		this.path = path;
	}
}
