/*
 * Publishes payloads through the shared RabbitTemplate and republishes failed deliveries for
 * RabbitMQMessageListener. Every send overload ends in the four-argument send, which converts and
 * publishes each payload separately. The shorter overloads fill in the exchange and routing key
 * from configured queues. reSend counts attempts in a message header and republishes to where the
 * message was received until the caller's limit is passed.
 */
package com.galrirel.queue.rabbit.service;

import com.galrirel.queue.rabbit.bean.RabbitProp;

import java.io.Serializable;
import java.util.Map;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.support.CorrelationData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
@Lazy
public class RabbitMessageSenderServiceImpl implements RabbitMessageSenderService {

	private final Logger LOGGER = LoggerFactory.getLogger(RabbitMessageSenderServiceImpl.class);

	@Autowired
	private RabbitProp rabbitProp;

	@Autowired
	private RabbitTemplate template;

	@Override
	public void send(Serializable... serializables) throws RuntimeException {
		// With no routing key given, the first configured queue's exchange and key are used. An
		// empty queue array throws ArrayIndexOutOfBoundsException.
		send(rabbitProp.getQueues()[0].getExchageName(), rabbitProp.getQueues()[0].getRoutingKey(),
				(CorrelationData) null, serializables);
	}

	@Override
	public void send(CorrelationData correlationData, Serializable... serializables) throws RuntimeException {
		send(rabbitProp.getQueues()[0].getExchageName(), rabbitProp.getQueues()[0].getRoutingKey(), correlationData,
				serializables);
	}

	@Override
	public void send(String routingKey, Serializable... serializables) throws RuntimeException {
		// The exchange comes from the first queue whose routing key equals the given one. If none
		// matches, get throws NoSuchElementException.
		RabbitProp.RabbitQueue QU = Stream.of(rabbitProp.getQueues()).filter(Q -> Q.getRoutingKey().equals(routingKey))
				.findFirst().get();
		send(QU.getExchageName(), routingKey, (CorrelationData) null, serializables);
	}

	@Override
	public void send(String routingKey, CorrelationData correlationData, Serializable... serializables)
			throws RuntimeException {
		RabbitProp.RabbitQueue QU = Stream.of(rabbitProp.getQueues()).filter(Q -> Q.getRoutingKey().equals(routingKey))
				.findFirst().get();
		send(QU.getExchageName(), routingKey, correlationData, serializables);
	}

	@Override
	public void send(String excangeName, String routingKey, Serializable... serializables) throws RuntimeException {
		send(excangeName, routingKey, (CorrelationData) null, serializables);
	}

	@Override
	public synchronized void send(String excangeName, String routingKey, CorrelationData correlationData,
			Serializable... serializables) throws RuntimeException {
		LOGGER.info("Sending message for exchage :: " + excangeName);
		// The method is synchronized, so concurrent callers publish one batch at a time. Each
		// payload becomes its own message, and all of them share the same correlation data.
		Stream.of(serializables).forEach(
				DATA -> this.template.convertAndSend(excangeName, routingKey, DATA, correlationData));
	}

	@Override
	public void reSend(Message message, int retryCount) throws RuntimeException {
		MessageProperties messageProperties = message.getMessageProperties();
		Map<String, Object> messageHeader = messageProperties.getHeaders();
		// A first failure sets the count to 1. The header value must be an Integer, because it is
		// cast to int.
		Integer count = messageHeader.containsKey(RabbitMessageSenderService.RETRY_COUNT)
				? ((int) messageHeader.get(RabbitMessageSenderService.RETRY_COUNT)) + 1
				: 1;
		messageProperties.getHeaders().put(RabbitMessageSenderService.RETRY_COUNT, count);

		// With retryCount 3, the counts 1, 2 and 3 republish, while a fourth failure only updates
		// the header, so the message stops circulating. A retryCount of 0 never republishes.
		if (count <= retryCount) {
			LOGGER.info("re-sending message for retry on queue :: " + messageProperties.getConsumerQueue() + ", Retry Count is ::: "
					+ count);
			// The updated properties travel with the new message, so the next delivery carries the
			// count forward.
			template.send(messageProperties.getReceivedExchange(), messageProperties.getReceivedRoutingKey(),
					new Message(message.getBody(), messageProperties));
		}

	}

}
