/*
 * Checks that DataFileWriter creates the missing folders a/b, drops an empty message, and appends
 * rather than overwrites when a second writer opens the same path after the first is shut down, by
 * comparing the file's whole UTF-8 text.
 */
package com.elverel.data.retriever.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataFileWriterTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void writesAppendInMissingFoldersAndDropEmptyMessages() throws Exception
    {
        File output = new File(m_folder.getRoot(), "a/b/data.txt");
        DataFileWriter writer = new DataFileWriter(output.getPath());
        writer.write("one\r\n");
        writer.write("");
        writer.write("two\r\n");
        // The first writer is shut down before the second opens the path, so the expected text can
        // show the reopened writer appending after two.
        writer.shutdown();
        DataFileWriter reopened = new DataFileWriter(output.getPath());
        reopened.write("three\r\n");
        reopened.shutdown();

        assertEquals("one\r\ntwo\r\nthree\r\n", new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
    }
}
