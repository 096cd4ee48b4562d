package com.elverel.healthdata;

import java.util.Collection;

/**
 * Sends health data messages to their destination.
 */
public interface IHealthDataSender
{
    /**
     * Sends one message.
     * @param message The message to send.
     */
    void send(HealthDataMessage message);

    /**
     * Sends the messages in the order of the collection.
     * @param messages The messages to send.
     */
    <T extends HealthDataMessage> void send(Collection<T> messages);
}
