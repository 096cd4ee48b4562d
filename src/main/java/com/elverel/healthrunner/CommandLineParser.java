package com.elverel.healthrunner;

import uk.co.flamingpenguin.jewel.cli.ArgumentValidationException;
import uk.co.flamingpenguin.jewel.cli.CliFactory;

/**
 * Parses command line arguments into an annotated options interface.
 */
public final class CommandLineParser
{
    /**
     * Only static use; the private constructor prevents instances.
     */
    private CommandLineParser()
    {
    }

    /**
     * Parses the arguments into an instance of the options interface.
     * @param klass The options interface, annotated for jewelcli.
     * @param args The command line arguments.
     * @return The parsed options.
     * @throws ArgumentValidationException If the arguments don't match the interface.
     */
    public static <T> T parseArguments(Class<T> klass, String[] args) throws ArgumentValidationException
    {
        // jewelcli builds the options from klass, which must be an interface carrying its option
        // annotations.
        return CliFactory.parseArguments(klass, args);
    }
}
