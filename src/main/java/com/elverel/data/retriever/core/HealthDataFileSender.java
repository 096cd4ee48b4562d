package com.elverel.data.retriever.core;

import com.elverel.healthdata.HealthDataException;
import com.elverel.healthdata.HealthDataMessage;
import com.elverel.healthdata.IHealthDataSender;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * HealthDataFileSender writes health data messages to file.
 */
public final class HealthDataFileSender implements IHealthDataSender
{
    private static final Log LOGGER = LogFactory.getLog(HealthDataFileSender.class);
    /**
     * This registry is shared by all threads and gives one sender per output path, so one path is
     * written through a single file handle.
     */
    private static final List<HealthDataFileSender> FILESENDERS = Collections.synchronizedList(new ArrayList<HealthDataFileSender>());
        
	/**
	 * Initializes a new instance of the HealthDataFileSender class.
	 */
	private HealthDataFileSender(String outputPath) 
    {
        m_outputPath = outputPath;
        
        try 
        {
            //create the folders for the output path if they don't exist yet.
         	File outputFile = new File(outputPath);
         	
         	File outputFolder = outputFile.getParentFile();
         	if(outputFolder != null && !outputFolder.exists())
         	{
         	   outputFolder.mkdirs();
         	}  
         	
         	// The file opens in append mode, so earlier contents of the path are kept.
         	m_fw = new FileWriter(outputPath, true);        	
        } 
        catch (IOException ex) 
        {
        	String errorMsg = "Failed to create new FileWriter. Exception: " + ExceptionUtils.getRootCauseMessage(ex);
        	LOGGER.error(errorMsg);
            // Callers see HealthDataException wrapping the IOException, not the IOException
            // itself.
            throw new HealthDataException(ex);            
        }
	}
	
	
	/**
     * Creates a new instance.
     *
     * @param outputPath The output path for the file sender.
     * @return The new instance.
     */
    public static HealthDataFileSender newInstance(String outputPath)
    {
    	//Check if the sender for the output path already exists
    	for (HealthDataFileSender fileSender : FILESENDERS)
    	{
    		//use path completion match instead of string comparing for the underlying OS case-insensitive path
    		Path existingPath = Paths.get(fileSender.getOutputPath());
    		// Paths.equals compares the parsed path elements, so "out/a.txt" and "out//a.txt"
    		// match, but a relative and an absolute path to the same file do not.
    		Path requestedPath = Paths.get(outputPath);
    		if (existingPath.equals(requestedPath))
    		{
    			//If sender already exists, return it
    			return fileSender;
    		}     		
    	}
    	//If sender doesn't exist for this output path, create a new one
    	HealthDataFileSender fileSender = new HealthDataFileSender(outputPath);
    	// Only newly created senders are registered; a matching existing sender is returned before
    	// this point.
    	FILESENDERS.add(fileSender);
        return fileSender;
    }

    public String getOutputPath()
    {
          return m_outputPath;
    }

    public void send(HealthDataMessage message)
    {
        Collection<HealthDataMessage> messages = new ArrayList<>();
        messages.add(message);
        this.send(messages);
    }

    public <T extends HealthDataMessage> void send(Collection<T> messages)
    {
        // An empty collection writes nothing; a null collection throws here.
        if (messages.isEmpty())
        {
            return;
        }

        for(T message : messages)
        {
            try 
            {
                // A new converter is made for each message because the converter keeps its result
                // in a field.
                JMXHealthDataMessageConverter converter = new JMXHealthDataMessageConverter();
                String result = converter.convert(message);
                // A failed write stops the loop; messages earlier in the batch stay in the file.
                m_fw.write(result);
                m_fw.flush();
            } 
            catch (IOException ex) 
            {
            	String errorMsg = "Failed to write perf counter information. Exception: " + ExceptionUtils.getRootCauseMessage(ex);
            	LOGGER.error(errorMsg);
                throw new HealthDataException(ex);
            }
        }
    }

    public void shutdown()
    {    	
    	if (m_fw != null)
    	{
    		try 
    		{
    			m_fw.close();
    		} 
    		catch (IOException ex) 
    		{
    			String errorMsg = "Failed to close the output file handler. Exception: " + ex.toString();
    			LOGGER.error(errorMsg);
    			throw new HealthDataException(ex);
    		} 
    	}
    	// The sender leaves the registry only after a successful close, so a later newInstance for
    	// this path opens a fresh writer.
    	FILESENDERS.remove(this);
    }

    private final FileWriter m_fw; //contains the file for this output path
    private final String m_outputPath;
}
