package com.ellaza.tangjiu.app.net;

/**
 * The boundary between the parts of a multipart request body (see Part). Nothing builds one yet.
 */
public class Boundary {
}
