/*
 * Contract for publishing serializable payloads to the broker and for republishing a consumed
 * message under a retry limit. The send overloads differ in which of exchange name, routing key
 * and correlation data the caller supplies. reSend tracks its attempts in the RETRY-COUNT header.
 */
package com.galrirel.queue.rabbit.service;

import java.io.Serializable;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.support.CorrelationData;

public interface RabbitMessageSenderService {
	
	/**
	 * Header name under which reSend stores the number of attempts so far.
	 */
	public final static String RETRY_COUNT ="RETRY-COUNT";

	public void send(Serializable...dataObjects) throws RuntimeException;

	public void send(CorrelationData correlationData,Serializable...dataObjects) throws RuntimeException;

	public void send(String routingKey,Serializable...dataObjects) throws RuntimeException;
	
	public void send(String routingKey,CorrelationData correlationData,Serializable...dataObjects) throws RuntimeException;
	
	public void send(String excangeName,String routingKey,Serializable...dataObjects) throws RuntimeException;
	
	public void send(String excangeName,String routingKey,CorrelationData correlationData,Serializable...dataObjects) throws RuntimeException;
	
	public void reSend(Message message, int retryCount) throws RuntimeException;
}
