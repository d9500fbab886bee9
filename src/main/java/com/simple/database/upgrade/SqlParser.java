/*
 * Reads the whole stream into memory and decodes it as UTF-8 before filtering and splitting.
 */
package com.simple.database.upgrade;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits an SQL script into statements on ';', dropping "--" comment lines and blank statements.
 */
public class SqlParser {

    public static String[] parse(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copied in 4 KB chunks until read returns -1; the caller keeps ownership of the stream
        // and closes it.
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        StringBuilder script = new StringBuilder();
        for (String line : bytes.toString(StandardCharsets.UTF_8.name()).split("\n")) {
            // Only whole lines starting with -- (after leading spaces) are dropped; a -- after SQL
            // on the same line is kept.
            if (!line.trim().startsWith("--")) {
                script.append(line).append('\n');
            }
        }
        List<String> statements = new ArrayList<>();
        for (String sql : script.toString().split(";")) {
            // Empty pieces are dropped, e.g. "a;;b;" gives the two statements "a" and "b".
            if (!sql.trim().isEmpty()) {
                statements.add(sql.trim());
            }
        }
        return statements.toArray(new String[0]);
    }
}
