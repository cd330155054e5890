package fr.garbelia.logger;

import org.slf4j.LoggerFactory;

/**
 * Logger of the Garbelia plug-ins, written over slf4j.
 * <p>
 * Messages are objects: they are written with their <code>toString()</code>, and only when
 * their level is enabled. slf4j has no fatal level: fatal messages are written as errors.
 */
public final class Logger
{
	/** The slf4j logger that writes the messages. */
	private final org.slf4j.Logger logger;

	/**
	 * @param _logger
	 *            the slf4j logger that writes the messages
	 */
	private Logger(org.slf4j.Logger _logger)
	{
		this.logger = _logger;
	}

	/**
	 * Returns the logger named after a class.
	 * 
	 * @param _class
	 *            the class
	 * @return a <code>Logger</code>
	 */
	public static Logger getLogger(Class<?> _class)
	{
		return new Logger(LoggerFactory.getLogger(_class));
	}

	/**
	 * Returns the logger of the given name.
	 * 
	 * @param _name
	 *            the name
	 * @return a <code>Logger</code>
	 */
	public static Logger getLogger(String _name)
	{
		return new Logger(LoggerFactory.getLogger(_name));
	}

	/**
	 * @param _message
	 *            the message
	 */
	public void debug(Object _message)
	{
		if (logger.isDebugEnabled())
			logger.debug(String.valueOf(_message));
	}

	/**
	 * @param _message
	 *            the message
	 */
	public void info(Object _message)
	{
		if (logger.isInfoEnabled())
			logger.info(String.valueOf(_message));
	}

	/**
	 * @param _message
	 *            the message
	 */
	public void warn(Object _message)
	{
		if (logger.isWarnEnabled())
			logger.warn(String.valueOf(_message));
	}

	/**
	 * @param _message
	 *            the message
	 */
	public void error(Object _message)
	{
		if (logger.isErrorEnabled())
			logger.error(String.valueOf(_message));
	}

	/**
	 * @param _message
	 *            the message
	 * @param _throwable
	 *            the cause, written with its stack trace
	 */
	public void error(Object _message, Throwable _throwable)
	{
		if (logger.isErrorEnabled())
			logger.error(String.valueOf(_message), _throwable);
	}

	/**
	 * Writes a fatal message, as an error.
	 * 
	 * @param _message
	 *            the message
	 */
	public void fatal(Object _message)
	{
		if (logger.isErrorEnabled())
			logger.error("FATAL: " + _message);
	}
}
