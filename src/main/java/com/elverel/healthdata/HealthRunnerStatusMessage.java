package com.elverel.healthdata;

/**
 * A status message of the health runner.
 */
public class HealthRunnerStatusMessage extends HealthDataMessage
{
    /**
     * Hands this message to the processor's status method.
     * @param processor The processor of the message.
     */
    @Override
    public void processMessage(IHealthDataMessageProcessor processor)
    {
        // The overload is chosen by this class's type, so each message type needs its own
        // override.
        processor.processHealthRunnerStatusMessage(this);
    }
}
