/*
 * One piece of a multipart body, sized and written against a given Boundary.
 */
package com.ellaza.tangjiu.app.net;

import java.io.IOException;
import java.io.OutputStream;

public interface Part {

	long getContentLength(Boundary boundary);
	
	void writeTo(OutputStream out, Boundary boundary) throws IOException;
}
