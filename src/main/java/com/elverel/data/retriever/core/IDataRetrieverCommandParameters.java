/*
 * Declares the command-line options as annotated getters that the jewel CLI library fills from
 * parsed arguments. The config path has no default. The stop-after-test flag is returned as a
 * String, so callers must convert it. JmxDataRetriever ignores an empty output path and a duration
 * of 0 or less, which are the defaults here.
 */
package com.elverel.data.retriever.core;

import uk.co.flamingpenguin.jewel.cli.CommandLineInterface;
import uk.co.flamingpenguin.jewel.cli.Option;

@CommandLineInterface
public interface IDataRetrieverCommandParameters
{  
	@Option(shortName="cp", description="the location for the application configuration file")
	String getConfigPath();

    @Option(shortName="jd", defaultValue="0", description="specify how long the application will collect the jmx counter info")
    int getJmxDuration();
    
    @Option(shortName="sat", defaultValue="false", description="specify whether JMX data retriever should stop after test finish instead of using duration value")
    String getStopAfterTestFinish();
    
    @Option(shortName="jop",defaultValue="",description="the location for where jmx counter information to be stored")
    String getJmxOutputPath();
    
    @Option(shortName="jl",defaultValue="",description="the host for performaing the JMX port lookup")
    String getJmxPortLookupHost();
    
    @Option(longName="help", shortName="h", description="show help")
    boolean getHelp();    
}
