/*
 * Appends text messages to one file that is opened in the constructor, creating any missing parent
 * folders first. Calls follow a fixed order: construct, then any number of write calls, then
 * shutdown. Each failing I/O step is logged and the same IOException is rethrown to the caller.
 */
package com.elverel.data.retriever.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  Write to data file
 */
public final class DataFileWriter
{
    private static final Log LOGGER = LogFactory.getLog(DataFileWriter.class);
       
	/**
	 * Initializes a new instance of the DataFileWriter class.
	 */
	public DataFileWriter(String outputPath) throws IOException 
    {
        try 
        {
            //create the folders for the output path if they don't exist yet.
         	File outputFile = new File(outputPath);        	
        	File outputFolder = outputFile.getParentFile();        	
        	// getParentFile returns null for a bare name such as "out.txt", so no folders are made
        	// and the file is opened relative to the working directory.
        	if(outputFolder != null && !outputFolder.exists())
        	{
        	   outputFolder.mkdirs();
        	}  
        	
        	// The true argument opens the file in append mode, so text from earlier runs stays and
        	// new messages go at the end.
        	m_fw = new FileWriter(outputPath, true);
        }
        catch (IOException ex) 
        {
            LOGGER.error("Failed to create fil writer stream for the output file. Exception: " + ex.getMessage());
            throw ex;
        }
	}
	
    /*
     * Write message to output file
     */
    public void write(String message)
    	throws IOException
    {
        // isEmpty is true for both null and "", so neither is written and neither raises an error.
        if (StringUtils.isEmpty(message))
        {
            return;
        }

        try
        {
        	m_fw.write(message);
        	// Flushing after each message puts it in the file at once, at the cost of one flush
        	// per call.
        	m_fw.flush();
        }
        catch (IOException ex)
        {
        	LOGGER.error("Failed to write message information. Exception: " + ex.getMessage());
            throw ex;
        }
    }

    /*
     * Shutdown the writer stream
     */
    public void shutdown()
        throws IOException
    {
    	if(m_fw != null)
    	{
    		try
    		{
    			m_fw.close();
    		}
    		catch(IOException ex)
    		{
    			LOGGER.error("Failed to close the output file handler. Exception: " + ex.toString());
    			throw ex;
    		}
    	}
    }
    
    private FileWriter m_fw;
    private String m_outputPath;
}
