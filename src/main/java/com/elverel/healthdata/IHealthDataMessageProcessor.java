package com.elverel.healthdata;

/**
 * Processes each type of health data message.
 */
public interface IHealthDataMessageProcessor
{
    /**
     * Processes a health runner status message.
     * @param message The status message.
     */
    void processHealthRunnerStatusMessage(HealthRunnerStatusMessage message);

    /**
     * Processes a JMX sample message.
     * @param message The sample message.
     */
    void processJMXSampleMessage(JMXSampleMessage message);
}
