/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils
{
    public static String slurp(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeFile(File file, String contents) throws IOException
    {
        Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Copies the URL's content into the file, creating its folders. An existing file is kept, and
     * false returned, unless overwrite is set.
     */
    public static boolean copyURLSourceToFile(URL source, File output, boolean overwrite) throws IOException
    {
        if (output.exists() && !overwrite)
            return false;
        output.getAbsoluteFile().getParentFile().mkdirs();
        InputStream in = source.openStream();
        try
        {
            Files.copy(in, output.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        finally
        {
            in.close();
        }
        return true;
    }
}
