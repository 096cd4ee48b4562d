/*
 * Turns a health data message into tab-separated text lines through a callback. convert hands this
 * object to processMessage, the message calls back one of the process methods, and that method
 * stores the text in m_result for convert to return. Only JMX sample messages set a result. For a
 * status message, convert returns whatever m_result already held, which is null on a fresh
 * instance. The stored result is per instance, so one converter should not be shared between
 * threads.
 */
package com.elverel.data.retriever.core;

import com.elverel.healthdata.HealthDataMessage;
import com.elverel.healthdata.HealthRunnerStatusMessage;
import com.elverel.healthdata.IHealthDataMessageProcessor;
import com.elverel.healthdata.JMXSampleMessage;
import com.elverel.model.healthdataservice.AttributeConverter;

import java.util.HashMap;
import java.util.Map;

public class JMXHealthDataMessageConverter implements IHealthDataMessageProcessor
{
	private String m_result;
	private static final AttributeConverter ATTRIBUTE_CONVERTER = new AttributeConverter();
	
	public JMXHealthDataMessageConverter()
	{
		super();
	}
	
	/**
	 * Convert the health data message to desired format 
	 * @return string for health data message contents
	 */
	public String convert(HealthDataMessage message)
    {     
        message.processMessage(this);
        return m_result;
    }

	/**
	 * Message processing method for health runner status message 
	 * no-op for this class
	 */
	@Override
	public void processHealthRunnerStatusMessage(HealthRunnerStatusMessage message) {
	}

	/**
	 * Message processing method for jmx sample message
	 */
	@Override
	public void processJMXSampleMessage(JMXSampleMessage message)
	{
		Map<String, String> metricAttributesData = new HashMap<>();
		// Each entry that AttributeConverter puts into the map becomes one output line.
		ATTRIBUTE_CONVERTER.convert(metricAttributesData, message.getMetricAttributeName(), message.getMetricValue());
		StringBuffer output = new StringBuffer();		
        // Example: timestamp 1000 and host "web1" give the template "1000\tWEB1\t%s\t%s\r\n"; the
        // two %s are filled later with key and value. Host names are upper-cased and lines end in
        // CRLF.
        String format = message.getDate().getTime() + "\t" + message.getHostName().toUpperCase() + "\t%s\t%s\r\n";

		// HashMap iteration order is not defined, so the lines from one sample come out in no
		// fixed order.
		for (String metricAttributeName : metricAttributesData.keySet())
		{			
	        // Each output line has six tab-separated fields: time, host, object name, attribute,
	        // component and value.
	        String jmxKey = String.format("%s\t%s\t%s", 
	        		                      message.getMetricObjectName(),
					                      metricAttributeName,
					                      message.getComponentName());
	        String jmxValue = metricAttributesData.get(metricAttributeName);
	        output.append(String.format(format, jmxKey, jmxValue));     
		}	
		m_result = output.toString();
	}
}
