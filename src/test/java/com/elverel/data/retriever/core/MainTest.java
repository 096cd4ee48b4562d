/*
 * Runs Main in a separate JVM with this test's class path, as a user would launch it, and checks
 * its exit status and console output. stderr is merged into stdout, so expected text may come from
 * either stream.
 */
package com.elverel.data.retriever.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs the program as its own process, the way a user starts it.
 */
public class MainTest
{
    @Test
    public void missingConfigPathPrintsUsageAndExitsOne() throws Exception
    {
        assertRun(1, "--configPath (required)");
    }

    @Test
    public void missingConfigFileLogsFatalAndExitsOne() throws Exception
    {
        assertRun(1, "FATAL [main] Main - Configuration file doesn't exist", "--configPath", "nosuch.xml");
    }

    private static void assertRun(int expectedStatus, String expectedOutput, String... args) throws Exception
    {
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reads all output before waitFor, so a child that fills the pipe buffer cannot block and
        // hang the test.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The captured output is the failure message, so a wrong status shows what the program
        // printed.
        assertEquals(output, expectedStatus, process.waitFor());
        assertTrue(output, output.contains(expectedOutput));
    }
}
