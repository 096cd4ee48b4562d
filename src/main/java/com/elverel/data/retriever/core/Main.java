/*
 * Parses the command line into a parameter object, checks that the configuration path names an
 * existing file, and loads that file into the static configuration returned by
 * DataRetrieverConfig.getInstance. It then builds a JMX retriever from the optional arguments and
 * starts sampling. Configuration loading comes before the retriever is created. Every failure logs
 * a fatal message and exits with status 1, and so does a request for help.
 */
package com.elverel.data.retriever.core;

import com.elverel.data.retriever.xml.objects.DataRetrieverConfig;
import com.elverel.healthrunner.CommandLineParser;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The data retriever command line program.
 */
public class Main
{
    private static Logger s_logger = Logger.getLogger(Main.class);

    /**
     * The main entry point for the program into data retriever.
     * @param args The command line arguments.
     */
    public static void main(String[] args)
    {
        IDataRetrieverCommandParameters param = null;
        try
        {
            param = CommandLineParser.parseArguments(IDataRetrieverCommandParameters.class, args);
        }
        catch (Exception ex)
        {
            s_logger.fatal(ex.getMessage());
            printHelp();
            // Exiting here is required: otherwise param stays null and the help check below would
            // throw a NullPointerException.
            System.exit(1);
        }

        // user asks for help
        if (param.getHelp())
        {
            printHelp();
            System.exit(1);
        }

        // ensures the user provides the mandatory parameter.
        if (StringUtils.isEmpty(param.getConfigPath()) || !new File(param.getConfigPath()).exists())
        {
            // Reached when the path is null, empty or names nothing on disk; StringUtils.isEmpty
            // takes null, so no File is built from it.
            s_logger.fatal("Configuration file doesn't exist. Please provide a valid path. Exiting.");
            System.exit(1);
        }

        try
        {
            // Any JAXB, stream or missing-file error from loading lands in the catch below.
            DataRetrieverConfig.loadConfig(param.getConfigPath());
        }
        catch (Exception ex)
        {
            s_logger.fatal("Unable to initialize configuration object. Exiting. Exception: " + ex.toString());
            System.exit(1);
        }

        // stopAfterTestFinish arrives as a string; Boolean.parseBoolean gives true only for "true"
        // in any case, so null or other text means false.
        try
        {
            // instantiates the Jmx Data Retriever.
            JmxDataRetriever jmxRetriever = new JmxDataRetriever(
                param.getJmxOutputPath(),
                param.getJmxDuration(),
                param.getJmxPortLookupHost(),
                Boolean.parseBoolean(param.getStopAfterTestFinish()));

            // starts the Jmx data retriever.
            jmxRetriever.startSampling();
        }
        catch(IOException ex)
        {
            // Only IOException is caught here, so other exceptions leave main uncaught.
            s_logger.fatal("Unable to sample JMX counter. Exception: " + ex.toString());
            System.exit(1);
        }
    }

    /**
     * Usage goes to standard output, while errors go to the logger.
     */
    private static void printHelp()
    {
        System.out.println("Please provide correct input parameters to Data Retriever.");
        System.out.println("--configPath (required) the path to the configuration file");
        System.out.println("--jmxOutputPath (optional) the output path where the JMX counters are outputed to");
        System.out.println("--jmxDuration (optional) the duration (in seconds) for how long the JMX counters will be collected.");
        System.out.println("--stopAfterTestFinish (optional) indicates whether the JMX data retriever should stop after the test finishes.");
        System.out.println("--jmxPortLookupHost (optional) the host on which to perform jmx port lookups. If not specified then there won't be a lookup.");
    }
}
