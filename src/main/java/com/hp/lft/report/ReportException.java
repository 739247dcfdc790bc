/*
 * A checked exception raised by the reporting API when a report operation fails, carrying a
 * message and optionally the underlying cause.
 */
package com.hp.lft.report;

/**
 * Signals that a report related exception has occurred.
 * It is thrown when error occurred while processing report operations
 */
public class ReportException extends Exception {
	
	/**
	 * A fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5806689117921084738L;

	/**
	 * Creates a new <b>ReportException</b> object.
	 */
	public ReportException()
	{
		// The no-argument form still supplies a generic message, so getMessage() is never null for
		// it.
		super("Report error occurred");
	}

	/**
	 * Creates a new <b>ReportException</b> object.
	 * @param message the error message
	 * @param t the exception
	 */
	public ReportException(String message, Throwable t)
	{
		super(message, t);
	}
	
	/**
	 * Creates a new <b>ReportException</b> object.
	 * @param message the error message
	 */
	public ReportException(String message)
	{
		super(message);
	}
}
