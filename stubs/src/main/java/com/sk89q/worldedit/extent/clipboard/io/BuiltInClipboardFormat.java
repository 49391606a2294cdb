// Stand-in for WorldEdit 7's schematic formats: known by file extension; reading keeps the bytes.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public enum BuiltInClipboardFormat implements ClipboardFormat {
    SPONGE_SCHEMATIC("Sponge", "schem"),
    MCEDIT_SCHEMATIC("MCEdit", "schematic");

    private final String name;
    private final String extension;

    BuiltInClipboardFormat(String name, String extension) {
        this.name = name;
        this.extension = extension;
    }

    public boolean isFormat(File file) {
        return file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension);
    }

    @Override
    public ClipboardReader getReader(final InputStream inputStream) {
        return new ClipboardReader() {
            @Override
            public Clipboard read() throws IOException {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                if (out.size() == 0) {
                    throw new IOException("The " + name + " schematic is empty");
                }
                return new BlockArrayClipboard(out.toByteArray());
            }

            @Override
            public void close() throws IOException {
                inputStream.close();
            }
        };
    }
}
