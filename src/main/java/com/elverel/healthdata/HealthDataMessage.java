package com.elverel.healthdata;

/**
 * A message of health data, handed to a processor for its own type.
 */
public abstract class HealthDataMessage
{
    /**
     * Calls the processor's method for this message's type.
     * @param processor The processor of the message.
     */
    public abstract void processMessage(IHealthDataMessageProcessor processor);
}
