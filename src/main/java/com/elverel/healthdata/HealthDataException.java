package com.elverel.healthdata;

/**
 * Thrown when health data can't be handled.
 */
public class HealthDataException extends RuntimeException
{
    /**
     * Fixed at 1 since the class adds no fields of its own to serialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initializes a new instance of the HealthDataException class.
     * @param cause The cause of the failure.
     */
    public HealthDataException(Throwable cause)
    {
        super(cause);
    }
}
