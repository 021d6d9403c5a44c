/*
 * Settings for one queue listener: concurrency level, method type, path, message class and retry
 * count. A field a constructor omits keeps its default: annotationBased true, concurrency 1, POST,
 * retryCount 1 and a null path. Every constructor requires messageType and retryCount, and
 * annotationBased can only be changed through its setter.
 */
package com.galrirel.queue.rabbit.bean;

public class ListenerCallback {
	private boolean annotationBased = true;
	private int concurencyLevel = 1;
	private MethodType methodType = MethodType.POST;
	private String path;
	private Class<?> messageType;
	private int retryCount = 1;


	/**
	 * Example: new ListenerCallback(String.class, 3) gives concurrency 1, POST, a null path and
	 * three retries.
	 */
	public ListenerCallback(final Class<?> messageType,final int retryCount) {
		this.messageType = messageType;
		this.retryCount = retryCount;
	}
	
	public ListenerCallback(final int concurencyLevel, final Class<?> messageType,final int retryCount) {
		this.concurencyLevel = concurencyLevel;
		this.messageType = messageType;
		this.retryCount = retryCount;
	}

	public ListenerCallback(final String path, final Class<?> messageType,final int retryCount) {
		this.path = path;
		this.messageType = messageType;
		this.retryCount = retryCount;
	}

	public ListenerCallback(final String path, final int concurencyLevel, final Class<?> messageType,final int retryCount) {
		this.path = path;
		this.concurencyLevel = concurencyLevel;
		this.messageType = messageType;
		this.retryCount = retryCount;
	}
	
	public ListenerCallback(final MethodType methodType, final String path, final Class<?> messageType,final int retryCount) {
		this.methodType = methodType;
		this.path = path;
		this.messageType = messageType;
		this.retryCount = retryCount;
	}

	public ListenerCallback(final MethodType methodType, final String path, final int concurencyLevel, final Class<?> messageType,final int retryCount) {
		this.methodType = methodType;
		this.path = path;
		this.concurencyLevel = concurencyLevel;
		this.messageType = messageType;
		this.retryCount = retryCount;
	}

	public boolean isAnnotationBased() {
		return annotationBased;
	}

	public void setAnnotationBased(final boolean annotationBased) {
		this.annotationBased = annotationBased;
	}

	public int getConcurencyLevel() {
		return concurencyLevel;
	}

	public void setConcurencyLevel(final int concurencyLevel) {
		this.concurencyLevel = concurencyLevel;
	}

	public MethodType getMethodType() {
		return methodType;
	}

	public void setMethodType(final MethodType methodType) {
		this.methodType = methodType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public Class<?> getMessageType() {
		return messageType;
	}

	public void setMessageType(final Class<?> messageType) {
		this.messageType = messageType;
	}

	/**
	 * The two method types a callback may use; POST is the default.
	 */
	public enum MethodType {
		POST, PUT;
	}
	
	public int getRetryCount() {
		return retryCount;
	}
	
	public void setRetryCount(final int retryCount) {
		this.retryCount = retryCount;
	}

	@Override
	public String toString() {
		return "ListenerCallback [annotationBased=" + annotationBased + ", concurencyLevel=" + concurencyLevel
				+ ", methodType=" + methodType + ", path=" + path + ", messageType=" + messageType + ", retryCount="
				+ retryCount + "]";
	}

}
