package com.elverel.data.retriever.core;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Scheduled to run once to end a sampling run by cancelling one task and shutting down its
 * scheduler.
 */
final class StopSamplingTask implements Runnable
{
    private ScheduledFuture<?> m_future;
    private ScheduledExecutorService m_scheduler;

    /**
     * Creates a task that cancels the reading for that particular counter.
     * @param future The future result object.
     * @param scheduler The executor service.
     */
    StopSamplingTask(ScheduledFuture<?> future, ScheduledExecutorService scheduler)
    {
        m_future = future;
        m_scheduler = scheduler;
    }

    /**
     * Cancels the given task and shutdown the scheduler. 
     */
    @Override
    public void  run()
    {
        // False lets a sample already in progress finish instead of interrupting its thread.
        m_future.cancel(false);          
        // Shutdown stops new runs but lets tasks already submitted complete.
        m_scheduler.shutdown();        
    }
}
