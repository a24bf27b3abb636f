package com.byteshaft.requests;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FormData of byteShaft's requests library, which no registry here serves.
 * The fields of a multipart/form-data post. Type 1 is a text field, type 2 a JSON field.
 */
public class FormData {
    public static final int TYPE_CONTENT_TEXT = 1;

    private final List<Integer> types = new ArrayList<Integer>();
    private final List<String> names = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public void append(int type, String name, String value) {
        types.add(type);
        names.add(name);
        values.add(value);
    }

    void writeTo(OutputStream out, String boundary) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            String contentType = types.get(i) == TYPE_CONTENT_TEXT ? "text/plain" : "application/json";
            body.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(names.get(i)).append("\"\r\n")
                    .append("Content-Type: ").append(contentType).append("; charset=UTF-8\r\n\r\n")
                    .append(values.get(i)).append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");
        out.write(body.toString().getBytes("UTF-8"));
    }
}
