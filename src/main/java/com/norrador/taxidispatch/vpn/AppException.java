/*
 * Runtime exception that, besides a detail message and optional cause, can carry an integer
 * message resource id and format arguments. Constructors without these leave the id at 0 and the
 * arguments null, and the setters can attach them later.
 */
package com.norrador.taxidispatch.vpn;

public class AppException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private int messageResourceId;
    /**
     * The varargs constructors store an empty array here when called with no trailing arguments,
     * unlike the null left by the message-only constructors.
     */
    private Object[] messageArgs;

    public AppException(String detailMessage)
    {
        super(detailMessage);
    }
    
    public AppException(String detailMessage, int messageResourceId, Object... messageArgs)
    {
        super(detailMessage);
        setMessageResourceId(messageResourceId);
        setMessageArgs(messageArgs);
    }
    
    public AppException(String detailMessage, Throwable throwable, int messageResourceId, Object... messageArgs)
    {
        super(detailMessage, throwable);
        setMessageResourceId(messageResourceId);
        setMessageArgs(messageArgs);
    }
    
    public AppException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public void setMessageResourceId(int messageResourceId)
    {
        this.messageResourceId = messageResourceId;
    }

    public int getMessageResourceId()
    {
        return messageResourceId;
    }

    public Object[] getMessageArgs()
    {
        return messageArgs;
    }

    public void setMessageArgs(Object... messageArgs)
    {
        this.messageArgs = messageArgs;
    }
}
